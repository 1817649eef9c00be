/*
 * Connects the seven view fields of EditProfileActivity to views found by id, and clears them
 * again. The one-argument constructor searches the activity's window decor view; the two-argument
 * one searches any given root, so the layout must already be set. unbind works once per instance:
 * it drops the target and nulls each field, and a second call throws.
 */
package com.jaltato.client.palship.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltato.client.palship.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private EditProfileActivity target;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // The decor view holds the screen's views only after setContentView, which EditProfileActivity
    // calls before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view has
    // another type, so a layout change shows up here at bind time.
    target.editNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout_name_edit_profile_activity, "field 'editNameTextInputLayout'", TextInputLayout.class);
    target.editPasswordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout_password_edit_profile_activity, "field 'editPasswordTextInputLayout'", TextInputLayout.class);
    target.editConfirmPasswordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout_confirmation_password_edit_profile_activity, "field 'editConfirmPasswordTextInputLayout'", TextInputLayout.class);
    target.updateProfileAppCompatButton = Utils.findRequiredViewAsType(source, R.id.btn_register_edit_profile_activity, "field 'updateProfileAppCompatButton'", AppCompatButton.class);
    target.confirmPasswordAppCompatEditText = Utils.findRequiredViewAsType(source, R.id.appcompat_edit_text_input_confirmation_pssword_edit_profile_activity, "field 'confirmPasswordAppCompatEditText'", AppCompatEditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.appcompat_edit_text_input_password_edit_profile_activity, "field 'passwordEditText'", AppCompatEditText.class);
    target.userNameAppCompatEditText = Utils.findRequiredViewAsType(source, R.id.appcompat_edit_text_input_name_edit_profile_activity, "field 'userNameAppCompatEditText'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local before clearing the member, so the fields can still be nulled
    // after this.target is reset.
    EditProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editNameTextInputLayout = null;
    target.editPasswordTextInputLayout = null;
    target.editConfirmPasswordTextInputLayout = null;
    target.updateProfileAppCompatButton = null;
    target.confirmPasswordAppCompatEditText = null;
    target.passwordEditText = null;
    target.userNameAppCompatEditText = null;
  }
}
