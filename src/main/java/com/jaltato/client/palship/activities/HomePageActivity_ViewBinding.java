/*
 * Copies the drawer, the notification icon, the badge count, the notification container and nine
 * navigation menu entries from a view tree into the fields of HomePageActivity, and later clears
 * them. Each view is found by its layout id and cast to the type of its field by ButterKnife's
 * internal Utils. After unbind the binding keeps no reference to the activity, and a second unbind
 * call fails.
 */
package com.jaltato.client.palship.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class HomePageActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it stays set until unbind, and null marks bindings that have already
   * been cleared.
   */
  private HomePageActivity target;

  /**
   * Searches the window's decor view, so the activity's content view must already be set or the
   * lookups cannot find their ids.
   */
  public HomePageActivity_ViewBinding(HomePageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Works with any root view that contains these ids. The quoted string in each lookup names the
   * target field, which the library uses when it reports a failed lookup.
   */
  public HomePageActivity_ViewBinding(HomePageActivity target, View source) {
    this.target = target;

    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.notificationIconAppCompatImageView = Utils.findRequiredViewAsType(source, R.id.appcompat_img_view_notification_home_page_activity, "field 'notificationIconAppCompatImageView'", AppCompatImageButton.class);
    target.numberOfNotificationAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_chat_badge_number, "field 'numberOfNotificationAppCompatTextView'", AppCompatTextView.class);
    target.notificationComponentsFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout_notification_container_components, "field 'notificationComponentsFrameLayout'", FrameLayout.class);
    target.homePageMenuItem = Utils.findRequiredViewAsType(source, R.id.nav_item_home, "field 'homePageMenuItem'", AppCompatTextView.class);
    target.checkinsPageMenuItem = Utils.findRequiredViewAsType(source, R.id.nav_item_checkins, "field 'checkinsPageMenuItem'", AppCompatTextView.class);
    target.historyPageMenuItem = Utils.findRequiredViewAsType(source, R.id.nav_item_history, "field 'historyPageMenuItem'", AppCompatTextView.class);
    target.notificationsPageMenuItem = Utils.findRequiredViewAsType(source, R.id.nav_item_notifications, "field 'notificationsPageMenuItem'", AppCompatTextView.class);
    target.needApprovalPageMenuItem = Utils.findRequiredViewAsType(source, R.id.nav_item_needed_approval, "field 'needApprovalPageMenuItem'", AppCompatTextView.class);
    target.massPackagesPageMenuItem = Utils.findRequiredViewAsType(source, R.id.nav_item_mass_packages, "field 'massPackagesPageMenuItem'", AppCompatTextView.class);
    target.findPackagesPageMenuItem = Utils.findRequiredViewAsType(source, R.id.nav_item_find_packages, "field 'findPackagesPageMenuItem'", AppCompatTextView.class);
    target.returnedPackagesPageMenuItem = Utils.findRequiredViewAsType(source, R.id.nav_item_returned_packages, "field 'returnedPackagesPageMenuItem'", AppCompatTextView.class);
    target.settingsPageMenuItem = Utils.findRequiredViewAsType(source, R.id.nav_item_settings, "field 'settingsPageMenuItem'", AppCompatTextView.class);
  }

  /**
   * Must run at most once per binding.
   */
  @Override
  public void unbind() {
    // The activity is taken into a local and the field is nulled before the views are released, so
    // a repeated call hits the null check and throws instead of clearing the fields twice.
    HomePageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field lets the activity stop holding the view hierarchy once it is torn
    // down.
    target.drawer = null;
    target.notificationIconAppCompatImageView = null;
    target.numberOfNotificationAppCompatTextView = null;
    target.notificationComponentsFrameLayout = null;
    target.homePageMenuItem = null;
    target.checkinsPageMenuItem = null;
    target.historyPageMenuItem = null;
    target.notificationsPageMenuItem = null;
    target.needApprovalPageMenuItem = null;
    target.massPackagesPageMenuItem = null;
    target.findPackagesPageMenuItem = null;
    target.returnedPackagesPageMenuItem = null;
    target.settingsPageMenuItem = null;
  }
}
