/*
 * Binds four views of the handler home screen into fields of a HandlerHomeActivity and clears them
 * again. The one-argument constructor searches under the activity window's decor view, and the
 * two-argument one searches under any given root. Unbind drops the stored target before nulling
 * the fields, so it can run only once after binding.
 */
package com.jaltato.client.palship.activities.handler.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class HandlerHomeActivity_ViewBinding implements Unbinder {
  private HandlerHomeActivity target;

  public HandlerHomeActivity_ViewBinding(HandlerHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HandlerHomeActivity_ViewBinding(HandlerHomeActivity target, View source) {
    this.target = target;

    // Each lookup uses ButterKnife's required-view helper, which fails if the id is absent or the
    // view is not of the named class. The quoted field name appears in that failure message.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout_handler, "field 'drawer'", DrawerLayout.class);
    target.notificationIconAppCompatImageView = Utils.findRequiredViewAsType(source, R.id.appcompat_img_view_notification_handler_home_page_activity, "field 'notificationIconAppCompatImageView'", AppCompatImageButton.class);
    target.numberOfNotificationAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_chat_badge_number_handler_home_activity, "field 'numberOfNotificationAppCompatTextView'", AppCompatTextView.class);
    target.notificationContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout_notification_container_handler_home_activity, "field 'notificationContainerFrameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    HandlerHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.notificationIconAppCompatImageView = null;
    target.numberOfNotificationAppCompatTextView = null;
    target.notificationContainerFrameLayout = null;
  }
}
