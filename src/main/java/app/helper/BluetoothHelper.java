/*
 * Fetches the BluetoothAdapter once through BluetoothManager and keeps it; on hardware without
 * Bluetooth the adapter can be null.
 */
package app.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Gives the popup's bluetooth tile the device's BluetoothAdapter, which reads and switches the
 * radio.
 */
public class BluetoothHelper {
    public BluetoothAdapter bluetoothAdapter;

    public BluetoothHelper(Context context) {
        this.bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }
}
