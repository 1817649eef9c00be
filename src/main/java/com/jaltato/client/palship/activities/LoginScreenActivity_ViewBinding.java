/*
 * Connects LoginScreenActivity's annotated fields to its layout. The constructor looks up each
 * required view by ID and type and loads the five message strings from resources, and unbind sets
 * the view fields back to null. The one-argument constructor uses the activity's window decor view
 * as the root for the lookups.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltato.client.palship.R;

public class LoginScreenActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the null check there makes a second unbind throw.
   */
  private LoginScreenActivity target;

  @UiThread
  public LoginScreenActivity_ViewBinding(LoginScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginScreenActivity_ViewBinding(LoginScreenActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the ID is missing or the view has
    // another type, so layout changes must keep these IDs and classes.
    target.loginEmailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout_user_name_login_screen_activity, "field 'loginEmailTextInputLayout'", TextInputLayout.class);
    target.companyNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout_company_name_login_screen_activity, "field 'companyNameTextInputLayout'", TextInputLayout.class);
    target.loginPasswordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout_password_login_screen_activity, "field 'loginPasswordTextInputLayout'", TextInputLayout.class);
    target.loginAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_button_btn_login_login_screen_activity, "field 'loginAppCompatTextView'", AppCompatButton.class);
    target.forgetPasswordAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_password_forgot_login_activity, "field 'forgetPasswordAppCompatTextView'", AppCompatTextView.class);
    target.businessNameAppCompatEditText = Utils.findRequiredViewAsType(source, R.id.appcompat_edit_text_input_saas_login_screen_activity, "field 'businessNameAppCompatEditText'", AppCompatEditText.class);
    // The strings come from the source view's context, so they follow that context's locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.authenticationMessage = res.getString(R.string.authentication_msg);
    target.loginMessage = res.getString(R.string.login_msg);
    target.inValidEmailMessage = res.getString(R.string.invalid_email_msg);
    target.inValidPasswordMessage = res.getString(R.string.invalid_password_msg);
    target.invalidCompanyNameMessage = res.getString(R.string.invalid_company_name_msg);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the string fields keep their values.
    target.loginEmailTextInputLayout = null;
    target.companyNameTextInputLayout = null;
    target.loginPasswordTextInputLayout = null;
    target.loginAppCompatTextView = null;
    target.forgetPasswordAppCompatTextView = null;
    target.businessNameAppCompatEditText = null;
  }
}
