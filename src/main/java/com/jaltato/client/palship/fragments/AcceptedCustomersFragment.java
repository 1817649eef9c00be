/*
 * Shows a driver's accepted work in one of two modes and runs the actions started from its cards.
 * getData picks the mode from the stored company configuration. Trucking or distributor companies
 * get a flat package list in a RecyclerView; any other configuration, or none, gets customers
 * grouped by village in an expandable list. Card callbacks lead to server calls through lazily
 * created Retrofit services. Accept and reject edit acceptedCustomerVillages in place. Package
 * actions read packageList by row index, and check-in passes its package from the confirm dialog
 * to the location callback through packageForCheckIn. The host must implement
 * OnAcceptedVillagesItemInteractionListener, and views are bound in onCreateView before onResume
 * loads data.
 */
package com.jaltato.client.palship.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.tscdll.TSCActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.CustomerRequestDetailsActivity;
import com.jaltato.client.palship.activities.PackageContentActivity;
import com.jaltato.client.palship.activities.PickupAcceptedPackagesActivity;
import com.jaltato.client.palship.adapters.AcceptedCustomersExpandableListViewAdaptor;
import com.jaltato.client.palship.adapters.TruckingAcceptedPackagesAdapter;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.dialogs.AddRejectOrderNoteDialog;
import com.jaltato.client.palship.listeners.AcceptedTruckingPackageCardListener;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OrderCardInteractionListener;
import com.jaltato.client.palship.listeners.RejectOrderClickAction;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.GetPackagesResponse;
import com.jaltato.client.palship.models.PrintAwbResponse;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.OrderStatus;
import com.jaltato.client.palship.models.enums.ReturnType;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.AcceptedCustomerVillages;
import com.jaltato.client.palship.models.server.side.models.Address;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.DeliverLocation;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.models.server.side.models.PackageContent;
import com.jaltato.client.palship.models.server.side.models.Village;
import com.jaltato.client.palship.services.DriverScanningService;
import com.jaltato.client.palship.services.PackagesService;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The trucking package adapter is created with this fragment as its listener, so its callbacks
 * arrive with a row index and read packageList at that index. That list and the adapter's rows
 * must therefore stay in the same order.
 */
public class AcceptedCustomersFragment extends Fragment implements AcceptedTruckingPackageCardListener {

    private static final String LOG_TAG = AcceptedCustomersFragment.class.getSimpleName();

    /**
     * Code passed to the network error dialog when a request fails with no HTTP response at all,
     * in onFailure, to keep it apart from real server status codes.
     */
    private static final int ERROR_CONNECTING_CODE = -500;

    /**
     * Host activity, set in onAttach and cleared in onDetach. Phone, messaging and map actions
     * from the cards are forwarded to it, so it is null while detached.
     */
    private OnAcceptedVillagesItemInteractionListener mListener;

    /**
     * Set by newInstance or, if still null, in onCreateView from the attached host. Used for
     * dialogs, toasts, service creation and posts to the UI thread.
     */
    private Context context;
    private Activity activity;
    /**
     * Passed in by newInstance. orderStatus goes to the village adapter and also selects the
     * status string of the next-page request.
     */
    private DriverDeliveryType driverDeliveryType;
    private OrderStatus orderStatus;
    private boolean showAcceptAndRejectButtons;

    private View acceptedCustomersRequestView;
    private SwipeRefreshLayout driverPackagesSwipeRefreshLayout;
    private ExpandableListView driversListExpandableListView;
    private AppCompatTextView emptyScreenMessageAppCompatTextView;
    private RecyclerView acceptedPackagesRecyclerView;
    private SwipeRefreshLayout acceptedPackagesSwipeRefreshLayout;
    private AcceptedCustomersExpandableListViewAdaptor acceptedCustomersListExpandableListViewAdapter;
    /**
     * Body of the last successful customers load. Accept and reject remove customers and emptied
     * villages from its list and map in place, then ask the adapter to redraw instead of
     * reloading.
     */
    private AcceptedCustomerVillages acceptedCustomerVillages;

    private SharedPreferences sharedPreferences;

    private PackagesService packagesService;
    private AddRejectOrderNoteDialog addRejectOrderNoteDialog;

