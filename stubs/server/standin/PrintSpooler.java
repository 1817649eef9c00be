// Print spooler stand-in (Android's print system, the program that loads a print service, can't be had here): binds a print service and plays the system's side.
package standin;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.graphics.drawable.Icon;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.IPrintService;
import android.printservice.IPrintServiceClient;

import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the service, takes the printers it reports, queues print jobs with a PDF and keeps each
 * job's state as the service sets it. Callbacks of the service run when the main looper is idled.
 */
public class PrintSpooler extends IPrintServiceClient.Stub {

    private final IPrintService service;
    private final Map<PrinterId, PrinterInfo> printers = new LinkedHashMap<>();
    private final Map<PrintJobId, PrintJobInfo> jobs = new LinkedHashMap<>();
    private final Map<PrintJobId, byte[]> documents = new LinkedHashMap<>();

    public PrintSpooler(Class<? extends Service> serviceClass) throws RemoteException {
        Service created = Robolectric.setupService(serviceClass);
        service = IPrintService.Stub.asInterface(created.onBind(new Intent()));
        service.setClient(this);
    }

    /** Opens a discovery session and asks for the printers, as the print dialog does. */
    public void discover() throws RemoteException {
        service.createPrinterDiscoverySession();
        service.startPrinterDiscovery(null);
    }

    /** Asks for a printer's capabilities, as the print dialog does for the printer chosen. */
    public void track(PrinterId printer) throws RemoteException {
        service.startPrinterStateTracking(printer);
    }

    public synchronized List<PrinterInfo> printers() {
        return new ArrayList<>(printers.values());
    }

    /** Queues a job with this PDF for the printer on the given paper. */
    public synchronized PrintJobId print(PrinterId printer, PrintAttributes.MediaSize media, byte[] pdf) throws RemoteException {
        PrintJobInfo job = new PrintJobInfo();
        job.setId(new PrintJobId());
        job.setLabel("document");
        job.setPrinterId(printer);
        job.setState(PrintJobInfo.STATE_QUEUED);
        job.setCopies(1);
        job.setAttributes(new PrintAttributes.Builder().setMediaSize(media)
                .setResolution(new PrintAttributes.Resolution("R1", "203x203", 203, 203))
                .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
        job.setDocumentInfo(new PrintDocumentInfo.Builder("document.pdf").build());
        jobs.put(job.getId(), job);
        documents.put(job.getId(), pdf);
        service.onPrintJobQueued(new PrintJobInfo(job));
        return job.getId();
    }

    public void cancel(PrintJobId id) throws RemoteException {
        service.requestCancelPrintJob(job(id));
    }

    /** The job as the service has set it so far. */
    public synchronized PrintJobInfo job(PrintJobId id) {
        return new PrintJobInfo(jobs.get(id));
    }

    @Override
    public synchronized List<PrintJobInfo> getPrintJobInfos() {
        List<PrintJobInfo> copies = new ArrayList<>();
        for (PrintJobInfo job : jobs.values()) {
            copies.add(new PrintJobInfo(job));
        }
        return copies;
    }

    @Override
    public synchronized PrintJobInfo getPrintJobInfo(PrintJobId id) {
        return jobs.containsKey(id) ? job(id) : null;
    }

    @Override
    public synchronized boolean setPrintJobState(PrintJobId id, int state, String error) {
        PrintJobInfo job = jobs.get(id);
        if (job == null) {
            return false;
        }
        job.setState(state);
        job.setStatus(error);
        return true;
    }

    @Override
    public synchronized boolean setPrintJobTag(PrintJobId id, String tag) {
        jobs.get(id).setTag(tag);
        return true;
    }

    @Override
    public void writePrintJobData(ParcelFileDescriptor fd, PrintJobId id) {
        byte[] pdf;
        synchronized (this) {
            pdf = documents.get(id);
        }
        try (FileOutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(fd)) {
            out.write(pdf);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setProgress(PrintJobId id, float progress) {
    }

    @Override
    public void setStatus(PrintJobId id, CharSequence status) {
    }

    @Override
    public void setStatusRes(PrintJobId id, int status, CharSequence appPackageName) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void onPrintersAdded(ParceledListSlice added) {
        for (PrinterInfo printer : (List<PrinterInfo>) added.getList()) {
            printers.put(printer.getId(), printer);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void onPrintersRemoved(ParceledListSlice removed) {
        for (PrinterId printer : (List<PrinterId>) removed.getList()) {
            printers.remove(printer);
        }
    }

    @Override
    public void onCustomPrinterIconLoaded(PrinterId printer, Icon icon) {
    }
}
