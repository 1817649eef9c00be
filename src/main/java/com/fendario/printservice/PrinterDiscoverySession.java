/*
 * Publishes saved printers to the Android print framework. Discovery reads the "printer_set"
 * entries from the "printers" preferences and turns each five-field entry marked FENDARIO into an
 * idle printer whose local id is the whole stored string, then adds them. When the framework
 * tracks a printer, the session finds it among those already added and re-adds it with roll-paper
 * capabilities. The default paper width for that step comes from the constructor's sp.
 */
package com.fendario.printservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.print.PrintAttributes;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrintService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PrinterDiscoverySession extends android.printservice.PrinterDiscoverySession {

    private String TAG = getClass().getSimpleName();
    private PrintService printService;
    /**
     * Preferred paper width for each printer, keyed by the printer's local id.
     */
    SharedPreferences sp;

    PrinterDiscoverySession(PrintService printService, SharedPreferences sp) {
        this.printService = printService;
        this.sp = sp;
    }


    @Override
    public void onStartPrinterDiscovery(List<PrinterId> priorityList) {
        // Printers the session already holds are re-added together with the stored ones;
        // addPrinters updates any entry whose id is already present instead of adding it twice.
        List<PrinterInfo> printers = getPrinters();

        SharedPreferences sharedPreferences = printService.getApplicationContext().getSharedPreferences("printers", Context.MODE_PRIVATE);
        // With no saved set the loop is skipped and only already known printers are re-added.
        Set<String> devices = sharedPreferences.getStringSet("printer_set", null);

        if ((devices != null) && (devices.size() > 0)) {

            for (String s : devices) {
                // Stored format is hash#name#address#type#FENDARIO; a name or address containing '#'
                // changes the field count and the entry is skipped.
                String[] tmp = s.split("#");
                if (tmp.length == 5) {
                    if ("FENDARIO".equals(tmp[4])) {
                        PrinterId printerId = printService.generatePrinterId(s);
                        PrinterInfo.Builder builder = new PrinterInfo.Builder(printerId, tmp[1], PrinterInfo.STATUS_IDLE);
                        // Wi-Fi ("W") and Bluetooth ("B") entries show their stored address; any
                        // other type shows the generic service description.
                        switch (tmp[3]) {
                            case "W":
                                builder.setDescription(tmp[2]);
                                break;
                            case "B":
                                builder.setDescription(tmp[2]);
                                break;
                            default:
                                builder.setDescription(printService.getString(R.string.print_service_description));
                                break;
                        }
                        printers.add(builder.build());
                    }
                }
            }
        }


        addPrinters(printers);

    }

    @Override
    public void onStartPrinterStateTracking(final PrinterId printerId) {
        // Only a printer this session has already added can be tracked; an unknown id is ignored.
        final List<PrinterInfo> printers = getPrinters();
        PrinterInfo printer = null;

        for (PrinterInfo pp : printers) {
            if (pp.getId().equals(printerId)) {
                printer = pp;
                break;
            }
        }

        if (printer != null) {
            updatePrinter(printer, printerId, true);
        }

    }

    /**
     * Rebuilds the printer with a status and capabilities and re-adds it, which replaces the entry
     * with the same id; onStartPrinterStateTracking always passes true.
     */
    private void updatePrinter(PrinterInfo printer, PrinterId printerId, boolean available) {
        PrinterInfo.Builder builder = new PrinterInfo.Builder(printer);
        if (available) {
            builder.setStatus(PrinterInfo.STATUS_IDLE);
        } else {
            builder.setStatus(PrinterInfo.STATUS_UNAVAILABLE);
        }

        // Widths are in thousandths of an inch, as MediaSize uses them; a missing or negative
        // stored value falls back to 4000, the 4 inch roll.
        int width = sp.getInt(printerId.getLocalId(), -1);
        if (width < 0) width = 4000;

        PrinterInfo printerInfo = builder.setCapabilities(
                new PrinterCapabilitiesInfo.Builder(printerId)
                        .setMinMargins(new PrintAttributes.Margins(0, 0, 0, 0))
                        .addMediaSize(new PrintAttributes.MediaSize("3 Inch Roll Paper", printService.getString(R.string.roll_paper_3), 3000, 4241), width == 3000)
                        .addMediaSize(new PrintAttributes.MediaSize("4 Inch Roll Paper", printService.getString(R.string.roll_paper_4), 4000, 5655), width == 4000)
                        .addMediaSize(new PrintAttributes.MediaSize("5 Inch Roll Paper", printService.getString(R.string.roll_paper_5), 5000, 7068), width == 5000)
                        .addMediaSize(new PrintAttributes.MediaSize("8 Inch Roll Paper", printService.getString(R.string.roll_paper_8), 8000, 12015), width == 8000)
                        .addResolution(new PrintAttributes.Resolution("R1", "203x203", FendarioPrintService.DPI, FendarioPrintService.DPI), true)
                        .setColorModes(PrintAttributes.COLOR_MODE_MONOCHROME, PrintAttributes.COLOR_MODE_MONOCHROME)
                        .build()
        ).build();

        List<PrinterInfo> printers = new ArrayList<>();
        printers.add(printerInfo);
        addPrinters(printers);
    }


    @Override
    public void onStopPrinterDiscovery() {

    }

    @Override
    public void onStopPrinterStateTracking(PrinterId printerId) {

    }

    @Override
    public void onValidatePrinters(List<PrinterId> printerIds) {

    }

    @Override
    public void onDestroy() {

    }

}
