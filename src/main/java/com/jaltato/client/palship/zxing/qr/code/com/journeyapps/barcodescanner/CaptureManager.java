// The app's fork of zxing-android-embedded's CaptureManager, built on the upstream one.
package com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;

import com.jaltato.client.palship.listeners.OnBarcodeScannedInteractionListener;
import com.jaltato.client.palship.listeners.OnHandlerBarcodeScannerInteractionListener;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.journeyapps.barcodescanner.BarcodeResult;

/**
 * Hands each decoded barcode to the screen's listener, chosen by the scanning type, and keeps the
 * activity open; the listener calls onResume() and decode() to read the next one. Only a
 * SEARCH_BARCODE scan also returns the result to the caller and finishes, as upstream does.
 * The result Intent carries the barcode as "SCAN_RESULT".
 */
public class CaptureManager extends com.journeyapps.barcodescanner.CaptureManager {
    private OnBarcodeScannedInteractionListener onBarcodeScannedInteractionListener;
    private OnHandlerBarcodeScannerInteractionListener onHandlerBarcodeScannerInteractionListener;
    private ScanBarcodeType scanningType;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView,
                          OnBarcodeScannedInteractionListener onBarcodeScannedInteractionListener,
                          ScanBarcodeType scanningType) {
        super(activity, barcodeView);
        this.onBarcodeScannedInteractionListener = onBarcodeScannedInteractionListener;
        this.scanningType = scanningType;
    }

    public CaptureManager(Activity activity, DecoratedHandlerBarcodeView barcodeView,
                          OnHandlerBarcodeScannerInteractionListener onHandlerBarcodeScannerInteractionListener,
                          ScanBarcodeType scanningType) {
        super(activity, barcodeView);
        this.onHandlerBarcodeScannerInteractionListener = onHandlerBarcodeScannerInteractionListener;
        this.scanningType = scanningType;
    }

    /**
     * Decides which listener method receives the following scans.
     */
    public void setScanningType(ScanBarcodeType scanningType) {
        this.scanningType = scanningType;
    }

    @Override
    protected void returnResult(BarcodeResult rawResult) {
        Intent resultIntent = resultIntent(rawResult, null);
        if (onHandlerBarcodeScannerInteractionListener != null) {
            returnHandlerResult(resultIntent);
        } else if (onBarcodeScannedInteractionListener != null) {
            returnDriverResult(rawResult, resultIntent);
        } else {
            super.returnResult(rawResult);
        }
    }

    /**
     * A null or unlisted type is taken as a parcel unload.
     */
    private void returnHandlerResult(Intent resultIntent) {
        if (scanningType == ScanBarcodeType.VERIFY_DRIVER) {
            onHandlerBarcodeScannerInteractionListener.verifyDriver(resultIntent);
        } else if (scanningType == ScanBarcodeType.SCAN_SHELF) {
            onHandlerBarcodeScannerInteractionListener.scanShelfByBarcode(resultIntent);
        } else if (scanningType == ScanBarcodeType.SCAN_PARCELS) {
            onHandlerBarcodeScannerInteractionListener.scanShelfPackagesByBarcode(resultIntent);
        } else if (scanningType == ScanBarcodeType.SORT_PACKAGES) {
            onHandlerBarcodeScannerInteractionListener.sortPackagesAndCheckMatches(resultIntent);
        } else {
            onHandlerBarcodeScannerInteractionListener.scanParcel(resultIntent);
        }
    }

    /**
     * A null or unlisted type is taken as a package scan.
     */
    private void returnDriverResult(BarcodeResult rawResult, Intent resultIntent) {
        if (scanningType == ScanBarcodeType.CHECK_INS) {
            onBarcodeScannedInteractionListener.scanHub(resultIntent);
        } else if (scanningType == ScanBarcodeType.SEARCH_BARCODE) {
            onBarcodeScannedInteractionListener.handleSearch(resultIntent);
            super.returnResult(rawResult);
        } else if (scanningType == ScanBarcodeType.SORT_PACKAGES) {
            onBarcodeScannedInteractionListener.sortPackagesAndCheckMatches(resultIntent);
        } else {
            onBarcodeScannedInteractionListener.scanPackages(resultIntent);
        }
    }
}
