/*
 * Assigns the three annotated view fields of HandlerScannedDriverPackageItemViewHolder from a
 * source view, and clears them again on unbind. The constructor performs all lookups at once and
 * keeps the target. unbind nulls the same fields and drops the target, so it can run only once per
 * instance.
 */
package com.jaltato.client.palship.adapters.viewholder.handler.view.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class HandlerScannedDriverPackageItemViewHolder_ViewBinding implements Unbinder {
  private HandlerScannedDriverPackageItemViewHolder target;

  public HandlerScannedDriverPackageItemViewHolder_ViewBinding(
      HandlerScannedDriverPackageItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing, and the quoted
    // field description is used in that message. A view of the wrong type also raises an error
    // naming the field.
    target.scannedPackagePositionAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_barcode_position_scanned_barcodes_card_view_holder, "field 'scannedPackagePositionAppCompatTextView'", AppCompatTextView.class);
    target.packageBarcodeAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_barcode_value_scanned_barcodes_card_view_holder, "field 'packageBarcodeAppCompatTextView'", AppCompatTextView.class);
    target.flaggedPackageIconAppCompatImgView = Utils.findRequiredViewAsType(source, R.id.appcompat_img_view_scanned_item_flag_status_handler_scanned_item_view_holder, "field 'flaggedPackageIconAppCompatImgView'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local so that the null check, the reset of this.target and the field
    // clearing all act on the same instance.
    HandlerScannedDriverPackageItemViewHolder target = this.target;
    // A second unbind call finds target null and throws, instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scannedPackagePositionAppCompatTextView = null;
    target.packageBarcodeAppCompatTextView = null;
    target.flaggedPackageIconAppCompatImgView = null;
  }
}
