/*
 * Shows a fixed list of scanned product items, one card per item with its barcode and a background
 * colour for its review state; it has no paging and no click handling.
 */
package com.jaltato.client.palship.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.adapters.viewholder.ScannedProductItemsViewHolder;
import com.jaltato.client.palship.models.server.side.models.ProductItem;

import java.util.List;

public class ScannedProductItemsAdapter extends RecyclerView.Adapter<ScannedProductItemsViewHolder> {
    private static final String LOG_TAG = ScannedProductItemsAdapter.class.getSimpleName();
    private Context context;
    /**
     * Held by reference; a null list shows as empty.
     */
    private List<ProductItem> scannedProductItemsList;

    public ScannedProductItemsAdapter(Context context, List<ProductItem> scannedProductItemsList) {
        this.context = context;
        this.scannedProductItemsList = scannedProductItemsList;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if (this.scannedProductItemsList == null) {
            return 0;
        }
        return this.scannedProductItemsList.size();
    }

    @Override
    public ScannedProductItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scanned_product_item, parent, false);
        return new ScannedProductItemsViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ScannedProductItemsViewHolder holder, final int position) {
        // Reads the item through the holder's adapter position rather than the position argument.
        ProductItem productItem = scannedProductItemsList.get(holder.getAdapterPosition());
        holder.getBarcodeAppCompatTextView().setText(productItem.getBarcode());
        // Null review flags count as false. Rejected wins over submitted, so an item with both
        // flags true gets the rejected colour. An item with neither is painted white, which also
        // resets a recycled card.
        if(productItem.getIsRejected() != null && productItem.getIsRejected()) {
            holder.getContainerCardView().setCardBackgroundColor(context.getResources().getColor( R.color.rejected_draft_card_background_color));
        } else  if(productItem.getIsSubmitted() != null && productItem.getIsSubmitted()) {
            holder.getContainerCardView().setCardBackgroundColor(context.getResources().getColor( R.color.submitted_draft_card_background_color));
        } else {
            holder.getContainerCardView().setCardBackgroundColor(context.getResources().getColor( R.color.white));
        }
    }
}
