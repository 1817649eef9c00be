/*
 * Lists a driver's packages as cards showing a barcode image, name, weight, dimensions and barcode
 * number. Each card has an icon that opens PackageProductsListActivity for that package with the
 * HANDLER role. Paging uses a sentinel Package whose id equals ID_LOADING_VIEW. getItemViewType
 * turns it into a loading row, and binding that row calls nextPage on the controller, or removes
 * the row when there is no controller. addAll, addLoaderView and removeLoaderView change the list
 * in place and never notify, so each call must be followed by a notify.
 */
package com.jaltato.client.palship.adapters.handler.adaptors;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.activities.PackageProductsListActivity;
import com.jaltato.client.palship.adapters.viewholder.OrderRequestDetailsCardViewHolder;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.PagingAdapter;
import com.jaltato.client.palship.models.enums.UserRole;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.ListIterator;

public class HandlerDriverPackagesDetailsReyclerViewAdaptor extends RecyclerView.Adapter<OrderRequestDetailsCardViewHolder> implements PagingAdapter <Package>{

    private static final String LOG_TAG = HandlerDriverPackagesDetailsReyclerViewAdaptor.class.getSimpleName();
    private Context context;
    /**
     * Shared by reference with the constructor's caller and with getPackageList.
     */
    private List<Package> packageList;
    /**
     * A null controller makes the loader row remove itself instead of fetching a page.
     */
    private ListsPaginationController listsPaginationController;

    public HandlerDriverPackagesDetailsReyclerViewAdaptor(Context context, List<Package> packages, ListsPaginationController listsPaginationController){
        this.context = context;
        this.packageList = packages;
        this.listsPaginationController = listsPaginationController;
    }
    /**
     * The loader and the card both use OrderRequestDetailsCardViewHolder. Card getters are only
     * touched for real packages.
     */
    @Override
    public OrderRequestDetailsCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pal_ship_loading_view, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_request_details_card_layout, parent, false);
        }
        return new OrderRequestDetailsCardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderRequestDetailsCardViewHolder holder, int position) {
        // A sentinel row is bound only once it comes into layout, which marks the end of the
        // loaded data.
        Package packageItem = packageList.get(position);
        if(packageItem.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)){
            if (listsPaginationController != null) {
                listsPaginationController.nextPage();
                return;
            } else {
                // The change is deferred with post, because RecyclerView does not accept
                // notifications while it is still laying out.
                holder.itemView.post(() -> {
                    removeLoaderView();
                    notifyDataSetChanged();
                });
                return;
            }
        }
        // Every bind hides the print-selection checkbox, so a recycled holder never shows it in
        // this list.
        holder.getIsItemSelectedToPrintAppCompatCheckBox().setVisibility(View.GONE);
        // Picasso shows the barcode drawable while the image loads and binds the result into the
        // recycled image view.
        Picasso.get().load(packageItem.getBarcodeImage()).placeholder(R.drawable.barcode).into(holder.getBarcodeImgAppCompatImageView());
        holder.getPackageNameAppCompatTextView().setText(packageItem.getName());
        // The weight and kg_msg are joined by string concatenation with no separator added here.
        holder.getPackageWeightAppCompatTextView().setText(packageItem.getWeight() + context.getResources().getString(R.string.kg_msg));
        // Each dimension is passed as text through Double.toString, so a width of 10 appears as
        // "10.0" in the product_deminsions_msg format.
        holder.getPackageDimensionsAppCompatTextView().setText(context.getResources().getString(R.string.product_deminsions_msg,Double.toString(packageItem.getWidth()), Double.toString(packageItem.getHeight()), Double.toString(packageItem.getDepth())));
        holder.getBarcodeNumberAppCompatTextView().setText(packageItem.getBarcode());
        holder.
                getOpenPackageProductsViewAppCompatImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // packageItem is captured per bind, so a recycled holder opens the package it
                // currently shows, not an earlier one.
                Intent intent = new Intent(context, PackageProductsListActivity.class);
                intent.putExtra("PackageProductsListActivity.package_id", packageItem.getId());
                intent.putExtra("PackageProductsListActivity.user_type", UserRole.HANDLER.toString());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        if(packageList == null){
            return 0;
        }
        return packageList.size();
    }

    /**
     * The parameter shadows the field, which is why the field is addressed as this.packageList. A
     * null field adopts the given list; otherwise items are appended.
     */
    @Override
    public void addAll(List<Package> packageList) {
        if (packageList == null)
            return;
        if (this.packageList == null) {
            this.packageList = packageList;
        } else {
            this.packageList.addAll(packageList);
        }
    }

    @Override
    public void removeLoaderView() {
        if (this.packageList == null) {
            return;
        }
        synchronized (this) {
            try {
                ListIterator<Package> l = this.packageList.listIterator();
                while (l.hasNext()) {
                    Package object = l.next();
                    if (object.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
                        l.remove();
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(HandlerDriverPackagesDetailsReyclerViewAdaptor.LOG_TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void addLoaderView() {
        // Requires packageList to be non-null. The sentinel is appended at the end.
        Package packageItem = new Package();
        packageItem.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);
        this.packageList.add(this.packageList.size(), packageItem);
    }

    @Override
    public int getItemViewType(int position) {
        Package packageItem = packageList.get(position);
        // Items whose id is not the sentinel id get the base adapter's default type, 0.
        if (packageItem != null && packageItem.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            return Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    /**
     * Returns the live list, not a copy, so edits made through it change what the adapter shows
     * once notified.
     */
    public List<Package> getPackageList() {
        return packageList;
    }

    /**
     * Replaces the list without notifying RecyclerView.
     */
    public void setPackageList(List<Package> packageList) {
        this.packageList = packageList;
    }
}
