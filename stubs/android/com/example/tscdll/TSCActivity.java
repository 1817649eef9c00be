// Stand-in for the TSC label printer SDK: TSPL commands written to the printer over a Bluetooth serial link.
package com.example.tscdll;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Each call answers "1" when its command was sent and "-1" when it was not, for example when the
 * port is not open. Calls block, so they belong off the main thread.
 */
public class TSCActivity {

    private static final String LOG_TAG = "TSCActivity";
    private static final UUID SERIAL_PORT_SERVICE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String OK = "1";
    private static final String FAILED = "-1";

    private BluetoothSocket socket;
    private OutputStream output;

    /**
     * @param macAddress the printer's Bluetooth address, for example "00:11:22:33:44:55"
     */
    public String openport(String macAddress) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Discovery slows the connection down, so it is stopped first.
            adapter.cancelDiscovery();
            socket = adapter.getRemoteDevice(macAddress).createRfcommSocketToServiceRecord(SERIAL_PORT_SERVICE);
            socket.connect();
            output = socket.getOutputStream();
            return OK;
        } catch (IOException | RuntimeException e) {
            Log.e(LOG_TAG, "Could not open the printer port " + macAddress, e);
            closeport();
            return FAILED;
        }
    }

    /**
     * @param width          label width in mm
     * @param height         label height in mm
     * @param speed          print speed in inches per second
     * @param density        darkness, 0 to 15
     * @param sensor         0 for a gap sensor, 1 for a black mark sensor
     * @param sensorDistance gap or mark height in mm
     * @param sensorOffset   gap or mark offset in mm
     */
    public String setup(int width, int height, int speed, int density, int sensor, int sensorDistance, int sensorOffset) {
        String sensorCommand = sensor == 1 ? "BLINE " : "GAP ";
        return sendcommand("SIZE " + width + " mm, " + height + " mm\r\n"
                + "SPEED " + speed + "\r\n"
                + "DENSITY " + density + "\r\n"
                + sensorCommand + sensorDistance + " mm, " + sensorOffset + " mm\r\n");
    }

    public String clearbuffer() {
        return sendcommand("CLS\r\n");
    }

    /**
     * Sends the bitmap as one bit per dot at (x, y) in dots. Dots darker than mid grey print; in
     * TSPL bitmap data a 0 bit prints and a 1 bit stays blank.
     */
    public String sendbitmap(int x, int y, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int widthBytes = (width + 7) / 8;
        byte[] data = new byte[widthBytes * height];
        int[] row = new int[width];
        for (int line = 0; line < height; line++) {
            bitmap.getPixels(row, 0, width, 0, line, width, 1);
            for (int column = 0; column < widthBytes * 8; column++) {
                boolean dark = column < width && isDark(row[column]);
                if (!dark) {
                    data[line * widthBytes + column / 8] |= (byte) (0x80 >> (column % 8));
                }
            }
        }
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        byte[] header = ("BITMAP " + x + "," + y + "," + widthBytes + "," + height + ",0,")
                .getBytes(StandardCharsets.US_ASCII);
        command.write(header, 0, header.length);
        command.write(data, 0, data.length);
        command.write('\r');
        command.write('\n');
        return send(command.toByteArray());
    }

    private static boolean isDark(int pixel) {
        if (Color.alpha(pixel) < 128) {
            return false;
        }
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return luminance < 128;
    }

    /**
     * @param sets   number of label sets
     * @param copies copies of each label
     */
    public String printlabel(int sets, int copies) {
        return sendcommand("PRINT " + sets + "," + copies + "\r\n");
    }

    public String closeport() {
        String result = OK;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Could not close the printer port", e);
                result = FAILED;
            }
        }
        socket = null;
        output = null;
        return result;
    }

    private String sendcommand(String command) {
        return send(command.getBytes(StandardCharsets.US_ASCII));
    }

    private String send(byte[] bytes) {
        if (output == null) {
            return FAILED;
        }
        try {
            output.write(bytes);
            output.flush();
            return OK;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not write to the printer", e);
            return FAILED;
        }
    }
}
