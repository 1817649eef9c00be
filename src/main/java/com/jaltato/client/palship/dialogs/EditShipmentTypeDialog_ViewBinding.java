/*
 * Fills the shipment type dialog's submit button, radio group and four radio buttons from a root
 * view, and sets all six back to null on unbind. The one-argument constructor uses the dialog
 * window's decor view, so the content view must already be set. A missing view or one of the wrong
 * type makes Utils.findRequiredViewAsType throw, naming the field in its message.
 */
package com.jaltato.client.palship.dialogs;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class EditShipmentTypeDialog_ViewBinding implements Unbinder {
  private EditShipmentTypeDialog target;

  @UiThread
  public EditShipmentTypeDialog_ViewBinding(EditShipmentTypeDialog target) {
    // getWindow().getDecorView() is the root holding the dialog's content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditShipmentTypeDialog_ViewBinding(EditShipmentTypeDialog target, View source) {
    this.target = target;

    target.submitCodeButton = Utils.findRequiredViewAsType(source, R.id.button_edit_shipment_type, "field 'submitCodeButton'", AppCompatButton.class);
    target.radioGroupShipmentType = Utils.findRequiredViewAsType(source, R.id.radio_group_shipment_type, "field 'radioGroupShipmentType'", RadioGroup.class);
    target.radioButtonCod = Utils.findRequiredViewAsType(source, R.id.radio_button_cod, "field 'radioButtonCod'", RadioButton.class);
    target.radioButtonRegular = Utils.findRequiredViewAsType(source, R.id.radio_button_regular, "field 'radioButtonRegular'", RadioButton.class);
    target.radioButtonSwap = Utils.findRequiredViewAsType(source, R.id.radio_button_swap, "field 'radioButtonSwap'", RadioButton.class);
    target.radiobuttonBring = Utils.findRequiredViewAsType(source, R.id.radio_button_bring, "field 'radiobuttonBring'", RadioButton.class);
  }

  @Override
  public void unbind() {
    EditShipmentTypeDialog target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds the dialog.
    this.target = null;

    target.submitCodeButton = null;
    target.radioGroupShipmentType = null;
    target.radioButtonCod = null;
    target.radioButtonRegular = null;
    target.radioButtonSwap = null;
    target.radiobuttonBring = null;
  }
}
