/*
 * Feeds a RecyclerView with the products of a package, showing each one's 1-based position and
 * barcode. Paging works by appending a placeholder product whose id equals ID_LOADING_VIEW;
 * getItemViewType maps it to LOADER_VIEW_TYPE, onCreateViewHolder inflates the loading layout for
 * that type, and onBindViewHolder leaves it unbound. The list-changing methods never notify the
 * RecyclerView, so the caller has to.
 */
package com.jaltato.client.palship.adapters.handler.adaptors;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.adapters.ScannedItemsBarcodesRecyclerViewAdaptor;
import com.jaltato.client.palship.adapters.viewholder.ScannedBarcodesCardViewHolder;
import com.jaltato.client.palship.listeners.PagingAdapter;
import com.jaltato.client.palship.models.server.side.models.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MassPackageItemsRecyclerViewAdaptor extends RecyclerView.Adapter<ScannedBarcodesCardViewHolder> implements PagingAdapter<Product> {

    private static final String LOG_TAG = ScannedItemsBarcodesRecyclerViewAdaptor.class.getSimpleName();
    private Context context;
    private List<Product> packageProductsList;

    public MassPackageItemsRecyclerViewAdaptor(Context context, List<Product> packageProductsList) {
        this.context = context;
        this.packageProductsList = packageProductsList;
    }

    @Override
    public void addAll(List<Product> products) {
        if (products == null) return;
        if (packageProductsList == null) {
            packageProductsList = products;
        } else {
            packageProductsList.addAll(products);
        }
    }

    /**
     * Clears and refills the held list in place, keeping its identity; the argument must not be
     * null.
     */
    public void updateList(List<Product> packageProductsList) {
        if (this.packageProductsList != null) {
            this.packageProductsList.clear();
            this.packageProductsList.addAll(packageProductsList);
        } else {
            this.packageProductsList = new ArrayList<>();
            this.packageProductsList.addAll(packageProductsList);
        }
    }

    @Override
    public void removeLoaderView() {
        if (packageProductsList == null) return;
        // guard the list while searching for the loader item
        synchronized (this) {
            try {
                for (ListIterator<Product> listIterator = packageProductsList.listIterator(); listIterator.hasNext(); ) {
                    Product mProduct = listIterator.next();
                    if (mProduct.getId() == Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW) {
                        listIterator.remove();
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void addLoaderView() {
        Product mProduct = new Product();
        mProduct.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);
        packageProductsList.add(packageProductsList.size(), mProduct);
    }


    @Override
    public int getItemCount() {
        return packageProductsList == null ? 0 : packageProductsList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ScannedBarcodesCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pal_ship_loading_view, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scanned_barcodes_card_view_holder, viewGroup, false);
        }
        return new ScannedBarcodesCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScannedBarcodesCardViewHolder holder, final int position) {
        Product packageProduct = packageProductsList.get(position);
        if (packageProduct != null && packageProduct.getId() != Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW) {
            holder.getBarcodePositionAppCompatTextView().setText("" + (holder.getAdapterPosition() + 1));
            holder.getBarcodeValueAppCompatTextView().setText(packageProduct.getBarcode());
        }
    }

    @Override
    public int getItemViewType(int position) {
        final Product mProduct = packageProductsList.get(position);
        if (mProduct != null && mProduct.getId() == Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW) {
            return Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

}
