/*
 * Binds the resend link, the code-detail text and the code input layout into
 * InsertValidationCodeActivity, and loads its invalid-code message from resources. unbind nulls
 * the three view fields but leaves the loaded string in place.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltato.client.palship.R;

public class InsertValidationCodeActivity_ViewBinding implements Unbinder {
  private InsertValidationCodeActivity target;

  public InsertValidationCodeActivity_ViewBinding(InsertValidationCodeActivity target) {
    // Uses the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public InsertValidationCodeActivity_ViewBinding(InsertValidationCodeActivity target, View source) {
    this.target = target;

    target.haventCodeAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_have_not_received_code_insert_validation_code_activity, "field 'haventCodeAppCompatTextView'", AppCompatTextView.class);
    target.insertCodeDetailsMessageAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_insert_code_details_insert_validation_code_activity, "field 'insertCodeDetailsMessageAppCompatTextView'", AppCompatTextView.class);
    target.insertCodeTextInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout_code_insert_validation_code_activity, "field 'insertCodeTextInputLayout'", TextInputLayout.class);
    // The string is taken from the resources of the source view's context.
    Context context = source.getContext();
    target.invalidCode = context.getResources().getString(R.string.invalid_code_msg);
  }

  @Override
  public void unbind() {
    // A second call finds target null and throws, because the field is cleared first.
    InsertValidationCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.haventCodeAppCompatTextView = null;
    target.insertCodeDetailsMessageAppCompatTextView = null;
    target.insertCodeTextInputLayout = null;
  }
}
