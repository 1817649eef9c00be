/*
 * Shows the stored user's profile through data binding. onCreate sets the layout with
 * DataBindingUtil, then setUpUserModel reads the user from the app's shared preferences, wraps it
 * in a UserViewModel and hands that to the binding. Finally it lets ButterKnife fill the image
 * field.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.databinding.ActivityUserProfileBinding;
import com.jaltato.client.palship.models.UserViewModel;
import com.jaltato.client.palship.models.server.side.models.User;
import com.makeramen.roundedimageview.RoundedImageView;

public class UserProfileActivity extends LocaleChangeSupportActivityBase {

    private static final String LOG_TAG = UserProfileActivity.class.getSimpleName();

    private UserViewModel userViewModel;

    ActivityUserProfileBinding activityUserProfileBinding;

    /**
     * Filled by ButterKnife.bind at the end of setUpUserModel, so it is null until then.
     */
    @BindView(R.id.rounded_img_view_user_img_user_profile_activity)
    RoundedImageView userProfileRoundedImageView;

    private Context context;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DataBindingUtil class to setup the Layout
        activityUserProfileBinding = DataBindingUtil.setContentView(this, R.layout.activity_user_profile);
        setUpUserModel();
    }


    /**
     * populate user model data we gonna use by custom binding
     */
    private void setUpUserModel() {
        context = this;
        user = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context));

        userViewModel = new UserViewModel(user);
        // The layout must already be set by onCreate, or activityUserProfileBinding would still be
        // null here.
        activityUserProfileBinding.setUserViewModel(userViewModel);

        // Binding runs after setContentView so the required image view exists in the hierarchy to
        // be found.
        ButterKnife.bind(this);
    }


}
