/*
 * Assigns the four radio buttons and the submit view of an InCarPackagesViewModeDialog by id and
 * nulls them on unbind. The one-argument constructor looks the views up under the dialog window's
 * decor view, so the dialog's content must already be set.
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

public class InCarPackagesViewModeDialog_ViewBinding implements Unbinder {
  private InCarPackagesViewModeDialog target;

  @UiThread
  public InCarPackagesViewModeDialog_ViewBinding(InCarPackagesViewModeDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InCarPackagesViewModeDialog_ViewBinding(InCarPackagesViewModeDialog target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing from the tree or the view
    // is not of the given class.
    target.byVillage = Utils.findRequiredViewAsType(source, R.id.radio_button_by_village, "field 'byVillage'", RadioButton.class);
    target.byPackage = Utils.findRequiredViewAsType(source, R.id.radio_button_by_package, "field 'byPackage'", RadioButton.class);
    target.byCustomer = Utils.findRequiredViewAsType(source, R.id.radio_button_by_customer, "field 'byCustomer'", RadioButton.class);
    target.byReceiver = Utils.findRequiredViewAsType(source, R.id.radio_button_by_receiver, "field 'byReceiver'", RadioButton.class);
    target.confirmInCarFilterAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_button_submit_in_car_filter_in_car_filtering_dialog, "field 'confirmInCarFilterAppCompatTextView'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InCarPackagesViewModeDialog target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.byVillage = null;
    target.byPackage = null;
    target.byCustomer = null;
    target.byReceiver = null;
    target.confirmInCarFilterAppCompatTextView = null;
  }
}
