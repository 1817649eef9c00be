/*
 * Connects the pickup screen's five view fields to its layout: the customer image, name, address,
 * package count and package list. The one-argument constructor searches from the activity's window
 * decor view, so it needs setContentView to have run first. Each lookup fails if its id is missing
 * or the view has another type. unbind nulls every field and the stored target, so a second call
 * fails.
 */
package com.jaltato.client.palship.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class PickupAcceptedPackagesActivity_ViewBinding implements Unbinder {
  private PickupAcceptedPackagesActivity target;

  public PickupAcceptedPackagesActivity_ViewBinding(PickupAcceptedPackagesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PickupAcceptedPackagesActivity_ViewBinding(PickupAcceptedPackagesActivity target,
      View source) {
    this.target = target;

    // Each field is assigned in the order the views are listed, and any single missing view stops
    // the binding at that point.
    target.packageCustomerImgRoundedImageView = Utils.findRequiredViewAsType(source, R.id.rounded_img_view_customer_img_order_details_activity, "field 'packageCustomerImgRoundedImageView'", RoundedImageView.class);
    target.customerNameAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_user_name_order_details_activity, "field 'customerNameAppCompatTextView'", AppCompatTextView.class);
    target.customerAddressAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_user_location_order_details_activity, "field 'customerAddressAppCompatTextView'", AppCompatTextView.class);
    target.numberOfPackagesAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_request_details_number_of_packages_order_details_activity, "field 'numberOfPackagesAppCompatTextView'", AppCompatTextView.class);
    target.customerPackagesRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_order_packages_order_details_activity, "field 'customerPackagesRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PickupAcceptedPackagesActivity target = this.target;
    // target is cleared on the first unbind, so calling unbind again throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.packageCustomerImgRoundedImageView = null;
    target.customerNameAppCompatTextView = null;
    target.customerAddressAppCompatTextView = null;
    target.numberOfPackagesAppCompatTextView = null;
    target.customerPackagesRecyclerView = null;
  }
}
