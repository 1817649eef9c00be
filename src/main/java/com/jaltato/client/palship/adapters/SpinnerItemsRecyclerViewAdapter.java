/*
 * Backs a selectable, paged list of SpinnerItem entries, showing each item's name and, for the
 * CUSTOMER spinner type, a phone number. Paging works through a loader row: addLoaderView appends
 * a SpinnerItem with id ID_LOADING_VIEW, and getItemViewType maps it to the loading layout.
 * Binding that row asks the ListsPaginationController for more items, which arrive through addAll.
 * Row taps go to the OnSpinnerItemClickAction with the item and its position.
 */
package com.jaltato.client.palship.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OnSpinnerItemClickAction;
import com.jaltato.client.palship.listeners.PagingAdapter;
import com.jaltato.client.palship.models.enums.SpinnerItemType;
import com.jaltato.client.palship.models.server.side.models.SpinnerItem;

import java.util.List;
import java.util.ListIterator;

public class SpinnerItemsRecyclerViewAdapter extends RecyclerView.Adapter <SpinnerItemsRecyclerViewAdapter.SpinnerItemViewHolder>
        implements PagingAdapter<SpinnerItem>{

    private List<SpinnerItem> spinnerItems;
    private ListsPaginationController listsPaginationController;
    private OnSpinnerItemClickAction onSpinnerItemClickAction;
    /**
     * Fixed at construction; on every bind it decides whether the phone row is shown.
     */
    private SpinnerItemType spinnerItemType;

    public SpinnerItemsRecyclerViewAdapter(List<SpinnerItem> spinnerItems, ListsPaginationController listsPaginationController,
                                           OnSpinnerItemClickAction onSpinnerItemClickAction, SpinnerItemType spinnerItemType) {
        this.spinnerItems = spinnerItems;
        this.listsPaginationController=listsPaginationController;
        this.onSpinnerItemClickAction=onSpinnerItemClickAction;
        this.spinnerItemType = spinnerItemType;
    }

    @Override
    public SpinnerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only rows that getItemViewType reports as LOADER_VIEW_TYPE get the loading layout; all
        // other rows use spinner_item_layout.
        if (viewType == Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pal_ship_loading_view, parent, false);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item_layout, parent, false);
        }

        SpinnerItemViewHolder spinnerItemViewHolder = new SpinnerItemViewHolder(view);
        return spinnerItemViewHolder;
    }

    @Override
    public void onBindViewHolder(SpinnerItemViewHolder holder, int position) {
        final SpinnerItem spinnerItem = spinnerItems.get(position);
        // Binding the loader row is what requests the next page, so nothing else is set on that
        // row.
        if (spinnerItem.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            if (listsPaginationController != null) {
                listsPaginationController.nextPage();
                return;
            } else {
                // With no controller the loader cannot lead to more items, so it is removed. The
                // change is posted to run after the current bind because RecyclerView does not
                // allow adapter change notifications during layout.
                holder.itemView.post(() -> {
                    removeLoaderView();
                    notifyDataSetChanged();
                });
                return;
            }
        }

        holder.getText().setText(spinnerItem.getName());

        // The phone container is set to visible or gone on every bind, so a recycled view never
        // keeps the state from another type.
        if(spinnerItemType == SpinnerItemType.CUSTOMER) {
            holder.getCustomerPhoneNumberContainer().setVisibility(View.VISIBLE);
            holder.getCustomerPhoneNumber().setText(spinnerItem.getPhone());
        }else {
            holder.getCustomerPhoneNumberContainer().setVisibility(View.GONE);
        }

        holder.getSpinnerContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSpinnerItemClickAction != null ) {
                    // Passes the position captured at bind time, not the holder's current
                    // position.
                    onSpinnerItemClickAction.handleReturnSelectedItem(spinnerItem, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if (spinnerItems == null) {
            return 0;
        }
        return spinnerItems.size();
    }

    @Override
    public void addAll(List<SpinnerItem> objects) {
        if (objects == null) {
            return;
        }

        if (this.spinnerItems == null) {
            this.spinnerItems = objects;
        } else {
            this.spinnerItems.addAll(objects);
        }
    }

    @Override
    public void removeLoaderView() {
        if (this.spinnerItems == null) {
            return;
        }
        synchronized (this) {
            try {
                ListIterator<SpinnerItem> iterator = this.spinnerItems.listIterator();
                while (iterator.hasNext()) {
                    SpinnerItem pkg = iterator.next();
                    if (pkg.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
                        iterator.remove();
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage(), e);
            }
        }
    }

    @Override
    public void addLoaderView() {
        SpinnerItem loadingViewItem = new SpinnerItem();
        loadingViewItem.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);

        int size = spinnerItems.size();
        spinnerItems.add(size, loadingViewItem);

    }

    @Override
    public int getItemViewType(int position) {

        SpinnerItem pkg = spinnerItems.get(position);
        if (pkg != null && pkg.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            return Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    /**
     * Looks up the row's name text, clickable container, phone container and phone text by id once
     * per holder. findViewById returns null for any id that is not in the inflated layout.
     */
    class SpinnerItemViewHolder extends RecyclerView.ViewHolder {

        protected AppCompatTextView text;
        protected LinearLayout spinnerContainer;
        protected LinearLayout customerPhoneNumberContainer;
        protected AppCompatTextView customerPhoneNumber;
        public SpinnerItemViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.appcompat_txt_view_spinner_item_name);
            spinnerContainer= itemView.findViewById(R.id.linear_layout_spinner_item_container);
            customerPhoneNumberContainer = itemView.findViewById(R.id.linear_layout_customer_phone_number);
            customerPhoneNumber = itemView.findViewById(R.id.appcompat_txt_view_spinner_item_phone);
        }

        public LinearLayout getCustomerPhoneNumberContainer() {
            return customerPhoneNumberContainer;
        }

        public void setCustomerPhoneNumberContainer(LinearLayout customerPhoneNumberContainer) {
            this.customerPhoneNumberContainer = customerPhoneNumberContainer;
        }

        public AppCompatTextView getCustomerPhoneNumber() {
            return customerPhoneNumber;
        }

        public void setCustomerPhoneNumber(AppCompatTextView customerPhoneNumber) {
            this.customerPhoneNumber = customerPhoneNumber;
        }

        public AppCompatTextView getText() {
            return text;
        }

        public void setText(AppCompatTextView text) {
            this.text = text;
        }

        public LinearLayout getSpinnerContainer() {
            return spinnerContainer;
        }

        public void setSpinnerContainer(LinearLayout spinnerContainer) {
            this.spinnerContainer = spinnerContainer;
        }

    }
}
