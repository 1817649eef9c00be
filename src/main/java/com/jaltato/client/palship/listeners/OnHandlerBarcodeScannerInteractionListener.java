/*
 * Each callback takes a scan result Intent: scan a shelf or a shelf's packages, scan a parcel,
 * sort with match checks, or verify a driver.
 */
package com.jaltato.client.palship.listeners;

import android.content.Intent;

public interface OnHandlerBarcodeScannerInteractionListener {
    void scanShelfByBarcode(Intent data);
    void scanShelfPackagesByBarcode(Intent data);
    void scanParcel(Intent data);

    void sortPackagesAndCheckMatches(Intent data);

    void verifyDriver(Intent data);
}
