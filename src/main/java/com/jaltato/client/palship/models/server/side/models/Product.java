package com.jaltato.client.palship.models.server.side.models;

/**
 * An item of a mass package. match is set on the handler's side when a scanned barcode matches it.
 */
public class Product extends AbstractPalShipModel<Long> {

    private String name;
    private String barcode;
    private String barcodeImage;
    private double weight;
    private double width;
    private double height;
    private double depth;
    private boolean match;

    public String getName() {
        return name;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBarcodeImage() {
        return barcodeImage;
    }

    public double getWeight() {
        return weight;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getDepth() {
        return depth;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }
}
