/*
 * Dialog whose grid cells are plain views painted with the application's menu colours. onCreate
 * fetches the colour array once, and an anonymous BaseAdapter serves it to the grid. The picked
 * index goes to listener, which the caller must set before any tap; the dialog then dismisses
 * itself.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import app.select.ItemSelectListener;

import com.dornerio.assistivetouch.R;
import com.dornerio.assistivetouch.easytouch.MasterApplication;

/**
 * A dialog showing the popup menu colours of MasterApplication.menuColors() in a grid. A tap tells
 * the listener the picked position and closes the dialog.
 */
public class ColorPickerDialog extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * Public and not set by the constructor. onItemClick calls it without a check, so it must be
     * assigned before the dialog is shown.
     */
    public ItemSelectListener listener;

    public ColorPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picker);
        // Read once at creation and captured by the adapter. Grid position n is index n of this
        // array, and that position is what the listener receives.
        final int[] colors = ((MasterApplication) getContext().getApplicationContext()).menuColors();
        GridView grid = findViewById(R.id.picker_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return colors.length;
            }

            @Override
            public Object getItem(int position) {
                return colors[position];
            }

            @Override
            public long getItemId(int position) {
                // Ids are the positions, matching the id argument of onItemClick.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.dialog_picker_item, parent, false);
                view.setBackgroundColor(colors[position]);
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
