/*
 * Shows cash-on-delivery packages as cards in a RecyclerView and supports paged loading through a
 * placeholder row. A CodPackage whose id equals ID_LOADING_VIEW is that placeholder. addLoaderView
 * appends it, and getItemViewType maps it to the loader type so onCreateViewHolder inflates the
 * loading layout. Binding it asks the ListsPaginationController for the next page, whose items
 * arrive through addAll, and removeLoaderView takes the placeholder out again. The adapter keeps
 * the list reference it is given instead of a copy.
 */
package com.jaltato.client.palship.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.adapters.viewholder.MassPackageCardViewHolder;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OnDeliverMassPackageClickListener;
import com.jaltato.client.palship.listeners.PagingAdapter;
import com.jaltato.client.palship.models.server.side.models.CodPackage;

import java.util.List;
import java.util.ListIterator;

public class MassPackagesRecyclerViewAdaptor extends RecyclerView.Adapter<MassPackageCardViewHolder> implements PagingAdapter<CodPackage> {

    private static final String LOG_TAG = MassPackagesRecyclerViewAdaptor.class.getSimpleName();

    /**
     * May end with the loader placeholder; null counts as empty in getItemCount.
     */
    private List<CodPackage> codPackages;

    /**
     * Optional; when null, reaching the placeholder removes it instead of loading more.
     */
    private ListsPaginationController listsPaginationController;
    private Context context;

    private OnDeliverMassPackageClickListener onDeliverMassPackageClickListener;

    public MassPackagesRecyclerViewAdaptor(Context context, List<CodPackage> codPackages, ListsPaginationController listsPaginationController,
                                           OnDeliverMassPackageClickListener onDeliverMassPackageClickListener) {
        this.context = context;
        this.codPackages = codPackages;
        this.listsPaginationController = listsPaginationController;
        this.onDeliverMassPackageClickListener = onDeliverMassPackageClickListener;
    }

    @Override
    public MassPackageCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // -18 marks the pagination loading row
        if (viewType == Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE) {
            view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.pal_ship_loading_view, parent, false);
        } else {
            view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.mass_package_view_holder, parent, false);
        }

        return new MassPackageCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MassPackageCardViewHolder holder, final int position) {
        final CodPackage codPackage = codPackages.get(position);
        // The placeholder row is being shown, so the next page is requested and no card data is
        // bound.
        if (codPackage.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            if (listsPaginationController != null) {
                listsPaginationController.nextPage();
                return;
            }
            // With no controller no page can come, so the placeholder is dropped; this is posted
            // because RecyclerView rejects data changes and notifications while it is binding.
            holder.itemView.post(() -> {
                removeLoaderView();
                notifyDataSetChanged();
            });
            return;
        }

        // order/package common data
        holder.getBarCodeValueAppCompatTextView().setText(codPackage.getBarcode());

        holder.getCustomerNameAppCompatTextView().setText(codPackage.getCustomerName());

        holder.getCustomerAddressAppCompatTextView().setText(codPackage.getCustomerCity());

        // Concatenating with an empty string selects the String overload of setText; the int
        // overload would read the value as a string resource id.
        holder.getCodTotalCostAppCompatTextView().setText(codPackage.getTotalCod() + "");

        holder.getNumberOfCodPackagesAppCompatTextView().setText(codPackage.getCodPackagesNumber() + "");

        // Set again on every bind, so a recycled holder delivers the package now at its position,
        // captured as codPackage.
        holder.getMakeDeliveryMassPackageAppCompatButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeliverMassPackageClickListener != null) {
                    onDeliverMassPackageClickListener.deliverMassPackage(codPackage);
                }
            }
        });

    }

    /**
     * A null list is ignored; with no list yet the given one is adopted, otherwise items are
     * appended after any placeholder still present.
     */
    @Override
    public void addAll(List<CodPackage> objects) {
        if (objects == null)
            return;
        if (codPackages == null) {
            codPackages = objects;
        } else {
            codPackages.addAll(objects);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first placeholder, under the adapter's lock, logging any error; it does not
     * notify RecyclerView, so callers refresh the view, as the post in onBindViewHolder does.
     */
    @Override
    public void removeLoaderView() {
        if (codPackages == null) {
            return;
        }
        synchronized (this) {
            try {
                ListIterator<CodPackage> iterator = codPackages.listIterator();
                Long id;
                while (iterator.hasNext()) {
                    id = iterator.next().getId();
                    if (id.equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
                        iterator.remove();
                        break;
                    }
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Appends without notifying; the list must already exist or this throws.
     */
    @Override
    public void addLoaderView() {
        CodPackage cp = new CodPackage();
        cp.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);
        // index >= 0 and index <= sz
        // E.g (0, sz)
        codPackages.add(codPackages.size(), cp);
    }

    @Override
    public int getItemCount() {
        return codPackages == null ? 0 : codPackages.size();
    }

    /**
     * Placeholder rows get LOADER_VIEW_TYPE, all others RecyclerView.Adapter's default type 0.
     */
    @Override
    public int getItemViewType(int position) {
        CodPackage t = codPackages.get(position);
        if (t != null && t.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            return Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
