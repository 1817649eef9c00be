/*
 * Finds the failure dialog's note field, confirm view and reason group by id, stores them in its
 * annotated fields, and clears those fields again on unbind.
 */
package com.jaltato.client.palship.dialogs;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

/**
 * Binds the dialog's annotated fields to views by id, as its sibling dialogs' bindings do.
 */
public class AddFailerToDeleiveryNoteDialog_ViewBinding implements Unbinder {
  private AddFailerToDeleiveryNoteDialog target;

  @UiThread
  public AddFailerToDeleiveryNoteDialog_ViewBinding(AddFailerToDeleiveryNoteDialog target) {
    // Searches the dialog window's decor view, which holds these views only after setContentView
    // has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFailerToDeleiveryNoteDialog_ViewBinding(AddFailerToDeleiveryNoteDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The message names the
    // field.
    target.failNoteAppCompatEditText = Utils.findRequiredViewAsType(source, R.id.appcompat_edit_txt_note_msg_dialog_fail_package_dialog, "field 'failNoteAppCompatEditText'", AppCompatEditText.class);
    target.submitFailNoteAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_button_submit_note_dialog_fail_package_dialog, "field 'submitFailNoteAppCompatTextView'", AppCompatTextView.class);
    target.failNotesRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_fail_package_notes, "field 'failNotesRadioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    AddFailerToDeleiveryNoteDialog target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.failNoteAppCompatEditText = null;
    target.submitFailNoteAppCompatTextView = null;
    target.failNotesRadioGroup = null;
  }
}
