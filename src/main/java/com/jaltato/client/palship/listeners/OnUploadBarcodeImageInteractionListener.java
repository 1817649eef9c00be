/*
 * Upload callbacks keyed three ways: a barcode image for a Package, an image for a barcode string,
 * or an attachment for a draft package's int id.
 */
package com.jaltato.client.palship.listeners;

import com.jaltato.client.palship.models.server.side.models.Package;

public interface OnUploadBarcodeImageInteractionListener {
    void uploadBarcodeImage(Package aPackage);

    void uploadImageForBarcode(String barcode);

    void uploadDraftPackageAttachment(int packageId);
}
