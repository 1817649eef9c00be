/*
 * Renders pages of a PDF file into one reused ARGB bitmap sized to a printable area. onCreate must
 * run before getBitmap, because it builds the bitmap, canvas, target rect and transform from page
 * 0's size and then reuses them for every page. gotoPage keeps one page open between calls.
 * onDestroy closes that page and the renderer and recycles the bitmap.
 */
package com.fendario.printservice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class DefaultPDFConverter extends PDFConverter {

    private int pageWidth, pageHeight;
    private PdfRenderer renderer;
    private PdfRenderer.Page curPage;

    private Bitmap bitmap;
    private Matrix matrix;
    private Rect rect;
    private Canvas canvas;

    DefaultPDFConverter(String pdfPath) throws IOException {
        super(pdfPath);

        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(
                new File(pdfPath),
                ParcelFileDescriptor.MODE_READ_ONLY
        );

        try {
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            // When PdfRenderer construction fails, the descriptor is closed here, since no
            // renderer owns it yet.
            descriptor.close();
            throw e;
        }
    }

    @Override
    public Bitmap getBitmap(int pageIndex, int viewWidth, int viewHeight, boolean portraitInUse) {
        gotoPage(pageIndex);
        // Every call clears and redraws the same bitmap, so a bitmap returned by an earlier call
        // changes too.
        canvas.drawColor(Color.WHITE);
        curPage.render(bitmap, rect, matrix, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
        return bitmap;
    }

    int getPageCount() {
        return renderer.getPageCount();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDestroy() {
        if (curPage != null) {
            curPage.close();
        }
        renderer.close();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * PdfRenderer allows one open page at a time, so the old page is closed before another opens;
     * asking for the index already open reuses it.
     */
    private void gotoPage(int pageIndex) {
        if (curPage != null) {
            if (curPage.getIndex() != pageIndex) {
                curPage.close();
                curPage = renderer.openPage(pageIndex);
                pageWidth = curPage.getWidth();
                pageHeight = curPage.getHeight();
            }
        } else {
            curPage = renderer.openPage(pageIndex);
            pageWidth = curPage.getWidth();
            pageHeight = curPage.getHeight();
        }

    }

    @Override
    public void onCreate(int printableWidth, int printableHeight, boolean portrait) {

        if (bitmap == null) {

            gotoPage(0);
            matrix = new Matrix();
            rect = new Rect();
            float scale;

            if (portrait) {
                // Example: a 612x792 page and printableWidth 576 give a scale of about 0.941 and a
                // 576x745 bitmap.
                scale = (float) printableWidth / pageWidth;
                int height = (int) (pageHeight * scale);
                bitmap = Bitmap.createBitmap(printableWidth, height, Bitmap.Config.ARGB_8888);
                rect.set(0, 0, printableWidth, height);
            } else {
                // The bitmap is printableHeight wide and w tall; a 612x792 page with
                // printableHeight 576 gives w = 445.
                int w = (int) ((float) (pageWidth * printableHeight) / pageHeight);
                bitmap = Bitmap.createBitmap(printableHeight, w, Bitmap.Config.ARGB_8888);
                rect.set(0, 0, printableHeight, w);

                scale = (float) printableHeight / pageHeight;
                // Rotating by 90 degrees moves the page into negative x and the translate by
                // pageHeight shifts it back. The scale after that fits the rotated width,
                // pageHeight, to printableHeight.
                matrix.setRotate(90);
                matrix.postTranslate(pageHeight, 0);
            }

            matrix.postScale(scale, scale);
            canvas = new Canvas(bitmap);

        }


    }
}
