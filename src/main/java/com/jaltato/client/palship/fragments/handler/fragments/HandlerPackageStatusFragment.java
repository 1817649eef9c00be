/*
 * Shows a hub handler's work in one of two modes fixed at creation by HandlerPackagesStatus:
 * IN_CONTAINER lists drivers through the driver-containers adaptor, and any other status lists
 * packages through the package-status adaptor. Both modes share one RecyclerView, one
 * SwipeRefreshLayout and one empty-message view. The starting list comes through newInstance, and
 * onCreateView binds the views before choosing the adaptor. A swipe reloads page 1 from
 * HandlerPackagesService, a pagination controller appends later pages, and a loader row is added
 * whenever a page comes back exactly full. Each request uses the hub id of the user kept in shared
 * preferences.
 */
package com.jaltato.client.palship.fragments.handler.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.handler.adaptors.HandlerDriverContainersRecyclerViewAdaptor;
import com.jaltato.client.palship.adapters.handler.adaptors.HandlerPackagesStatusRecyclerViewAdaptor;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.models.InHubData;
import com.jaltato.client.palship.models.enums.handler.enums.HandlerPackagesStatus;
import com.jaltato.client.palship.models.server.side.models.Driver;
import com.jaltato.client.palship.services.handler.services.HandlerPackagesService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must implement OnFragmentInteractionListener, or attaching throws; only one of the two
 * adaptors is ever built for a given instance.
 */
public class HandlerPackageStatusFragment extends Fragment {
    private OnFragmentInteractionListener mListener;

    private static final String LOG_TAG = "HandlerPackageStatusFragment";
    private Activity parentActivity;
    private View handlerPackagesStatusView;
    private Context context;
    private AppCompatTextView emptyMessageAppCompatTextView;
    private SwipeRefreshLayout handlerContainersSwipeRefreshLayout;
    private HandlerPackagesService handlerPackagesService;
    private List<com.jaltato.client.palship.models.server.side.models.Package> packageList;

    /**
     * Fields are assigned directly on the new instance instead of through an arguments Bundle, so
     * mode and lists exist only on the object built here; context is later overwritten by onAttach
     * and onResume.
     */
    public static HandlerPackageStatusFragment newInstance(Activity parentActivity, Context context, List<com.jaltato.client.palship.models.server.side.models.Package> packageList,
                                                           List<Driver> containerList, HandlerPackagesStatus handlerPackagesStatus) {
        HandlerPackageStatusFragment contentFragment = new HandlerPackageStatusFragment();
        contentFragment.context = context;
        contentFragment.handlerPackagesStatus = handlerPackagesStatus;
        contentFragment.parentActivity = parentActivity;
        contentFragment.driverList = containerList;
        contentFragment.packageList = packageList;
        return contentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before setupPackagesAdaptor, which reads the empty-message view, the
        // swipe layout and the RecyclerView.
        handlerPackagesStatusView = inflater.inflate(R.layout.fragment_handler_package_status, container, false);
        bindUiComponents();
        setupPackagesAdaptor();
        return handlerPackagesStatusView;
    }

    /**
     * Builds the adaptor for the current mode from the list passed to newInstance; the adaptor is
     * created even for a null or empty list so that a later refresh has something to fill.
     */
    private void setupPackagesAdaptor() {
        if(handlerPackagesStatus == HandlerPackagesStatus.IN_CONTAINER) {
            if (driverList != null && driverList.size() > 0) {
                handlerContainersSwipeRefreshLayout.setVisibility(View.VISIBLE);
                emptyMessageAppCompatTextView.setVisibility(View.GONE);
            } else {
                // The swipe layout is not hidden here, so pulling to refresh stays possible when
                // nothing was found.
                emptyMessageAppCompatTextView.setText(context.getResources().getString(R.string.no_containers_found));
                emptyMessageAppCompatTextView.setVisibility(View.VISIBLE);
            }

            handlerDriverContainersRecyclerViewAdaptor = new HandlerDriverContainersRecyclerViewAdaptor(parentActivity, context, driverList
                    , driverContainersListsPaginationController, handlerPackagesStatus);
            // A size that is a non-zero multiple of the page size suggests more pages may exist,
            // so a loader row is appended; for example, 20 drivers gives 20 % 20 == 0 and adds the
            // loader, while 15 gives 15 and adds none.
            if(driverList != null && driverList.size() > 0 && driverList.size() % packagesPageSize == 0)
                handlerDriverContainersRecyclerViewAdaptor.addLoaderView();
            driverPackagesRecyclerView.setAdapter(handlerDriverContainersRecyclerViewAdaptor);
        } else {
            if(packageList != null && packageList.size() > 0) {
                handlerContainersSwipeRefreshLayout.setVisibility(View.VISIBLE);
                emptyMessageAppCompatTextView.setVisibility(View.GONE);
            } else {
                emptyMessageAppCompatTextView.setText(context.getResources().getString(R.string.no_packages_found_msg));
                emptyMessageAppCompatTextView.setVisibility(View.VISIBLE);
            }

            handlerPackagesStatusRecyclerViewAdaptor = new HandlerPackagesStatusRecyclerViewAdaptor(parentActivity, context, packageList
                    , packagesListsPaginationController, handlerPackagesStatus);

            // Same full-page rule as for drivers, applied to packages.
            if(packageList != null && packageList.size() > 0 && packageList.size() % packagesPageSize == 0)
                handlerPackagesStatusRecyclerViewAdaptor.addLoaderView();

            driverPackagesRecyclerView.setAdapter(handlerPackagesStatusRecyclerViewAdaptor);
        }
    }

