/*
 * Shows pickups in three swipeable tabs, one PickUpCustomerDifferentStatusFragment for each of
 * ASSIGNED_TO_DRIVER, ACCEPTED_BY_DRIVER and IN_CAR. onCreate inflates the layout, binds the tab
 * layout through ButterKnife and the pager through findViewById, then builds the pager. The
 * adapter is attached to the pager before the tabs are linked to it. getSelectedPackageStatusName
 * maps the current page index back to a status, so it depends on the order in which the fragments
 * are added.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.adapters.OrdersCategorizesTabViewPagerFragmentAdapter;
import com.jaltato.client.palship.fragments.PickUpCustomerDifferentStatusFragment;
import com.jaltato.client.palship.models.enums.PickupCustomerStatus;

public class PickupsFromStoresActivity extends LocaleChangeSupportActivityBase {
    @BindView(R.id.tab_layout_customer_type_status)
    TabLayout ordersCategoriesTabLayout;
    /**
     * Holds this activity; it is passed to each fragment, so it must be set before the pager is
     * built.
     */
    private Context context;
    private ViewPager ordersCategoriesViewPager;
    private PickupCustomerStatus pickupCustomerStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pickups_from_stores);

        context = this;
        ButterKnife.bind(this);
        bindUiComponents();
        setupViewPagerWithTabLayout();
    }

    private void bindUiComponents() {
        ordersCategoriesViewPager = findViewById(R.id.viewpager_pickups_customers_types_fragments_pickups_activity);

    }

    private void setupViewPagerWithTabLayout() {
        // Retains up to three pages on each side of the current one, so with only three tabs every
        // fragment stays alive once created.
        ordersCategoriesViewPager.setOffscreenPageLimit(3);

        setupCategoriesTabsViewPagerWithAdapter(ordersCategoriesViewPager);

        // Links the tabs to the pager's adapter, so the adapter has to be set first, which the
        // previous call does.
        ordersCategoriesTabLayout.setupWithViewPager(ordersCategoriesViewPager);
    }


    /**
     * Page 0 gives ASSIGNED_TO_DRIVER, page 1 gives ACCEPTED_BY_DRIVER, and any other index gives
     * IN_CAR. For example, on the third tab (index 2) the result is IN_CAR's toString(). The empty
     * starting value is always overwritten.
     */
    public String getSelectedPackageStatusName(){
        String selectedStatus = "";
        switch (ordersCategoriesViewPager.getCurrentItem()){
            case 0:
                selectedStatus= PickupCustomerStatus.ASSIGNED_TO_DRIVER.toString();
                break;
            case 1:
                selectedStatus= PickupCustomerStatus.ACCEPTED_BY_DRIVER.toString();
                break;
            default:
                selectedStatus= PickupCustomerStatus.IN_CAR.toString();
                break;

        }
        return selectedStatus;
    }



    /**
     * The order of the addFragment calls fixes each tab's index, and that order must match the
     * switch in getSelectedPackageStatusName.
     */
    private void setupCategoriesTabsViewPagerWithAdapter(ViewPager ordersCategoriesViewPager) {
        OrdersCategorizesTabViewPagerFragmentAdapter adapter=new OrdersCategorizesTabViewPagerFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(PickUpCustomerDifferentStatusFragment.newInstance(this,context, PickupCustomerStatus.ASSIGNED_TO_DRIVER), getString(R.string.pending_msg));
        adapter.addFragment(PickUpCustomerDifferentStatusFragment.newInstance(this,context, PickupCustomerStatus.ACCEPTED_BY_DRIVER), getString(R.string.accepted_msg));
        adapter.addFragment(PickUpCustomerDifferentStatusFragment.newInstance(this,context, PickupCustomerStatus.IN_CAR), getString(R.string.in_car_msg));
        ordersCategoriesViewPager.setAdapter(adapter);
    }
}
