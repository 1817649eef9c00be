/*
 * Assigns PickupsFromStoresActivity's tab layout field from the view with its id. The view is
 * looked up under the window's decor view unless another root view is passed in. unbind clears the
 * field and releases the activity.
 */
package com.jaltato.client.palship.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.jaltato.client.palship.R;

public class PickupsFromStoresActivity_ViewBinding implements Unbinder {
    private PickupsFromStoresActivity target;

    public PickupsFromStoresActivity_ViewBinding(PickupsFromStoresActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PickupsFromStoresActivity_ViewBinding(PickupsFromStoresActivity target, View source) {
        this.target = target;

        // The view is required, so binding fails if no view with this id and type exists under the
        // source.
        target.ordersCategoriesTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_customer_type_status, "field 'ordersCategoriesTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        PickupsFromStoresActivity target = this.target;
        // target is nulled before the field is cleared, so a second unbind finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ordersCategoriesTabLayout = null;
    }
}
