/*
 * Fills the six view fields of an InCarFilteringDialog from a view tree and clears them again on
 * unbind. The one-argument constructor searches the dialog window's decor view, so it can only run
 * after the dialog's content is set; the two-argument form accepts any root view. Each lookup
 * names the field it fills, and that name appears in the error raised when a view id is absent or
 * has the wrong type.
 */
package com.jaltato.client.palship.dialogs;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class InCarFilteringDialog_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value afterwards marks the bindings as cleared.
   */
  private InCarFilteringDialog target;

  @UiThread
  public InCarFilteringDialog_ViewBinding(InCarFilteringDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InCarFilteringDialog_ViewBinding(InCarFilteringDialog target, View source) {
    this.target = target;

    target.filterInCarPackagesAllActionRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button_in_car_filtering_all_action, "field 'filterInCarPackagesAllActionRadioButton'", RadioButton.class);
    target.filterInCarPackagesCODActionRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button_in_car_filtering_cod_action, "field 'filterInCarPackagesCODActionRadioButton'", RadioButton.class);
    target.filterInCarPackagesPostponedActionRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button_in_car_filtering_postponed_action, "field 'filterInCarPackagesPostponedActionRadioButton'", RadioButton.class);
    target.filterInCarPackagesForDeliveryActionRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button_in_car_filtering_for_delivery_action, "field 'filterInCarPackagesForDeliveryActionRadioButton'", RadioButton.class);
    target.filterInCarPackagesFailedActionRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button_in_car_filtering_failed_action, "field 'filterInCarPackagesFailedActionRadioButton'", RadioButton.class);
    target.confirmInCarFilterAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_button_submit_in_car_filter_in_car_filtering_dialog, "field 'confirmInCarFilterAppCompatTextView'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InCarFilteringDialog target = this.target;
    // A second call to unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so this binding no longer holds on to
    // the dialog.
    this.target = null;

    target.filterInCarPackagesAllActionRadioButton = null;
    target.filterInCarPackagesCODActionRadioButton = null;
    target.filterInCarPackagesPostponedActionRadioButton = null;
    target.filterInCarPackagesForDeliveryActionRadioButton = null;
    target.filterInCarPackagesFailedActionRadioButton = null;
    target.confirmInCarFilterAppCompatTextView = null;
  }
}
