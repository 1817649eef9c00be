/*
 * Attaches the four view fields of a CheckinsActivity by looking up their ids in a source view, by
 * default the window's decor view. unbind clears those fields again and can be called only once
 * per binding.
 */
package com.jaltato.client.palship.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class CheckinsActivity_ViewBinding implements Unbinder {
  private CheckinsActivity target;

  public CheckinsActivity_ViewBinding(CheckinsActivity target) {
    // Uses the activity's decor view as the root, so all four ids must exist in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public CheckinsActivity_ViewBinding(CheckinsActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised if the id is absent or of the
    // wrong type.
    target.addCheckInsAppCompatImageView = Utils.findRequiredViewAsType(source,R.id.appcompat_img_view_add_icon_checkins_activity, "field 'addCheckInsAppCompatImageView'", AppCompatImageView.class);
    target.checkInsRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_check_ins_activity, "field 'checkInsRecyclerView'", RecyclerView.class);
    target.checkinsItemsSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout_checkins_activity, "field 'checkinsItemsSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyCheckinsAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_empty_checkins_scanned_packages_activity, "field 'emptyCheckinsAppCompatTextView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    CheckinsActivity target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.addCheckInsAppCompatImageView = null;
    target.checkInsRecyclerView = null;
    target.checkinsItemsSwipeRefreshLayout = null;
    target.emptyCheckinsAppCompatTextView = null;
  }
}
