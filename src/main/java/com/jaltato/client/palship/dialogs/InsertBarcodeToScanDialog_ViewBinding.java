/*
 * Connects the barcode dialog's edit field and submit view to their layout ids and releases them
 * on unbind. The one-argument constructor searches the dialog window's decor view.
 */
package com.jaltato.client.palship.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class InsertBarcodeToScanDialog_ViewBinding implements Unbinder {
  private InsertBarcodeToScanDialog target;

  @UiThread
  public InsertBarcodeToScanDialog_ViewBinding(InsertBarcodeToScanDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InsertBarcodeToScanDialog_ViewBinding(InsertBarcodeToScanDialog target, View source) {
    this.target = target;

    // Throws with the quoted field name if either id is absent or belongs to a view of another
    // type.
    target.insertBarcodeAppCompatEditText = Utils.findRequiredViewAsType(source, R.id.appcompat_edit_txt_insert_barcode_msg_dialog, "field 'insertBarcodeAppCompatEditText'", AppCompatEditText.class);
    target.submitBarcodeAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_button_submit_barcode_dialog, "field 'submitBarcodeAppCompatTextView'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InsertBarcodeToScanDialog target = this.target;
    // Guards against a second unbind after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.insertBarcodeAppCompatEditText = null;
    target.submitBarcodeAppCompatTextView = null;
  }
}
