package com.fendario.print;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fendario.print.connection.IConnection;
import com.fendario.print.wrapper.Result;
import com.fendario.print.wrapper.TimeStamp;

import java.io.IOException;

/**
 * An ESC/POS printer reached through an open connection.
 */
public class ESCPOS {

    private final IConnection connection;

    public ESCPOS(IConnection connection) {
        this.connection = connection;
    }

    /**
     * Prints the bitmap as one raster image (ESC @, then GS v 0), one dot per pixel, and feeds the
     * paper four lines. A pixel darker than the threshold (0-255) prints black; with dither the
     * error of each pixel is spread to its neighbours (Floyd-Steinberg), so grays print as dot
     * patterns.
     */
    public Result printBitmap(Bitmap bitmap, int threshold, boolean dither) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] gray = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int alpha = Color.alpha(p);
            // A transparent pixel is paper.
            gray[i] = ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000 * alpha
                    + 255 * (255 - alpha)) / 255;
        }

        byte[] data = new byte[10 + rowBytes * height + 3];
        byte[] head = {0x1B, '@', 0x1D, 'v', '0', 0, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) height, (byte) (height >> 8)};
        System.arraycopy(head, 0, data, 0, head.length);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                boolean black = gray[i] < threshold;
                if (black) {
                    data[10 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
                if (dither) {
                    int error = gray[i] - (black ? 0 : 255);
                    if (x + 1 < width) gray[i + 1] += error * 7 / 16;
                    if (y + 1 < height) {
                        if (x > 0) gray[i + width - 1] += error * 3 / 16;
                        gray[i + width] += error * 5 / 16;
                        if (x + 1 < width) gray[i + width + 1] += error / 16;
                    }
                }
            }
        }
        data[data.length - 3] = 0x1B;
        data[data.length - 2] = 'd';
        data[data.length - 1] = 4;

        try {
            connection.write(data);
            return Result.OK(new TimeStamp());
        } catch (IOException e) {
            return Result.ERR(String.valueOf(e.getMessage()), new TimeStamp());
        }
    }
}
