/*
 * Holds the position text, barcode text and flag icon of one scanned driver-package row, filled by
 * ButterKnife instead of manual lookups. The constructor hands the holder and its item view to
 * ButterKnife.bind. That call uses the companion _ViewBinding class to assign the three annotated
 * fields. Getters and setters then expose or replace those views.
 */
package com.jaltato.client.palship.adapters.viewholder.handler.view.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.R;

public class HandlerScannedDriverPackageItemViewHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = HandlerPackageStatusCardViewHolder.class.getSimpleName();

    /**
     * BindView fields are package-private because the binding class in the same package assigns
     * them directly, which it could not do if they were private.
     */
    @BindView(R.id.appcompat_txt_view_barcode_position_scanned_barcodes_card_view_holder)
    AppCompatTextView scannedPackagePositionAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_barcode_value_scanned_barcodes_card_view_holder)
    AppCompatTextView packageBarcodeAppCompatTextView;
    @BindView(R.id.appcompat_img_view_scanned_item_flag_status_handler_scanned_item_view_holder)
    AppCompatImageView flaggedPackageIconAppCompatImgView;

    public HandlerScannedDriverPackageItemViewHolder(View itemView) {
        super(itemView);
        // Has to run after super so itemView is set. The Unbinder it returns is not stored, so
        // nothing here ever clears the bound fields.
        ButterKnife.bind(this, itemView);
    }

    public AppCompatTextView getScannedPackagePositionAppCompatTextView() {
        return scannedPackagePositionAppCompatTextView;
    }

    public void setScannedPackagePositionAppCompatTextView(AppCompatTextView scannedPackagePositionAppCompatTextView) {
        this.scannedPackagePositionAppCompatTextView = scannedPackagePositionAppCompatTextView;
    }

    public AppCompatTextView getPackageBarcodeAppCompatTextView() {
        return packageBarcodeAppCompatTextView;
    }

    public void setPackageBarcodeAppCompatTextView(AppCompatTextView packageBarcodeAppCompatTextView) {
        this.packageBarcodeAppCompatTextView = packageBarcodeAppCompatTextView;
    }

    public AppCompatImageView getFlaggedPackageIconAppCompatImgView() {
        return flaggedPackageIconAppCompatImgView;
    }

    public void setFlaggedPackageIconAppCompatImgView(AppCompatImageView flaggedPackageIconAppCompatImgView) {
        this.flaggedPackageIconAppCompatImgView = flaggedPackageIconAppCompatImgView;
    }
}
