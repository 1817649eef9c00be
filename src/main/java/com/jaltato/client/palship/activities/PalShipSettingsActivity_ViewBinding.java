/*
 * Connects the settings screen's five RelativeLayout fields to its layout and clears them again.
 * The one-argument constructor uses the activity's window decor view as the place to search. Each
 * id lookup fails if the view is missing or has another type. unbind nulls every field and the
 * stored target.
 */
package com.jaltato.client.palship.activities;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class PalShipSettingsActivity_ViewBinding implements Unbinder {
  private PalShipSettingsActivity target;

  public PalShipSettingsActivity_ViewBinding(PalShipSettingsActivity target) {
    // Decor view lookup only finds the content once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public PalShipSettingsActivity_ViewBinding(PalShipSettingsActivity target, View source) {
    this.target = target;

    target.notificationRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_notification_layout_settings_activity, "field 'notificationRelativeLayout'", RelativeLayout.class);
    target.generalRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_general_layout_settings_activity, "field 'generalRelativeLayout'", RelativeLayout.class);
    target.accountRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_account_layout_settings_activity, "field 'accountRelativeLayout'", RelativeLayout.class);
    target.privacyRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_privacy_layout_settings_activity, "field 'privacyRelativeLayout'", RelativeLayout.class);
    target.logoutRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_logout_layout_settings_activity, "field 'logoutRelativeLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PalShipSettingsActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationRelativeLayout = null;
    target.generalRelativeLayout = null;
    target.accountRelativeLayout = null;
    target.privacyRelativeLayout = null;
    target.logoutRelativeLayout = null;
  }
}
