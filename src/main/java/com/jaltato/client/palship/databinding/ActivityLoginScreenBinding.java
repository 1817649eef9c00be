/*
 * Declares the typed handle for the login screen layout: final references to the login button,
 * three edit texts, the logo, the forgotten-password text view, three linear layouts and three
 * input layouts, plus one bindable LoginViewModel. Static inflate and bind methods create an
 * instance from activity_login_screen or attach to a view already inflated from it. The overloads
 * without a component argument fill in DataBindingUtil.getDefaultComponent(). How model values
 * reach the views is left to the subclass that implements setLoginViewModel.
 */
package com.jaltato.client.palship.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.models.LoginViewModel;

/**
 * Abstract because setLoginViewModel has no body here; every instance is a subclass the library
 * picks from the layout id.
 */
public abstract class ActivityLoginScreenBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton appcompatButtonBtnLoginLoginScreenActivity;

  @NonNull
  public final AppCompatEditText appcompatEditTextInputEmailLoginScreenActivity;

  @NonNull
  public final AppCompatEditText appcompatEditTextInputPasswordLoginScreenActivity;

  @NonNull
  public final AppCompatEditText appcompatEditTextInputSaasLoginScreenActivity;

  @NonNull
  public final AppCompatImageView appcompatImgViewLogoLoginScreenActivity;

  @NonNull
  public final AppCompatTextView appcompatTxtViewPasswordForgotLoginActivity;

  @NonNull
  public final LinearLayout linearLayoutEmailLoginActivity;

  @NonNull
  public final LinearLayout linearLayoutPassowrdComponentLoginActivity;

  /**
   * Its declared type is LinearLayout, like the two fields above it.
   */
  @NonNull
  public final LinearLayout relativeLayoutLoginLayoutLoginScreenActivity;

  @NonNull
  public final TextInputLayout textInputLayoutCompanyNameLoginScreenActivity;

  @NonNull
  public final TextInputLayout textInputLayoutPasswordLoginScreenActivity;

  @NonNull
  public final TextInputLayout textInputLayoutUserNameLoginScreenActivity;

  @Bindable
  protected LoginViewModel mLoginViewModel;

  /**
   * Arguments are matched by position and types repeat (three AppCompatEditText, three
   * LinearLayout, three TextInputLayout), so swapping two of the same type compiles but wires the
   * wrong view. _localFieldCount goes to ViewDataBinding and sets how many observables the
   * subclass may register.
   */
  protected ActivityLoginScreenBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton appcompatButtonBtnLoginLoginScreenActivity,
      AppCompatEditText appcompatEditTextInputEmailLoginScreenActivity,
      AppCompatEditText appcompatEditTextInputPasswordLoginScreenActivity,
      AppCompatEditText appcompatEditTextInputSaasLoginScreenActivity,
      AppCompatImageView appcompatImgViewLogoLoginScreenActivity,
      AppCompatTextView appcompatTxtViewPasswordForgotLoginActivity,
      LinearLayout linearLayoutEmailLoginActivity,
      LinearLayout linearLayoutPassowrdComponentLoginActivity,
      LinearLayout relativeLayoutLoginLayoutLoginScreenActivity,
      TextInputLayout textInputLayoutCompanyNameLoginScreenActivity,
      TextInputLayout textInputLayoutPasswordLoginScreenActivity,
      TextInputLayout textInputLayoutUserNameLoginScreenActivity) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appcompatButtonBtnLoginLoginScreenActivity = appcompatButtonBtnLoginLoginScreenActivity;
    this.appcompatEditTextInputEmailLoginScreenActivity = appcompatEditTextInputEmailLoginScreenActivity;
    this.appcompatEditTextInputPasswordLoginScreenActivity = appcompatEditTextInputPasswordLoginScreenActivity;
    this.appcompatEditTextInputSaasLoginScreenActivity = appcompatEditTextInputSaasLoginScreenActivity;
    this.appcompatImgViewLogoLoginScreenActivity = appcompatImgViewLogoLoginScreenActivity;
    this.appcompatTxtViewPasswordForgotLoginActivity = appcompatTxtViewPasswordForgotLoginActivity;
    this.linearLayoutEmailLoginActivity = linearLayoutEmailLoginActivity;
    this.linearLayoutPassowrdComponentLoginActivity = linearLayoutPassowrdComponentLoginActivity;
    this.relativeLayoutLoginLayoutLoginScreenActivity = relativeLayoutLoginLayoutLoginScreenActivity;
    this.textInputLayoutCompanyNameLoginScreenActivity = textInputLayoutCompanyNameLoginScreenActivity;
    this.textInputLayoutPasswordLoginScreenActivity = textInputLayoutPasswordLoginScreenActivity;
    this.textInputLayoutUserNameLoginScreenActivity = textInputLayoutUserNameLoginScreenActivity;
  }

  /**
   * Null is accepted, per the annotation; the implementation decides how the model is observed and
   * when the views refresh.
   */
  public abstract void setLoginViewModel(@Nullable LoginViewModel loginViewModel);

  @Nullable
  public LoginViewModel getLoginViewModel() {
    return mLoginViewModel;
  }

  /**
   * Shortest form: inflation with no parent and the default component, delegating to the Object
   * overload below.
   */
  @NonNull
  public static ActivityLoginScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing linking errors on apps that does not use data
   * binding.
   *
   * @deprecated Use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean,
   *             DataBindingComponent)} with a {@code null} root ViewGroup.
   */
  @NonNull
  @Deprecated
  public static ActivityLoginScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the returned root has no parent layout parameters until the
    // caller adds it, for example with setContentView(binding.getRoot()).
    return ViewDataBinding.<ActivityLoginScreenBinding>inflateInternal(inflater, R.layout.activity_login_screen, null, false, component);
  }

  @NonNull
  public static ActivityLoginScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the tree is added to root; with false root only provides layout
    // parameters, and root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing linking errors on apps that does not use data
   * binding.
   *
   * @deprecated Use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean,
   *             DataBindingComponent)}.
   */
  @NonNull
  @Deprecated
  public static ActivityLoginScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here or in the null-root call above, always with layout
    // activity_login_screen.
    return ViewDataBinding.<ActivityLoginScreenBinding>inflateInternal(inflater, R.layout.activity_login_screen, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginScreenBinding bind(@NonNull View view) {
    // For a view already inflated from activity_login_screen; no new views are created.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing linking errors on apps that does not use data
   * binding.
   *
   * @deprecated Use {@link DataBindingUtil#bind(View, DataBindingComponent)}.
   */
  @Deprecated
  public static ActivityLoginScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class; the cast holds only when view is the root of that
    // layout.
    return (ActivityLoginScreenBinding)bind(component, view, R.layout.activity_login_screen);
  }
}
