package app.dialog;

import android.app.Dialog;
import android.content.Context;

import app.select.ItemSelectListener;

// SKELETON: to be written
public class ColorPickerDialog extends Dialog {
    public ItemSelectListener listener;

    public ColorPickerDialog(Context context, int theme) {
        super(context, theme);
    }
}
