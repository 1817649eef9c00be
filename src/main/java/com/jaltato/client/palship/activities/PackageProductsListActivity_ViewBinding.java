/*
 * Binds and unbinds the activity's six view fields. The one-argument constructor searches the
 * activity's whole window by passing its decor view to the two-argument constructor, which finds
 * each view by id, requires it to exist with the given type and assigns it to the matching field.
 * unbind nulls the same fields and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.jaltato.client.palship.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class PackageProductsListActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fields; null means the bindings were already cleared.
   */
  private PackageProductsListActivity target;

  @UiThread
  public PackageProductsListActivity_ViewBinding(PackageProductsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PackageProductsListActivity_ViewBinding(PackageProductsListActivity target,
      View source) {
    this.target = target;

    // The quoted field name is only used in the error raised when a view is missing or has another
    // type.
    target.packageProdcutsListSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout_package_products_list_activity, "field 'packageProdcutsListSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.packageProductsListRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_package_products_list_view, "field 'packageProductsListRecyclerView'", RecyclerView.class);
    target.printAllProductsAppCompatButton = Utils.findRequiredViewAsType(source, R.id.appcompat_btn_print_all_product_items_package_products_list_activity, "field 'printAllProductsAppCompatButton'", AppCompatButton.class);
    target.printSelectedProductsAppCompatButton = Utils.findRequiredViewAsType(source, R.id.appcompat_btn_print_selected_products_items_package_products_list_activity, "field 'printSelectedProductsAppCompatButton'", AppCompatButton.class);
    target.emptyMessageAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_empty_msg_customer_packages_view, "field 'emptyMessageAppCompatTextView'", AppCompatTextView.class);
    target.printerContainerItemsLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_print_buttons_package_products_list_activity, "field 'printerContainerItemsLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the fields below can still be
    // cleared through it.
    PackageProductsListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.packageProdcutsListSwipeRefreshLayout = null;
    target.packageProductsListRecyclerView = null;
    target.printAllProductsAppCompatButton = null;
    target.printSelectedProductsAppCompatButton = null;
    target.emptyMessageAppCompatTextView = null;
    target.printerContainerItemsLinearLayout = null;
  }
}
