/*
 * Connects HandlerHomeFragment to its inflated layout by assigning its ten view fields: six
 * clickable sections, the work-timer switch and three time labels. Each lookup requires the id to
 * be present and the view to have the declared type. unbind nulls every field so the fragment no
 * longer references the view hierarchy, and it may run only once.
 */
package com.jaltato.client.palship.fragments.handler.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class HandlerHomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind, which sets this to null to mark the binding as cleared.
   */
  private HandlerHomeFragment target;

  public HandlerHomeFragment_ViewBinding(HandlerHomeFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // the view is not of the requested class.
    target.unloadContainersRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_unload_containers_components_handler_home_fragment, "field 'unloadContainersRelativeLayout'", RelativeLayout.class);
    target.sortOnShelvesRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_sort_on_shelves_handler_home_fragment, "field 'sortOnShelvesRelativeLayout'", RelativeLayout.class);
    target.checkMatchesRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_sort_packages_handler_home_fragment, "field 'checkMatchesRelativeLayout'", RelativeLayout.class);
    target.unloadPackagesFromCustomerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_unload_customer_packages_handler_home_fragment, "field 'unloadPackagesFromCustomerRelativeLayout'", RelativeLayout.class);
    target.sortBinsIntoLocationsRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_sort_bins_into_locations, "field 'sortBinsIntoLocationsRelativeLayout'", RelativeLayout.class);
    target.sortItemsIntoBinsRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_sort_items_into_bins, "field 'sortItemsIntoBinsRelativeLayout'", RelativeLayout.class);
    target.workTimerToggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_button_online_status_handler_home_screen, "field 'workTimerToggleButton'", Switch.class);
    target.workStartingTimeAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_work_start_time_handler_home_fragment, "field 'workStartingTimeAppCompatTextView'", AppCompatTextView.class);
    target.workEndTimeAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_work_end_time_handler_home_fragment, "field 'workEndTimeAppCompatTextView'", AppCompatTextView.class);
    target.workTotalTimeAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_total_work_time_handler_home_fragment, "field 'workTotalTimeAppCompatTextView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    HandlerHomeFragment target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the old views be garbage-collected while the fragment
    // instance lives on.
    target.unloadContainersRelativeLayout = null;
    target.sortOnShelvesRelativeLayout = null;
    target.checkMatchesRelativeLayout = null;
    target.unloadPackagesFromCustomerRelativeLayout = null;
    target.sortBinsIntoLocationsRelativeLayout = null;
    target.sortItemsIntoBinsRelativeLayout = null;
    target.workTimerToggleButton = null;
    target.workStartingTimeAppCompatTextView = null;
    target.workEndTimeAppCompatTextView = null;
    target.workTotalTimeAppCompatTextView = null;
  }
}
