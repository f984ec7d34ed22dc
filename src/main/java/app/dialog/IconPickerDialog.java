package app.dialog;

import android.app.Dialog;
import android.content.Context;

import app.select.ItemSelectListener;

// SKELETON: to be written
public class IconPickerDialog extends Dialog {
    public ItemSelectListener listener;

    public IconPickerDialog(Context context, int theme) {
        super(context, theme);
    }
}
