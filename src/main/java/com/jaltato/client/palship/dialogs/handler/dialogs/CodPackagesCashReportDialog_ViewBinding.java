/*
 * Wires CodPackagesCashReportDialog's three annotated view fields to views found by id, and clears
 * them again. The single-argument constructor searches the dialog's window decor view. The
 * two-argument constructor searches any given root and assigns the dialog's package-private fields
 * directly. unbind nulls those fields and the stored target, so it can be called only once per
 * instance.
 */
package com.jaltato.client.palship.dialogs.handler.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class CodPackagesCashReportDialog_ViewBinding implements Unbinder {
  private CodPackagesCashReportDialog target;

  @UiThread
  public CodPackagesCashReportDialog_ViewBinding(CodPackagesCashReportDialog target) {
    // Views can only be found if setContentView has already run, which is why binding happens in
    // onCreate after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodPackagesCashReportDialog_ViewBinding(CodPackagesCashReportDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.totalAmountToBeCollectedAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_cod_amount_to_be_collected, "field 'totalAmountToBeCollectedAppCompatTextView'", AppCompatTextView.class);
    target.receivedAmountAppCompatEditText = Utils.findRequiredViewAsType(source, R.id.appcompat_edit_txt_received_money_amount_cod_report_dialog, "field 'receivedAmountAppCompatEditText'", AppCompatEditText.class);
    target.confirmCashReprotAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_button_submit_cod_packages_report, "field 'confirmCashReprotAppCompatTextView'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CodPackagesCashReportDialog target = this.target;
    // The null target marks bindings that were already cleared, so a second unbind fails here
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalAmountToBeCollectedAppCompatTextView = null;
    target.receivedAmountAppCompatEditText = null;
    target.confirmCashReprotAppCompatTextView = null;
  }
}
