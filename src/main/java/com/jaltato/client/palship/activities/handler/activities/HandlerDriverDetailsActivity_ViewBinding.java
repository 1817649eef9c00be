/*
 * Looks up all nine annotated views of HandlerDriverDetailsActivity in a view hierarchy and
 * assigns each to its field, then sets them back to null on unbind. The one-argument constructor
 * searches the activity window's decor view, so the activity's content view must already be set
 * when it runs.
 */
package com.jaltato.client.palship.activities.handler.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class HandlerDriverDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind, which clears it and uses it as a guard against a second
     * unbind.
     */
    private HandlerDriverDetailsActivity target;

    public HandlerDriverDetailsActivity_ViewBinding(HandlerDriverDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Lookups run in sequence, so a missing view stops binding and leaves the later fields unset.
     */
    public HandlerDriverDetailsActivity_ViewBinding(HandlerDriverDetailsActivity target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is absent from the hierarchy or
        // the view has another type; the description string names the field in that error.
        target.packageCustomerImgRoundedImageView = Utils.findRequiredViewAsType(source, R.id.rounded_img_view_customer_img_driver_details_activity, "field 'packageCustomerImgRoundedImageView'", RoundedImageView.class);
        target.customerNameAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_user_name_driver_details_activity, "field 'customerNameAppCompatTextView'", AppCompatTextView.class);
        target.customerAddressAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_user_location_driver_details_activity, "field 'customerAddressAppCompatTextView'", AppCompatTextView.class);
        target.carModelAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_car_model_driver_details_activity, "field 'carModelAppCompatTextView'", AppCompatTextView.class);
        target.numberOfPackagesAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_request_details_number_of_packages_driver_details_activity, "field 'numberOfPackagesAppCompatTextView'", AppCompatTextView.class);
        target.packagePackagesRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_order_packages_driver_details_activity, "field 'packagePackagesRecyclerView'", RecyclerView.class);
        target.numberOfCodPackagesAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_number_of_cod_packages_handler_driver_details_activity, "field 'numberOfCodPackagesAppCompatTextView'", AppCompatTextView.class);
        target.totalCodPackagesInCarAmountAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_total_cod_amount_handler_driver_details_activity, "field 'totalCodPackagesInCarAmountAppCompatTextView'", AppCompatTextView.class);
        // The scanner image is bound last, but setupUiComponentsClickListener needs it, so it must
        // be bound before that runs.
        target.scanDriverPackagesAppCompatImgView = Utils.findRequiredViewAsType(source, R.id.appcompat_img_view_scanner_driver_details_activity, "field 'scanDriverPackagesAppCompatImgView'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        HandlerDriverDetailsActivity target = this.target;
        // Calling unbind twice fails here instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so this binder no longer refers to the activity.
        this.target = null;

        // Nulling each field drops the activity's references to these views; using them after
        // unbind gives null references.
        target.packageCustomerImgRoundedImageView = null;
        target.customerNameAppCompatTextView = null;
        target.customerAddressAppCompatTextView = null;
        target.carModelAppCompatTextView = null;
        target.numberOfPackagesAppCompatTextView = null;
        target.packagePackagesRecyclerView = null;
        target.numberOfCodPackagesAppCompatTextView = null;
        target.totalCodPackagesInCarAmountAppCompatTextView = null;
        target.scanDriverPackagesAppCompatImgView = null;
    }
}
