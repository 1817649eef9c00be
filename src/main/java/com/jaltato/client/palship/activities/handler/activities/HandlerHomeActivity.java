package com.jaltato.client.palship.activities.handler.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.fragments.handler.fragments.HandlerHomeFragment;

import java.util.Date;

/**
 * The hub handler's home: a drawer beside the handler dashboard (HandlerHomeFragment), and the
 * notification bell with its badge.
 */
public class HandlerHomeActivity extends LocaleChangeSupportActivityBase
        implements HandlerHomeFragment.OnHandlerHomeFragmentInteractionListener {

    DrawerLayout drawer;
    AppCompatImageButton notificationIconAppCompatImageView;
    AppCompatTextView numberOfNotificationAppCompatTextView;
    FrameLayout notificationContainerFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handler_home);
        ButterKnife.bind(this);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_handler_home, HandlerHomeFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void sendLogWorkTimer(Date start, Date end) {
    }

    @Override
    public void openScannerToSortPackages() {
    }

    @Override
    public void onUnloadContainerClickAction() {
    }

    @Override
    public void onSortOnShelvesClickAction() {
    }
}
