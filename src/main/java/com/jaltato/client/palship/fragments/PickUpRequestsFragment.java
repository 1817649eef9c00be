/*
 * Hosts a tabbed pager of order lists for a driver and picks the tabs from the delivery type: four
 * tabs (pending, accepted, in car, delivered) for DRIVER_TO_CUSTOMER, and two (in car, delivered)
 * for DRIVER_TO_HUB. The factory stores the context, activity and fragment manager directly on the
 * instance and also copies the delivery type, barcode and filtering type into the arguments, which
 * onCreate reads back. onCreateView inflates the layout, binds the tab layout and builds the
 * pager; when a non-blank barcode was given, it moves to the in-car tab and searches there.
 * Callers can later refresh the child lists, run more searches or ask which order status the
 * current tab shows.
 */
package com.jaltato.client.palship.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.adapters.OrdersCategorizesTabViewPagerFragmentAdapter;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.InCarFilteringType;
import com.jaltato.client.palship.models.enums.OrderStatus;

public class PickUpRequestsFragment extends Fragment {
    private static final String LOG_TAG = PickUpRequestsFragment.class.getSimpleName();
    private static final String ARG_DRIVER_DELIVERY_TYPE = "driver_delivery_type";
    private static final String ARG_PACKAGE_BARCODE = "package_barcode";
    private static final String ARG_IN_CAR_FILTERING_TYPE = "in_car_filtering_type";

    private OnFragmentInteractionListener mListener;
    private View categorizedOrdersFragment;
    private Context context;
    private Activity activity;
    private DriverDeliveryType driverDeliveryType;

    private CategoriesOrdersFragment fromHubDeliveredPackagesFragment;
    private CategoriesOrdersFragment fromCustomerDeliveredPackagesFragment;
    private InCarPackagesFragment fromCustomerInCarFragment;
    private InCarPackagesFragment fromHubInCarFragment;
    private AcceptedCustomersFragment acceptedCustomersFragment;
    private CustomersPendingRequestsFragment pendingCustomersFragment;

    private ViewPager ordersCategoriesViewPager;
    private String packageBarcode;
    private InCarFilteringType inCarFilteringType;

    @BindView(R.id.tab_layout_order_categorizes)
    TabLayout ordersCategoriesTabLayout;
    private FragmentManager fragmentManager;

    public PickUpRequestsFragment() {
        // Required empty public constructor
    }

    /**
     * Only the three values placed in the Bundle survive when the system recreates the fragment
     * through the empty constructor; the context, activity and fragment manager fields are then
     * null until onCreate and setupCategoriesTabsViewPagerWithAdapter fill them again.
     */
    public static PickUpRequestsFragment newInstance(Context context, FragmentManager fragmentManager,
                                                     DriverDeliveryType driverDeliveryType,
                                                     Activity activity,String packageBarcode,
                                                     InCarFilteringType inCarFilteringType) {
        PickUpRequestsFragment pickUpRequestsFragment = new PickUpRequestsFragment();

        pickUpRequestsFragment.context = context;
        pickUpRequestsFragment.fragmentManager = fragmentManager;
        pickUpRequestsFragment.driverDeliveryType = driverDeliveryType;
        pickUpRequestsFragment.activity = activity;
        pickUpRequestsFragment.packageBarcode = packageBarcode;
        pickUpRequestsFragment.inCarFilteringType = inCarFilteringType;
        Bundle args = new Bundle();
        args.putSerializable(ARG_DRIVER_DELIVERY_TYPE, driverDeliveryType);
        args.putString(ARG_PACKAGE_BARCODE, packageBarcode);
        args.putSerializable(ARG_IN_CAR_FILTERING_TYPE, inCarFilteringType);
        pickUpRequestsFragment.setArguments(args);
        return pickUpRequestsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist, their values overwrite the fields the factory set; with null
        // arguments the factory's values are left as they are.
        Bundle args = getArguments();
        if (args != null) {
            driverDeliveryType = (DriverDeliveryType) args.getSerializable(ARG_DRIVER_DELIVERY_TYPE);
            packageBarcode = args.getString(ARG_PACKAGE_BARCODE);
            inCarFilteringType = (InCarFilteringType) args.getSerializable(ARG_IN_CAR_FILTERING_TYPE);
        }
        // Fills context and activity only when the factory did not, as happens after recreation
        // through the empty constructor.
        if (context == null)
            context = getContext();
        if (activity == null)
            activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        categorizedOrdersFragment = inflater.inflate(R.layout.fragment_pick_up_requests, container, false);

        // The pager is looked up by hand because ButterKnife binds only the tab layout; bind must
        // run before setupViewPagerWithTabLayout, which uses ordersCategoriesTabLayout.
        ordersCategoriesViewPager = categorizedOrdersFragment.findViewById(R.id.viewpager_orders_categories);
        ButterKnife.bind(this, categorizedOrdersFragment);

        setupViewPagerWithTabLayout();

        // A blank barcode such as "  " is skipped; the search runs after the pager setup because
        // handleSearchResultWithTab needs the child fragments created there.
        if (packageBarcode != null && !packageBarcode.trim().isEmpty()) {
            handleSearchResultWithTab(packageBarcode);
        }

        return categorizedOrdersFragment;
    }

