/*
 * Hands a barcode string to the implementer along with the long package id it is inserted for.
 */
package com.jaltato.client.palship.listeners;

public interface HandleInsertBarcodeInteractionListener {
    void insetBarcode(long packageId, String barcode);
}
