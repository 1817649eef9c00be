// Printer stand-in (a device that can't be had here): takes the bytes a receipt printer would be sent and keeps them.
package standin;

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
 * app writes to a Bluetooth socket (the sink of Robolectric's socket shadow), and keeps every byte
 * received. The address is a fresh one in 127.1.0.1-127.254.255.254 each time, so that runs side by
 * side on the machine do not meet on the app's fixed port; none is ever 127.0.0.1.
 */
public class Printer {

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

    /** A Bluetooth printer reading what the app writes to the stream. */
    public static Printer read(InputStream stream) {
        Printer printer = new Printer();
        printer.connections = 1;
        new Thread(() -> printer.take(() -> stream), "printer standin").start();
        return printer;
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
    }
}
