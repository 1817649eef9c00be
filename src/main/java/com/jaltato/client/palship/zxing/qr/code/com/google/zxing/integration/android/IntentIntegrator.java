// The app's fork of zxing-android-embedded's IntentIntegrator, built on the upstream one.
package com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;

import com.jaltato.client.palship.activities.handler.activities.HandlerScannerActivity;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.Driver;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.DriverScannerActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries the app's scan settings to DriverScannerActivity (the default capture activity) or to
 * the activity given to setCaptureActivity. Upstream addExtra turns any other object into its
 * toString(), so the Serializable extras are put on the intent in createScanIntent instead.
 */
public class IntentIntegrator extends com.google.zxing.integration.android.IntentIntegrator {
    private final Map<String, Serializable> serializableExtras = new HashMap<>();

    public IntentIntegrator(Activity activity) {
        super(activity);
    }

    @Override
    protected Class<?> getDefaultCaptureActivity() {
        return DriverScannerActivity.class;
    }

    /**
     * The driver scanner reads the type as an enum name, the handler scanner as the enum itself.
     */
    public IntentIntegrator setScanningType(ScanBarcodeType scanningType) {
        addExtra(DriverScannerActivity.SCAN_BARCODE_TYPE, scanningType.toString());
        serializableExtras.put(HandlerScannerActivity.SCANNING_TYPE_PARAMS, scanningType);
        return this;
    }

    /**
     * A null type is left out, so the scanner keeps no delivery type.
     */
    public IntentIntegrator setDriverDeliveryType(DriverDeliveryType driverDeliveryType) {
        if (driverDeliveryType != null) {
            addExtra(DriverScannerActivity.DRIVER_DELIVERY_TYPE, driverDeliveryType.toString());
        }
        return this;
    }

    public IntentIntegrator setPackageItem(Package packageItem) {
        serializableExtras.put(DriverScannerActivity.PARAM_PACKAGE_ITEM, packageItem);
        return this;
    }

    /**
     * A null id is left out, so the scanner sees its -1 default.
     */
    public IntentIntegrator setCustomerId(Long customerId) {
        if (customerId != null) {
            addExtra(DriverScannerActivity.PARAM_CUSTOMER_ID, customerId);
        }
        return this;
    }

    public IntentIntegrator setVerifiedDriverInfo(Driver verifiedDriverInfo) {
        serializableExtras.put(HandlerScannerActivity.PARAM_VERIFIED_DRIVER_INFO, verifiedDriverInfo);
        return this;
    }

    public IntentIntegrator setUnloadFromDriver(boolean unloadFromDriver) {
        addExtra(HandlerScannerActivity.PARAM_IS_UNLOAD_FROM_DRIVER, unloadFromDriver);
        return this;
    }

    @Override
    public Intent createScanIntent() {
        Intent intent = super.createScanIntent();
        for (Map.Entry<String, Serializable> extra : serializableExtras.entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        return intent;
    }

    /**
     * Starts the capture activity so that its result comes back with this request code.
     */
    public void initiateScan(int requestCode) {
        startActivityForResult(createScanIntent(), requestCode);
    }
}
