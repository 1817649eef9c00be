package com.fendario.printservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintJobId;
import android.printservice.PrintJob;
import android.printservice.PrintService;

import com.fendario.print.ESCPOS;
import com.fendario.print.connection.BluetoothConnection;
import com.fendario.print.connection.IConnection;
import com.fendario.print.connection.WifiConnection;
import com.fendario.print.utils.BluetoothUtils;
import com.fendario.print.wrapper.Result;
import com.fendario.print.wrapper.TimeStamp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Offers the printers saved by PrinterActivity to Android printing and prints each queued job on
 * its printer, one job at a time: every page of the job's PDF as an ESC/POS raster image.
 */
public class FendarioPrintService extends PrintService {

    /** The printers' resolution in dots per inch, the 203x203 PrinterDiscoverySession offers. */
    static final int DPI = 203;
    /** The paper a job is printed on when it names none: 4 inch roll paper, in mils. */
    static final int DEFAULT_WIDTH_MILS = 4000, DEFAULT_HEIGHT_MILS = 5655;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<PrintJobId> cancelled = Collections.synchronizedSet(new HashSet<PrintJobId>());

    @Override
    protected android.printservice.PrinterDiscoverySession onCreatePrinterDiscoverySession() {
        return new PrinterDiscoverySession(this, getSharedPreferences("print_setting", MODE_PRIVATE));
    }

    @Override
    protected void onRequestCancelPrintJob(PrintJob printJob) {
        // The job stops before its next page.
        cancelled.add(printJob.getId());
    }

    @Override
    protected void onPrintJobQueued(final PrintJob printJob) {
        printJob.start();
        final PrintJobId id = printJob.getId();
        // The local id is the saved entry hash#name#address#type#FENDARIO.
        final String[] printer = printJob.getInfo().getPrinterId().getLocalId().split("#");
        PrintAttributes.MediaSize media = printJob.getInfo().getAttributes().getMediaSize();
        final int widthMils = media != null ? media.getWidthMils() : DEFAULT_WIDTH_MILS;
        final int heightMils = media != null ? media.getHeightMils() : DEFAULT_HEIGHT_MILS;
        final boolean portrait = media == null || media.isPortrait();
        final ParcelFileDescriptor data = printJob.getDocument().getData();
        final Handler main = new Handler(getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = printJob(printer, data, widthMils, heightMils, portrait, id);
                cancelled.remove(id);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.ok()) {
                            printJob.complete();
                        } else if (result.cancel()) {
                            printJob.cancel();
                        } else {
                            printJob.fail(result.getMessage());
                        }
                    }
                });
            }
        });
    }

    private Result printJob(String[] printer, ParcelFileDescriptor data, int widthMils, int heightMils,
                            boolean portrait, final PrintJobId id) {
        File file = null;
        IConnection connection = "W".equals(printer[3])
                ? new WifiConnection(printer[2], 8023, 5000, false)
                : new BluetoothConnection(BluetoothUtils.getBluetoothDevice(printer[2]), false);
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(data)) {
            file = File.createTempFile("job", ".pdf", getCacheDir());
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (!connection.connect()) {
                return Result.ERR(getString(R.string.connect_failed, printer[1]), new TimeStamp());
            }
            return print(this, new ESCPOS(connection), file.getPath(), widthMils, heightMils, portrait,
                    new BooleanSupplier() {
                        @Override
                        public boolean getAsBoolean() {
                            return cancelled.contains(id);
                        }
                    });
        } catch (IOException e) {
            return Result.ERR(String.valueOf(e.getMessage()), new TimeStamp());
        } finally {
            connection.disconnect();
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Prints the PDF file's pages on the default paper, for the app's own printing over a
     * connection it holds.
     */
    public static Result print(Context context, ESCPOS escpos, String pdfPath) {
        return print(context, escpos, pdfPath, DEFAULT_WIDTH_MILS, DEFAULT_HEIGHT_MILS, true, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return false;
            }
        });
    }

    /**
     * Renders each page to the paper's printable size at 203 dpi (turned by 90 degrees for
     * landscape paper) and sends it, black and white as the print settings say: dithering (print
     * mode 1, the default) or the gray threshold (print mode 0). Checks for cancellation before
     * each page.
     */
    static Result print(Context context, ESCPOS escpos, String pdfPath, int widthMils, int heightMils,
                        boolean portrait, BooleanSupplier cancelled) {
        SharedPreferences settings = context.getSharedPreferences("print_setting", MODE_PRIVATE);
        boolean dither = settings.getInt("print_mode", 1) == 1;
        int threshold = dither ? 128 : Integer.parseInt(settings.getString("print_mode_parameter", "195"));
        int width = widthMils * DPI / 1000;
        int height = heightMils * DPI / 1000;
        DefaultPDFConverter converter = null;
        try {
            converter = new DefaultPDFConverter(pdfPath);
            converter.onCreate(width, height, portrait);
            Result result = Result.OK(new TimeStamp());
            for (int page = 0; page < converter.getPageCount() && result.ok(); page++) {
                if (cancelled.getAsBoolean()) {
                    converter.onCancel();
                    return Result.CANCEL("cancelled", new TimeStamp());
                }
                result = escpos.printBitmap(converter.getBitmap(page, width, height, portrait), threshold, dither);
            }
            return result;
        } catch (IOException | RuntimeException e) {
            // A file that is no PDF, or one without pages.
            return Result.ERR(String.valueOf(e.getMessage()), new TimeStamp());
        } finally {
            if (converter != null) {
                converter.onDestroy();
            }
        }
    }
}