    private TruckingAcceptedPackagesAdapter truckingAcceptedPackagesAdapter;

    private CompanyConfiguration companyConfiguration;

    /**
     * Packages shown in trucking or distributor mode. Each accepted-packages load replaces this
     * list, and pickup removes rows from it. Adapter callbacks index into it.
     */
    private List<Package> packageList = new ArrayList<>();

    /**
     * Package waiting for a check-in. It is set when the check-in dialog is confirmed and read by
     * the location success callback. Most outcomes of the check-in reset it to null.
     */
    private Package packageForCheckIn = null;

    private FusedLocationProviderClient fusedLocationProviderClient;

    private DriverScanningService driverScanService;

    /**
     * Requested together, with request code 1, by verifyPermissions when write storage or coarse
     * location is denied.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Printer driver used by printOnTscPrinter. It opens its port before each label and closes it
     * after a print that succeeds.
     */
    private TSCActivity tscDll = new TSCActivity();

    /**
     * Given to the reject-note dialog. A customer rejection comes back here with the typed note
     * and is sent by sendRejectPackageRequest.
     */
    private RejectOrderClickAction rejectOrderClickAction = new RejectOrderClickAction() {
        @Override
        public void rejectCustomer(Long customerId, String note) {
            sendRejectPackageRequest(customerId, note);
        }

        @Override
        public void rejectPackage(Long customerId, Long packageId, String note) {

        }
    };

    /**
     * Passed to the village adapter as the card listener. Customer actions open the detail or
     * pickup screen, are forwarded to the host listener, or start an accept or reject.
     */
    private OrderCardInteractionListener OrderCardInteractionListener = new OrderCardInteractionListener() {

        @Override
        public void showOrderDetailsPage(Customer customer) {
            Intent intent = new Intent(context, CustomerRequestDetailsActivity.class);
            intent.putExtra("CustomerRequestDetailsActivity.package.item", customer);
            startActivity(intent);
        }

        @Override
        public void showPackagePickupPage(Customer customer) {
            // Both the details and the pickup screen read the customer from the same extra key.
            Intent intent = new Intent(context, PickupAcceptedPackagesActivity.class);
            intent.putExtra("CustomerRequestDetailsActivity.package.item", customer);
            startActivity(intent);
        }

        @Override
        public void makeCallPhone(String phoneNumber) {
            handleCallPhone(phoneNumber);
        }

        @Override
        public void sendSms(String customerId, String senderName, String receiverName) {
            // After onDetach the host listener is null, so the action quietly does nothing instead
            // of throwing.
            if (mListener != null) {
                mListener.handleSendSms(customerId, senderName, receiverName);
            }
        }

        @Override
        public void sendWhatsAppSms(String customerId) {
            if (mListener != null) {
                mListener.handleSendWhatsSms(customerId);
            }
        }

        @Override
        public void openNavigationMap(Address destinationAddress) {
            if (mListener != null) {
                mListener.openNavigationMapToAddress(destinationAddress);
            }
        }

        @Override
        public void rejectOrder(Long customerId) {
            // A rejection needs a note, so only the dialog opens here. The request itself is sent
            // from rejectOrderClickAction once the note is confirmed.
            showAddRejectOrderNoteDialog(customerId);
        }

        @Override
        public void confirmOrder(Long customerId) {
            // Accepting needs no note, so the request is sent at once.
            sendAcceptPackageRequest(customerId);
        }

        @Override
        public void confirmPackage(Long packageId, Long customerId) {}

        @Override
        public void rejectPackage(Long packageId, Long orderId) {}

        @Override
        public void makeDeliveryClickListener(Package packageItem) {}

        @Override
        public void failToDeleiver(Long packageId) {}

        @Override
        public void postPonePackage(Long packageId) {}

        @Override
        public void returnPackage(Long packageId) {}

        @Override
        public void sendPackageToArchive(Long packageId) {}

        @Override
        public void checkIn(Package packageId) {}

        @Override
        public void editCod(Long packageID) {}

        @Override
        public void editShipmentType(Package pkg) {}

		@Override
		public void showUnavailableAddress() {

		}

	};

