/*
 * Connects ForgetPasswordActivity's email field and "have code" link to views found by id, and
 * loads its invalid-email string from the resources of the source view's context. unbind nulls
 * only the two views, so the string field keeps its value, and a second unbind throws.
 */
package com.jaltato.client.palship.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltato.client.palship.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    this.target = target;

    target.emailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout_user_name_forget_password_activity, "field 'emailTextInputLayout'", TextInputLayout.class);
    target.haveCodeAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_have_code_forget_password_activity, "field 'haveCodeAppCompatTextView'", AppCompatTextView.class);
    // Read once at bind time, so the text follows the locale that is active when binding runs.
    target.inValidEmailMessage = source.getContext().getResources().getString(R.string.invalid_email_msg);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailTextInputLayout = null;
    target.haveCodeAppCompatTextView = null;
  }
}
