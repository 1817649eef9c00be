/*
 * Locates one specific bonded Bluetooth device at construction. findBT gets the default adapter
 * and asks the user to enable Bluetooth if it is off. It then scans the bonded devices for a fixed
 * hardware address and keeps the match in mmDevice, which stays null when nothing matches.
 */
package com.jaltato.client.palship;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Set;

public class BluetoothUtil {

    private static final String LOG_TAG = "BluetoothUtil";
    private Activity activity;
    BluetoothAdapter mBluetoothAdapter;
    public BluetoothDevice mmDevice;

    public BluetoothUtil(Activity activity, Context mContext) {
        this.activity = activity;
        findBT();
    }

    void findBT() {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                return;
            }
            // The enable request is started without waiting for its result, so on a disabled
            // adapter the bonded set read next may be empty.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBluetooth, 0);
            }
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                // pick the paired printer by its hardware address
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getAddress().equals("DC:0D:30:70:8B:46")) {
                        mmDevice = device;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing Bluetooth permission, is only logged, which leaves
            // mmDevice unset.
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    public BluetoothDevice getMmDevice() {
        return mmDevice;
    }

    public void setMmDevice(BluetoothDevice mmDevice) {
        this.mmDevice = mmDevice;
    }
}