    //Handler packages status
    private HandlerPackagesStatus handlerPackagesStatus;
    //Handler Driver Containers Recycler view
    private List<Driver> driverList;
    private RecyclerView driverPackagesRecyclerView;
    private HandlerDriverContainersRecyclerViewAdaptor handlerDriverContainersRecyclerViewAdaptor;
    /**
     * Page counters are 1-based and kept separately so that each mode pages independently; a swipe
     * refresh resets the counter for the current mode back to 1.
     */
    private int currentPackagesPage = 1;
    private int currentDriversPage = 1;
    /**
     * One page size serves both drivers and packages, both for the request size and for the
     * full-page loader test.
     */
    private int packagesPageSize = 20;
    /**
     * The page number is incremented before the request, and loadContainersNextPage reads the new
     * value; its error paths undo the increment.
     */
    private ListsPaginationController driverContainersListsPaginationController = new ListsPaginationController() {
        @Override
        public void nextPage() {
            currentDriversPage++;
            loadContainersNextPage();
        }
    };
    private HandlerPackagesStatusRecyclerViewAdaptor handlerPackagesStatusRecyclerViewAdaptor;
    /**
     * Same increment-then-load pattern as the driver controller, for packages.
     */
    private ListsPaginationController packagesListsPaginationController = new ListsPaginationController() {
        @Override
        public void nextPage() {
            currentPackagesPage++;
            loadInHubPackagesNextPage();
        }
    };

    //Fragment Services
    private HandlerPackagesService handlerPackagesService() {
        // Created lazily on first use with whatever context is stored at that moment, then reused
        // for every later request.
        if (handlerPackagesService == null) {
            handlerPackagesService =new ClientJSONServicesGenerator()
                    .createService(context, HandlerPackagesService.class);
        }
        return handlerPackagesService;
    }

