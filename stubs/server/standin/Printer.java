// Printer stand-in (a device that can't be had here): takes the bytes a receipt printer would be sent and keeps them.
package standin;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

/**
 * Listens on a loopback address of this machine for the app's Wi-Fi connections, or reads what the
 * app writes to each Bluetooth socket it connects, secure or insecure (the sink of Robolectric's
 * socket shadow), and keeps every byte received. The address is a fresh one in
 * 127.1.0.1-127.254.255.254 each time, so that runs side by side on the machine do not meet on the
 * app's fixed port; none is ever 127.0.0.1.
 */
public class Printer {

    /** The Bluetooth printer that is on, if any. */
    private static volatile Printer bluetooth;

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private ServerSocket server;
    private String host;
    private int connections;

    /** A network printer on the given port of this machine, at host(). */
    public static Printer listen(int port) throws IOException {
        final Printer printer = new Printer();
        Random random = new Random();
        printer.host = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
        printer.server = new ServerSocket();
        printer.server.bind(new InetSocketAddress(InetAddress.getByName(printer.host), port));
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = printer.server.accept();
                    synchronized (printer) {
                        printer.connections++;
                    }
                    new Thread(() -> printer.take(socket::getInputStream)).start();
                }
            } catch (IOException closed) {
                // stop() closed the server
            }
        }, "printer standin").start();
        return printer;
    }

    /** A Bluetooth printer, at every device address: reads each RFCOMM socket the app connects from now on. */
    public static Printer bluetooth() {
        bluetooth = new Printer();
        return bluetooth;
    }

    /** Robolectric's Bluetooth socket (registered in robolectric.properties), read by the Bluetooth printer once connected. */
    @Implements(BluetoothSocket.class)
    public static class RfcommSocket extends ShadowBluetoothSocket {
        @Implementation
        @Override
        protected void connect() throws IOException {
            super.connect();
            Printer printer = bluetooth;
            if (printer != null) {
                new Thread(() -> printer.take(this::getOutputStreamSink), "printer standin").start();
            }
        }
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    private void take(Source source) {
        byte[] buffer = new byte[8192];
        try (InputStream in = source.open()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                synchronized (this) {
                    received.write(buffer, 0, n);
                }
            }
        } catch (IOException closed) {
            // the app closed the connection
        }
    }

    /** The address the printer listens on. */
    public String host() {
        return host;
    }

    /** Every byte received so far, over all connections. */
    public synchronized byte[] received() {
        return received.toByteArray();
    }

    /** How many connections the app opened. */
    public synchronized int connections() {
        return connections;
    }

    public void stop() throws IOException {
        if (server != null) {
            server.close();
        }
        if (bluetooth == this) {
            bluetooth = null;
        }
    }
}
