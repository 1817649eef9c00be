/*
 * Shows pending shipping requests and lets the user accept or reject them, in one of two layouts
 * chosen from the stored company configuration. Trucking or distributor companies get a flat
 * package list; all others get an expandable list that groups each customer with their packages.
 * getData picks the path, and each successful load shows one list with its swipe-refresh layout
 * and hides the other. Card and dialog callbacks send accept or reject requests through a lazily
 * built PackagesService. On success they either edit the shared pendingCustomerPackages in place
 * and notify the grouped adapter, or reload from the server.
 */
package com.jaltato.client.palship.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.CustomerRequestDetailsActivity;
import com.jaltato.client.palship.adapters.PendingCustomersListExpandableListViewAdapter;
import com.jaltato.client.palship.adapters.TruckingPendingPackagesAdapter;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.dialogs.AddRejectOrderNoteDialog;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OrderCardInteractionListener;
import com.jaltato.client.palship.listeners.PendingTruckingPackageCardListener;
import com.jaltato.client.palship.listeners.RejectOrderClickAction;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.GetPackagesResponse;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.OrderStatus;
import com.jaltato.client.palship.models.enums.ReturnType;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.Address;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.models.server.side.models.PendingCustomerPackages;
import com.jaltato.client.palship.services.PackagesService;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PendingTruckingPackageCardListener so the flat-list adapter can report confirm,
 * reject, call and share actions by row index back to this fragment.
 */
public class CustomersPendingRequestsFragment extends Fragment implements PendingTruckingPackageCardListener {

    private static final String LOG_TAG = CategoriesOrdersFragment.class.getSimpleName();

    private View pendingCustomersRequestView;

    /**
     * Adapter for the flat package list; it is built once in bindUiComponent over packageList and
     * later refreshed through update.
     */
    private TruckingPendingPackagesAdapter truckingPendingPackagesAdapter;
    private ExpandableListView driversListExpandableListView;
    private RecyclerView pendingPackagesRecyclerView;
    /**
     * Adapter for the grouped customer list; it stays null until a customer load returns at least
     * one customer.
     */
    private PendingCustomersListExpandableListViewAdapter pendingCustomersListExpandableListViewAdapter;
    private AddRejectOrderNoteDialog addRejectOrderNoteDialog;
    private AppCompatTextView emptyScreenMessageAppCompatTextView;
    private SwipeRefreshLayout driverPackagesSwipeRefreshLayout;
    private SwipeRefreshLayout pendingPackagesSwipeRefreshLayout;

    private PackagesService packagesService;
    private Context context;
    /**
     * Latest grouped-list response. Accept and reject callbacks edit its customer list and
     * customer-to-packages map in place before notifying the grouped adapter, so those callbacks
     * assume a grouped load has already set it.
     */
    private PendingCustomerPackages pendingCustomerPackages;
    private CompanyConfiguration companyConfiguration;
    /**
     * Rows of the flat list, read by the index the flat adapter reports; each trucking load
     * replaces it with the server data.
     */
    private List<Package> packageList = new ArrayList<>();
    /**
     * 1-based page number for the grouped customer request; a swipe refresh resets it to 1.
     */
    private int currentCustomersPage = 1;
    private int customersRequestPageSize = 20;
    private OnFragmentInteractionListener mListener;
    /**
     * Tells the reject-note dialog whether a whole customer or a single package is being rejected;
     * it is set just before each such dialog opens.
     */
    private ReturnType returnType = ReturnType.CUSTOMER;
    private Activity activity;
    private DriverDeliveryType driverDeliveryType;
    private AppCompatTextView scanPackagesDirictlyAppCompatTextView;

    /**
     * Receives the note the user typed in the reject dialog and forwards it, with the ids the
     * dialog was built with, to the matching server request.
     */
    private RejectOrderClickAction rejectOrderClickAction = new RejectOrderClickAction() {
        @Override
        public void rejectCustomer(Long customerId, String notes) {
            sendRejectCustomerPackagesRequest(customerId, notes);
        }

        @Override
        public void rejectPackage(Long customerId, Long packageId, String notes) {
            sendRejectPackageRequest(customerId, packageId, notes);
        }
    };

