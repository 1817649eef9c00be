/*
 * A server record, with an id and a creation date, that adds a barcode.
 */
package com.jaltato.client.palship.models.server.side.models;

public class Bin extends AbstractPalShipModel<Long> {

    private String barcode;

    public String getBarcode() {
        return barcode;
    }
}
