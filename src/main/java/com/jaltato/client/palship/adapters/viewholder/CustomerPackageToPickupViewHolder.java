/*
 * Caches the views of a customer package pickup card: a barcode image, the barcode number, the
 * receiver's name and address, and two buttons, one for pickup and one for adding a note. The
 * constructor resolves each view once from the inflated card, and the getters hand them to whoever
 * binds the card; the setters only replace the stored references.
 */
package com.jaltato.client.palship.adapters.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;

public class CustomerPackageToPickupViewHolder extends RecyclerView.ViewHolder {
    /**
     * Taken from the class's simple name, so it follows a rename; exposed through getLogTag.
     */
    private static final String LOG_TAG = CustomerPackageToPickupViewHolder.class.getSimpleName();
    private AppCompatImageView barcodeImgAppCompatImageView;
    private AppCompatTextView barcodeNumberAppCompatTextView;
    private AppCompatTextView receiverNameAppCompatTextView;
    private AppCompatTextView receiverAddressAppCompatTextView;
    private AppCompatButton pickupPackageAppCompatButton;
    private AppCompatButton addNoteAppCompatButton;

    /**
     * All six lookups happen here; if the card layout lacks one of these ids, that field stays
     * null and its getter returns null.
     */
    public CustomerPackageToPickupViewHolder(View itemView) {
        super(itemView);
        this.barcodeImgAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_barcode_img_order_request_details_card);
        this.barcodeNumberAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_barcode_value_order_request_details_card);
        this.receiverNameAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_receiver_name);
        this.receiverAddressAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_receiver_address);
        this.pickupPackageAppCompatButton = itemView.findViewById(R.id.appcompat_button_pickup_package);
        this.addNoteAppCompatButton = itemView.findViewById(R.id.appcompat_button_add_note);
    }

    /**
     * Static, so callers can log under this tag without a holder instance.
     */
    public static String getLogTag() {
        return LOG_TAG;
    }

    public AppCompatImageView getBarcodeImgAppCompatImageView() {
        return barcodeImgAppCompatImageView;
    }

    public void setBarcodeImgAppCompatImageView(AppCompatImageView barcodeImgAppCompatImageView) {
        this.barcodeImgAppCompatImageView = barcodeImgAppCompatImageView;
    }

    public AppCompatTextView getBarcodeNumberAppCompatTextView() {
        return barcodeNumberAppCompatTextView;
    }

    public void setBarcodeNumberAppCompatTextView(AppCompatTextView barcodeNumberAppCompatTextView) {
        this.barcodeNumberAppCompatTextView = barcodeNumberAppCompatTextView;
    }

    public AppCompatTextView getReceiverNameAppCompatTextView() {
        return receiverNameAppCompatTextView;
    }

    public void setReceiverNameAppCompatTextView(AppCompatTextView receiverNameAppCompatTextView) {
        this.receiverNameAppCompatTextView = receiverNameAppCompatTextView;
    }

    public AppCompatTextView getReceiverAddressAppCompatTextView() {
        return receiverAddressAppCompatTextView;
    }

    public void setReceiverAddressAppCompatTextView(AppCompatTextView receiverAddressAppCompatTextView) {
        this.receiverAddressAppCompatTextView = receiverAddressAppCompatTextView;
    }

    /**
     * Returns the pickup button itself; a listener attached to it stays on this holder across
     * recycling until it is replaced.
     */
    public AppCompatButton getPickupPackageAppCompatButton() {
        return pickupPackageAppCompatButton;
    }

    public void setPickupPackageAppCompatButton(AppCompatButton pickupPackageAppCompatButton) {
        this.pickupPackageAppCompatButton = pickupPackageAppCompatButton;
    }

    public AppCompatButton getAddNoteAppCompatButton() {
        return addNoteAppCompatButton;
    }

    /**
     * Replacing the reference does not move any listener or remove the old button from the card.
     */
    public void setAddNoteAppCompatButton(AppCompatButton addNoteAppCompatButton) {
        this.addNoteAppCompatButton = addNoteAppCompatButton;
    }
}