    private OrderStatus orderStatus;

    private boolean showAcceptAndRejectButtons;

    public CustomersPendingRequestsFragment() {
        // Required empty public constructor
    }

    /**
     * Sets the fields directly for immediate use and also stores the boolean and both enums in the
     * arguments bundle. The system recreates fragments through the empty constructor, and only the
     * bundle survives that. Context and activity are not saved; onCreate and onCreateView fill
     * them in from the host.
     */
    public static CustomersPendingRequestsFragment newInstance(Context customerContext, boolean showAcceptAndRejectButtons, OrderStatus orderStatus, DriverDeliveryType driverDeliveryType, Activity activity ) {
        CustomersPendingRequestsFragment customersPendingRequestsFragment = new CustomersPendingRequestsFragment();
        customersPendingRequestsFragment.context = customerContext;
        customersPendingRequestsFragment.showAcceptAndRejectButtons = showAcceptAndRejectButtons;
        customersPendingRequestsFragment.orderStatus = orderStatus;
        customersPendingRequestsFragment.driverDeliveryType = driverDeliveryType;
        customersPendingRequestsFragment.activity = activity;

        Bundle args = new Bundle();
        args.putBoolean("showAcceptAndRejectButtons", showAcceptAndRejectButtons);
        args.putSerializable("orderStatus", orderStatus);
        args.putSerializable("driverDeliveryType", driverDeliveryType);
        customersPendingRequestsFragment.setArguments(args);

        return customersPendingRequestsFragment;
    }

    /**
     * Callbacks from the grouped customer cards. Customer-level confirm and reject act on all of a
     * customer's packages at once; package-level ones act on a single package.
     */
    private OrderCardInteractionListener OrderCardInteractionListener = new OrderCardInteractionListener() {

        @Override
        public void confirmOrder(Long customerId) {
            sendAcceptCustomerPackageRequest(customerId);
        }

        @Override
        public void confirmPackage(Long packageId, Long customerId) {
            // The -1 position is read only in the trucking branch of sendConfirmPackageRequest;
            // the grouped path finds the package by its ids instead.
            sendConfirmPackageRequest(packageId, customerId, -1);
        }

        @Override
        public void rejectOrder(Long customerId) {
            // The type is stored before the dialog opens so the dialog knows it is rejecting a
            // whole customer.
            returnType = ReturnType.CUSTOMER;
            showAddRejectOrderNoteDialog(customerId, returnType);
        }

        @Override
        public void failToDeleiver(Long packageId) {

        }

        @Override
        public void postPonePackage(Long packageId) {

        }

        @Override
        public void sendPackageToArchive(Long packageId) {

        }

        @Override
        public void editCod(Long packageID) {

        }

        @Override
        public void rejectPackage(Long packageId, Long customerId) {
            // Marks the rejection as package-level, so the dialog is built with both the package
            // id and the customer id.
            returnType = ReturnType.PACKAGE;
            showReturnPackageDialog(packageId, customerId, returnType);
        }

        @Override
        public void returnPackage(Long packageId) {

        }

        @Override
        public void editShipmentType(Package pckg) {

        }

        @Override
        public void openNavigationMap(Address destinationAddress) {

        }

        @Override
        public void makeCallPhone(String customerId) {
            // Goes through handleCallPhone, which passes the value to the host activity.
            handleCallPhone(customerId);
        }

        @Override
        public void showOrderDetailsPage(Customer pendingCustomer) {
            // Opens the details screen with the customer as an extra; the details activity must
            // read it with the same key.
            Intent activityIntent = new Intent(context, CustomerRequestDetailsActivity.class);
            activityIntent.putExtra("CustomerRequestDetailsActivity.package.item", pendingCustomer);
            startActivity(activityIntent);
        }

        @Override
        public void showUnavailableAddress() {

        }

        @Override
        public void showPackagePickupPage(Customer pendingCustomer) {

        }

        @Override
        public void makeDeliveryClickListener(Package parcel) {

        }

        @Override
        public void sendWhatsAppSms(String body) {
            // Share actions reach the host only while the fragment is attached; after onDetach,
            // mListener is null and the action is dropped.
            if (mListener != null) {
                mListener.handleSendWhatsSms(body);
            }
        }

        @Override
        public void sendSms(String body , String senderName, String reciverName) {

            if (mListener != null) {
                mListener.handleSendSms(body ,senderName, reciverName);
            }
        }

        @Override
        public void checkIn(Package pckg) {

        }
    };

