/*
 * Binds the five annotated view fields of PostponePackageDialog to views in its layout,
 * ButterKnife's generated binding reached through ButterKnife.bind. The constructors look up each
 * view by id and assign it to the matching field. unbind clears those fields once; a second call
 * is rejected.
 */
package com.jaltato.client.palship.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class PostponePackageDialog_ViewBinding implements Unbinder {
  private PostponePackageDialog target;

  /**
   * Uses the dialog window's decor view as the root, so it must run after setContentView, as
   * onCreate does before ButterKnife.bind.
   */
  public PostponePackageDialog_ViewBinding(PostponePackageDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is absent from the layout or the view has another type; the
   * quoted field name goes into that error message.
   */
  public PostponePackageDialog_ViewBinding(PostponePackageDialog target, View source) {
    this.target = target;

    target.postponePackageNoteAppCompatEditText = Utils.findRequiredViewAsType(source, R.id.appcompat_edit_txt_note_msg_dialog_postpone_package_dialog, "field 'postponePackageNoteAppCompatEditText'", AppCompatEditText.class);
    target.submitPostponeNoteAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_button_submit_note_dialog_postpone_package_dialog, "field 'submitPostponeNoteAppCompatTextView'", AppCompatTextView.class);
    target.openDatePickerDialogLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_date_time_picker_postpone_package_layout, "field 'openDatePickerDialogLinearLayout'", LinearLayout.class);
    target.selectedPostponeDateAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_selected_postpone_date_postpone_package_view, "field 'selectedPostponeDateAppCompatTextView'", AppCompatTextView.class);
    target.postponePackageNotesRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_postpone_package_notes, "field 'postponePackageNotesRadioGroup'", RadioGroup.class);
  }

  /**
   * One-shot: the first call clears the target and all five fields, and a second call finds the
   * target null and throws. Subclasses that override it must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    PostponePackageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postponePackageNoteAppCompatEditText = null;
    target.submitPostponeNoteAppCompatTextView = null;
    target.openDatePickerDialogLinearLayout = null;
    target.selectedPostponeDateAppCompatTextView = null;
    target.postponePackageNotesRadioGroup = null;
  }
}
