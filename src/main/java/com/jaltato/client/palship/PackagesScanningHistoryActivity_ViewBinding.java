/*
 * Binds the three views of PackagesScanningHistoryActivity by resource id and clears them again on
 * unbind. The one-argument constructor looks the views up in the activity window's decor view, so
 * it must run after setContentView. Each lookup through findRequiredViewAsType carries a
 * description naming the field, for use in the error raised when the view is missing or has
 * another type.
 */
package com.jaltato.client.palship;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PackagesScanningHistoryActivity_ViewBinding implements Unbinder {
  private PackagesScanningHistoryActivity target;

  @UiThread
  public PackagesScanningHistoryActivity_ViewBinding(PackagesScanningHistoryActivity target) {
    // The decor view spans the whole window, so the lookups can find every view of the inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PackagesScanningHistoryActivity_ViewBinding(PackagesScanningHistoryActivity target,
      View source) {
    this.target = target;

    target.scanningHistoryListRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_scans_history_activity, "field 'scanningHistoryListRecyclerView'", RecyclerView.class);
    target.historyPackagesSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout_scanned_packages_history_activity, "field 'historyPackagesSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyHistoryLabelAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_empty_history_scanned_packages_activity, "field 'emptyHistoryLabelAppCompatTextView'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PackagesScanningHistoryActivity target = this.target;
    // Works only once: target is cleared first, so a second call throws instead of clearing fields
    // on an activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanningHistoryListRecyclerView = null;
    target.historyPackagesSwipeRefreshLayout = null;
    target.emptyHistoryLabelAppCompatTextView = null;
  }
}
