/*
 * Connects PickupTypeFragment's @BindView fields to its inflated layout: the constructor looks up
 * each view by id under the given root and stores it in the matching field, and unbind sets every
 * one of those fields back to null. ButterKnife.bind in the fragment's onCreateView constructs
 * this object, so the fields hold views only after that call. Each lookup carries a text naming
 * its field, used in the error raised when that view is missing or has another type.
 */
package com.jaltato.client.palship.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class PickupTypeFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which clears it so a second unbind can be detected.
   */
  private PickupTypeFragment target;

  public PickupTypeFragment_ViewBinding(PickupTypeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent under source or the view cannot be cast
    // to the given class, so a layout lacking any of these nineteen ids fails at binding rather
    // than at first use.
    target.pickUpRequestsRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_from_customer_to_hub, "field 'pickUpRequestsRelativeLayout'", LinearLayout.class);
    target.pickUpToDeliveryRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_from_hub_to_customer, "field 'pickUpToDeliveryRelativeLayout'", LinearLayout.class);
    // Looked up as android.widget.Switch, so the layout's view must be that class or a subclass.
    target.workTimerToggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_button_online_status_driver_home_screen, "field 'workTimerToggleButton'", Switch.class);
    target.openPickupsRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_pick_ups_home_fragment, "field 'openPickupsRelativeLayout'", LinearLayout.class);
    target.buttonOpenPostponedPackages = Utils.findRequiredViewAsType(source, R.id.relative_layout_postponed_packages, "field 'buttonOpenPostponedPackages'", LinearLayout.class);
    target.buttonOpenFailedPackages = Utils.findRequiredViewAsType(source, R.id.relative_layout_failed_packages, "field 'buttonOpenFailedPackages'", LinearLayout.class);
    target.buttonOpenDistributorEmptyPackages = Utils.findRequiredViewAsType(source, R.id.relative_layout_distributor_empty_packages, "field 'buttonOpenDistributorEmptyPackages'", LinearLayout.class);
    target.buttonOpenDistributorDamagedPackages = Utils.findRequiredViewAsType(source, R.id.relative_layout_distributor_damaged_packages, "field 'buttonOpenDistributorDamagedPackages'", LinearLayout.class);
    target.pickUpPackagesFromDriverRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_pick_up_packages_from_driver_driver_home_fragment, "field 'pickUpPackagesFromDriverRelativeLayout'", LinearLayout.class);
    target.workStartingTimeAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_work_start_time_pickup_type_fragment, "field 'workStartingTimeAppCompatTextView'", AppCompatTextView.class);
    target.workEndTimeAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_work_end_time_pickup_type_fragment, "field 'workEndTimeAppCompatTextView'", AppCompatTextView.class);
    target.workTotalTimeAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_total_work_time_pickup_type_fragment, "field 'workTotalTimeAppCompatTextView'", AppCompatTextView.class);
    target.allPackagesCount = Utils.findRequiredViewAsType(source, R.id.text_all_packages_count, "field 'allPackagesCount'", TextView.class);
    target.deliveredPackagesCount = Utils.findRequiredViewAsType(source, R.id.text_delivered_packages_count, "field 'deliveredPackagesCount'", TextView.class);
    target.codSum = Utils.findRequiredViewAsType(source, R.id.text_cod_sum, "field 'codSum'", TextView.class);
    target.massReportsSum = Utils.findRequiredViewAsType(source, R.id.text_mass_reports_sum, "field 'massReportsSum'", TextView.class);
    target.scanWbLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_pick_up_draft_packages, "field 'scanWbLinearLayout'", LinearLayout.class);
    // The only FrameLayout bound; the fragment uses it just to hide the pickup-by-scan area.
    target.pickUpPackagesFromDriverContainer = Utils.findRequiredViewAsType(source, R.id.container_frame_layout_pick_up_packages_from_driver_driver_home_fragment, "field 'pickUpPackagesFromDriverContainer'", FrameLayout.class);
    target.containerDistributorReturnedPackages = Utils.findRequiredViewAsType(source, R.id.container_distributor_returned_packages, "field 'containerDistributorReturnedPackages'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PickupTypeFragment target = this.target;
    // A second call fails with IllegalStateException because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any fragment code touching these fields sees null until the view is bound again.
    target.pickUpRequestsRelativeLayout = null;
    target.pickUpToDeliveryRelativeLayout = null;
    target.workTimerToggleButton = null;
    target.openPickupsRelativeLayout = null;
    target.buttonOpenPostponedPackages = null;
    target.buttonOpenFailedPackages = null;
    target.buttonOpenDistributorEmptyPackages = null;
    target.buttonOpenDistributorDamagedPackages = null;
    target.pickUpPackagesFromDriverRelativeLayout = null;
    target.workStartingTimeAppCompatTextView = null;
    target.workEndTimeAppCompatTextView = null;
    target.workTotalTimeAppCompatTextView = null;
    target.allPackagesCount = null;
    target.deliveredPackagesCount = null;
    target.codSum = null;
    target.massReportsSum = null;
    target.scanWbLinearLayout = null;
    target.pickUpPackagesFromDriverContainer = null;
    target.containerDistributorReturnedPackages = null;
  }
}
