/*
 * Pairs a barcode with a flag telling whether an image has been added for it.
 */
package com.jaltato.client.palship.models.server.side.models;

public class CustomPackage {
    private String barcode;
    private boolean isAddedImage;

    public CustomPackage() {
    }

    public CustomPackage(String barcode, boolean isAddedImage) {
        this.barcode = barcode;
        this.isAddedImage = isAddedImage;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     * These accessors follow the boolean bean pattern: isAddedImage reads the flag and
     * setAddedImage writes it.
     */
    public boolean isAddedImage() {
        return isAddedImage;
    }

    public void setAddedImage(boolean addedImage) {
        isAddedImage = addedImage;
    }
}
