package com.fendario.printservice;

import android.graphics.Bitmap;

/**
 * Turns the pages of a PDF file into bitmaps for a printer: onCreate once with the printable
 * size, then getBitmap for each page, and onDestroy (or onCancel) at the end.
 */
public abstract class PDFConverter {

    protected final String pdfPath;

    protected PDFConverter(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    /**
     * @param printableWidth  the printable width in dots
     * @param printableHeight the printable height in dots
     * @param portrait        false when pages are printed turned by 90 degrees
     */
    public abstract void onCreate(int printableWidth, int printableHeight, boolean portrait);

    public abstract Bitmap getBitmap(int pageIndex, int viewWidth, int viewHeight, boolean portraitInUse);

    /**
     * The print job was cancelled before its last page.
     */
    public abstract void onCancel();

    /**
     * Frees what onCreate and getBitmap took; no page is asked for afterwards.
     */
    public abstract void onDestroy();
}