    private void showReturnPackageDialog(Long packageID, Long customerId, ReturnType type) {
        // Giving the dialog both ids lets its rejectPackage callback reach
        // sendRejectPackageRequest with the customer and package to remove.
        addRejectOrderNoteDialog = new AddRejectOrderNoteDialog(context, rejectOrderClickAction, customerId, packageID, type);

        // The window layout is set before show so the dialog spans the full width and wraps its
        // content height.
        addRejectOrderNoteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addRejectOrderNoteDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores these values after the fragment is recreated, when the fields set by
        // newInstance are gone; on a first creation it only repeats what newInstance already set.
        Bundle args = getArguments();
        if (args != null) {
            showAcceptAndRejectButtons = args.getBoolean("showAcceptAndRejectButtons");
            orderStatus = (OrderStatus) args.getSerializable("orderStatus");
            driverDeliveryType = (DriverDeliveryType) args.getSerializable("driverDeliveryType");
        }
        // activity is null when the system recreated the fragment instead of newInstance building
        // it, so the host activity is used.
        if (activity == null) activity = getActivity();

    }

    /**
     * This Method is responsible for the first stage of Initializing this Fragment
     * 1. Inflating the xml file into Fragment View
     * 2. Because onCreate() already executed at this point it start initializing this Fragment UI components
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        pendingCustomersRequestView = inflater.inflate(R.layout.fragment_pendding_customers_requests, container, false);

        // A newly inflated view needs its own grouped-list adapter.
        pendingCustomersListExpandableListViewAdapter = null;

        // As with activity, context is null after recreation; it must be set before preferences
        // are read and adapters are built.
        if (context == null) context = getContext();

        // Read before getData because it decides which list loads; a missing configuration leads
        // to the grouped customer list.
        companyConfiguration = Utils.getCompanyConfigurationFromLocalStorage(Utils.getAppSharedPreferences(context));

        // Views must be bound before getData, because the response callbacks change their
        // visibility and adapters.
        bindUiComponent();

        getData();

        return pendingCustomersRequestView;
    }

    /**
     * This Method is responsible for bind the GUI Items of This Fragment
     */
    private void bindUiComponent() {
        emptyScreenMessageAppCompatTextView = pendingCustomersRequestView.findViewById(R.id.appcompat_txt_view_empty_msg_customer_fragment);
        driversListExpandableListView = pendingCustomersRequestView.findViewById(R.id.expandable_list_view_layout_pending_customer_reqesuts_fragment);
        pendingPackagesRecyclerView = pendingCustomersRequestView.findViewById(R.id.rv_pending_packages);
        scanPackagesDirictlyAppCompatTextView = pendingCustomersRequestView.findViewById(R.id.appcompat_txt_view_scan_packages_pending_categories_packages_fragment);
        driverPackagesSwipeRefreshLayout = pendingCustomersRequestView.findViewById(R.id.swipe_refresh_layout_pending_customer_reqesuts_fragment);
        pendingPackagesSwipeRefreshLayout = pendingCustomersRequestView.findViewById(R.id.swipe_refresh_layout_pending_packages);

        driverPackagesSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark,
                R.color.colorPrimaryLight);

        pendingPackagesSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark,
                R.color.colorPrimaryLight);

        // Each refresh listener stops its spinner at once and resets the page to 1, so the reload
        // starts from the first page.
        driverPackagesSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                driverPackagesSwipeRefreshLayout.setRefreshing(false);
                currentCustomersPage = 1;

                getData();
            }
        });

        pendingPackagesSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pendingPackagesSwipeRefreshLayout.setRefreshing(false);
                currentCustomersPage = 1;

                getData();
            }
        });

        scanPackagesDirictlyAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner is built on the host activity, so the scan is launched from there
                // and not from this fragment.
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                // The scanning type and the delivery type tell the scanner screen what kind of
                // item it is scanning and for which delivery mode.
                integrator.setScanningType(ScanBarcodeType.PARCELS);
                integrator.setDriverDeliveryType(driverDeliveryType);
                integrator.setPrompt("Scan");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan(177);
            }
        });

        // The flat list is set up once, with this fragment as the adapter's card listener; later
        // loads only push new data into the adapter.
        LinearLayoutManager pendingPackagesLinearLayoutManager = new LinearLayoutManager(context);
        pendingPackagesRecyclerView.setLayoutManager(pendingPackagesLinearLayoutManager);
        truckingPendingPackagesAdapter = new TruckingPendingPackagesAdapter(context, packageList, this);
        pendingPackagesRecyclerView.setAdapter(truckingPendingPackagesAdapter);

    }

    /**
     * Chooses the list to load. For example, trucking false and distributor true loads the flat
     * list; both false, or no stored configuration, loads the grouped customer list.
     */
    public void getData(){

        if (companyConfiguration != null) {
            if (companyConfiguration.getTrucking() || companyConfiguration.getDistributor()) {
                callGetPendingPackages();
            } else {
                getCustomersRequests();
            }

        } else {
            getCustomersRequests();
        }
    }

    public void getCustomersRequests() {

        // Requests the current page at the set page size; after a refresh this is page 1 with 20
        // customers.
        Call<PendingCustomerPackages> getPendingCustomersByStatusCall = getPackagesService().getPendingCustomers(currentCustomersPage, customersRequestPageSize);
        getPendingCustomersByStatusCall.enqueue(new Callback<PendingCustomerPackages>() {
            @Override
            public void onResponse(Call<PendingCustomerPackages> call, Response<PendingCustomerPackages> response) {
                // Hides any progress dialog left open; this method does not open one itself.
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {

                    // Any successful response switches to the grouped widgets, even one that turns
                    // out empty.
                    driversListExpandableListView.setVisibility(View.VISIBLE);
                    pendingPackagesRecyclerView.setVisibility(View.GONE);

                    driverPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    pendingPackagesSwipeRefreshLayout.setVisibility(View.GONE);

                    pendingCustomerPackages = response.body();
                    // A null body, a null customer list or zero customers all show the empty
                    // message; in that case the grouped adapter is not touched and keeps its
                    // earlier data.
                    if (pendingCustomerPackages != null && pendingCustomerPackages.getCustomers() != null && pendingCustomerPackages.getCustomers().size() > 0) {
                        driverPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        emptyScreenMessageAppCompatTextView.setVisibility(View.GONE);

                        // The adapter is created on the first non-empty load. Later loads, such as
                        // a refresh, hand it the new customers and their packages and post a notify
                        // instead.
                        if (pendingCustomersListExpandableListViewAdapter == null) {
                            pendingCustomersListExpandableListViewAdapter = new PendingCustomersListExpandableListViewAdapter(context, driversListExpandableListView, pendingCustomerPackages.getCustomers(), pendingCustomerPackages.getCustomerIdToPackagesMap(), activity, OrderCardInteractionListener, orderStatus);

                            if (pendingCustomerPackages.getCustomers() != null && pendingCustomerPackages.getCustomers().size() > 0 && (pendingCustomerPackages.getCustomers().size() % customersRequestPageSize) == 0) {
                            }
                            driversListExpandableListView.setAdapter(pendingCustomersListExpandableListViewAdapter);

                        } else {
                            pendingCustomersListExpandableListViewAdapter.setCustomers(pendingCustomerPackages.getCustomers());
                            pendingCustomersListExpandableListViewAdapter.setCustomerPackages(pendingCustomerPackages.getCustomerIdToPackagesMap());
                            if (pendingCustomerPackages.getCustomers() != null && pendingCustomerPackages.getCustomers().size() > 0 && (pendingCustomerPackages.getCustomers().size() % customersRequestPageSize) == 0) {
                            }
                            Utils.postNotifyDataSetChanged(driversListExpandableListView, pendingCustomersListExpandableListViewAdapter);
                        }
                    } else {
                        emptyScreenMessageAppCompatTextView.setVisibility(View.VISIBLE);
                    }

                } else if (response.code() == 404) {
                    // A 404 gets its own no-customer message; any other error status shows the
                    // generic dialog for that code.
                    Utils.showNetworkErrorDialog(context, response.code(), context.getString(R.string.no_customer_found_msg));
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<PendingCustomerPackages> call, Throwable t) {
                Utils.hidePalshipDialog();
                // Any transport failure is reported with the timeout code, whatever the actual
                // cause.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Always requests page 1 with up to 1000 packages, so currentCustomersPage has no effect on
     * this path. The progress dialog opened here is closed in both callbacks.
     */
    public void callGetPendingPackages() {
        Utils.showPalShipDialog(context);
        Call<GetPackagesResponse> getPackagesResponseCall = getPackagesService().getPendingPackages(1, 1000);
        getPackagesResponseCall.enqueue(new Callback<GetPackagesResponse>() {

            @Override
            public void onResponse(Call<GetPackagesResponse> call, Response<GetPackagesResponse> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    driversListExpandableListView.setVisibility(View.GONE);
                    pendingPackagesRecyclerView.setVisibility(View.VISIBLE);

                    driverPackagesSwipeRefreshLayout.setVisibility(View.GONE);
                    pendingPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);


                    // The field is replaced and pushed to the adapter, so later confirmPackage and
                    // rejectPackage calls read ids from this new list by index.
                    packageList = response.body().getData();
                    truckingPendingPackagesAdapter.update(packageList);

                } else if (response.errorBody() != null) {
                    // The error body is parsed as JSON and its "error" field is shown as a toast;
                    // if reading or parsing throws, it falls back to the status-code dialog.
                    JSONObject jObjError;
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, jObjError.optString("error"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                } else
                    Utils.showNetworkErrorDialog(context, response.code());
            }

            @Override
            public void onFailure(Call<GetPackagesResponse> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    private void loadCustomerRequestNextPage() {
        // The status string comes from orderStatus: PENDING sends "pending", and any other value,
        // null included, sends "accepted". The page is currentCustomersPage as nextPage has
        // already advanced it.
        Call<List<Customer>> getCustomersRequestsCall = getPackagesService().getCustomersByStatus(orderStatus == OrderStatus.PENDING ? "pending" : "accepted", currentCustomersPage, customersRequestPageSize);
        getCustomersRequestsCall.enqueue(new Callback<List<Customer>>() {
            @Override
            public void onResponse(Call<List<Customer>> call, Response<List<Customer>> response) {
                if (response.isSuccessful()) {
                    List<Customer> customers = response.body();

                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED);
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Customer>> call, Throwable t) {
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * This method responsible for handling getting pagination data
     * related to pagination Listeners
     */
    private ListsPaginationController listsPaginationController = new ListsPaginationController() {

        @Override
        public void nextPage() {

            // The page is incremented before the request, so from page 1 the request asks for page
            // 2.
            currentCustomersPage += 1;

            loadCustomerRequestNextPage();
        }
    };

    private void showAddRejectOrderNoteDialog(Long customerId, ReturnType returnType) {
        // The package id is null because the whole customer is rejected; the dialog's
        // rejectCustomer callback then carries the note.
        addRejectOrderNoteDialog = new AddRejectOrderNoteDialog(context, rejectOrderClickAction, customerId, null, returnType);

        addRejectOrderNoteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addRejectOrderNoteDialog.show();
    }

    private void handleCallPhone(String customerId) {
        // Relies on mListener, which is set only between onAttach and onDetach.
        mListener.handleCallPhoneAction(customerId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface; any other host fails as soon as the fragment
        // attaches.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; sendWhatsAppSms and sendSms check it before forwarding.
        mListener = null;
    }

    /**
     * Built on first use with the current context, so the first request must come after context is
     * set; the same instance then serves every later request.
     */
    private PackagesService getPackagesService() {
        if (packagesService == null) {
            packagesService = new
                    ClientJSONServicesGenerator().createService(context,
                    PackagesService.class);
        }

        return packagesService;
    }

    /**
     * Rejects all pending packages of a customer and removes the customer from the list on success
     *
     * @param notes  reject note sent to the server
     */
    private void sendRejectCustomerPackagesRequest(final Long customerId, String notes) {
        // A blocking progress dialog covers the request and is closed in both callbacks.
        Utils.showPalShipDialog(context);

        HashMap<String, String> reasonHashMap = new HashMap<>();
        // The server receives the note as a single "note" field in the request body.
        reasonHashMap.put("note", notes);

        Call<Void> rejectCustomerCall = getPackagesService().rejectCustomer(customerId, reasonHashMap);
        rejectCustomerCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();


                if (response.isSuccessful()) {

                    // Removes the customer from the list and its entry from the map so both stay
                    // in step; the map entry is removed even if the customer is not found in the
                    // list.
                    Customer customer = getCustomerById(customerId);
                    if (customer != null) {
                        pendingCustomerPackages.getCustomers().remove(customer);
                    }
                    pendingCustomerPackages.getCustomerIdToPackagesMap().remove(customerId);

                    Utils.postNotifyDataSetChanged(driversListExpandableListView, pendingCustomersListExpandableListViewAdapter);

                    handleEmptyMessage();

                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });

    }

    /**
     * Rejects one package. In trucking or distributor mode, success reloads everything through
     * getData and customerId is never read. Otherwise the package is removed from the local
     * grouped data, and the customer goes too once their last package is gone.
     */
    private void sendRejectPackageRequest(final Long customerId, Long packageId, String notes) {
        Utils.showPalShipDialog(context);

        HashMap<String, String> reasonHashMap = new HashMap<>();
        reasonHashMap.put("note", notes);

        Call<Void> rejectCustomerPackageByIdCall = getPackagesService().rejectPackageById(packageId, reasonHashMap);
        rejectCustomerPackageByIdCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {
                    if (companyConfiguration != null) {
                        if (companyConfiguration.getTrucking() || companyConfiguration.getDistributor()) {
                            getData();
                        } else {
                            // Example: a customer with two packages keeps one after a rejection
                            // and stays listed; rejecting that last one leaves an empty list, so
                            // the customer and their map entry are removed.
                            Customer customer = getCustomerById(customerId);
                            if (customer != null) {
                                List<Package> customerPackagesList = pendingCustomerPackages.getCustomerIdToPackagesMap().get(customerId);

                                if (customerPackagesList != null && customerPackagesList.size() > 0) {
                                    Package pck = getPackageById(customerPackagesList, packageId);

                                    if (pck != null) {
                                        customerPackagesList.remove(pck);
                                    }

                                    if (customerPackagesList.size() == 0) {
                                        pendingCustomerPackages.getCustomers().remove(customer);
                                        pendingCustomerPackages.getCustomerIdToPackagesMap().remove(customerId);
                                    } else {
                                        pendingCustomerPackages.getCustomerIdToPackagesMap().put(customerId, customerPackagesList);
                                    }

                                }
                            }

                            Utils.postNotifyDataSetChanged(driversListExpandableListView, pendingCustomersListExpandableListViewAdapter);

                            handleEmptyMessage();
                        }
                    }else {
                        // With no stored configuration the grouped list is the one shown, so the
                        // same local removal runs as in the non-trucking branch.
                        Customer customer = getCustomerById(customerId);
                        if (customer != null) {
                            List<Package> customerPackagesList = pendingCustomerPackages.getCustomerIdToPackagesMap().get(customerId);

                            if (customerPackagesList != null && customerPackagesList.size() > 0) {
                                Package pck = getPackageById(customerPackagesList, packageId);

                                if (pck != null) {
                                    customerPackagesList.remove(pck);
                                }

                                if (customerPackagesList.size() == 0) {
                                    pendingCustomerPackages.getCustomers().remove(customer);
                                    pendingCustomerPackages.getCustomerIdToPackagesMap().remove(customerId);
                                } else {
                                    pendingCustomerPackages.getCustomerIdToPackagesMap().put(customerId, customerPackagesList);
                                }

                            }
                        }

                        Utils.postNotifyDataSetChanged(driversListExpandableListView, pendingCustomersListExpandableListViewAdapter);

                        handleEmptyMessage();
                    }


                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Requires pendingCustomerPackages to be set. When customers remain it shows the list layout
     * and hides the message; otherwise it only shows the message and leaves the list layout as it
     * was.
     */
    private void handleEmptyMessage() {
        if (pendingCustomerPackages.getCustomers() != null && pendingCustomerPackages.getCustomers().size() > 0) {
            driverPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyScreenMessageAppCompatTextView.setVisibility(View.GONE);
        } else {
            emptyScreenMessageAppCompatTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear scan with no early exit, so with duplicate ids the last match wins; it returns null
     * when nothing matches. customerId must not be null, since equals is called on it.
     */
    private Customer getCustomerById(Long customerId) {
        Customer currentCustomer = null;

        for (Customer customer : pendingCustomerPackages.getCustomers()) {
            if (customerId.equals(customer.getId())) {
                currentCustomer = customer;
            }
        }
        return currentCustomer;
    }

    /**
     * Accepts one package. position is used only in the trucking or distributor branch, where the
     * row at that index is removed from packageList and from the adapter. The grouped branch finds
     * the package by id and drops the customer once their list is empty.
     */
    private void sendConfirmPackageRequest(Long packageId, Long customerId, int position) {
        Utils.showPalShipDialog(context);
        Call<Void> sendAcceptPackageByIdCall = getPackagesService().sendAcceptPackageById(packageId);
        sendAcceptPackageByIdCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {

                    if (companyConfiguration != null) {
                        if (companyConfiguration.getTrucking() || companyConfiguration.getDistributor()) {
                            // position must still point to the same package when the response
                            // arrives; rows removed in the meantime shift the indexes.
                            packageList.remove(position);
                            truckingPendingPackagesAdapter.removeItem(position);

                        } else {
                            Customer customer = getCustomerById(customerId);
                            if (customer != null) {
                                List<Package> customerPackagesList = pendingCustomerPackages.getCustomerIdToPackagesMap().get(customerId);

                                if (customerPackagesList != null && customerPackagesList.size() > 0) {
                                    // The customer's list is edited in place and put back into the
                                    // map, so the grouped adapter reads the shortened list after
                                    // the notify.
                                    Package pck = getPackageById(customerPackagesList, packageId);

                                    if (pck != null) {
                                        customerPackagesList.remove(pck);
                                    }

                                    if (customerPackagesList.size() == 0) {
                                        pendingCustomerPackages.getCustomers().remove(customer);
                                        pendingCustomerPackages.getCustomerIdToPackagesMap().remove(customerId);
                                    } else {
                                        pendingCustomerPackages.getCustomerIdToPackagesMap().put(customerId, customerPackagesList);
                                    }

                                }
                            }

                            Utils.postNotifyDataSetChanged(driversListExpandableListView, pendingCustomersListExpandableListViewAdapter);

                            handleEmptyMessage();
                        }

                    } else {
                        // With no stored configuration the grouped list is the one shown, so the
                        // package is removed by id as in the non-trucking branch.
                        Customer customer = getCustomerById(customerId);
                        if (customer != null) {
                            List<Package> customerPackagesList = pendingCustomerPackages.getCustomerIdToPackagesMap().get(customerId);

                            if (customerPackagesList != null && customerPackagesList.size() > 0) {
                                Package pck = getPackageById(customerPackagesList, packageId);

                                if (pck != null) {
                                    customerPackagesList.remove(pck);
                                }

                                if (customerPackagesList.size() == 0) {
                                    pendingCustomerPackages.getCustomers().remove(customer);
                                    pendingCustomerPackages.getCustomerIdToPackagesMap().remove(customerId);
                                } else {
                                    pendingCustomerPackages.getCustomerIdToPackagesMap().put(customerId, customerPackagesList);
                                }

                            }
                        }

                        Utils.postNotifyDataSetChanged(driversListExpandableListView, pendingCustomersListExpandableListViewAdapter);

                        handleEmptyMessage();
                    }


                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Returns the first package whose id matches, or null for a null list or no match. Each
     * package id in the list must be non-null, because equals is called on it.
     */
    private Package getPackageById(List<Package> customerPackagesList, Long packageId) {
        Package currentPackage = null;

        if (customerPackagesList != null) {
            for (int i = 0; i < customerPackagesList.size(); i++) {
                if (customerPackagesList.get(i).getId().equals(packageId)) {
                    currentPackage = customerPackagesList.get(i);
                    return currentPackage;
                }
            }
        }

        return currentPackage;
    }

    /**
     * Accepts all of a customer's pending packages; on success the customer and their package
     * entry are removed from the grouped data, as in the whole-customer rejection.
     */
    private void sendAcceptCustomerPackageRequest(final Long customerId) {
        Utils.showPalShipDialog(context);
        Call<Void> acceptCustomerRequestCall = getPackagesService().acceptCustomerRequest(customerId);
        acceptCustomerRequestCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {

                    Customer customer = getCustomerById(customerId);
                    if (customer != null) {
                        pendingCustomerPackages.getCustomers().remove(customer);
                    }

                    pendingCustomerPackages.getCustomerIdToPackagesMap().remove(customerId);

                    Utils.postNotifyDataSetChanged(driversListExpandableListView, pendingCustomersListExpandableListViewAdapter);

                    handleEmptyMessage();

                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    @Override
    public void confirmPackage(int index) {
        // The id is read from packageList at the given row; the -1L customer id is never read,
        // because this card belongs to the flat list and only the trucking branch uses the
        // position.
        sendConfirmPackageRequest(packageList.get(index).getId(), -1L,  index);
    }

    @Override
    public void rejectPackage(int index) {
        // A 0 customer id is enough here, because after a package rejection the trucking path
        // reloads through getData and never reads the customer id.
        addRejectOrderNoteDialog = new AddRejectOrderNoteDialog(context, rejectOrderClickAction, 0l, packageList.get(index).getId(), ReturnType.PACKAGE);

        addRejectOrderNoteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addRejectOrderNoteDialog.show();
    }

    @Override
    public void makeCallPhone(String customerId) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves the call to the user;
        // the value is appended to "tel:" as it is.
        Intent activityIntent = new Intent(Intent.ACTION_DIAL);
        Uri uri = Uri.parse("tel:" + customerId);
        activityIntent.setData(uri);
        startActivity(activityIntent);
    }

    @Override
    public void onSendSms(Object pckg, String body) {
        // The SMS is sent only when body is not null; the template is filled in from pckg and the
        // app's shared preferences.
        if (body != null){
            Utils.sendSmsWithTemplate(getActivity(), context, Utils.getInterpretedMessageFromTemplate(
                    pckg, false, Utils.getAppSharedPreferences(context), ""
            ), body);
        }
    }

    @Override
    public void onSendWhatsApp(Object pckg, String body) {
        // Unlike onSendSms, body is not checked for null before WhatsApp is opened with it and the
        // filled-in template.
        Utils.openWhatsAppAndSendMessage(context, body, Utils.getInterpretedMessageFromTemplate(
                pckg, false, Utils.getAppSharedPreferences(context), ""
        ));
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the value the grouped cards pass through makeCallPhone; this fragment calls it
         * only while attached.
         */
        void handleCallPhoneAction(String customerId);

        void handleSendSms(String body, String senderName, String receiverName);

        void handleSendWhatsSms(String addresses);

    }
}
