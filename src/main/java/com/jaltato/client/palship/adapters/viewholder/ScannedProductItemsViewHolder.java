/*
 * Caches the card container and the barcode text view of one scanned-product row, looking both up
 * once in the constructor. Getters return the cached references and setters replace them. LOG_TAG
 * is exposed through a static getter.
 */
package com.jaltato.client.palship.adapters.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;

public class ScannedProductItemsViewHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = "ScannedProductItemsViewHolder";
    protected AppCompatTextView barcodeAppCompatTextView;
    protected CardView containerCardView;

    /**
     * The container is looked up before the barcode view. If either id is absent from the inflated
     * layout, that field stays null and later getters return null.
     */
    public ScannedProductItemsViewHolder(View itemView) {
        super(itemView);
        this.containerCardView  = itemView.findViewById(R.id.container_card_view);
        barcodeAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_scanned_item_view_barcode);
    }

    /**
     * Static, so callers can read the tag without an instance.
     */
    public static String getLogTag() {
        return LOG_TAG;
    }

    public AppCompatTextView getBarcodeAppCompatTextView() {
        return barcodeAppCompatTextView;
    }

    public void setBarcodeAppCompatTextView(AppCompatTextView barcodeAppCompatTextView) {
        this.barcodeAppCompatTextView = barcodeAppCompatTextView;
    }

    public CardView getContainerCardView() {
        return containerCardView;
    }

    public void setContainerCardView(CardView containerCardView) {
        this.containerCardView = containerCardView;
    }
}
