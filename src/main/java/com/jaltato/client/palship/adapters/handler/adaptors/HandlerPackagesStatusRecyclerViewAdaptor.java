/*
 * Shows handler packages as status cards: an error label when the package is flagged to
 * management, the origin city, the customer name, the barcode and the next destination. The scan
 * icon stays hidden. Paging follows the same sentinel scheme: a Package with id ID_LOADING_VIEW is
 * appended by addLoaderView and mapped to LOADER_VIEW_TYPE. Binding it requests the next page from
 * ListsPaginationController, or removes the sentinel when there is none. List changes here never
 * notify RecyclerView.
 */
package com.jaltato.client.palship.adapters.handler.adaptors;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.adapters.viewholder.handler.view.holders.HandlerPackageStatusCardViewHolder;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.PagingAdapter;
import com.jaltato.client.palship.models.enums.handler.enums.HandlerPackagesStatus;
import com.jaltato.client.palship.models.server.side.models.Package;

import java.util.List;
import java.util.ListIterator;

public class HandlerPackagesStatusRecyclerViewAdaptor extends RecyclerView.Adapter<HandlerPackageStatusCardViewHolder> implements PagingAdapter<Package> {

    private static final String LOG_TAG = HandlerPackagesStatusRecyclerViewAdaptor.class.getSimpleName();
    /**
     * Holds the real packages plus any loader sentinel. It is kept by reference from the
     * constructor or setHubPackageList.
     */
    private List<Package> inHubPackageList;
    private Context context;
    /**
     * Null means a bound loader row removes itself rather than loading more.
     */
    private ListsPaginationController listsPaginationController;
    private HandlerPackagesStatus handlerPackagesStatus;
    private Activity parentActivity;

    public HandlerPackagesStatusRecyclerViewAdaptor(Activity parentActivity, Context context,List<Package> hubPackageList, ListsPaginationController listsPaginationController, HandlerPackagesStatus handlerPackagesStatus){
        this.context = context;
        this.listsPaginationController = listsPaginationController;
        this.inHubPackageList = hubPackageList;
        this.handlerPackagesStatus = handlerPackagesStatus;
        this.parentActivity = parentActivity;
    }
    /**
     * Loader and card share HandlerPackageStatusCardViewHolder. Only real packages use its
     * getters.
     */
    @Override
    public HandlerPackageStatusCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pal_ship_loading_view, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.handler_package_status_card_layout, parent, false);
        }
        return new HandlerPackageStatusCardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HandlerPackageStatusCardViewHolder holder, int position) {

        // The sentinel is detected by id, matching the check in getItemViewType.
        Package packageItem = inHubPackageList.get(position);

        if(packageItem.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            if (listsPaginationController != null) {
                listsPaginationController.nextPage();
                return;
            } else {
                // Posting runs the removal after the current layout pass, since notifying during
                // layout is rejected by RecyclerView.
                holder.itemView.post(() -> {
                    removeLoaderView();
                    notifyDataSetChanged();
                });
                return;
            }
        }

        // Both branches set visibility because holders are recycled. Without the GONE branch, a
        // label from a flagged package could stay on an unflagged one.
        if (packageItem.isFlagToManagement()){
            holder.getPackageErrorStatusAppCompatTextView().setVisibility(View.VISIBLE);
        } else {
            holder.getPackageErrorStatusAppCompatTextView().setVisibility(View.GONE);
        }

        // The scan icon and point indicator are hidden for every package row in this list.
        holder.getScanPackageAppCompatImageView().setVisibility(View.GONE);
        holder.getVerticalPointIndicatorAppCompatTextView().setVisibility(View.GONE);
        // order_from_msg receives the origin city and an empty string as its two format arguments.
        holder.getPackageContainerAppCompatTextView().setText(context.getResources().getString(R.string.order_from_msg, packageItem.getOriginAddress().getCity(), ""));
        holder.getUserNameAppCompatTextView().setText(packageItem.getCustomer().getName());
        // The barcode is shown in the field that the driver list uses for the package count.
        holder.getNumberOfScannedPackagesAppCompatTextView().setText(packageItem.getBarcode());
        holder.getPackageNextDestinationAppCompatImageView().setText(packageItem.getNextDestination());

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (inHubPackageList == null) {
            return 0;
        }
        return inHubPackageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Package packageItem = inHubPackageList.get(position);
        if (packageItem != null && packageItem.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            return Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE;
        }
        // Non-sentinel packages use the base adapter's default view type, 0.
        return super.getItemViewType(position);
    }



    /**
     * Replaces the list without notifying RecyclerView.
     */
    public void setHubPackageList(List<Package> hubPackageList) {
        this.inHubPackageList = hubPackageList;
    }

    /**
     * Adopts results when no list exists yet. Otherwise it appends them after any sentinel still
     * in the list, so removeLoaderView should run first.
     */
    @Override
    public void addAll(List<Package> results) {
        if (results == null)
            return;

        if (this.inHubPackageList == null) {
            this.inHubPackageList = results;
        } else {
            this.inHubPackageList.addAll(results);
        }
    }

    @Override
    public void removeLoaderView() {
        if (this.inHubPackageList == null) {
            return;
        }
        synchronized (this) {
            try {
                // Iterator removal avoids a ConcurrentModificationException, and only the first
                // sentinel is removed. Exceptions such as one from an unmodifiable list are logged
                // and swallowed.
                ListIterator<Package> l = this.inHubPackageList.listIterator();
                while (l.hasNext()) {
                    Package object = l.next();
                    if (object.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
                        l.remove();
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(HandlerPackagesStatusRecyclerViewAdaptor.LOG_TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void addLoaderView() {
        Package packageItem = new Package();
        packageItem.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);
        // Requires a non-null list. Adding at index size() appends the sentinel as the last row.
        this.inHubPackageList.add(this.inHubPackageList.size(), packageItem);
    }

}
