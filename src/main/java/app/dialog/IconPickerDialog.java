/*
 * Dialog that lists the application's floating-icon drawable ids in a grid through an anonymous
 * ArrayAdapter of Integer, with each cell an ImageView showing one id. A tap passes the grid
 * position to listener and then dismisses the dialog, so listener must be set before the dialog
 * can be tapped.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import app.select.ItemSelectListener;

import com.dornerio.assistivetouch.R;
import com.dornerio.assistivetouch.easytouch.MasterApplication;

/**
 * A dialog showing the floating icon choices of MasterApplication.iconResources() in a grid. A tap
 * tells the listener the picked position and closes the dialog.
 */
public class IconPickerDialog extends Dialog implements AdapterView.OnItemClickListener {
    public ItemSelectListener listener;

    public IconPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picker);
        MasterApplication application = (MasterApplication) getContext().getApplicationContext();
        GridView grid = findViewById(R.id.picker_grid);
        // The resource argument 0 is never used, because getView inflates dialog_picker_item
        // itself. The adapter wraps the list that iconResources returns, and a grid position is an
        // index into that list.
        grid.setAdapter(new ArrayAdapter<Integer>(getContext(), 0, application.iconResources()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast needs the root of dialog_picker_item to be an ImageView, unlike the
                // colour picker, which only sets a background.
                ImageView view = (ImageView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.dialog_picker_item, parent, false));
                view.setImageResource(getItem(position));
                return view;
            }
        });
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onSelect(position);
        dismiss();
    }
}
