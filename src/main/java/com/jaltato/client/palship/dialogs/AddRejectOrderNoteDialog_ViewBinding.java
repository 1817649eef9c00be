package com.jaltato.client.palship.dialogs;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

/**
 * Looks up the reject dialog's note field, confirm view and cancel view by id and assigns them to
 * its fields. unbind sets those fields back to null.
 */
public class AddRejectOrderNoteDialog_ViewBinding implements Unbinder {
  private AddRejectOrderNoteDialog target;

  @UiThread
  public AddRejectOrderNoteDialog_ViewBinding(AddRejectOrderNoteDialog target) {
    // Searches the dialog's decor view, which holds the views only once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddRejectOrderNoteDialog_ViewBinding(AddRejectOrderNoteDialog target, View source) {
    this.target = target;

    // Throws when an id is missing or the view has another type, naming the field in the message.
    target.rejectNoteAppCompatEditText = Utils.findRequiredViewAsType(source, R.id.appcompat_edit_txt_note_msg_dialog_reject_order_dialog, "field 'rejectNoteAppCompatEditText'", AppCompatEditText.class);
    target.submitRejectNoteAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_button_submit_note_dialog_reject_order_dialog, "field 'submitRejectNoteAppCompatTextView'", AppCompatTextView.class);
    target.cancelAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_button_cancel_note_dialog_reject_order_dialog, "field 'cancelAppCompatTextView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    AddRejectOrderNoteDialog target = this.target;
    // Target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rejectNoteAppCompatEditText = null;
    target.submitRejectNoteAppCompatTextView = null;
    target.cancelAppCompatTextView = null;
  }
}
