package com.fendario.print.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Set;

/**
 * The device's Bluetooth adapter: whether it is on, asking the user to turn it on, and the
 * printers paired with it.
 */
public class BluetoothUtils {

    // The one pending openBluetooth request; a newer request replaces it.
    private static BroadcastReceiver stateReceiver;
    private static Context receiverContext;

    private BluetoothUtils() {
    }

    /**
     * False also when the device has no Bluetooth at all.
     */
    public static boolean isEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the user to turn Bluetooth on and reports the outcome on the main thread: true once
     * the adapter is on, false when it falls back to off. A refused request changes no state, so
     * it is never reported. Without an adapter the answer is false at once, and with one already
     * on it is true at once. Nothing is reported to an activity that has been destroyed meanwhile.
     */
    public static synchronized void openBluetooth(final Activity activity, final StateChangeListener listener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            listener.state(false);
            return;
        }
        if (adapter.isEnabled()) {
            listener.state(true);
            return;
        }

        stopWatchingState();
        receiverContext = activity.getApplicationContext();
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // TURNING_ON and TURNING_OFF only pass on the way to ON or OFF.
                if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) {
                    return;
                }
                synchronized (BluetoothUtils.class) {
                    if (stateReceiver != this) {
                        return;
                    }
                    stopWatchingState();
                }
                if (!activity.isDestroyed()) {
                    listener.state(state == BluetoothAdapter.STATE_ON);
                }
            }
        };
        receiverContext.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    private static void stopWatchingState() {
        if (stateReceiver != null) {
            receiverContext.unregisterReceiver(stateReceiver);
            stateReceiver = null;
            receiverContext = null;
        }
    }

    /**
     * The paired devices, or null when the device has no Bluetooth.
     */
    public static Set<BluetoothDevice> getBondedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        return adapter.getBondedDevices();
    }

    /**
     * The device with this address, such as "00:11:22:33:44:55", or null when the device has no
     * Bluetooth.
     */
    public static BluetoothDevice getBluetoothDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    public interface StateChangeListener {
        void state(boolean enabled);
    }
}
