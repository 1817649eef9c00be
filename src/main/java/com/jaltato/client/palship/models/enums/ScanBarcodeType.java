/*
 * Names the eleven scan purposes a barcode scan can be started for, such as check-ins, sorting or
 * searching.
 */
package com.jaltato.client.palship.models.enums;

public enum ScanBarcodeType {
    CHECK_INS,
    PARCELS,
    SORT_PACKAGES,
    VERIFY_DRIVER,
    SCAN_SHELF,
    SCAN_PACKAGES,
    SCAN_PARCELS,
    SCAN_PACKAGES_FROM_DRIVER,
    SEARCH_BARCODE,
    SCAN_CUSTOMER,
    SCAN_CUSTOMER_QR,
}
