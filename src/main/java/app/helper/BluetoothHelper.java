package app.helper;

import android.content.Context;

// SKELETON: to be written
public class BluetoothHelper {
    public android.bluetooth.BluetoothAdapter bluetoothAdapter;
    public BluetoothHelper(Context context) {
    }
}
