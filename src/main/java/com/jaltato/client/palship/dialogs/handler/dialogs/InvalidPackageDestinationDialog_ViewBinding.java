/*
 * Connects InvalidPackageDestinationDialog's five annotated view fields, three text rows and two
 * action views, to views looked up by id, and clears them again. The single-argument constructor
 * delegates to the two-argument one, using the dialog's window decor view as the search root.
 * unbind drops the target first and then nulls every field, so each binding instance can be
 * unbound only once.
 */
package com.jaltato.client.palship.dialogs.handler.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class InvalidPackageDestinationDialog_ViewBinding implements Unbinder {
  private InvalidPackageDestinationDialog target;

  @UiThread
  public InvalidPackageDestinationDialog_ViewBinding(InvalidPackageDestinationDialog target) {
    // The decor view holds the dialog's views only after setContentView, so binding must follow
    // it, as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvalidPackageDestinationDialog_ViewBinding(InvalidPackageDestinationDialog target,
      View source) {
    // The target is kept so that unbind can later clear the same dialog's fields.
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not an
    // AppCompatTextView, and the quoted text names the failing field.
    target.currentDestinationAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_current_destination_dialog_invalid_destination_layout, "field 'currentDestinationAppCompatTextView'", AppCompatTextView.class);
    target.packageDestinationAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_package_destination_dialog_invalid_destination_layout, "field 'packageDestinationAppCompatTextView'", AppCompatTextView.class);
    target.invalidParcelBarcodeAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_package_barcode_dialog_invalid_destination_layout, "field 'invalidParcelBarcodeAppCompatTextView'", AppCompatTextView.class);
    // The two action views are bound like the text rows, and the dialog attaches their click
    // listeners after this constructor finishes.
    target.scanNewDestinationAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_text_view_scan_new_destination_dialog_invalid_destination_layout, "field 'scanNewDestinationAppCompatTextView'", AppCompatTextView.class);
    target.ignoreInvalidDestinationAndProcessAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_text_view_ignore_and_process_dialog_invalid_destination_layout, "field 'ignoreInvalidDestinationAndProcessAppCompatTextView'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvalidPackageDestinationDialog target = this.target;
    // A null target means the bindings were already cleared, so a repeated call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all five fields releases the dialog's references to its views.
    target.currentDestinationAppCompatTextView = null;
    target.packageDestinationAppCompatTextView = null;
    target.invalidParcelBarcodeAppCompatTextView = null;
    target.scanNewDestinationAppCompatTextView = null;
    target.ignoreInvalidDestinationAndProcessAppCompatTextView = null;
  }
}
