/*
 * Click listener that only dismisses the dialog it was built with. The activity reference is
 * stored but onClick never uses it.
 */
package app;

import android.app.Dialog;
import android.view.View;

import com.dornerio.assistivetouch.MainActivity;

/**
 * The rate dialog's close button: closes the dialog.
 */
public class CloseDialogListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    /**
     * Both references are stored as given; neither is checked for null.
     */
    public CloseDialogListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