    private void setupViewPagerWithTabLayout() {
        // Keeps up to three pages on each side of the current one, so with four customer tabs
        // every page stays created once it has loaded.
        ordersCategoriesViewPager.setOffscreenPageLimit(3);
        setupCategoriesTabsViewPagerWithAdapter(ordersCategoriesViewPager);

        ordersCategoriesTabLayout.setupWithViewPager(ordersCategoriesViewPager);

        // select in car tab when a filtering type is provided
        if (inCarFilteringType != null) {
            // Index 2 is the in-car tab only in the four-tab DRIVER_TO_CUSTOMER layout; in the
            // two-tab hub layout getTabAt(2) returns null and no tab is selected.
            TabLayout.Tab inCarTab = ordersCategoriesTabLayout.getTabAt(2);
            if (inCarTab != null)
                inCarTab.select();
        }

        ordersCategoriesTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public String getSelectedPackageStatusName() {
        // Maps the current pager page to the lowercase OrderStatus name for that tab, so it
        // depends on the tab order built in setupCategoriesTabsViewPagerWithAdapter.
        int selectedTabIndex = ordersCategoriesViewPager.getCurrentItem();

        // Customer layout: index 0 is pending, 1 accepted, 2 in car, and any other index
        // delivered, so page 3 gives the DELIVERED name.
        if(driverDeliveryType == DriverDeliveryType.DRIVER_TO_CUSTOMER){
            if(selectedTabIndex == 0)
                return OrderStatus.PENDING.toString().toLowerCase();
            else if(selectedTabIndex == 1)
                return OrderStatus.ACCEPTED.toString().toLowerCase();
            else if(selectedTabIndex == 2)
                return OrderStatus.IN_CAR.toString().toLowerCase();
            else
                return OrderStatus.DELIVERED.toString().toLowerCase();
        }else {
            // Any other delivery type, null included, follows the hub order: 0 is in car, 1
            // delivered, and any other index returns an empty string.
            if(selectedTabIndex == 0)
                return OrderStatus.IN_CAR.toString().toLowerCase();
            else if(selectedTabIndex == 1)
                return OrderStatus.DELIVERED.toString().toLowerCase();
            return "";
        }
    }


    private void setupCategoriesTabsViewPagerWithAdapter(ViewPager viewPager) {

        // If neither the factory nor the activity supplies a fragment manager, the method returns
        // early and the pager gets no adapter.
        if (fragmentManager == null && getActivity() != null) {
            fragmentManager = getActivity().getSupportFragmentManager();
        }

        if (fragmentManager == null) {
            return;
        }

        // The pages belong to the child fragment manager, so they follow this fragment's lifecycle
        // instead of the activity's.
        OrdersCategorizesTabViewPagerFragmentAdapter adapter = new OrdersCategorizesTabViewPagerFragmentAdapter(getChildFragmentManager());

        // The addFragment order sets the tab indices that getSelectedPackageStatusName and the
        // index-2 tab selection rely on; reordering these calls breaks both.
        if (driverDeliveryType == DriverDeliveryType.DRIVER_TO_CUSTOMER) {
            pendingCustomersFragment = CustomersPendingRequestsFragment.newInstance(context, true, OrderStatus.PENDING, driverDeliveryType,activity);
            acceptedCustomersFragment = AcceptedCustomersFragment.newInstance(context, false, OrderStatus.ACCEPTED, driverDeliveryType,activity);
            fromCustomerInCarFragment = InCarPackagesFragment.newInstance(this,context, true, OrderStatus.IN_CAR, driverDeliveryType,activity, inCarFilteringType);
            fromCustomerDeliveredPackagesFragment = CategoriesOrdersFragment.newInstance(this, context, false, OrderStatus.DELIVERED, driverDeliveryType,activity);

            adapter.addFragment(pendingCustomersFragment, getString(R.string.pending_msg));
            adapter.addFragment(acceptedCustomersFragment, getString(R.string.accepted_msg));
            adapter.addFragment(fromCustomerInCarFragment, getString(R.string.in_car_msg));
            adapter.addFragment(fromCustomerDeliveredPackagesFragment, getString(R.string.delivered_order_msg));


        } else if (driverDeliveryType == DriverDeliveryType.DRIVER_TO_HUB) {
            // The hub layout has only the in car and delivered pages, at indices 0 and 1; a
            // delivery type that matches neither branch leaves the adapter with no pages.
            fromHubInCarFragment = InCarPackagesFragment.newInstance(this,context, false, OrderStatus.IN_CAR, driverDeliveryType,activity, inCarFilteringType);

            fromHubDeliveredPackagesFragment = CategoriesOrdersFragment.newInstance(this,context, false, OrderStatus.DELIVERED, driverDeliveryType,activity);
            adapter.addFragment(fromHubInCarFragment, getString(R.string.in_car_msg));
            adapter.addFragment(fromHubDeliveredPackagesFragment, getString(R.string.delivered_order_msg));
        }


        viewPager.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement OnFragmentInteractionListener; otherwise attaching
        // throws a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnHandlerHomeFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment stops pointing at the activity it has left.
        mListener = null;
    }


    /**
     * Refreshes whichever child lists were created for the current layout; the null checks skip
     * the other layout's fragments. The accepted list reloads only while it is visible, while the
     * in-car and delivered lists reload regardless.
     */
    public void updatePackages() {
        if (fromHubInCarFragment != null)
            fromHubInCarFragment.getPackagesByVillage();

        if (fromHubDeliveredPackagesFragment != null)
            fromHubDeliveredPackagesFragment.getDriverPackages(OrderStatus.DELIVERED.toString().toLowerCase());

        if (acceptedCustomersFragment != null && acceptedCustomersFragment.isVisible())
            acceptedCustomersFragment.getCustomersRequests();

        if (fromCustomerInCarFragment != null)
            fromCustomerInCarFragment.getPackagesByVillage();
    }

    /**
     * Selecting tab 2 shows the in-car tab in the customer layout; in the hub layout that index is
     * out of range, so the tab does not change. The search goes to the customer in-car fragment
     * when it exists, and to the hub one otherwise.
     */
    public void handleSearchResultWithTab(String barcode) {
        if (ordersCategoriesTabLayout != null) {
            TabLayout.Tab inCarTab = ordersCategoriesTabLayout.getTabAt(2);
            if (inCarTab != null)
                inCarTab.select();
        }

        if (fromCustomerInCarFragment != null)
            fromCustomerInCarFragment.handleSearch(barcode, true);
        else if (fromHubInCarFragment != null)
            fromHubInCarFragment.handleSearch(barcode, true);
    }

    /**
     * Runs the same search as handleSearchResultWithTab, but it leaves the selected tab alone and
     * passes false as the second argument.
     */
    public void handleSearchResult(String barcode) {
        if (fromCustomerInCarFragment != null)
            fromCustomerInCarFragment.handleSearch(barcode, false);
        else if (fromHubInCarFragment != null)
            fromHubInCarFragment.handleSearch(barcode, false);
    }


    /**
     * The host activity must implement this contract, and onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
