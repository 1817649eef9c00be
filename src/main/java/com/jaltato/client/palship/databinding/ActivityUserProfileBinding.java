package com.jaltato.client.palship.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.jaltato.client.palship.models.UserViewModel;

/**
 * Holds the UserViewModel shown by activity_user_profile. The bound text views have no ids, so
 * the concrete subclass keeps them.
 */
public abstract class ActivityUserProfileBinding extends ViewDataBinding {
  /**
   * Stays null until setUserViewModel is called with a model.
   */
  @Bindable
  protected UserViewModel mUserViewModel;

  protected ActivityUserProfileBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Null is accepted. The text views are then left empty.
   */
  public abstract void setUserViewModel(@Nullable UserViewModel userViewModel);
}
