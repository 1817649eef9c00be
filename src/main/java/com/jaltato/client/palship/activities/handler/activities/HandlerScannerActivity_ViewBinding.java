/*
 * Wires twenty-three views of the handler scanner screen into fields of a HandlerScannerActivity
 * and releases them again. Every lookup happens in the constructor, so the layout must contain all
 * of these ids or binding stops at the first one that is missing. The activity can use the fields
 * until unbind is called. Unbind reads and clears the stored target before nulling the fields, so
 * a second call fails instead of touching a released activity.
 */
package com.jaltato.client.palship.activities.handler.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class HandlerScannerActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. It is kept only so unbind can reach those fields, and
   * it becomes null once unbind has run.
   */
  private HandlerScannerActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set when this runs, or the required lookups find nothing.
   */
  public HandlerScannerActivity_ViewBinding(HandlerScannerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root, so the same bindings can be resolved against any view tree that holds
   * these ids.
   */
  public HandlerScannerActivity_ViewBinding(HandlerScannerActivity target, View source) {
    this.target = target;

    // Each lookup checks both the id and the class. If a view's type changes in the layout without
    // the field type changing, binding fails at that lookup.
    target.scanPackagesItemsRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_package_packages_items_handler_scanner_activity, "field 'scanPackagesItemsRelativeLayout'", RelativeLayout.class);
    target.verifyDriverRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_verify_driver_handler_scanner_activity, "field 'verifyDriverRelativeLayout'", RelativeLayout.class);
    target.sortPackagesRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout__mass_package_products_items_handler_scanner_activity, "field 'sortPackagesRelativeLayout'", RelativeLayout.class);
    target.massPackageBarcodeAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_mass_package_barcode_handler_scanner_activity, "field 'massPackageBarcodeAppCompatTextView'", AppCompatTextView.class);
    // Two RecyclerViews are bound here, this one and a second further down. Only the view
    // references are stored; no adapter or layout manager is attached.
    target.massPackageItemsRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_mass_package_products_items_handler_scanner_activity, "field 'massPackageItemsRecyclerView'", RecyclerView.class);
    target.doneSortingPackagesAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.Appcompat_txt_view_done_sorting_packages_handler_scanner_activity, "field 'doneSortingPackagesAppCompatTextView'", AppCompatTextView.class);
    target.refreshScannerAppCompatImageView = Utils.findRequiredViewAsType(source, R.id.appcompat_img_view_refresh_scanner, "field 'refreshScannerAppCompatImageView'", AppCompatImageView.class);
    // This id does not share the handler_scanner_activity suffix of its neighbours. The lookup
    // still searches the whole source tree, so the view only has to exist somewhere under it.
    target.numberOfUnloadedPackagesAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.number_of_scanned_packages_driver_unload_packages_view, "field 'numberOfUnloadedPackagesAppCompatTextView'", AppCompatTextView.class);
    target.sortPackagesOnShelfScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view_sort_on_shelf_handler_scanner_activity, "field 'sortPackagesOnShelfScrollView'", ScrollView.class);
    target.shelfInformationContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_shelf_information_container_handler_scanner_activity, "field 'shelfInformationContainerLinearLayout'", LinearLayout.class);
    target.scanningTypeAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_scanner_type_handler_scanner_activity, "field 'scanningTypeAppCompatTextView'", AppCompatTextView.class);
    target.packagePackagesItemsRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_scanned_products_items_handler_scanner_activity, "field 'packagePackagesItemsRecyclerView'", RecyclerView.class);
    target.doneScanningPackageItemsAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.Appcompat_txt_view_done_scanning_packages_items_handler_scanner_activity, "field 'doneScanningPackageItemsAppCompatTextView'", AppCompatTextView.class);
    // This is the only editable field bound, so the activity reads whatever is entered for the
    // driver code from this view.
    target.driverCodeAppCompatEditText = Utils.findRequiredViewAsType(source, R.id.appcompat_edit_txt_driver_barcode_handler_scanner_activity, "field 'driverCodeAppCompatEditText'", AppCompatEditText.class);
    target.doneVerifingDriverAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.Appcompat_txt_view_done_verifing_driver_handler_scanner_activity, "field 'doneVerifingDriverAppCompatTextView'", AppCompatTextView.class);
    target.shelfCodeAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_shelf_barcode_handler_scanner_activity, "field 'shelfCodeAppCompatTextView'", AppCompatTextView.class);
    target.shelfDestinationAppComptTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_shelf_destination_handler_scanner_activity, "field 'shelfDestinationAppComptTextView'", AppCompatTextView.class);
    target.currentPackagesNumberAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_shelf_current_packages_handler_scanner_activity, "field 'currentPackagesNumberAppCompatTextView'", AppCompatTextView.class);
    // Bound as an AppCompatButton rather than a text view, so the field declared on the activity
    // must be of a matching type for the cast to hold.
    target.flaggedPackagesNumberAppCompatButton = Utils.findRequiredViewAsType(source, R.id.appcompat_button_new_packages_error_handler_scanner_activity, "field 'flaggedPackagesNumberAppCompatButton'", AppCompatButton.class);
    target.sortedPackagesAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_sorted_packages_handler_scanner_activity, "field 'sortedPackagesAppCompatTextView'", AppCompatTextView.class);
    target.flaggedPackagesAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_flagged_packages_handler_scanner_activity, "field 'flaggedPackagesAppCompatTextView'", AppCompatTextView.class);
    target.scannedPackagesAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_scanned_packages_handler_scanner_activity, "field 'scannedPackagesAppCompatTextView'", AppCompatTextView.class);
    target.doneSortingPackagesOnShelfAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.Appcompat_txt_view_done_sort_packages_on_shelf_handler_scanner_activity, "field 'doneSortingPackagesOnShelfAppCompatTextView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    HandlerScannerActivity target = this.target;
    // A repeated unbind is reported at once with an exception instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes the check above fire on any later call.
    this.target = null;

    // After these fields are nulled the activity no longer holds its views, so it must not use
    // these fields after unbind.
    target.scanPackagesItemsRelativeLayout = null;
    target.verifyDriverRelativeLayout = null;
    target.sortPackagesRelativeLayout = null;
    target.massPackageBarcodeAppCompatTextView = null;
    target.massPackageItemsRecyclerView = null;
    target.doneSortingPackagesAppCompatTextView = null;
    target.refreshScannerAppCompatImageView = null;
    target.numberOfUnloadedPackagesAppCompatTextView = null;
    target.sortPackagesOnShelfScrollView = null;
    target.shelfInformationContainerLinearLayout = null;
    target.scanningTypeAppCompatTextView = null;
    target.packagePackagesItemsRecyclerView = null;
    target.doneScanningPackageItemsAppCompatTextView = null;
    target.driverCodeAppCompatEditText = null;
    target.doneVerifingDriverAppCompatTextView = null;
    target.shelfCodeAppCompatTextView = null;
    target.shelfDestinationAppComptTextView = null;
    target.currentPackagesNumberAppCompatTextView = null;
    target.flaggedPackagesNumberAppCompatButton = null;
    target.sortedPackagesAppCompatTextView = null;
    target.flaggedPackagesAppCompatTextView = null;
    target.scannedPackagesAppCompatTextView = null;
    target.doneSortingPackagesOnShelfAppCompatTextView = null;
  }
}
