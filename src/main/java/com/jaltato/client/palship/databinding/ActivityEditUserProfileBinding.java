/*
 * Holds typed references to the views of the edit-profile layout and the view model bound to it,
 * as the abstract base for data binding's generated implementation. The static inflate methods
 * inflate R.layout.activity_edit_user_profile, while bind wraps an already inflated view of that
 * layout; both route through ViewDataBinding with a binding component. A caller inflates or binds
 * first, then hands an EditProfileViewModel to setEditUserProfileViewModel, which the concrete
 * subclass implements.
 */
package com.jaltato.client.palship.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.models.EditProfileViewModel;

public abstract class ActivityEditUserProfileBinding extends ViewDataBinding {
  /**
   * Each view field is final and annotated non-null, so it is assigned once in the constructor and
   * stays tied to the inflated layout for the binding's lifetime.
   */
  @NonNull
  public final AppCompatEditText appcompatEditTextInputConfirmationPsswordEditProfileActivity;

  @NonNull
  public final AppCompatEditText appcompatEditTextInputEmailEditProfileActivity;

  @NonNull
  public final AppCompatEditText appcompatEditTextInputNameEditProfileActivity;

  @NonNull
  public final AppCompatEditText appcompatEditTextInputPasswordEditProfileActivity;

  @NonNull
  public final AppCompatEditText appcompatEditTextInputPhoneEditProfileActivity;

  @NonNull
  public final AppCompatTextView appcompatTextViewTitleToolbarEditProfileActivity;

  @NonNull
  public final AppCompatButton btnRegisterEditProfileActivity;

  @NonNull
  public final LinearLayout linearLayoutUserInfoComponentsEditProfileActivity;

  @NonNull
  public final RelativeLayout relativeLayoutToolbarEditProfileActivity;

  /**
   * TextInputLayout wrappers, distinct from the edit text fields above; Material's error and hint
   * display is set on these, while the typed text is read from the edit texts.
   */
  @NonNull
  public final TextInputLayout textInputLayoutConfirmationPasswordEditProfileActivity;

  @NonNull
  public final TextInputLayout textInputLayoutEmailEditProfileActivity;

  @NonNull
  public final TextInputLayout textInputLayoutNameEditProfileActivity;

  @NonNull
  public final TextInputLayout textInputLayoutPasswordEditProfileActivity;

  @NonNull
  public final TextInputLayout textInputLayoutPhoneEditProfileActivity;

  /**
   * Bindable so the generated subclass can notify observers when it changes; null until the setter
   * is first called, and the setter accepts null again later.
   */
  @Bindable
  protected EditProfileViewModel mEditUserProfileViewModel;

  /**
   * Called only by the generated subclass; _localFieldCount is the number of observable fields it
   * tracks and goes straight to ViewDataBinding along with the root view and binding component.
   */
  protected ActivityEditUserProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText appcompatEditTextInputConfirmationPsswordEditProfileActivity,
      AppCompatEditText appcompatEditTextInputEmailEditProfileActivity,
      AppCompatEditText appcompatEditTextInputNameEditProfileActivity,
      AppCompatEditText appcompatEditTextInputPasswordEditProfileActivity,
      AppCompatEditText appcompatEditTextInputPhoneEditProfileActivity,
      AppCompatTextView appcompatTextViewTitleToolbarEditProfileActivity,
      AppCompatButton btnRegisterEditProfileActivity,
      LinearLayout linearLayoutUserInfoComponentsEditProfileActivity,
      RelativeLayout relativeLayoutToolbarEditProfileActivity,
      TextInputLayout textInputLayoutConfirmationPasswordEditProfileActivity,
      TextInputLayout textInputLayoutEmailEditProfileActivity,
      TextInputLayout textInputLayoutNameEditProfileActivity,
      TextInputLayout textInputLayoutPasswordEditProfileActivity,
      TextInputLayout textInputLayoutPhoneEditProfileActivity) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appcompatEditTextInputConfirmationPsswordEditProfileActivity = appcompatEditTextInputConfirmationPsswordEditProfileActivity;
    this.appcompatEditTextInputEmailEditProfileActivity = appcompatEditTextInputEmailEditProfileActivity;
    this.appcompatEditTextInputNameEditProfileActivity = appcompatEditTextInputNameEditProfileActivity;
    this.appcompatEditTextInputPasswordEditProfileActivity = appcompatEditTextInputPasswordEditProfileActivity;
    this.appcompatEditTextInputPhoneEditProfileActivity = appcompatEditTextInputPhoneEditProfileActivity;
    this.appcompatTextViewTitleToolbarEditProfileActivity = appcompatTextViewTitleToolbarEditProfileActivity;
    this.btnRegisterEditProfileActivity = btnRegisterEditProfileActivity;
    this.linearLayoutUserInfoComponentsEditProfileActivity = linearLayoutUserInfoComponentsEditProfileActivity;
    this.relativeLayoutToolbarEditProfileActivity = relativeLayoutToolbarEditProfileActivity;
    this.textInputLayoutConfirmationPasswordEditProfileActivity = textInputLayoutConfirmationPasswordEditProfileActivity;
    this.textInputLayoutEmailEditProfileActivity = textInputLayoutEmailEditProfileActivity;
    this.textInputLayoutNameEditProfileActivity = textInputLayoutNameEditProfileActivity;
    this.textInputLayoutPasswordEditProfileActivity = textInputLayoutPasswordEditProfileActivity;
    this.textInputLayoutPhoneEditProfileActivity = textInputLayoutPhoneEditProfileActivity;
  }

  /**
   * Implemented by the generated subclass, which stores the value in mEditUserProfileViewModel;
   * null detaches the view model.
   */
  public abstract void setEditUserProfileViewModel(@Nullable EditProfileViewModel editUserProfileViewModel);

  /**
   * Returns the last view model passed to the setter, or null if none has been set.
   */
  @Nullable
  public EditProfileViewModel getEditUserProfileViewModel() {
    return mEditUserProfileViewModel;
  }

  /**
   * Uses whatever default component DataBindingUtil holds, which may be null; with attachToRoot
   * false the caller must add the root view to a parent itself.
   */
  @NonNull
  public static ActivityEditUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated in favour of the three-argument form; the layout id tells inflateInternal which
   * layout to inflate and which binding type to produce.
   */
  @NonNull
  @Deprecated
  public static ActivityEditUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEditUserProfileBinding>inflateInternal(inflater, R.layout.activity_edit_user_profile, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent;
   * the caller attaches getRoot() where needed.
   */
  @NonNull
  public static ActivityEditUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityEditUserProfileBinding>inflateInternal(inflater, R.layout.activity_edit_user_profile, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_edit_user_profile instead of inflating a new one,
   * using the default component.
   */
  public static ActivityEditUserProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEditUserProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so ViewDataBinding builds the binding matching this layout; the result
    // is cast to this type, so the view must come from that layout.
    return (ActivityEditUserProfileBinding)bind(component, view, R.layout.activity_edit_user_profile);
  }
}
