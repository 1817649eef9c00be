package com.fendario.print.connection;

import com.fendario.print.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A TCP link to a network printer.
 */
public class WifiConnection implements IConnection {

    private static final String TAG = "WifiConnection";

    private final String host;
    private final int port;
    private final int timeoutMs;
    private final boolean keepAlive;
    private volatile Socket socket;

    /**
     * @param host      the printer's address
     * @param port      its raw print port
     * @param timeoutMs how long connect() waits for the printer to answer, in milliseconds
     * @param keepAlive whether the socket sends TCP keep-alive probes while idle
     */
    public WifiConnection(String host, int port, int timeoutMs, boolean keepAlive) {
        this.host = host;
        this.port = port;
        this.timeoutMs = timeoutMs;
        this.keepAlive = keepAlive;
    }

    @Override
    public boolean connect() {
        Socket s = new Socket();
        socket = s;
        try {
            s.setKeepAlive(keepAlive);
            s.connect(new InetSocketAddress(host, port), timeoutMs);
            Logger.i(TAG, "connected to " + host + ":" + port);
            return true;
        } catch (IOException | RuntimeException e) {
            // A port out of range arrives as a RuntimeException.
            Logger.e(TAG, "connect to " + host + ":" + port + " failed: " + e);
            disconnect();
            return false;
        }
    }

    @Override
    public void disconnect() {
        Socket s = socket;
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
        Socket s = socket;
        if (s == null) {
            throw new IOException("not connected");
        }
        s.getOutputStream().write(data);
        s.getOutputStream().flush();
    }
}
