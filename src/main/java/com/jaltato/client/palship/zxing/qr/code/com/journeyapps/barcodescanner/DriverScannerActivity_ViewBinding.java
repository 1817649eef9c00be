/*
 * Fills the driver scanner's view fields with views found by id under a root view, and clears them
 * again on unbind. Every lookup must succeed: a missing id or a view of the wrong type makes
 * findRequiredViewAsType throw, with the quoted field name in its message. The fields stay set
 * until unbind, which may run only once per binding.
 */
package com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

/**
 * Binds the driver scanner's annotated view fields to views in its layout and clears them again
 * in unbind.
 */
public class DriverScannerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a second unbind is caught.
   */
  private DriverScannerActivity target;

  /**
   * Searches the window's decor view, so the activity's content view must be set before this runs.
   */
  public DriverScannerActivity_ViewBinding(DriverScannerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any view that contains the layout can serve as source, and each id is searched beneath it.
   */
  public DriverScannerActivity_ViewBinding(DriverScannerActivity target, View source) {
    this.target = target;

    // Lookups run in this order, so if one throws, the fields above it are already assigned and
    // the rest are not.
    target.checkInsAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.Appcompat_txt_view_check_in_barcode_scanner_activity, "field 'checkInsAppCompatTextView'", AppCompatTextView.class);
    target.finishedScannedItemFromCustomerAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.Appcompat_txt_view_done_finished_scanned_item_from_customer_barcode_scanner_activity, "field 'finishedScannedItemFromCustomerAppCompatTextView'", AppCompatTextView.class);
    target.informHandlerAppCompatCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox_inform_handler_barcode_scanner_activity, "field 'informHandlerAppCompatCheckbox'", AppCompatCheckBox.class);
    target.scannedItemsCountTitleTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_scanned_items_label_barcode_scanner_activity, "field 'scannedItemsCountTitleTextView'", AppCompatTextView.class);
    target.containerAddressAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_container_name_barcode_scanner_activity, "field 'containerAddressAppCompatTextView'", AppCompatTextView.class);
    target.hubAddressAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_hub_address_barcode_scanner_activity, "field 'hubAddressAppCompatTextView'", AppCompatTextView.class);
    // Cast to RecyclerView, so the layout's view for this id must be one.
    target.scannedItemsSwipeMenuList = Utils.findRequiredViewAsType(source, R.id.swipe_menu_list_view_scanned_items_barcode_scanner_activity, "field 'scannedItemsSwipeMenuList'", RecyclerView.class);
    // The view behind this id must be a RelativeLayout for the cast to succeed.
    target.scannedItemsFromCustomerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_scanned_items_from_customer_container_barcode_scanner_activity, "field 'scannedItemsFromCustomerRelativeLayout'", RelativeLayout.class);
    target.scannedItemsFromHubRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_scanned_items_from_hub_container_barcode_scanner_activity, "field 'scannedItemsFromHubRelativeLayout'", RelativeLayout.class);
    target.scannerTypeMessageAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_scanner_type_barcode_scanner_activity, "field 'scannerTypeMessageAppCompatTextView'", AppCompatTextView.class);
    // The manual barcode button and field are bound like the rest, and both must be present in the
    // layout.
    target.showBarcodeInputButton = Utils.findRequiredViewAsType(source, R.id.button_show_barcode_input, "field 'showBarcodeInputButton'", AppCompatButton.class);
    target.barcodeInputEditText = Utils.findRequiredViewAsType(source, R.id.appcompat_edit_text_barcode_manual_input, "field 'barcodeInputEditText'", AppCompatEditText.class);
    target.numberOfScannedPackagesAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_number_of_scanned_packages, "field 'numberOfScannedPackagesAppCompatTextView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the field can be nulled first and the activity's fields cleared
    // afterwards.
    DriverScannerActivity target = this.target;
    // A second unbind finds target null and throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity's view fields are null, so any use of them after unbind
    // fails.
    target.checkInsAppCompatTextView = null;
    target.finishedScannedItemFromCustomerAppCompatTextView = null;
    target.informHandlerAppCompatCheckbox = null;
    target.scannedItemsCountTitleTextView = null;
    target.containerAddressAppCompatTextView = null;
    target.hubAddressAppCompatTextView = null;
    target.scannedItemsSwipeMenuList = null;
    target.scannedItemsFromCustomerRelativeLayout = null;
    target.scannedItemsFromHubRelativeLayout = null;
    target.scannerTypeMessageAppCompatTextView = null;
    target.showBarcodeInputButton = null;
    target.barcodeInputEditText = null;
    target.numberOfScannedPackagesAppCompatTextView = null;
  }
}
