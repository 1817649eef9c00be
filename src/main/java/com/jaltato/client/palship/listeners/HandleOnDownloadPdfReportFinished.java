/*
 * Passes the Uri of a downloaded PDF report to the implementer for printing.
 */
package com.jaltato.client.palship.listeners;

import android.net.Uri;

public interface HandleOnDownloadPdfReportFinished {
    void printReport(Uri file);
}
