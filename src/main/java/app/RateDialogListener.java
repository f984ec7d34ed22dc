/*
 * Click listener pairing an activity with a dialog: a click calls the activity's openPlayStore,
 * then dismisses the dialog.
 */
package app;

import android.app.Dialog;
import android.view.View;

import com.dornerio.assistivetouch.MainActivity;

/**
 * The rate dialog's rate button: opens the store page, then closes the dialog.
 */
public class RateDialogListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public RateDialogListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Runs before dismiss, so an exception thrown here leaves the dialog open.
        activity.openPlayStore();
        dialog.dismiss();
    }
}
