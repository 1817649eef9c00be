/*
 * Binds the need-approval screen's list, pull-to-refresh container and empty-state text to views
 * by id, and releases them on unbind. The constructor must run after the layout is inflated,
 * because each required lookup throws when its id is missing or the view has another type. unbind
 * clears the held screen first, so a second call throws.
 */
package com.jaltato.client.palship.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class HandlerNeedApprovalPackagesActivity_ViewBinding implements Unbinder {
  private HandlerNeedApprovalPackagesActivity target;

  /**
   * Searches the whole window through its decor view.
   */
  public HandlerNeedApprovalPackagesActivity_ViewBinding(HandlerNeedApprovalPackagesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HandlerNeedApprovalPackagesActivity_ViewBinding(HandlerNeedApprovalPackagesActivity target,
      View source) {
    this.target = target;

    target.scansArchiveHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_scans_archive_activity, "field 'scansArchiveHistoryRecyclerView'", RecyclerView.class);
    target.packagesNeedApprovalSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout_packages_need_approval_activity, "field 'packagesNeedApprovalSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyNeedApprovalPackagesAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_empty_packages_need_approval_activity, "field 'emptyNeedApprovalPackagesAppCompatTextView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    HandlerNeedApprovalPackagesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same three fields the constructor set, so the screen stops referencing its views.
    target.scansArchiveHistoryRecyclerView = null;
    target.packagesNeedApprovalSwipeRefreshLayout = null;
    target.emptyNeedApprovalPackagesAppCompatTextView = null;
  }
}
