/*
 * Feeds a RecyclerView with scanned packages and supports paging by appending a placeholder
 * package whose id equals ID_LOADING_VIEW at the end of the list. getItemViewType maps that
 * placeholder to view type -20, onCreateViewHolder inflates the loading layout for that type, and
 * onBindViewHolder leaves it unbound. Real rows show a 1-based position, the barcode and a flag
 * icon whose taps go to the flag listener. None of the list-changing methods notify the
 * RecyclerView, so callers must do that themselves.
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
import com.jaltato.client.palship.adapters.viewholder.handler.view.holders.HandlerScannedDriverPackageItemViewHolder;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OnFlagPackageToManagementClickAction;
import com.jaltato.client.palship.listeners.PagingAdapter;
import com.jaltato.client.palship.models.server.side.models.Package;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class HandlerScannedDriverPackagesRecyclerAdaptor extends RecyclerView.Adapter<HandlerScannedDriverPackageItemViewHolder> implements PagingAdapter<Package> {

    private static final String LOG_TAG = ScannedItemsBarcodesRecyclerViewAdaptor.class.getSimpleName();
    private Context context;
    /**
     * Backing list used by every method; it may be the very list object passed to the constructor,
     * addAll or setPackageList, so outside changes to that object show up here without any
     * notification.
     */
    private List<Package> packageList;
    private ListsPaginationController listsPaginationController;
    private OnFlagPackageToManagementClickAction onFlagPackageToManagementClickAction;
    /**
     * When false the flag icon is set to GONE, so the row keeps no space for it.
     */
    private boolean isFromDriver = false;

    public HandlerScannedDriverPackagesRecyclerAdaptor(Context context, List<Package> packageList,
                                                       ListsPaginationController listsPaginationController,
                                                       OnFlagPackageToManagementClickAction onFlagPackageToManagementClickAction,
                                                       boolean isFromDriver) {
        this.isFromDriver = isFromDriver;
        this.context = context;
        this.packageList = packageList;
        this.listsPaginationController = listsPaginationController;
        this.onFlagPackageToManagementClickAction = onFlagPackageToManagementClickAction;
    }

    @Override
    public void addAll(List<Package> products) {
        if (products == null) return;
        if (packageList == null) {
            packageList = products;
        } else {
            packageList.addAll(products);
        }
    }

    /**
     * Clears and refills the held list in place, so references from getPackageList see the new
     * items; the argument must be non-null because addAll copies its contents.
     */
    public void updateList(List<Package> packageList) {
        if (this.packageList != null) {
            this.packageList.clear();
            this.packageList.addAll(packageList);
        } else {
            this.packageList = new ArrayList<>();
            this.packageList.addAll(packageList);
        }
    }

    @Override
    public void removeLoaderView() {
        if (packageList == null) return;
        // guard the list while searching for the loader item
        synchronized (this) {
            try {
                for (ListIterator<Package> listIterator = packageList.listIterator(); listIterator.hasNext(); ) {
                    Package mProduct = listIterator.next();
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
        Package mProduct = new Package();
        mProduct.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);
        packageList.add(packageList.size(), mProduct);
    }

    @Override
    public int getItemCount() {
        return packageList == null ? 0 : packageList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public HandlerScannedDriverPackageItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == -20) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pal_ship_loading_view, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.handler_scanned_item_view_holder, viewGroup, false);
        }
        return new HandlerScannedDriverPackageItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HandlerScannedDriverPackageItemViewHolder holder, final int position) {
        final Package packageItem = packageList.get(position);

        if (packageItem != null && packageItem.getId() != Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW) {
            // 1-based numbering: the row at adapter position 0 reads "1".
            holder.getScannedPackagePositionAppCompatTextView().setText("" + (holder.getAdapterPosition() + 1));
            holder.getPackageBarcodeAppCompatTextView().setText(packageItem.getBarcode());
            holder.getFlaggedPackageIconAppCompatImgView().setVisibility(isFromDriver ? View.VISIBLE : View.GONE);

            if (packageItem.isFlagToManagement()) {
                holder.getFlaggedPackageIconAppCompatImgView().setImageDrawable(context.getResources().getDrawable(R.drawable.package_error_flag_icon));
            } else {
                holder.getFlaggedPackageIconAppCompatImgView().setImageDrawable(context.getResources().getDrawable(R.drawable.sorted_package_flag_icon));
            }

            // Set on every bind, replacing the listener from the item this holder showed before;
            // it reads isFlagToManagement at tap time, so a flagged package goes to unFlagPackage
            // and an unflagged one to flagPackageInShelf, each with the icon view and package id.
            holder.getFlaggedPackageIconAppCompatImgView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (packageItem.isFlagToManagement()) {
                        onFlagPackageToManagementClickAction.unFlagPackage(holder.getFlaggedPackageIconAppCompatImgView(), packageItem.getId());
                    } else {
                        onFlagPackageToManagementClickAction.flagPackageInShelf(holder.getFlaggedPackageIconAppCompatImgView(), packageItem.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        final Package mProduct = packageList.get(position);
        if (mProduct != null && mProduct.getId() == Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW) {
            return -20;
        }
        return super.getItemViewType(position);

    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Package> getPackageList() {
        return packageList;
    }

    /**
     * Swaps the reference without clearing the old list or notifying the RecyclerView.
     */
    public void setPackageList(List<Package> packageList) {
        this.packageList = packageList;
    }

}
