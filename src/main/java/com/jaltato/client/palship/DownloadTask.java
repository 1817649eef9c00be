package com.jaltato.client.palship;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jaltato.client.palship.listeners.HandleOnDownloadPdfReportFinished;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a PDF report into the app's cache folder on its own thread, starting as soon as it is
 * created, and hands the file's Uri to the listener on the main thread. A failed download is only
 * logged: the listener is not called.
 */
public class DownloadTask {

    private final String LOG_TAG = DownloadTask.class.getSimpleName();

    private final File cacheDir;
    private final String url;
    private final HandleOnDownloadPdfReportFinished listener;

    public DownloadTask(Context context, String url, HandleOnDownloadPdfReportFinished listener) {
        // Only the folder is kept, so a running download holds no reference to the activity.
        this.cacheDir = context.getCacheDir();
        this.url = url;
        this.listener = listener;
        new Thread(this::download, LOG_TAG).start();
    }

    private void download() {
        File file = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(LOG_TAG, "Report download from " + url + " answered " + code);
                return;
            }
            file = File.createTempFile("report", ".pdf", cacheDir);
            try (InputStream input = connection.getInputStream();
                 OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
            }
            final Uri uri = Uri.fromFile(file);
            new Handler(Looper.getMainLooper()).post(() -> listener.printReport(uri));
        } catch (IOException e) {
            // An empty or malformed url ends here too, as a MalformedURLException.
            Log.e(LOG_TAG, "Report download from " + url + " failed", e);
            if (file != null) {
                file.delete();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
