/*
 * Fills the dialog's four view fields by looking each id up in a root view, and sets them back to
 * null on unbind. The one-argument constructor uses the dialog window's decor view as the root, so
 * it works only once content has been set. Utils.findRequiredViewAsType throws, naming the field
 * in its message, when a view is missing or has the wrong type.
 */
package com.jaltato.client.palship.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class AddReturnPackageNoteDialog_ViewBinding implements Unbinder {
  private AddReturnPackageNoteDialog target;

  @UiThread
  public AddReturnPackageNoteDialog_ViewBinding(AddReturnPackageNoteDialog target) {
    // getWindow().getDecorView() is the root holding the dialog's content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddReturnPackageNoteDialog_ViewBinding(AddReturnPackageNoteDialog target, View source) {
    this.target = target;

    target.returnPackageNoteAppCompatEditText = Utils.findRequiredViewAsType(source, R.id.appcompat_edit_txt_note_msg_dialog_return_package_dialog, "field 'returnPackageNoteAppCompatEditText'", AppCompatEditText.class);
    target.submitReturnNoteAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_button_submit_note_dialog_return_package_dialog, "field 'submitReturnNoteAppCompatTextView'", AppCompatTextView.class);
    target.billPaidCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box_bill_paid_return_package_dialog, "field 'billPaidCheckBox'", CheckBox.class);
    target.returnPackageNotesRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_return_package_notes, "field 'returnPackageNotesRadioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    AddReturnPackageNoteDialog target = this.target;
    // unbind works once; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds the dialog.
    this.target = null;

    target.returnPackageNoteAppCompatEditText = null;
    target.submitReturnNoteAppCompatTextView = null;
    target.billPaidCheckBox = null;
    target.returnPackageNotesRadioGroup = null;
  }
}
