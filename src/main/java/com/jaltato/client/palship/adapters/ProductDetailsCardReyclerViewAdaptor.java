/*
 * Shows product cards in a RecyclerView: a barcode image loaded by Picasso, plus name, weight,
 * dimensions and barcode number. It uses the same pagination scheme as the pickup adapter: a
 * sentinel product with id ID_LOADING_VIEW is appended by addLoaderView and mapped to
 * LOADER_VIEW_TYPE. When bound, that row either requests the next page from the controller or
 * removes itself on the next frame. The list is held by reference and changed in place, without
 * notifying.
 */
package com.jaltato.client.palship.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.adapters.viewholder.OrderRequestDetailsCardViewHolder;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.PagingAdapter;
import com.jaltato.client.palship.models.server.side.models.Product;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.ListIterator;

public class ProductDetailsCardReyclerViewAdaptor extends RecyclerView.Adapter<OrderRequestDetailsCardViewHolder> implements PagingAdapter<Product> {

    /**
     * Tagged with the view holder's class name, so this adapter's log lines appear under that
     * name.
     */
    private static final String LOG_TAG = OrderRequestDetailsCardViewHolder.class.getSimpleName();
    private Context context;
    private List<Product> productList;
    private ListsPaginationController listsPaginationController;

    public ProductDetailsCardReyclerViewAdaptor(Context context, List<Product> productList, ListsPaginationController listsPaginationController) {
        this.context = context;
        this.productList = productList;
        this.listsPaginationController = listsPaginationController;
    }

    @NonNull
    @Override
    public OrderRequestDetailsCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // -18 marks the pagination loading row
        if (viewType == Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pal_ship_loading_view, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_request_details_card_layout, parent, false);
        }

        return new OrderRequestDetailsCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderRequestDetailsCardViewHolder holder, int position) {
        // Every item, including the sentinel, must be non-null with a non-null id, because the id
        // is compared without a check.
        Product productDetails = productList.get(position);

        if (productDetails.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            if (listsPaginationController != null) {
                listsPaginationController.nextPage();
                return;
            }

            // Posted so the list change and notifyDataSetChanged run after the current layout pass
            // instead of during binding.
            holder.itemView.post(() -> {
                this.removeLoaderView();
                this.notifyDataSetChanged();
            });
            return;
        }
        // Hidden on every bind so a recycled card never shows the open-package icon.
        holder.getOpenPackageProductsViewAppCompatImgView().setVisibility(View.GONE);

        // The barcode drawable is shown while the remote barcode image loads.
        Picasso.get().load(productDetails.getBarcodeImage()).placeholder(R.drawable.barcode).into(holder.getBarcodeImgAppCompatImageView());
        holder.getPackageNameAppCompatTextView().setText(productDetails.getName());
        // The kg_msg text is appended straight after the number, with no space added; e.g. 2.5
        // becomes "2.5" followed by that text.
        holder.getPackageWeightAppCompatTextView().setText(productDetails.getWeight() + context.getResources().getString(R.string.kg_msg));
        // Width, height and depth are formatted with Double.toString (10 becomes "10.0") and
        // passed in that order to the dimensions string.
        holder.getPackageDimensionsAppCompatTextView().setText(context.getResources().getString(R.string.product_deminsions_msg, Double.toString(productDetails.getWidth()), Double.toString(productDetails.getHeight()), Double.toString(productDetails.getDepth())));
        holder.getBarcodeNumberAppCompatTextView().setText(productDetails.getBarcode());

    }

    @Override
    public int getItemCount() {
        if (productList == null) {
            return 0;
        }

        return productList.size();
    }

    /**
     * Null input is ignored; otherwise the items are adopted or appended in place, with no
     * notification.
     */
    @Override
    public void addAll(List<Product> objects) {
        if (objects == null) {
            return;
        }

        if (this.productList == null) {
            this.productList = objects;
        } else {
            this.productList.addAll(objects);
        }
    }

    /**
     * Removes the first sentinel only and logs any exception instead of throwing.
     */
    @Override
    public void removeLoaderView() {
        if (productList == null) {
            return;
        }

        synchronized (this) {
            try {
                ListIterator<Product> iterator = productList.listIterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
                        iterator.remove();
                        break;
                    }
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, ex.getMessage(), ex);
            }
        }
    }

    @Override
    public void addLoaderView() {
        Product productDetails = new Product();
        productDetails.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);
        productList.add(productList.size(), productDetails);
    }

    @Override
    public int getItemViewType(int position) {
        // The item is null-checked before its id is read; getId() itself must not return null.
        Product productDetails = productList.get(position);

        if (productDetails != null && productDetails.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            return Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE;
        }

        return super.getItemViewType(position);
    }

    /**
     * Returns the live list, so changes made by the caller affect what the adapter shows.
     */
    public List<Product> getProductList() {
        return productList;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }
}
