/*
 * Holds the child views of one scanned-barcode card so that code filling a RecyclerView row can
 * reach them without searching the layout on every bind. The constructor looks each view up once
 * from the inflated item view and stores it in a protected field. The getters return those stored
 * references and the setters replace them, so a view set through a setter is what later getters
 * return. The holder keeps no barcode data of its own, only view references.
 */
package com.jaltato.client.palship.adapters.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;

public class ScannedBarcodesCardViewHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = "ScannedBarcodesCardViewHolder";
    /**
     * Assigned last in the constructor, from the add_attachment_button id, and exposed through
     * getAddAttachmentButton and setAddAttachmentButton.
     */
    protected AppCompatButton addAttachmentButton;

    public AppCompatTextView getBarcodePositionAppCompatTextView() {
        return barcodePositionAppCompatTextView;
    }

    public void setBarcodePositionAppCompatTextView(AppCompatTextView barcodePositionAppCompatTextView) {
        this.barcodePositionAppCompatTextView = barcodePositionAppCompatTextView;
    }

    public AppCompatTextView getBarcodeValueAppCompatTextView() {
        return barcodeValueAppCompatTextView;
    }

    public void setBarcodeValueAppCompatTextView(AppCompatTextView barcodeValueAppCompatTextView) {
        this.barcodeValueAppCompatTextView = barcodeValueAppCompatTextView;
    }

    /**
     * Returns the field packageMatchTickAppCompatImageView, the same reference that
     * setPackageMatchTickAppCompatImageView writes and that the constructor fills from the
     * upload-barcode-image id.
     */
    public AppCompatTextView getUploadBarcodeImageAppCompatTextView() {
        return packageMatchTickAppCompatImageView;
    }

    public void setPackageMatchTickAppCompatImageView(AppCompatTextView packageMatchTickAppCompatImageView) {
        this.packageMatchTickAppCompatImageView = packageMatchTickAppCompatImageView;
    }

    protected AppCompatTextView barcodePositionAppCompatTextView;
    protected AppCompatTextView barcodeValueAppCompatTextView;
    /**
     * Declared as AppCompatTextView, so the layout element under its id must be an
     * AppCompatTextView or a subclass, or the cast in the constructor fails.
     */
    protected AppCompatTextView packageMatchTickAppCompatImageView;
    protected CardView containerCardView;

    public CardView getContainerCardView() {
        return containerCardView;
    }

    public void setContainerCardView(CardView containerCardView) {
        this.containerCardView = containerCardView;
    }

    public AppCompatTextView getStatusTextField() {
        return statusTextField;
    }

    public void setStatusTextField(AppCompatTextView statusTextField) {
        this.statusTextField = statusTextField;
    }

    protected AppCompatTextView statusTextField;

    /**
     * Each findViewById searches only this item view's hierarchy. An id missing from the layout
     * leaves its field null. A view of another type throws ClassCastException, either at the
     * explicit casts or at the assignments where the generic return type is inferred.
     */
    public ScannedBarcodesCardViewHolder(View itemView) {
        super(itemView);
        barcodePositionAppCompatTextView = (AppCompatTextView) itemView
                .findViewById(R.id.appcompat_txt_view_barcode_position_scanned_barcodes_card_view_holder);
        barcodeValueAppCompatTextView = (AppCompatTextView) itemView
                .findViewById(R.id.appcompat_txt_view_barcode_value_scanned_barcodes_card_view_holder);
        packageMatchTickAppCompatImageView = (AppCompatTextView) itemView
                .findViewById(R.id.appcompat_img_view_package_upload_barcode_img_scanned_item_view_holder);
        this.containerCardView = itemView.findViewById(R.id.container_card_view);
        this.statusTextField = itemView.findViewById(R.id.text_package_status);
        this.addAttachmentButton = itemView.findViewById(R.id.add_attachment_button);
    }

    public AppCompatButton getAddAttachmentButton() {
        return addAttachmentButton;
    }

    public void setAddAttachmentButton(AppCompatButton addAttachmentButton) {
        this.addAttachmentButton = addAttachmentButton;
    }
}
