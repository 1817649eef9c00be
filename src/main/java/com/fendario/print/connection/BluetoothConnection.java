package com.fendario.print.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.fendario.print.Logger;

import java.io.IOException;
import java.util.UUID;

/**
 * A Bluetooth serial (SPP) link to a printer over an RFCOMM socket.
 */
public class BluetoothConnection implements IConnection {

    private static final String TAG = "BluetoothConnection";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private final boolean secure;
    private volatile BluetoothSocket socket;

    /**
     * @param device the printer; null makes every connect() fail
     * @param secure true for an authenticated and encrypted socket, false for an insecure one
     *               that needs no pairing key
     */
    public BluetoothConnection(BluetoothDevice device, boolean secure) {
        this.device = device;
        this.secure = secure;
    }

    @Override
    public boolean connect() {
        if (device == null) {
            Logger.e(TAG, "connect: no device");
            return false;
        }
        try {
            socket = secure
                    ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                    : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            Logger.i(TAG, "connected to " + device.getAddress());
            return true;
        } catch (IOException | RuntimeException e) {
            // A missing Bluetooth permission surfaces here as a SecurityException.
            Logger.e(TAG, "connect to " + device.getAddress() + " failed: " + e);
            disconnect();
            return false;
        }
    }

    @Override
    public void disconnect() {
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Logger.e(TAG, "close failed: " + e);
            }
        }
    }

    @Override
    public void write(byte[] data) throws IOException {
        BluetoothSocket s = socket;
        if (s == null) {
            throw new IOException("not connected");
        }
        s.getOutputStream().write(data);
        s.getOutputStream().flush();
    }
}
