/*
 * Caches the barcode image, barcode number, scanned name-and-type and scanned date views of one
 * history card, found once in the constructor and handed out through getters for binding.
 */
package com.jaltato.client.palship.adapters.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;

public class HistoryItemCardViewHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = "HistoryItemCardViewHolder";

    private AppCompatImageView barCodeImgAppCompatImgView;
    private AppCompatTextView barCodeNumberAppCompatTextView;
    private AppCompatTextView scannedNameAndTypeAppCompatTextView;
    private AppCompatTextView scannedDateAppCompatTextView;

    /**
     * Looks up the four views by id in the inflated card; an id missing from the layout leaves
     * that field null, so the item layout must contain all four.
     */
    public HistoryItemCardViewHolder(View itemView) {
        super(itemView);
        this.barCodeImgAppCompatImgView = itemView.findViewById(R.id.appcompat_img_view_barcode_img_history_package_item);
        this.barCodeNumberAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_barcode_value_history_package_item);
        this.scannedNameAndTypeAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_scanned_name_history_package_item);
        this.scannedDateAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_scanned_date_history_package_item);
    }

    public AppCompatImageView getBarCodeImgAppCompatImgView() {
        return barCodeImgAppCompatImgView;
    }

    /**
     * Setters replace only the cached reference; the card's layout keeps its original view.
     */
    public void setBarCodeImgAppCompatImgView(AppCompatImageView barCodeImgAppCompatImgView) {
        this.barCodeImgAppCompatImgView = barCodeImgAppCompatImgView;
    }

    /**
     * The barcode number and the barcode image are separate views, so text and picture are set
     * independently.
     */
    public AppCompatTextView getBarCodeNumberAppCompatTextView() {
        return barCodeNumberAppCompatTextView;
    }

    public void setBarCodeNumberAppCompatTextView(AppCompatTextView barCodeNumberAppCompatTextView) {
        this.barCodeNumberAppCompatTextView = barCodeNumberAppCompatTextView;
    }

    public AppCompatTextView getScannedNameAndTypeAppCompatTextView() {
        return scannedNameAndTypeAppCompatTextView;
    }

    public void setScannedNameAndTypeAppCompatTextView(AppCompatTextView scannedNameAndTypeAppCompatTextView) {
        this.scannedNameAndTypeAppCompatTextView = scannedNameAndTypeAppCompatTextView;
    }

    /**
     * Returns the date view as found; whatever text it shows is set by the caller.
     */
    public AppCompatTextView getScannedDateAppCompatTextView() {
        return scannedDateAppCompatTextView;
    }

    public void setScannedDateAppCompatTextView(AppCompatTextView scannedDateAppCompatTextView) {
        this.scannedDateAppCompatTextView = scannedDateAppCompatTextView;
    }

}
