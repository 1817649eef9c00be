/*
 * Caches the views of one pickup-customer card, covering its name, address, package count, barcode
 * entry, confirm and reject controls, so an adapter can bind them without repeated lookups. The
 * constructor resolves all eleven fields from itemView by resource id, and the getters return
 * those references. With no setters, a reference can change only through the protected fields,
 * from a subclass or from this package.
 */
package com.jaltato.client.palship.adapters.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;

public class PickupCustomerRecyclerViewItemHolder extends RecyclerView.ViewHolder
{
    /**
     * Protected, so subclasses and classes in this package can reassign these fields; the getters
     * then return whatever was assigned last.
     */
    protected AppCompatImageView pickupSubActionsDotsAppCompatImageView;
    protected AppCompatTextView customerNameAppCompatTextView;
    protected AppCompatTextView customerAddressAppCompatTextView;
    protected RelativeLayout customerNumberOfPackagesContainerRelatvieLayout;
    protected AppCompatTextView customerNumberOfPackagesAppCompatTextview;
    protected AppCompatTextView insertBarcodeAppCompatTextView;
    protected AppCompatTextView confirmAcceptCustomerAppCompatTextView;
    protected LinearLayout scanCustomerPackagesLinearLayout;
    protected RelativeLayout rejectCustomerContainerRelativeLayout;
    protected AppCompatTextView rejectCustomerActionAppCompatTextView;
    protected AppCompatImageView dismissRejectCustomerPopupImageView;

    public PickupCustomerRecyclerViewItemHolder(@NonNull View itemView)
    {
        // Must run first so the base ViewHolder holds itemView for RecyclerView to reuse and
        // recycle.
        super(itemView);
        // Each lookup searches only itemView's subtree; a missing id leaves the field null, and a
        // view whose class does not fit the field's type makes this constructor throw
        // ClassCastException.
        pickupSubActionsDotsAppCompatImageView=
                itemView.findViewById(R.id.appcompat_img_view_pickup_pending_status_sub_action_card_order_layout);
        customerNameAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_customer_name_pickup_customer_card_layout);
        customerAddressAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_customer_address_value_pickups_card_item);
        customerNumberOfPackagesContainerRelatvieLayout=
                itemView.findViewById(R.id.relative_layout_customer_number_of_packages_pickups_card_item);
        customerNumberOfPackagesAppCompatTextview=
                itemView.findViewById(R.id.appcompat_txt_view_number_of_packages_value_pickups_card_item);
        insertBarcodeAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_insert_customer_package_barcode_manual_card_layout);
        // The confirm text view, the scan container and the reject container below are looked up
        // separately, so each can take its own click listener and visibility.
        confirmAcceptCustomerAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_confirm_action_pickups_customer_card_layout);
        scanCustomerPackagesLinearLayout=
                itemView.findViewById(R.id.linear_layout_scan_customer_barcode_card_layout);
        rejectCustomerContainerRelativeLayout=
                itemView.findViewById(R.id.relative_layout_reject_customer_card_layout);
        rejectCustomerActionAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_reject_text_order_card_layout);
        dismissRejectCustomerPopupImageView=
                itemView.findViewById(R.id.appcompat_img_view_dismiss_popup_pickups_card_layout);
    }

    /**
     * No lookup happens here; the call returns the reference set in the constructor, which is null
     * if the inflated layout had no view with that id.
     */
    public AppCompatImageView getPickupSubActionsDotsAppCompatImageView()
    {
        return pickupSubActionsDotsAppCompatImageView;
    }

    public AppCompatTextView getCustomerNameAppCompatTextView()
    {
        return customerNameAppCompatTextView;
    }

    public AppCompatTextView getCustomerAddressAppCompatTextView()
    {
        return customerAddressAppCompatTextView;
    }

    public RelativeLayout getCustomerNumberOfPackagesContainerRelatvieLayout()
    {
        return customerNumberOfPackagesContainerRelatvieLayout;
    }

    public AppCompatTextView getCustomerNumberOfPackagesAppCompatTextview()
    {
        return customerNumberOfPackagesAppCompatTextview;
    }

    public AppCompatTextView getInsertBarcodeAppCompatTextView()
    {
        return insertBarcodeAppCompatTextView;
    }

    public AppCompatTextView getConfirmAcceptCustomerAppCompatTextView()
    {
        return confirmAcceptCustomerAppCompatTextView;
    }

    public LinearLayout getScanCustomerPackagesLinearLayout()
    {
        return scanCustomerPackagesLinearLayout;
    }

    /**
     * Visibility set on the returned container persists when RecyclerView rebinds this holder to
     * another customer, so state shown for one row carries over until a bind resets it.
     */
    public RelativeLayout getRejectCustomerContainerRelativeLayout()
    {
        return rejectCustomerContainerRelativeLayout;
    }

    public AppCompatTextView getRejectCustomerActionAppCompatTextView()
    {
        return rejectCustomerActionAppCompatTextView;
    }

    public AppCompatImageView getDismissRejectCustomerPopupImageView()
    {
        // Returns the dismiss icon found in the constructor; like every view here, it may be
        // changed only on the main thread.
        return dismissRejectCustomerPopupImageView;
    }
}
