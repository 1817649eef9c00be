/*
 * Declares the typed handle for the validation-code screen layout: public final references to its
 * button, code field, logo, three text views and the input layout around the code field, plus one
 * bindable view model. Static inflate and bind methods turn the layout resource, or a view already
 * inflated from it, into an instance, always ending in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent(). A subclass supplies the view model setter and moves model
 * values into these views.
 */
package com.jaltato.client.palship.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.jaltato.client.palship.models.InsertValidationCodeViewModel;

/**
 * Abstract because setInsertValidationViewModel has no body here, so every instance is a subclass
 * that implements it.
 */
public abstract class ActivityInsertValidationCodeBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton appcompatBtnNextInsertValidationCodeActivity;

  @NonNull
  public final AppCompatEditText appcompatEditTextInputValidationCodeInsertValidationCodeActivity;

  @NonNull
  public final AppCompatImageView appcompatImgViewLogoValidationCodeActivity;

  @NonNull
  public final AppCompatTextView appcompatTxtViewCheckEmailInsertValidationCodeActivity;

  @NonNull
  public final AppCompatTextView appcompatTxtViewHaveNotReceivedCodeInsertValidationCodeActivity;

  @NonNull
  public final AppCompatTextView appcompatTxtViewInsertCodeDetailsInsertValidationCodeActivity;

  @NonNull
  public final TextInputLayout textInputLayoutCodeInsertValidationCodeActivity;

  @Bindable
  protected InsertValidationCodeViewModel mInsertValidationViewModel;

  /**
   * Arguments are matched by position and types repeat (three AppCompatTextView), so swapping two
   * of the same type still compiles but wires the wrong view to a field. _localFieldCount goes on
   * to ViewDataBinding and sets how many observables the subclass may register.
   */
  protected ActivityInsertValidationCodeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton appcompatBtnNextInsertValidationCodeActivity,
      AppCompatEditText appcompatEditTextInputValidationCodeInsertValidationCodeActivity,
      AppCompatImageView appcompatImgViewLogoValidationCodeActivity,
      AppCompatTextView appcompatTxtViewCheckEmailInsertValidationCodeActivity,
      AppCompatTextView appcompatTxtViewHaveNotReceivedCodeInsertValidationCodeActivity,
      AppCompatTextView appcompatTxtViewInsertCodeDetailsInsertValidationCodeActivity,
      TextInputLayout textInputLayoutCodeInsertValidationCodeActivity) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appcompatBtnNextInsertValidationCodeActivity = appcompatBtnNextInsertValidationCodeActivity;
    this.appcompatEditTextInputValidationCodeInsertValidationCodeActivity = appcompatEditTextInputValidationCodeInsertValidationCodeActivity;
    this.appcompatImgViewLogoValidationCodeActivity = appcompatImgViewLogoValidationCodeActivity;
    this.appcompatTxtViewCheckEmailInsertValidationCodeActivity = appcompatTxtViewCheckEmailInsertValidationCodeActivity;
    this.appcompatTxtViewHaveNotReceivedCodeInsertValidationCodeActivity = appcompatTxtViewHaveNotReceivedCodeInsertValidationCodeActivity;
    this.appcompatTxtViewInsertCodeDetailsInsertValidationCodeActivity = appcompatTxtViewInsertCodeDetailsInsertValidationCodeActivity;
    this.textInputLayoutCodeInsertValidationCodeActivity = textInputLayoutCodeInsertValidationCodeActivity;
  }

  /**
   * The implementation also registers the model for change callbacks and schedules a rebind, so
   * this is more than a field write; a null model is accepted.
   */
  public abstract void setInsertValidationViewModel(
      @Nullable InsertValidationCodeViewModel insertValidationViewModel);

  @Nullable
  public InsertValidationCodeViewModel getInsertValidationViewModel() {
    return mInsertValidationViewModel;
  }

  /**
   * Inflates with no parent by way of the Object overload below, using whatever component
   * DataBindingUtil holds as default, which may be null.
   */
  @NonNull
  public static ActivityInsertValidationCodeBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ActivityInsertValidationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Root null and attachToRoot false: the tree is built without a parent, so no parent layout
    // parameters apply until the caller adds the root view, for example with
    // setContentView(binding.getRoot()).
    return ViewDataBinding.<ActivityInsertValidationCodeBinding>inflateInternal(inflater, R.layout.activity_insert_validation_code, null, false, component);
  }

  @NonNull
  public static ActivityInsertValidationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters, and root may be null.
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
  public static ActivityInsertValidationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityInsertValidationCodeBinding>inflateInternal(inflater, R.layout.activity_insert_validation_code, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityInsertValidationCodeBinding bind(@NonNull View view) {
    // Attaches to a view already inflated from activity_insert_validation_code instead of
    // inflating new views.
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
  public static ActivityInsertValidationCodeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding class to create for view; the cast holds only
    // when view is the root of that layout.
    return (ActivityInsertValidationCodeBinding)bind(component, view, R.layout.activity_insert_validation_code);
  }
}
