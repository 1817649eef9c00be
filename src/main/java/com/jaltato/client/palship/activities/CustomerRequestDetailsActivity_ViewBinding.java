/*
 * Binds the customer request details activity's view fields to the views in its layout, and clears
 * them again. One constructor finds the root view and the other does the lookups. The unbind
 * method then sets each of the same seven fields back to null. The binder holds the activity
 * between these calls, and unbind may run only once per binder.
 */
package com.jaltato.client.palship.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class CustomerRequestDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity between binding and unbinding; unbind sets it to null, and that null
     * marks the binder as cleared.
     */
    private CustomerRequestDetailsActivity target;

    /**
     * Uses the window's decor view as the search root, so every id in the activity's content is
     * searchable; the content view must already be set, or the first required lookup fails.
     */
    public CustomerRequestDetailsActivity_ViewBinding(CustomerRequestDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CustomerRequestDetailsActivity_ViewBinding(CustomerRequestDetailsActivity target, View source) {
        this.target = target;

        // Each lookup finds the id under source and casts it to the given class, throwing if the
        // view is missing or of another type; the quoted text names the field in that error.
        target.packageCustomerImgRoundedImageView = Utils.findRequiredViewAsType(source, R.id.rounded_img_view_customer_img_order_details_activity, "field 'packageCustomerImgRoundedImageView'", RoundedImageView.class);
        target.customerNameAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_user_name_order_details_activity, "field 'customerNameAppCompatTextView'", AppCompatTextView.class);
        target.customerAddressAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_user_location_order_details_activity, "field 'customerAddressAppCompatTextView'", AppCompatTextView.class);
        target.numberOfPackagesAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_request_details_number_of_packages_order_details_activity, "field 'numberOfPackagesAppCompatTextView'", AppCompatTextView.class);
        target.customerPackagesRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_order_packages_order_details_activity, "field 'customerPackagesRecyclerView'", RecyclerView.class);
        target.printSelectedItemAppCompatButton = Utils.findRequiredViewAsType(source, R.id.appcompat_btn_print_selected_items_order_details_activity, "field 'printSelectedItemAppCompatButton'", AppCompatButton.class);
        target.printAllPackagesAppCompatButton = Utils.findRequiredViewAsType(source, R.id.appcompat_btn_print_all_items_order_details_activity, "field 'printAllPackagesAppCompatButton'", AppCompatButton.class);
    }

    @Override
    public void unbind() {
        // Copies and clears the field before touching the views, so a second unbind call finds
        // null and throws instead of clearing twice.
        CustomerRequestDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field bound in the constructor is nulled here; a field added to one list must be
        // added to the other.
        target.packageCustomerImgRoundedImageView = null;
        target.customerNameAppCompatTextView = null;
        target.customerAddressAppCompatTextView = null;
        target.numberOfPackagesAppCompatTextView = null;
        target.customerPackagesRecyclerView = null;
        target.printSelectedItemAppCompatButton = null;
        target.printAllPackagesAppCompatButton = null;
    }
}
