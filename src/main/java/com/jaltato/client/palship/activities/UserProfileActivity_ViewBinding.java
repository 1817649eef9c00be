/*
 * Assigns the profile activity's image field from a view hierarchy and clears it again on unbind.
 * The one-argument constructor uses the activity window's decor view as the root to search.
 */
package com.jaltato.client.palship.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class UserProfileActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which doubles as the marker that bindings were cleared.
     */
    private UserProfileActivity target;

    public UserProfileActivity_ViewBinding(UserProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UserProfileActivity_ViewBinding(UserProfileActivity target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is absent or the view has another
        // type, and names the field in its message.
        target.userProfileRoundedImageView = Utils.findRequiredViewAsType(source, R.id.rounded_img_view_user_img_user_profile_activity, "field 'userProfileRoundedImageView'", RoundedImageView.class);
    }

    @Override
    public void unbind() {
        UserProfileActivity target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userProfileRoundedImageView = null;
    }
}
