/*
 * Each callback receives a scan result Intent, used to search, sort with match checks, scan
 * packages or scan a hub.
 */
package com.jaltato.client.palship.listeners;

import android.content.Intent;

public interface OnBarcodeScannedInteractionListener {
    void handleSearch(Intent data);
    void sortPackagesAndCheckMatches(Intent data);
    void scanPackages(Intent data);

    void scanHub(Intent data);
}