    private void bindUiComponents() {
        emptyMessageAppCompatTextView = handlerPackagesStatusView.findViewById(R.id.appcompat_txt_view_empty_msg_handler_container_fragment);
        handlerContainersSwipeRefreshLayout = handlerPackagesStatusView.findViewById(R.id.swipe_refresh_layout_handler_containers_fragment);
        // Color resources cycle through the refresh spinner while it is shown.
        handlerContainersSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimaryLight);
        handlerContainersSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once instead of waiting for the response; the callbacks
                // clear it again once the call completes.
                handlerContainersSwipeRefreshLayout.setRefreshing(false);
                if(handlerPackagesStatus == HandlerPackagesStatus.IN_CONTAINER) {
                    currentDriversPage = 1;
                    updateHandlerContainers();
                } else {
                    currentPackagesPage = 1;
                    updateInCarPackages();
                }
            }
        });
        driverPackagesRecyclerView = handlerPackagesStatusView.findViewById(R.id.recycler_view_requested_orders_fragment);
    }

    /**
     * Fetches page currentPackagesPage of the hub's packages and replaces the adaptor's list, so
     * it is used for a fresh start at page 1 rather than for appending.
     */
    private void updateInCarPackages() {
        // -1 marks that no stored user was found; in that case no request is sent and the screen
        // is left unchanged.
        long hubId = -1;
        if(Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context)) != null)
            hubId = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context)).getHubId();
        if(hubId == -1)
            return;
        handlerPackagesService().getInHubPackages(hubId, currentPackagesPage, packagesPageSize).enqueue(new Callback<InHubData>() {
            @Override
            public void onResponse(Call<InHubData> call, Response<InHubData> response) {
                handlerContainersSwipeRefreshLayout.setRefreshing(false);
                if(response.isSuccessful()) {
                    InHubData body = response.body();
                    // A successful response with no body returns without touching the list or the
                    // empty message.
                    if(body == null)
                        return;
                    packageList = body.getData();
                    if(packageList != null && packageList.size() > 0) {
                        emptyMessageAppCompatTextView.setVisibility(View.GONE);
                        handlerContainersSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        // The whole list is replaced, and the loader row is re-added when the new
                        // first page is full.
                        handlerPackagesStatusRecyclerViewAdaptor.setHubPackageList(packageList);
                        if(packageList != null && packageList.size() > 0 && packageList.size() % packagesPageSize == 0)
                            handlerPackagesStatusRecyclerViewAdaptor.addLoaderView();
                        Utils.postNotifyDataSetChanged(driverPackagesRecyclerView, handlerPackagesStatusRecyclerViewAdaptor);
                    } else {
                        // An empty list is set rather than null so that the adaptor clears its old
                        // rows before the empty message appears.
                        handlerPackagesStatusRecyclerViewAdaptor.setHubPackageList(new ArrayList<com.jaltato.client.palship.models.server.side.models.Package>());
                        Utils.postNotifyDataSetChanged(driverPackagesRecyclerView, handlerPackagesStatusRecyclerViewAdaptor);
                        emptyMessageAppCompatTextView.setText(context.getResources().getString(R.string.no_packages_found_msg));
                        emptyMessageAppCompatTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On an HTTP error the old rows stay in the adaptor, but the empty message is
                    // still shown along with a dialog carrying the status code.
                    Utils.showNetworkErrorDialog(context, response.code());
                    emptyMessageAppCompatTextView.setText(context.getResources().getString(R.string.no_packages_found_msg));
                    emptyMessageAppCompatTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<InHubData> call, Throwable t) {
                handlerContainersSwipeRefreshLayout.setRefreshing(false);
                // Transport failures are reported with the timed-out code; unlike the containers
                // variant, the empty message is not changed here.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Driver counterpart of updateInCarPackages: same hub id check, same page size and the same
     * replace-the-list behaviour.
     */
    private void updateHandlerContainers() {
        long hubId = -1;
        if(Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context)) != null)
            hubId = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context)).getHubId();
        if(hubId == -1)
            return;
        handlerPackagesService().getCheckInsDriverForLoggedInHandler(hubId, currentDriversPage, packagesPageSize).enqueue(new Callback<List<Driver>>() {
            @Override
            public void onResponse(Call<List<Driver>> call, Response<List<Driver>> response) {
                handlerContainersSwipeRefreshLayout.setRefreshing(false);
                if(response.isSuccessful()) {
                    // A null body leaves driverList null and falls into the else branch, which
                    // clears the adaptor and shows the no-containers message.
                    driverList = response.body();
                    if(driverList != null && driverList.size() > 0) {
                        emptyMessageAppCompatTextView.setVisibility(View.GONE);
                        handlerContainersSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        handlerDriverContainersRecyclerViewAdaptor.setDriverContainerList(driverList);
                        if(driverList != null && driverList.size() > 0 && driverList.size() % packagesPageSize == 0)
                            handlerDriverContainersRecyclerViewAdaptor.addLoaderView();
                        Utils.postNotifyDataSetChanged(driverPackagesRecyclerView, handlerDriverContainersRecyclerViewAdaptor);
                    } else {
                        // Clears the old drivers so that stale rows do not stay under the empty
                        // message.
                        handlerDriverContainersRecyclerViewAdaptor.setDriverContainerList(new ArrayList<Driver>());
                        Utils.postNotifyDataSetChanged(driverPackagesRecyclerView, handlerDriverContainersRecyclerViewAdaptor);
                        emptyMessageAppCompatTextView.setText(context.getResources().getString(R.string.no_containers_found));
                        emptyMessageAppCompatTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                    emptyMessageAppCompatTextView.setText(context.getResources().getString(R.string.no_containers_found));
                    emptyMessageAppCompatTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<Driver>> call, Throwable t) {
                // A failed call shows the no-containers message as well as the timed-out dialog.
                emptyMessageAppCompatTextView.setText(context.getResources().getString(R.string.no_containers_found));
                emptyMessageAppCompatTextView.setVisibility(View.VISIBLE);
                handlerContainersSwipeRefreshLayout.setRefreshing(false);
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Appends the page already selected by the pagination controller to the existing drivers
     * instead of replacing them.
     */
    private void loadContainersNextPage() {
        handlerPackagesService().getCheckInsDriverForLoggedInHandler(Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context)).getHubId(),
                currentDriversPage, packagesPageSize).enqueue(new Callback<List<Driver>>() {
            @Override
            public void onResponse(Call<List<Driver>> call, Response<List<Driver>> response) {
                if (response.isSuccessful()) {
                    List<Driver> drivers =  response.body();
                    // The loader row is removed before appending, so new items land after the real
                    // rows and a fresh loader can go last.
                    handlerDriverContainersRecyclerViewAdaptor.removeLoaderView();
                    handlerDriverContainersRecyclerViewAdaptor.addAll(drivers);
                    // Only the size of this page is tested: a full page of 20 adds the loader
                    // again, while a shorter or empty page stops further paging.
                    if(drivers != null && drivers.size() > 0 && drivers.size() % packagesPageSize == 0)
                        handlerDriverContainersRecyclerViewAdaptor.addLoaderView();
                    Utils.postNotifyDataSetChanged(driverPackagesRecyclerView, handlerDriverContainersRecyclerViewAdaptor);
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                    // Undoing the increment lets the next trigger ask for the same page; for
                    // example, moving from page 1 to 2 and then failing sets the counter back to
                    // 1, so the retry requests 2 again.
                    currentDriversPage--;
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED);
                } else {
                    // Other HTTP errors roll back the counter the same way and pass on the actual
                    // status code.
                    currentDriversPage--;
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Driver>> call, Throwable t) {
                // A transport failure also rolls back the page so that a later retry asks for the
                // same page.
                currentDriversPage--;
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Package counterpart of loadContainersNextPage, appending the next page of in-hub packages.
     */
    private void loadInHubPackagesNextPage() {
        handlerPackagesService().getInHubPackages(Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context)).getHubId(),
                currentPackagesPage, packagesPageSize).enqueue(new Callback<InHubData>() {
            @Override
            public void onResponse(Call<InHubData> call, Response<InHubData> response) {
                if (response.isSuccessful()) {
                    InHubData body = response.body();
                    // Here a missing body returns before any rollback, so the counter stays
                    // advanced and the loader row stays in place.
                    if(body == null)
                        return;
                    List<com.jaltato.client.palship.models.server.side.models.Package> packages =  body.getData();
                    handlerPackagesStatusRecyclerViewAdaptor.removeLoaderView();
                    handlerPackagesStatusRecyclerViewAdaptor.addAll(packages);
                    // The full-page test uses this page's size, not the total list size.
                    if(packages != null && packages.size() > 0 && packages.size() % packagesPageSize == 0)
                        handlerPackagesStatusRecyclerViewAdaptor.addLoaderView();
                    Utils.postNotifyDataSetChanged(driverPackagesRecyclerView, handlerPackagesStatusRecyclerViewAdaptor);
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                    // Rolls back the page increment made by packagesListsPaginationController
                    // before showing the dialog.
                    currentPackagesPage--;
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED);
                } else {
                    currentPackagesPage--;
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<InHubData> call, Throwable t) {
                // Rolls back the page on a transport failure, as the drivers path does.
                currentPackagesPage--;
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context replaces the one passed to newInstance, so services and resources
        // use a live context from here on.
        this.context = context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Fails fast when the host does not implement the listener interface.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prefers the activity and falls back to getContext when no activity is returned.
        this.context = getActivity() == null ? getContext() : getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment is detached.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Lets the host push a new driver list; this works only after onCreateView has run in
     * IN_CONTAINER mode, the only path that creates this adaptor.
     */
    public void updateDriverContainersList(List<Driver> driverContainerList) {
        handlerDriverContainersRecyclerViewAdaptor.setDriverContainerList(driverContainerList);
        // Same full-page loader rule as the initial setup and the refresh.
        if(driverContainerList != null && driverContainerList.size() > 0 && driverContainerList.size() % packagesPageSize == 0)
            handlerDriverContainersRecyclerViewAdaptor.addLoaderView();
        Utils.postNotifyDataSetChanged(driverPackagesRecyclerView, handlerDriverContainersRecyclerViewAdaptor);
    }

    /**
     * Lets the host push a new package list; this needs onCreateView to have run in a mode other
     * than IN_CONTAINER, since only that path creates this adaptor.
     */
    public void updateHubPackagesList(List<com.jaltato.client.palship.models.server.side.models.Package> hubPackages) {
        handlerPackagesStatusRecyclerViewAdaptor.setHubPackageList(hubPackages);
        // Re-adds the loader row when the pushed list is a non-zero multiple of the page size.
        if(hubPackages != null && hubPackages.size() > 0 && hubPackages.size() % packagesPageSize == 0)
            handlerPackagesStatusRecyclerViewAdaptor.addLoaderView();
        Utils.postNotifyDataSetChanged(driverPackagesRecyclerView, handlerPackagesStatusRecyclerViewAdaptor);
    }
}
