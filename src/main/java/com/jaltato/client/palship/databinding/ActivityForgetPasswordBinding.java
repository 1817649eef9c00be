package com.jaltato.client.palship.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltato.client.palship.models.ForgetPasswordModel;

/**
 * Holds the views of activity_forget_password and the ForgetPasswordModel they show. Each view
 * field is final and assigned once in the constructor.
 */
public abstract class ActivityForgetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton appcompatBtnResetForgetPasswordActivity;

  @NonNull
  public final AppCompatEditText appcompatEditTextInputEmailForgetPasswordActivity;

  @NonNull
  public final AppCompatImageView appcompatImgViewLogoForgetPasswordScreenActivity;

  @NonNull
  public final AppCompatTextView appcompatTxtViewHaveCodeForgetPasswordActivity;

  @NonNull
  public final AppCompatTextView appcompatTxtViewRegisterDetailsForgetPasswordActivity;

  @NonNull
  public final AppCompatTextView appcompatTxtViewRegisterForgetPasswordActivity;

  @NonNull
  public final TextInputLayout textInputLayoutUserNameForgetPasswordActivity;

  /**
   * Stays null until setViewModel is called, so getViewModel can return null.
   */
  @Bindable
  protected ForgetPasswordModel mViewModel;

  /**
   * The view arguments are stored in declaration order. Three share the AppCompatTextView type, so
   * a swapped argument compiles but puts the wrong view in a field.
   */
  protected ActivityForgetPasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton appcompatBtnResetForgetPasswordActivity,
      AppCompatEditText appcompatEditTextInputEmailForgetPasswordActivity,
      AppCompatImageView appcompatImgViewLogoForgetPasswordScreenActivity,
      AppCompatTextView appcompatTxtViewHaveCodeForgetPasswordActivity,
      AppCompatTextView appcompatTxtViewRegisterDetailsForgetPasswordActivity,
      AppCompatTextView appcompatTxtViewRegisterForgetPasswordActivity,
      TextInputLayout textInputLayoutUserNameForgetPasswordActivity) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appcompatBtnResetForgetPasswordActivity = appcompatBtnResetForgetPasswordActivity;
    this.appcompatEditTextInputEmailForgetPasswordActivity = appcompatEditTextInputEmailForgetPasswordActivity;
    this.appcompatImgViewLogoForgetPasswordScreenActivity = appcompatImgViewLogoForgetPasswordScreenActivity;
    this.appcompatTxtViewHaveCodeForgetPasswordActivity = appcompatTxtViewHaveCodeForgetPasswordActivity;
    this.appcompatTxtViewRegisterDetailsForgetPasswordActivity = appcompatTxtViewRegisterDetailsForgetPasswordActivity;
    this.appcompatTxtViewRegisterForgetPasswordActivity = appcompatTxtViewRegisterForgetPasswordActivity;
    this.textInputLayoutUserNameForgetPasswordActivity = textInputLayoutUserNameForgetPasswordActivity;
  }

  /**
   * Null is accepted. The views then show an empty email, a disabled reset button and no error.
   */
  public abstract void setViewModel(@Nullable ForgetPasswordModel viewModel);

  @Nullable
  public ForgetPasswordModel getViewModel() {
    return mViewModel;
  }
}
