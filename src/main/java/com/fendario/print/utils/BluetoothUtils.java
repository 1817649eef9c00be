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
    // The running search's receiver; a newer search replaces it.
    private static BroadcastReceiver discoveryReceiver;
    private static Context discoveryContext;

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

    public static boolean isDiscovering() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isDiscovering();
    }

    /**
     * Searches for nearby devices: onStart once the search runs, onDiscovery for each device found
     * (a device can be found more than once) and onFinish when the search ends, stopped or not.
     * Without an adapter, or when the search cannot start, only onFinish comes.
     */
    public static synchronized void startDiscovery(Context context, final DiscoveryListener listener) {
        stopWatchingDiscovery();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            listener.onFinish();
            return;
        }
        discoveryContext = context.getApplicationContext();
        discoveryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    listener.onDiscovery((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                    return;
                }
                synchronized (BluetoothUtils.class) {
                    if (discoveryReceiver != this) {
                        return;
                    }
                    stopWatchingDiscovery();
                }
                listener.onFinish();
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        discoveryContext.registerReceiver(discoveryReceiver, filter);
        if (adapter.startDiscovery()) {
            listener.onStart();
        } else {
            stopWatchingDiscovery();
            listener.onFinish();
        }
    }

    /**
     * Stops the search; its listener still hears onFinish.
     */
    public static void cancelDiscovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * Stops the search and drops its listener, which hears nothing more.
     */
    public static synchronized void cancelDiscoveryAndClear() {
        stopWatchingDiscovery();
        cancelDiscovery();
    }

    private static void stopWatchingDiscovery() {
        if (discoveryReceiver != null) {
            discoveryContext.unregisterReceiver(discoveryReceiver);
            discoveryReceiver = null;
            discoveryContext = null;
        }
    }

    public interface StateChangeListener {
        void state(boolean enabled);
    }

    public interface DiscoveryListener {
        void onStart();

        void onDiscovery(BluetoothDevice device);

        void onFinish();
    }
}
