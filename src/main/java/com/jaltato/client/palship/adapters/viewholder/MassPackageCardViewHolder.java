/*
 * Holds one mass-package card row for a RecyclerView list. The constructor looks up the delivery
 * button and five text views in the inflated row once, and the getters hand them to whatever binds
 * data to the row. A row is created once and rebound many times as it scrolls, so caching the
 * views here saves a findViewById pass on every bind. The setters only swap the stored reference
 * and leave the row's view tree as it is.
 */
package com.jaltato.client.palship.adapters.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;

public class MassPackageCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Protected, so subclasses and classes in the same package can read these views directly
     * instead of through the getters. Each one is null if the row layout has no view with the
     * matching id.
     */
    protected AppCompatTextView barCodeValueAppCompatTextView , customerNameAppCompatTextView
            , customerAddressAppCompatTextView , codTotalCostAppCompatTextView , numberOfCodPackagesAppCompatTextView;
    protected AppCompatButton makeDeliveryMassPackageAppCompatButton;

    /**
     * itemView must be the inflated mass card row. The generic findViewById result is cast on
     * assignment, so an id that points to a view of another type fails here with a
     * ClassCastException rather than later while binding.
     */
    public MassPackageCardViewHolder(@NonNull View itemView) {
        super(itemView);

        makeDeliveryMassPackageAppCompatButton =  itemView.findViewById(R.id.appcompat_btn_make_delivery_mass_package_mass_card_layout);
        barCodeValueAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_barcode_mass_card_layout);
        customerNameAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_customer_name_mass_card_layout);
        customerAddressAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_mass_package_address_mass_card_holder);
        codTotalCostAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_package_cost_mass_package_mass_card_view_holder);
        numberOfCodPackagesAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_number_of_cod_packages_mass_card_view_holder);

    }

    public AppCompatTextView getBarCodeValueAppCompatTextView() {
        return barCodeValueAppCompatTextView;
    }

    /**
     * Replacing a reference here does not move or remove the old view in the row. Text set through
     * the new view shows only if that view is itself attached somewhere on screen.
     */
    public void setBarCodeValueAppCompatTextView(AppCompatTextView barCodeValueAppCompatTextView) {
        this.barCodeValueAppCompatTextView = barCodeValueAppCompatTextView;
    }

    public AppCompatTextView getCustomerNameAppCompatTextView() {
        return customerNameAppCompatTextView;
    }

    public void setCustomerNameAppCompatTextView(AppCompatTextView customerNameAppCompatTextView) {
        this.customerNameAppCompatTextView = customerNameAppCompatTextView;
    }

    public AppCompatTextView getCustomerAddressAppCompatTextView() {
        return customerAddressAppCompatTextView;
    }

    public void setCustomerAddressAppCompatTextView(AppCompatTextView customerAddressAppCompatTextView) {
        this.customerAddressAppCompatTextView = customerAddressAppCompatTextView;
    }

    public AppCompatTextView getCodTotalCostAppCompatTextView() {
        return codTotalCostAppCompatTextView;
    }

    public void setCodTotalCostAppCompatTextView(AppCompatTextView codTotalCostAppCompatTextView) {
        this.codTotalCostAppCompatTextView = codTotalCostAppCompatTextView;
    }

    public AppCompatTextView getNumberOfCodPackagesAppCompatTextView() {
        return numberOfCodPackagesAppCompatTextView;
    }

    public void setNumberOfCodPackagesAppCompatTextView(AppCompatTextView numberOfCodPackagesAppCompatTextView) {
        this.numberOfCodPackagesAppCompatTextView = numberOfCodPackagesAppCompatTextView;
    }

    public AppCompatButton getMakeDeliveryMassPackageAppCompatButton() {
        return makeDeliveryMassPackageAppCompatButton;
    }

    public void setMakeDeliveryMassPackageAppCompatButton(AppCompatButton makeDeliveryMassPackageAppCompatButton) {
        this.makeDeliveryMassPackageAppCompatButton = makeDeliveryMassPackageAppCompatButton;
    }
}
