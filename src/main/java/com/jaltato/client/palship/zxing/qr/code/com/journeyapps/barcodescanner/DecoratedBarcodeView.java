// The app's fork of zxing-android-embedded's DecoratedBarcodeView, built on the upstream one.
package com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The camera view of the driver and fulfilment scanners, inflated from their layouts.
 */
public class DecoratedBarcodeView extends com.journeyapps.barcodescanner.DecoratedBarcodeView {
    public DecoratedBarcodeView(Context context) {
        super(context);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
