package com.jaltato.client.palship.models.server.side.models;

/**
 * One scan in the user's history; note holds the action text and createdDate its time.
 */
public class HistoryItem extends AbstractPalShipModel<Long> {

    private String barcode;
    private String barcodeImage;
    private String note;

    public String getBarcode() {
        return barcode;
    }

    public String getBarcodeImage() {
        return barcodeImage;
    }

    public String getNote() {
        return note;
    }
}