    /**
     * Moves the page forward before loading, so the request asks for the following page. Example:
     * after a reset to 1, one call requests page 2 with page size 20.
     */
    private ListsPaginationController listsPaginationController = new ListsPaginationController() {
        @Override
        public void nextPage() {
            currentCustomersPage++;
            loadCustomerRequestNextPage();
        }
    };

    /**
     * One-based page of the customer list. It is reset to 1 on resume and on every
     * pull-to-refresh.
     */
    private int currentCustomersPage = 1;
    private int customersRequestPageSize = 20;

    public AcceptedCustomersFragment() {
        // Required empty public constructor
    }

    /**
     * Stores its arguments straight into fields of the new instance. They are not kept in a
     * Bundle, so an instance the system recreates through the empty constructor starts with false
     * and null for them.
     */
    public static AcceptedCustomersFragment newInstance(Context context, boolean showAcceptAndRejectButtons, OrderStatus orderStatus, DriverDeliveryType driverDeliveryType, Activity activity) {
        AcceptedCustomersFragment fragment = new AcceptedCustomersFragment();
        fragment.context = context;
        fragment.showAcceptAndRejectButtons = showAcceptAndRejectButtons;
        fragment.orderStatus = orderStatus;
        fragment.driverDeliveryType = driverDeliveryType;
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        acceptedCustomersRequestView = inflater.inflate(R.layout.fragment_accepted_customers, container, false);

        // Fields set in newInstance are plain fields, not fragment arguments. When the system
        // recreates the fragment through the empty constructor they are unset, so context and
        // activity fall back to the ones the fragment is attached to.
        if (context == null)
            context = getContext();
        if (activity == null)
            activity = getActivity();

        // The configuration is read before binding so that getData can pick the mode. A null
        // configuration is allowed and means customers mode.
        sharedPreferences = Utils.getAppSharedPreferences(context);
        companyConfiguration = Utils.getCompanyConfigurationFromLocalStorage(sharedPreferences);

        // Views must be bound here, before onResume calls getData, because the load callbacks
        // switch their visibility and fill their adapters.
        bindUiComponent();
        verifyPermissions();

        return acceptedCustomersRequestView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each return to the screen starts from the first page again and reloads whichever mode
        // applies.
        currentCustomersPage = 1;

        getData();
    }

