/*
 * Connects HandlerCategorizedPackagesFragment to its inflated layout by assigning its tab layout
 * and view pager fields. unbind nulls both fields, and a second call throws because the target has
 * already been cleared.
 */
package com.jaltato.client.palship.fragments.handler.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.jaltato.client.palship.R;

public class HandlerCategorizedPackagesFragment_ViewBinding implements Unbinder {
  private HandlerCategorizedPackagesFragment target;

  public HandlerCategorizedPackagesFragment_ViewBinding(
      HandlerCategorizedPackagesFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field when the id is missing from the inflated view or
    // the view has a different type.
    target.categorizedPackagesTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_handler_categorized_packages, "field 'categorizedPackagesTabLayout'", TabLayout.class);
    target.packagesCategoriesViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_handler_categorized_packages, "field 'packagesCategoriesViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    HandlerCategorizedPackagesFragment target = this.target;
    // unbind may run only once per binding; a repeated call is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categorizedPackagesTabLayout = null;
    target.packagesCategoriesViewPager = null;
  }
}
