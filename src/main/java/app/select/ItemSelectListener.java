/*
 * Callback used by both picker dialogs, which call it before dismissing.
 */
package app.select;

/**
 * Told which grid position the user picked in a picker dialog.
 */
public interface ItemSelectListener {
    void onSelect(int position);
}
