// The app's fork of zxing-android-embedded's DecoratedBarcodeView for the handler scanner, built on the upstream one.
package com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The camera view of HandlerScannerActivity, inflated from its layout.
 */
public class DecoratedHandlerBarcodeView extends com.journeyapps.barcodescanner.DecoratedBarcodeView {
    public DecoratedHandlerBarcodeView(Context context) {
        super(context);
    }

    public DecoratedHandlerBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