    private void verifyPermissions() {

        // Only write storage and coarse location are checked. When either is denied, the whole
        // PERMISSIONS array is requested.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
        }
    }

    private void bindUiComponent() {
        emptyScreenMessageAppCompatTextView = acceptedCustomersRequestView.findViewById(R.id.appcompat_txt_view_empty_msg_accepted_customer_fragment);
        driversListExpandableListView = acceptedCustomersRequestView.findViewById(R.id.expandable_list_view_layout_pending_customer_accepted_reqesuts_fragment);

        acceptedPackagesRecyclerView = acceptedCustomersRequestView.findViewById(R.id.rv_accepted_packages);

        driverPackagesSwipeRefreshLayout = acceptedCustomersRequestView.findViewById(R.id.swipe_refresh_layout_pending_customer_accepted_reqesuts_fragment);
        acceptedPackagesSwipeRefreshLayout = acceptedCustomersRequestView.findViewById(R.id.swipe_refresh_layout_accepted_packages);

        driverPackagesSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimaryLight);
        acceptedPackagesSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimaryLight);

        driverPackagesSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner stops at once because the reload shows its own progress
                // dialog.
                driverPackagesSwipeRefreshLayout.setRefreshing(false);
                currentCustomersPage = 1;
                getData();
            }
        });

        acceptedPackagesSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                acceptedPackagesSwipeRefreshLayout.setRefreshing(false);
                currentCustomersPage = 1;
                getData();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        acceptedPackagesRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts on the empty packageList. callGetAcceptedPackages fills it later
        // through update.
        truckingAcceptedPackagesAdapter = new TruckingAcceptedPackagesAdapter(context, packageList, this);
        acceptedPackagesRecyclerView.setAdapter(truckingAcceptedPackagesAdapter);
    }

    public void getData() {
        // Trucking or distributor companies see the package list. Every other case, including a
        // missing configuration, loads customers by village.
        if (companyConfiguration != null) {

            if (companyConfiguration.getTrucking() || companyConfiguration.getDistributor()) {
                callGetAcceptedPackages();

            } else {
                getCustomersRequests();

            }
        } else {
            getCustomersRequests();
        }
    }

    public void getCustomersRequests() {
        Utils.showPalShipDialog(context);

        // Requests the current page with 20 customers per page. A refresh or resume always sends
        // page 1.
        Call<AcceptedCustomerVillages> call = getPackagesService().getAcceptedVillagesAndCustomers(
                currentCustomersPage,
                customersRequestPageSize
        );


        call.enqueue(new Callback<AcceptedCustomerVillages>() {
            @Override
            public void onResponse(Call<AcceptedCustomerVillages> call, Response<AcceptedCustomerVillages> response) {
                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {

                    // Customers mode shows the expandable list and its refresh layout and hides
                    // the package list and its layout. callGetAcceptedPackages does the reverse.
                    driversListExpandableListView.setVisibility(View.VISIBLE);
                    acceptedPackagesRecyclerView.setVisibility(View.GONE);

                    driverPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    acceptedPackagesSwipeRefreshLayout.setVisibility(View.GONE);

                    acceptedCustomerVillages = response.body();
                    // A missing body, a missing village list or an empty one shows the empty
                    // message, while the list and its layout stay visible.
                    if (acceptedCustomerVillages == null || acceptedCustomerVillages.getVillages() == null || acceptedCustomerVillages.getVillages().size() <= 0) {
                        emptyScreenMessageAppCompatTextView.setVisibility(View.VISIBLE);
                    } else {
                        driverPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        emptyScreenMessageAppCompatTextView.setVisibility(View.GONE);
                    }

                    // Without a body there is nothing to show, so the previous adapter is kept.
                    if (acceptedCustomerVillages == null)
                        return;

                    // A new adapter is built on every successful load. Later accept and reject
                    // edits therefore apply to this load's data.
                    acceptedCustomersListExpandableListViewAdapter = new AcceptedCustomersExpandableListViewAdaptor(
                            context,
                            driversListExpandableListView,
                            acceptedCustomerVillages.getVillages(),
                            acceptedCustomerVillages.getVillageIdToCustomersMap(),
                            activity,
                            OrderCardInteractionListener,
                            orderStatus
                    );

                    Integer remainder = 0;
                    if (acceptedCustomerVillages.getVillages() != null && acceptedCustomerVillages.getVillages().size() > 0)
                        remainder = acceptedCustomerVillages.getVillages().size() % customersRequestPageSize;

                    driversListExpandableListView.setAdapter(acceptedCustomersListExpandableListViewAdapter);

                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                    Utils.showNetworkErrorDialog(context, response.code(), context.getString(R.string.no_customer_found_msg));

                } else{
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<AcceptedCustomerVillages> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, ERROR_CONNECTING_CODE);
            }
        });
    }

    /**
     * Picks up the package in the given row by sending its barcode to the scan endpoint. On
     * success the row is removed from both packageList and the adapter so they stay aligned.
     * Example: rows [A, B, C] with index 1 send B's barcode and leave [A, C].
     */
    private void callPickupPackage(int index) {
        Utils.showPalShipDialog(context);

        driverScanningService().scanPackageByBarcode(packageList.get(index).getBarcode()).enqueue(new Callback<Package>() {
            @Override
            public void onResponse(Call<Package> call, Response<Package> response) {
                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {
                    packageList.remove(index);
                    truckingAcceptedPackagesAdapter.removeItem(index);
                } else if (response.errorBody() != null) {
                    // Error bodies are read as JSON, and their error field is shown in a toast. A
                    // body that can't be read or parsed falls back to the error dialog with the
                    // status code.
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, jsonObject.optString("error"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Package> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, ERROR_CONNECTING_CODE);
            }
        });
    }

    public void callGetAcceptedPackages() {
        Utils.showPalShipDialog(context);

        // Asks for page 1 with a size of 1000, so this mode loads its packages in a single request
        // and has no paging.
        getPackagesService().getAcceptedPackages(1, 1000).enqueue(new Callback<GetPackagesResponse>() {
            @Override
            public void onResponse(Call<GetPackagesResponse> call, Response<GetPackagesResponse> response) {
                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {

                    driversListExpandableListView.setVisibility(View.GONE);
                    acceptedPackagesRecyclerView.setVisibility(View.VISIBLE);

                    driverPackagesSwipeRefreshLayout.setVisibility(View.GONE);
                    acceptedPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);

                    // The server list replaces packageList instead of being appended, so row
                    // indices start again from this list.
                    packageList = response.body().getData();
                    truckingAcceptedPackagesAdapter.update(packageList);

                } else if (response.errorBody() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, jsonObject.optString("error"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<GetPackagesResponse> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, ERROR_CONNECTING_CODE);
            }
        });
    }

    public void callGetPackageContentItemsById(long packageId) {
        Utils.showPalShipDialog(context);

        getPackagesService().getPackageContentItemsById(packageId).enqueue(new Callback<List<PackageContent>>() {
            @Override
            public void onResponse(Call<List<PackageContent>> call, Response<List<PackageContent>> response) {
                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {
                    // An empty content list opens nothing and shows a toast instead.
                    if (response.body().size() > 0) {
                        Intent intent = new Intent(context, PackageContentActivity.class);
                        // The list is cast to ArrayList because the extra must be Serializable.
                        // The activity also gets the package id.
                        intent.putExtra("PackageContentActivity.package.content", (ArrayList<PackageContent>) response.body());
                        intent.putExtra("PackageContentActivity.package.id", packageId);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, R.string.error_no_package_content, Toast.LENGTH_SHORT).show();
                    }
                } else if (response.errorBody() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, jsonObject.optString("error"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<PackageContent>> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, ERROR_CONNECTING_CODE);
            }
        });
    }

    private void loadCustomerRequestNextPage() {

        // PENDING asks for pending customers. Any other status, null included, asks for accepted
        // ones.
        Call<List<Customer>> call = getPackagesService().getCustomersByStatus(
                orderStatus == OrderStatus.PENDING ? "pending" : "accepted",
                currentCustomersPage,
                customersRequestPageSize
        );
        call.enqueue(new Callback<List<Customer>>() {
            @Override
            public void onResponse(Call<List<Customer>> call, Response<List<Customer>> response) {

                if (response.isSuccessful()) {
                    List<Customer> nextPageCustomers = response.body();

                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED);


                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }

            }

            @Override
            public void onFailure(Call<List<Customer>> call, Throwable t) {
                Utils.showNetworkErrorDialog(context, ERROR_CONNECTING_CODE);
            }
        });
    }

    private void showAddRejectOrderNoteDialog(Long customerId) {
        // The dialog gets the customer id, no package id and the CUSTOMER return type. Its confirm
        // comes back through rejectOrderClickAction.
        addRejectOrderNoteDialog = new AddRejectOrderNoteDialog(context, rejectOrderClickAction, customerId, null, ReturnType.CUSTOMER);
        // The window is sized after creation so the dialog spans the screen width and its height
        // fits its content.
        addRejectOrderNoteDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        addRejectOrderNoteDialog.show();
    }

    private void handleCallPhone(String phoneNumber) {
        // Relies on mListener, which is set only between onAttach and onDetach.
        mListener.handleCallPhoneAction(phoneNumber);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host has to implement the listener. Any other host fails at attach time with a
        // RuntimeException.
        if (context instanceof OnAcceptedVillagesItemInteractionListener) {
            mListener = (OnAcceptedVillagesItemInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Created on first use with the current context, then reused for every later request of this
     * fragment.
     */
    private PackagesService getPackagesService() {
        if (packagesService == null) {
            packagesService = new ClientJSONServicesGenerator().createService(context, PackagesService.class);
        }
        return packagesService;
    }

    private DriverScanningService driverScanningService() {
        if (driverScanService == null) {
            driverScanService = new ClientJSONServicesGenerator().createService(context, DriverScanningService.class);
        }
        return driverScanService;
    }

    private void sendRejectPackageRequest(final Long customerId, String note) {
        Utils.showPalShipDialog(context);
        HashMap<String, String> params = new HashMap<>();
        // The note is sent as the only entry, under the key note, of the request's map.
        params.put("note", note);
        Call<Void> call = getPackagesService().rejectCustomer(customerId, params);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    // The customer is taken out of its village's customers; a village left with
                    // none is dropped with its map entry. The adapter is then notified and the
                    // empty message is updated.
                    Long villageId = removeCustomerFromItsVillage(customerId);
                    // getVillageById needs a non-null id, hence the guard. A null id means the
                    // customer's village still has other customers, so no village is removed.
                    Village village = villageId != null ? getVillageById(villageId) : null;
                    if (village != null)
                        acceptedCustomerVillages.getVillages().remove(village);
                    acceptedCustomerVillages.getVillageIdToCustomersMap().remove(villageId);
                    Utils.postNotifyDataSetChanged(driversListExpandableListView, acceptedCustomersListExpandableListViewAdapter);
                    handleEmptyMessage();
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, ERROR_CONNECTING_CODE);

            }
        });
    }

    /**
     * Sends pkg's location with the check-in request. The progress dialog was opened in
     * getMyLocation, and this method closes it on every outcome: success, error, failure and a
     * null package.
     */
    private void checkInForPackage(Package pkg, DeliverLocation deliveryLocation) {


        if (pkg != null) {
            Call<ResponseBody> call = getPackagesService().checkInForPackage(pkg.getId(), deliveryLocation);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    Utils.hidePalshipDialog();

                    if (response.isSuccessful()) {

                        // The success reset and toast are posted to the host's UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                packageForCheckIn = null;
                                Toast.makeText(context, R.string.success_check_in, Toast.LENGTH_SHORT).show();
                            }
                        });


                    } else if (response.errorBody() != null) {
                        packageForCheckIn = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, jsonObject.optString("error"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                        Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.wrong_barcode_msg));

                    } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                        Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.package_already_picked_up_msg));

                    } else {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }


                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utils.hidePalshipDialog();
                    packageForCheckIn = null;
                    Utils.showNetworkErrorDialog(context, ERROR_CONNECTING_CODE);
                }
            });
        } else {
            Utils.hidePalshipDialog();
            Toast.makeText(context, "An Error Occurred", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Recomputes the empty message after local removals. acceptedCustomerVillages must already be
     * loaded, since it is read without a null check.
     */
    private void handleEmptyMessage() {
        if (acceptedCustomerVillages.getVillages() == null || acceptedCustomerVillages.getVillages().size() <= 0) {
            emptyScreenMessageAppCompatTextView.setVisibility(View.VISIBLE);
        } else {
            driverPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyScreenMessageAppCompatTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the customer out of its village's customers; answers that village's id when it is left
     * with none, else null.
     */
    private Long removeCustomerFromItsVillage(Long customerId) {
        Long villageId = null;
        // Every village's list is searched because the customer's village is not known. If more
        // than one list becomes empty, the last one iterated is returned. Example: {7:[3],
        // 9:[3,5]} with id 3 returns 7 and leaves 9 with [5].
        for (Map.Entry<Long, List<Customer>> villageCustomers : acceptedCustomerVillages.getVillageIdToCustomersMap().entrySet()) {
            if (villageCustomers.getValue().removeIf(customer -> customerId.equals(customer.getId())) && villageCustomers.getValue().isEmpty())
                villageId = villageCustomers.getKey();
        }
        return villageId;
    }

    /**
     * Scans the whole list and returns the last village whose id equals id, or null if none does.
     * id must not be null.
     */
    private Village getVillageById(Long id) {
        Village villageItem = null;
        for (Village village : acceptedCustomerVillages.getVillages()) {
            if (id.equals(village.getId())) {
                villageItem = village;
            }
        }
        return villageItem;

    }


    /**
     * The dialog can't be cancelled, so the user has to choose. OK starts the location lookup
     * whose result completes the check-in.
     */
    private void showConfirmationDialog(Package pkg) {
        new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage(getResources().getString(R.string.check_in_confirmation_message))
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, (di, i) -> di.dismiss())
                .setPositiveButton(R.string.action_ok, (di, i) -> {
                    di.dismiss();

                    getMyLocation();

                    // The field is set after getMyLocation returns. This still works because the
                    // location listener runs later on the main thread, after this click handler
                    // has finished.
                    packageForCheckIn = pkg;
                })
                .create()
                .show();
    }

    /**
     * Accepts the customer's request. On success it does the same local clean-up as a rejection.
     */
    private void sendAcceptPackageRequest(final Long customerId) {
        // accept customer request by customer id
        Utils.showPalShipDialog(context);
        Call<Void> call = getPackagesService().acceptCustomerRequest(customerId);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    // Same local clean-up as after a reject: the customer, and a village it leaves
                    // empty, are removed so the card disappears without reloading.
                    Long villageId = removeCustomerFromItsVillage(customerId);
                    Village village = villageId != null ? getVillageById(villageId) : null;
                    if (village != null)
                        acceptedCustomerVillages.getVillages().remove(village);
                    acceptedCustomerVillages.getVillageIdToCustomersMap().remove(villageId);
                    Utils.postNotifyDataSetChanged(driversListExpandableListView, acceptedCustomersListExpandableListViewAdapter);
                    handleEmptyMessage();

                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }


            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, ERROR_CONNECTING_CODE);

            }
        });
    }

    @Override
    public void scanPackage(int index) {
        // Starts the barcode scanner from the host activity. It is set up for parcel scanning in
        // the driver-to-customer flow, with every code format and request code 178.
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setScanningType(ScanBarcodeType.PARCELS);
        integrator.setDriverDeliveryType(DriverDeliveryType.DRIVER_TO_CUSTOMER);
        integrator.setPrompt("Scan");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan(178);
    }

    @Override
    public void pickupPackage(int index) {
        callPickupPackage(index);
    }

    @Override
    public void makeCallPhone(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    @Override
    public void onSendSms(Object order, String phoneNumber) {
        // A null number sends nothing. Otherwise the text is built from the order and the template
        // settings in shared preferences.
        if (phoneNumber != null) {
            Utils.sendSmsWithTemplate(
                    getActivity(),
                    context,
                    Utils.getInterpretedMessageFromTemplate(order, false, Utils.getAppSharedPreferences(context), ""),
                    phoneNumber
            );
        }
    }

    private void callPrintAwbButton(long packageId) {
        Utils.showPalShipDialog(context);

        // Requests the package's AWB, with false as the second argument, and opens the returned
        // URL with an ACTION_VIEW intent.
        getPackagesService().printPackageAwb(packageId, false).enqueue(new Callback<PrintAwbResponse>() {
            @Override
            public void onResponse(Call<PrintAwbResponse> call, Response<PrintAwbResponse> response) {

                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getUrl()));
                    startActivity(browserIntent);

                } else if ((response.errorBody() != null)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, jsonObject.optString("error"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<PrintAwbResponse> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, ERROR_CONNECTING_CODE);
            }
        });
    }

    @Override
    public void onSendWhatsApp(Object order, String phoneNumber) {
        // Builds the same template message as the SMS action and hands it to the messaging helper
        // with the given number.
        Utils.openWhatsAppAndSendMessage(
                context,
                phoneNumber,
                Utils.getInterpretedMessageFromTemplate(order, false, Utils.getAppSharedPreferences(context), "")
        );
    }

    @Override
    public void checkIn(int index) {
        // Opens the confirm dialog for the package in that row. The check-in itself waits for OK
        // and a location.
        showConfirmationDialog(packageList.get(index));
    }

    @Override
    public void showItems(int index) {
        callGetPackageContentItemsById(packageList.get(index).getId());
    }

    @Override
    public void navigateToLocation(int index) {
        // Opens navigation to the row's origin address through the host listener.
        mListener.openNavigationMapToAddress(packageList.get(index).getOriginAddress());
    }

    @Override
    public void printAwb(int index) {
        callPrintAwbButton(packageList.get(index).getId());
    }

    /**
     * Opens the progress dialog, then fetches the last known location and passes it to
     * checkInForPackage as a PICKUP check-in together with packageForCheckIn.
     */
    private void getMyLocation() {

        Utils.showPalShipDialog(context);

        // Only fine location is checked. Without it, the dialog is closed and a toast asks for the
        // permission.
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED) {
            // The client is created on first use and kept for later check-ins.
            if (fusedLocationProviderClient == null) {
                fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            }
            fusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(location -> {

                        // The last known location can be null, for example when none has been
                        // recorded yet. That case clears the pending package and ends like a
                        // failure.
                        if (location != null) {
                            checkInForPackage(
                                    packageForCheckIn,
                                    new DeliverLocation(
                                            location.getLongitude(),
                                            location.getLatitude(),
                                            Configurations.CheckInType.PICKUP.name()
                                    )
                            );
                        } else {
                            packageForCheckIn = null;
                            Utils.hidePalshipDialog();
                            Toast.makeText(context, getString(R.string.app_needs_location_premission), Toast.LENGTH_SHORT).show();
                        }

                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hidePalshipDialog();
                    packageForCheckIn = null;
                    Toast.makeText(context, getString(R.string.app_needs_location_premission), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Utils.hidePalshipDialog();
            Toast.makeText(context, getString(R.string.app_needs_location_premission), Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadImageFromUrl(String imageURL) {
        // Networking runs on a new thread because Android forbids network access on the main
        // thread. Toasts and the progress dialog are therefore reached through runOnUiThread.
        new Thread(() -> {
            try {
                URL url = new URL(imageURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();

                int code = connection.getResponseCode();
                // Only a 200 response is decoded and printed. Any other status ends the thread
                // with no output and no message.
                if (code == 200) {
                    InputStream input = connection.getInputStream();
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);

                    try {
                        // flip vertically before sending to the printer
                        Matrix matrix = new Matrix();
                        // Scaling y by -1 mirrors the image across the top edge, and translating
                        // by the height moves it back into view. Example: with height 100, a pixel
                        // at y=10 goes to -10 and then to 90.
                        matrix.setScale(1.0F, -1.0F);
                        matrix.postTranslate(0.0F, (float) myBitmap.getHeight());
                        Bitmap remapedBmp = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
                        printOnTscPrinter(remapedBmp);
                    } catch (Exception ex) {
                        // An error while flipping or printing is shown as a toast on the UI
                        // thread, and the progress dialog is closed there too.
                        activity.runOnUiThread(
                                () -> {
                                    Utils.hidePalshipDialog();
                                    Toast.makeText(context, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                }
                        );
                    }

                    input.close();
                }
            } catch (Exception e) {
                try {
                    activity.runOnUiThread(
                            () -> {
                                Utils.hidePalshipDialog();
                                Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                    );
                } catch (Exception ex) {
                    activity.runOnUiThread(
                            () -> {
                                Utils.hidePalshipDialog();
                                Toast.makeText(context, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                    );
                }
            }
        }).start();
    }

    /**
     * Runs on the download thread. Only closing the dialog and the error toast are posted to the
     * UI thread.
     */
    private void printOnTscPrinter(Bitmap mBitmap) {
        try {

            final String tscAddress = "34:81:F4:D8:CA:31";

            tscDll.openport(tscAddress);

            // Label length comes from the bitmap height. Example: a height of 600 gives 600 / 300
            // × 25.4 = 50.8, passed to setup as 50 after the int cast.
            double inchesV = ((double) mBitmap.getHeight() / 300) * 25.4;
            tscDll.setup(
                    101,
                    (int) inchesV,
                    4,
                    15,
                    0,
                    3,
                    0
            );
            // The buffer is cleared first, then the bitmap is sent at the origin, one label is
            // printed and the port closed. An exception skips the rest, including closeport.
            tscDll.clearbuffer();
            tscDll.sendbitmap(0, 0, mBitmap);
            tscDll.printlabel(1, 1);
            tscDll.closeport();

            activity.runOnUiThread(
                    Utils::hidePalshipDialog
            );

        } catch (Exception ex) {
            activity.runOnUiThread(
                    () -> {
                        Utils.hidePalshipDialog();
                        Toast.makeText(context, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
            );
        }
    }


    /**
     * Implemented by the host activity, which onAttach checks. Map, call and messaging actions
     * from the cards are delegated to it.
     */
    public interface OnAcceptedVillagesItemInteractionListener {
        void openNavigationMapToAddress(Address destinationAddress);

        void handleCallPhoneAction(String phoneNumber);

        void handleSendSms(String phoneNumber, String senderName, String receiverName);

        void handleSendWhatsSms(String customerId);
    }

}
