/*
 * Connects HandlerFlaggedPackageDialog's three annotated fields to views found by id, and clears
 * them. One constructor searches the dialog's window decor view and the other searches a given
 * root. Both assign the dialog's package-private fields directly. unbind nulls the fields and
 * drops the target, which makes it a one-time call.
 */
package com.jaltato.client.palship.dialogs.handler.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class HandlerFlaggedPackageDialog_ViewBinding implements Unbinder {
  private HandlerFlaggedPackageDialog target;

  @UiThread
  public HandlerFlaggedPackageDialog_ViewBinding(HandlerFlaggedPackageDialog target) {
    // Views are only found once the dialog's layout is set, which is why ButterKnife.bind in
    // onCreate runs after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HandlerFlaggedPackageDialog_ViewBinding(HandlerFlaggedPackageDialog target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not an AppCompatTextView, and the quoted field
    // name is used in that error message.
    target.flaggedParcelBarcodeAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_package_barcode_dialog_flagged_package, "field 'flaggedParcelBarcodeAppCompatTextView'", AppCompatTextView.class);
    target.flaggedParcelProductNameAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_product_name_dialog_flagged_package, "field 'flaggedParcelProductNameAppCompatTextView'", AppCompatTextView.class);
    target.sendFlaggedPackageToManagementAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_text_view_send_flagged_package_to_managment_dialog_flagged_package, "field 'sendFlaggedPackageToManagementAppCompatTextView'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HandlerFlaggedPackageDialog target = this.target;
    // A cleared target means unbind already ran, so a repeated call throws instead of passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the dialog's references to its views after unbinding.
    target.flaggedParcelBarcodeAppCompatTextView = null;
    target.flaggedParcelProductNameAppCompatTextView = null;
    target.sendFlaggedPackageToManagementAppCompatTextView = null;
  }
}
