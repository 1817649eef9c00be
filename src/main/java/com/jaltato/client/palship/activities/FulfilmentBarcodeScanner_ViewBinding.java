/*
 * Binds the barcode scanner screen's fourteen view fields to views found by resource id, and
 * clears them again. A constructor fills each field from a root view. unbind later sets the same
 * fields to null and drops the held screen reference, so it may run only once per binding. Each
 * lookup goes through the view-binding library's required-view call, so every id must exist in the
 * inflated layout with a compatible type.
 */
package com.jaltato.client.palship.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class FulfilmentBarcodeScanner_ViewBinding implements Unbinder {
  /**
   * Screen whose fields are filled. It becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private FulfilmentBarcodeScanner target;

  /**
   * Uses the window's decor view as the lookup root, so every view in the window, including the
   * content layout, can be found. The screen's content must already be set, or the required
   * lookups fail.
   */
  public FulfilmentBarcodeScanner_ViewBinding(FulfilmentBarcodeScanner target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assigns the fields from views under source. Each lookup throws if its id is absent or the view
   * is not of the given class, and the quoted field description appears in that error. The fields
   * are written directly from another class, so they must stay visible within this package.
   */
  public FulfilmentBarcodeScanner_ViewBinding(FulfilmentBarcodeScanner target, View source) {
    this.target = target;

    target.scannedItemsFromCustomerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_scanned_items_from_customer_container_barcode_scanner_activity, "field 'scannedItemsFromCustomerRelativeLayout'", RelativeLayout.class);
    target.scannedItemsFromHubRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_scanned_items_from_hub_container_barcode_scanner_activity, "field 'scannedItemsFromHubRelativeLayout'", RelativeLayout.class);
    target.hubAddressAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_hub_address_barcode_scanner_activity, "field 'hubAddressAppCompatTextView'", AppCompatTextView.class);
    target.containerAddressAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_container_name_barcode_scanner_activity, "field 'containerAddressAppCompatTextView'", AppCompatTextView.class);
    target.informHandlerAppCompatCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox_inform_handler_barcode_scanner_activity, "field 'informHandlerAppCompatCheckbox'", AppCompatCheckBox.class);
    // Bound as a RecyclerView, so any RecyclerView subclass at this id passes the type check.
    target.scannedItemsSwipeMenuList = Utils.findRequiredViewAsType(source, R.id.swipe_menu_list_view_scanned_items_barcode_scanner_activity, "field 'scannedItemsSwipeMenuList'", RecyclerView.class);
    target.finishedScannedItemFromCustomerAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.Appcompat_txt_view_done_finished_scanned_item_from_customer_barcode_scanner_activity, "field 'finishedScannedItemFromCustomerAppCompatTextView'", AppCompatTextView.class);
    target.checkInsAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.Appcompat_txt_view_check_in_barcode_scanner_activity, "field 'checkInsAppCompatTextView'", AppCompatTextView.class);
    target.scannerTypeMessageAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_scanner_type_barcode_scanner_activity, "field 'scannerTypeMessageAppCompatTextView'", AppCompatTextView.class);
    target.numberOfScannedPackagesAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_number_of_scanned_packages, "field 'numberOfScannedPackagesAppCompatTextView'", AppCompatTextView.class);
    target.barcodeInputEditText = Utils.findRequiredViewAsType(source, R.id.appcompat_edit_text_barcode_manual_input, "field 'barcodeInputEditText'", AppCompatEditText.class);
    target.showBarcodeInputButton = Utils.findRequiredViewAsType(source, R.id.button_show_barcode_input, "field 'showBarcodeInputButton'", AppCompatButton.class);
    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.top_container_linear_layout, "field 'headerContainer'", LinearLayout.class);
    target.headerTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_scanned_items_label_barcode_scanner_activity, "field 'headerTextView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    // Copies the target into a local before clearing the field, so the nulling below still has a
    // reference.
    FulfilmentBarcodeScanner target = this.target;
    // A second call finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is set back to null so the screen no longer references its views after
    // unbinding. This list must mirror the constructor's assignments, or a view stays referenced.
    target.scannedItemsFromCustomerRelativeLayout = null;
    target.scannedItemsFromHubRelativeLayout = null;
    target.hubAddressAppCompatTextView = null;
    target.containerAddressAppCompatTextView = null;
    target.informHandlerAppCompatCheckbox = null;
    target.scannedItemsSwipeMenuList = null;
    target.finishedScannedItemFromCustomerAppCompatTextView = null;
    target.checkInsAppCompatTextView = null;
    target.scannerTypeMessageAppCompatTextView = null;
    target.numberOfScannedPackagesAppCompatTextView = null;
    target.barcodeInputEditText = null;
    target.showBarcodeInputButton = null;
    target.headerContainer = null;
    target.headerTextView = null;
  }
}
