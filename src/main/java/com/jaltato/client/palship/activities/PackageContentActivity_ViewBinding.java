/*
 * Implements ButterKnife's Unbinder for PackageContentActivity. The constructor finds
 * rv_package_content under a root view, the window's decor view by default, and stores it in the
 * activity's rvPackageContent; unbind clears that field.
 */
package com.jaltato.client.palship.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class PackageContentActivity_ViewBinding implements Unbinder {
  private PackageContentActivity target;

  public PackageContentActivity_ViewBinding(PackageContentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PackageContentActivity_ViewBinding(PackageContentActivity target, View source) {
    this.target = target;

    target.rvPackageContent = Utils.findRequiredViewAsType(source, R.id.rv_package_content, "field 'rvPackageContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PackageContentActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPackageContent = null;
  }
}
