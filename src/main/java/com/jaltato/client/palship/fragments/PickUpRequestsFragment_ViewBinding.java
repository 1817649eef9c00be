/*
 * Connects PickUpRequestsFragment to its inflated layout: the constructor finds the tab layout by
 * id in the given view and assigns it to the fragment's field, and unbind clears that field
 * together with the stored target.
 */
package com.jaltato.client.palship.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.jaltato.client.palship.R;

public class PickUpRequestsFragment_ViewBinding implements Unbinder {
    private PickUpRequestsFragment target;

    public PickUpRequestsFragment_ViewBinding(PickUpRequestsFragment target, View source) {
        this.target = target;

        target.ordersCategoriesTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_order_categorizes, "field 'ordersCategoriesTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        PickUpRequestsFragment target = this.target;
        // A second unbind call throws, because the first call already set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ordersCategoriesTabLayout = null;
    }
}
