/*
 * Shows a handler's packages in two swipeable tabs, one for driver containers and one for packages
 * in the hub. Each tab is a HandlerPackageStatusFragment built from the same driver and package
 * lists but given a different HandlerPackagesStatus. newInstance keeps its inputs in plain fields,
 * not in an arguments Bundle. onCreateView inflates the layout, binds the views and builds the
 * pager and its tabs. updateContainersData later relabels both tabs and pushes new lists into the
 * two child pages, so it only works after onCreateView has created them. The host must implement
 * the nested listener interface, or attaching fails.
 */
package com.jaltato.client.palship.fragments.handler.fragments;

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
import com.jaltato.client.palship.models.enums.handler.enums.HandlerPackagesStatus;
import com.jaltato.client.palship.models.server.side.models.Driver;
import com.jaltato.client.palship.models.server.side.models.Package;

import java.util.List;

public class HandlerCategorizedPackagesFragment extends Fragment {

    private static final String LOG_TAG = "HandlerCategorizedPackagesFragment";
    /**
     * Set in onAttach from the host context and cleared in onDetach, so it is non-null only while
     * the fragment is attached.
     */
    private OnHandlerCategorizedPackagesFragmentInteractionListener mListener;
    private Activity activity;
    private Context context;
    private FragmentManager fragmentManager;
    private View handlerCategorizedPackagesFragment;

    // View Components
    @BindView(R.id.tab_layout_handler_categorized_packages)
    TabLayout categorizedPackagesTabLayout;

    /**
     * Bound by ButterKnife in onCreateView and null before that, like the tab layout above.
     */
    @BindView(R.id.viewpager_handler_categorized_packages)
    ViewPager packagesCategoriesViewPager;

    // Inner
    private HandlerPackageStatusFragment driverContainersFragment;
    /**
     * Both child pages are created in setupCategoriesTabsViewPagerWithAdapter and kept here so
     * updateContainersData can push fresh lists into them.
     */
    private HandlerPackageStatusFragment hubPackagesFragment;


    // Data
    private List<Driver> containerList;
    private List<Package> packageList;
    /**
     * Passed in separately from packageList, so the hub tab's count does not have to equal the
     * list's size.
     */
    private int numberOfPackagesInHub = 0;

    public HandlerCategorizedPackagesFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that stores every argument directly on the new instance; the public empty
     * constructor leaves all of these fields null or zero.
     */
    public static HandlerCategorizedPackagesFragment newInstance(Activity activity,
                                                                 Context context,
                                                                 FragmentManager fragmentManager,
                                                                 List<Driver> containerList,
                                                                 List<Package> packageList,
                                                                 int numberOfPackagesInHub) {
        HandlerCategorizedPackagesFragment fragment = new HandlerCategorizedPackagesFragment();

        fragment.context = context;
        fragment.fragmentManager = fragmentManager;
        fragment.activity = activity;
        fragment.containerList = containerList;
        fragment.packageList = packageList;
        fragment.numberOfPackagesInHub = numberOfPackagesInHub;

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        this.handlerCategorizedPackagesFragment = inflater.inflate(R.layout.fragment_handler_categorized_packages, container, false);

        // Binding must happen before setupViewPagerWithTabLayout, which dereferences the bound
        // pager and tab layout.
        ButterKnife.bind(this, this.handlerCategorizedPackagesFragment);

        setupViewPagerWithTabLayout();

        return this.handlerCategorizedPackagesFragment;
    }

    private void setupViewPagerWithTabLayout() {

        // ViewPager Configuration
        this.packagesCategoriesViewPager.setOffscreenPageLimit(3);

        setupCategoriesTabsViewPagerWithAdapter(this.packagesCategoriesViewPager);

        // Called after the adapter is set, so the tabs are created from the adapter's two pages in
        // the order they were added.
        categorizedPackagesTabLayout.setupWithViewPager(packagesCategoriesViewPager);
    }

    private void setupCategoriesTabsViewPagerWithAdapter(ViewPager viewPager) {

        // Uses the child fragment manager, so the two pages belong to this fragment rather than to
        // the activity.
        OrdersCategorizesTabViewPagerFragmentAdapter adapter = new OrdersCategorizesTabViewPagerFragmentAdapter(getChildFragmentManager());


        driverContainersFragment = HandlerPackageStatusFragment.newInstance(this.activity,
                this.context,
                this.packageList,
                this.containerList,
                HandlerPackagesStatus.IN_CONTAINER);

        hubPackagesFragment = HandlerPackageStatusFragment.newInstance(this.activity,
                this.context,
                this.packageList,
                this.containerList,
                HandlerPackagesStatus.IN_HUB);


        // The container tab's count is the container list size, or 0 when no list was supplied;
        // the hub tab below uses the separately passed count instead.
        adapter.addFragment(driverContainersFragment, getString(R.string.container_msg), this.containerList == null ? 0 : this.containerList.size());
        adapter.addFragment(hubPackagesFragment, getString(R.string.in_hub_msg), this.numberOfPackagesInHub);


        viewPager.setAdapter(adapter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rejects any host that does not implement the listener by throwing at attach time rather
        // than failing later.
        if (context instanceof OnHandlerCategorizedPackagesFragmentInteractionListener) {
            mListener = (OnHandlerCategorizedPackagesFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnHandlerCategorizedPackagesFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Tab indexes 0 and 1 match the order pages were added, containers first and hub second.
     * driverContainersList must be non-null because its size is read; hubPackagesList is read only
     * when the count is negative.
     */
    public void updateContainersData(List<Driver> driverContainersList, List<Package> hubPackagesList, int packagesInHubCount){


        this.categorizedPackagesTabLayout.getTabAt(0).setText(getString(R.string.container_msg) + " ( " + driverContainersList.size() + " )");
        // A negative count means "use the list size". For example, -1 with a 4-element hub list
        // gives the hub label followed by " (4 )", while a count of 7 shows 7 whatever the list
        // holds.
        this.categorizedPackagesTabLayout.getTabAt(1).setText(getString(R.string.in_hub_msg) + " (" + (packagesInHubCount > -1 ? packagesInHubCount: hubPackagesList.size()) + " )");

        this.driverContainersFragment.updateDriverContainersList(driverContainersList);
        this.hubPackagesFragment.updateHubPackagesList(hubPackagesList);
    }

    /**
     * The host activity must implement this; onAttach casts the context to it.
     */
    public interface OnHandlerCategorizedPackagesFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
