package com.jaltato.client.palship.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.fragments.PickupTypeFragment;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.InCarFilteringType;

/**
 * The driver's home: a drawer of pages beside the dashboard (PickupTypeFragment), and the
 * notification bell with its badge.
 */
public class HomePageActivity extends LocaleChangeSupportActivityBase
        implements PickupTypeFragment.OnPickOrdersTypeInteractionListener {

    DrawerLayout drawer;
    AppCompatImageButton notificationIconAppCompatImageView;
    AppCompatTextView numberOfNotificationAppCompatTextView;
    FrameLayout notificationComponentsFrameLayout;
    AppCompatTextView homePageMenuItem;
    AppCompatTextView checkinsPageMenuItem;
    AppCompatTextView historyPageMenuItem;
    AppCompatTextView notificationsPageMenuItem;
    AppCompatTextView needApprovalPageMenuItem;
    AppCompatTextView massPackagesPageMenuItem;
    AppCompatTextView findPackagesPageMenuItem;
    AppCompatTextView returnedPackagesPageMenuItem;
    AppCompatTextView settingsPageMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        ButterKnife.bind(this);

        homePageMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDashboard();
            }
        });

        if (savedInstanceState == null) {
            openDashboard();
        }
    }

    private void openDashboard() {
        drawer.closeDrawer(GravityCompat.START);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_home_page, PickupTypeFragment.newInstance(this))
                .commit();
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
    public void onPickupRequestsClickAction(DriverDeliveryType driverDeliveryType, InCarFilteringType inCarFilteringType) {
    }

    @Override
    public void onPickToDeliveryClickAction(DriverDeliveryType driverDeliveryType) {
    }

    @Override
    public void pickUpFromDriver() {
    }

    @Override
    public void sendLogWorkTimer(boolean isLogin) {
    }
}
