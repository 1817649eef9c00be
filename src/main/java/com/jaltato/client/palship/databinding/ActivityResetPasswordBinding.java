package com.jaltato.client.palship.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltato.client.palship.models.NewPasswordViewModel;

/**
 * Holds the views of activity_reset_password and the NewPasswordViewModel they show. Each view
 * field is final and assigned once in the constructor.
 */
public abstract class ActivityResetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton appcompatBtnUpdatePasswordResetPasswordActivity;

  @NonNull
  public final AppCompatEditText appcompatEditTextInputNewPasswordResetPasswordActivity;

  @NonNull
  public final TextInputLayout textInputLayoutNewPasswordResetPasswordActivity;

  /**
   * Stays null until setResetPasswordViewModel is called.
   */
  @Bindable
  protected NewPasswordViewModel mResetPasswordViewModel;

  /**
   * The view arguments are stored in declaration order.
   */
  protected ActivityResetPasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton appcompatBtnUpdatePasswordResetPasswordActivity,
      AppCompatEditText appcompatEditTextInputNewPasswordResetPasswordActivity,
      TextInputLayout textInputLayoutNewPasswordResetPasswordActivity) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appcompatBtnUpdatePasswordResetPasswordActivity = appcompatBtnUpdatePasswordResetPasswordActivity;
    this.appcompatEditTextInputNewPasswordResetPasswordActivity = appcompatEditTextInputNewPasswordResetPasswordActivity;
    this.textInputLayoutNewPasswordResetPasswordActivity = textInputLayoutNewPasswordResetPasswordActivity;
  }

  /**
   * Null is accepted. The views then show an empty password, a disabled update button and no
   * error.
   */
  public abstract void setResetPasswordViewModel(@Nullable NewPasswordViewModel resetPasswordViewModel);
}
