/*
 * Shows a paged, swipe-to-refresh list of pickup customers in one status and handles the driver's
 * actions on each card: accept, reject with a note, manual barcode entry, scanning, details,
 * dialing, SMS and WhatsApp. onResume and swipe refresh reload page 1 with a blocking request on a
 * background thread, then swap in the list on the UI thread. The adapter's pagination callback
 * increments currentPage and enqueues the next page. A successful accept or reject removes that
 * customer from the shared customerList and re-evaluates the empty-state view. All requests go
 * through one lazily built PackagesService.
 */
package com.jaltato.client.palship.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.CustomerRequestDetailsActivity;
import com.jaltato.client.palship.activities.InsertPickupCustomersBarcodesActivity;
import com.jaltato.client.palship.activities.PickupsFromStoresActivity;
import com.jaltato.client.palship.adapters.PickupCustomerRecyclerViewAdaptor;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.dialogs.AddRejectOrderNoteDialog;
import com.jaltato.client.palship.dialogs.InsertBarcodeToScanDialog;
import com.jaltato.client.palship.listeners.HandleOnPickupCustomerInteractionListener;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OrderCardInteractionListener;
import com.jaltato.client.palship.listeners.RejectOrderClickAction;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.PickupCustomerStatus;
import com.jaltato.client.palship.models.enums.ReturnType;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.Address;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.services.PackagesService;
import com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.DriverScannerActivity;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PickUpCustomerDifferentStatusFragment extends Fragment {
    private static final String LOG_TAG = "PickUpCustomerDifferentStatusFragment";
    private SwipeRefreshLayout pickupCustomersSwipeRefreshLayout;
    private RecyclerView pickupCustomersRecyclerView;
    private PickupCustomerRecyclerViewAdaptor pickupCustomerRecyclerViewAdaptor;
    private InsertBarcodeToScanDialog insetBarcodeDialog;
    private AddRejectOrderNoteDialog addRejectOrderNoteDialog;
    private View pickupCustomerView;
    /**
     * Null until the first page loads. Each first-page load replaces it wholesale, and accept or
     * reject remove entries from it by index.
     */
    private List<Customer> customerList;
    private PickupCustomerStatus pickupCustomerStatus;
    private AppCompatTextView emptyResultsAppCompatTextView;
    private PackagesService packagesService;
    private Context context;
    private PickupsFromStoresActivity activity;
    /**
     * Stays 0 until the first load sets it to 1. It is incremented before each next-page request
     * and decremented when that request fails, so the next attempt asks for the same page again.
     * For example, 1 becomes 2; if the request fails it returns to 1, and the next trigger asks
     * for 2 again.
     */
    private int currentPage = 0;
    /**
     * Serves both as the requested page size and as the test for whether more pages exist. Only a
     * result whose size is a multiple of it gets a loader row that invites another request.
     */
    private int pageSize = Configurations.ApisAndPaginationConfigurations.DEFAULT_PAGE_SIZE;

    /**
     * Handed to the adapter so card buttons route back into this fragment's network calls and
     * screen launches.
     */
    private HandleOnPickupCustomerInteractionListener handleOnPickupCustomerInteractionListener = new HandleOnPickupCustomerInteractionListener() {
        @Override
        public void confirmAcceptCustomer(Customer customer) {
            handleConfirmPickupCustomer(customer);
        }

        @Override
        public void rejectCustomer(Customer customer) {
            // Rejection does not call the server directly: the note dialog collects a comment
            // first, and its callback then runs handleRejectCustomer.
            showAddRejectOrderNoteDialog(customer.getId());
        }


        @Override
        public void insertBarcode(Customer customer) {
            Intent intent = new Intent(context, InsertPickupCustomersBarcodesActivity.class);
            // The extra key carries the target activity's name as a prefix, so the target must
            // read exactly this string.
            intent.putExtra("InsertPickupCustomersBarcodesActivity.customer_id", customer.getId());
            startActivity(intent);
        }

        @Override
        public void scanCustomerPackages(Customer customer) {
            // This is the only action with a null guard; the other actions dereference customer
            // directly.
            if (customer != null) {
                Intent intent = new Intent(context, DriverScannerActivity.class);
                intent.putExtra("DriverScannerActivity.customer_id", customer.getId());
                intent.putExtra("DriverScannerActivity.driver_delivery_type", DriverDeliveryType.DRIVER_TO_STORE.toString());
                intent.putExtra("DriverScannerActivity.scan.barcode.type", ScanBarcodeType.SCAN_CUSTOMER.toString());
                startActivity(intent);
            }
        }
    };

    private void handleConfirmPickupCustomer(final Customer customer) {
        Utils.showPalShipDialog(context);
        // getId() is cast to Long, the same type the index lookup compares against after the call
        // returns.
        Call<Customer> confirmCustomerCall = getPackagesService().acceptPickupCustomerRequest((Long) customer.getId());
        confirmCustomerCall.enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    // The row is found by id rather than by adapter position because a reload may
                    // replace customerList while the call is in flight. A result of -1 means the
                    // customer is already gone, and nothing is removed.
                    int index = getCustomerIndexById((Long) customer.getId());
                    if (index > -1) {
                        customerList.remove(index);
                    }
                    // Redraws the list, then handleUiVisibility switches to the empty-state text
                    // if this was the last customer.
                    Utils.postNotifyDataSetChanged(pickupCustomersRecyclerView, pickupCustomerRecyclerViewAdaptor);
                    handleUiVisibility();
                } else {
                    // Only a 404 gets a specific "no customer found" message; every other failing
                    // code uses the generic dialog for that code.
                    if (response.code() == 404) {
                        Utils.showNetworkErrorDialog(context, response.code(), context.getString(R.string.no_customer_found_msg));
                    } else {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                Utils.hidePalshipDialog();
                // Every transport failure is reported with the timeout code, whatever the actual
                // cause.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    private void showAddRejectOrderNoteDialog(Long customerId){
        // The dialog is opened in CUSTOMER mode with a null package id, so only its customer
        // callback does work and the package callback is left empty.
        addRejectOrderNoteDialog =  new AddRejectOrderNoteDialog(context, new RejectOrderClickAction() {
            @Override
            public void rejectCustomer(Long customerId,String rejectComment) {
                handleRejectCustomer(customerId,rejectComment);
            }

            @Override
            public void rejectPackage(Long customerId, Long packageId, String rejectComment) {

            }
        }, customerId,null, ReturnType.CUSTOMER);
        // requireNonNull throws if the dialog has no window. The width is set to fill the screen
        // before show() so the dialog appears at that size.
        Objects.requireNonNull(addRejectOrderNoteDialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        addRejectOrderNoteDialog.show();
    }

    private void handleRejectCustomer(final Long customerId,String rejectComment) {
        Utils.showPalShipDialog(context);
        Call<Customer> rejectCustomerCall = getPackagesService().rejectPickupCustomer(customerId,rejectComment);
        rejectCustomerCall.enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    int index = getCustomerIndexById(customerId);
                    if (index > -1) {
                        customerList.remove(index);
                    }
                    Utils.postNotifyDataSetChanged(pickupCustomersRecyclerView, pickupCustomerRecyclerViewAdaptor);
                    handleUiVisibility();
                } else {
                    // Maps the specific error codes the reject endpoint can return to their own
                    // messages; any other code falls through to the generic dialog.
                    if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                        Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.invalid_package_id_or_not_msg));
                    } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                        Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.package_not_found));
                    } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                        Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.not_owner_msg));
                    } else {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Performs a linear search comparing ids with equals and returns the first match. It returns
     * -1 when the list is null or holds no such id.
     */
    private int getCustomerIndexById(Long customerId) {
        if (customerList == null)
            return -1;
        for (int i = 0; i < customerList.size(); i++) {
            if (customerList.get(i).getId().equals(customerId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only showing details, dialing, SMS and WhatsApp are handled here; the remaining callbacks
     * are left empty for this screen.
     */
    private OrderCardInteractionListener orderCardInteractionListener = new OrderCardInteractionListener() {
        @Override
        public void makeDeliveryClickListener(com.jaltato.client.palship.models.server.side.models.Package orderItem) {
        }

        @Override
        public void showOrderDetailsPage(Customer customer) {
            Intent intent = new Intent(context, CustomerRequestDetailsActivity.class);
            // Passes the whole Customer object as an extra, which requires Customer to be
            // Serializable or Parcelable for putExtra to accept it.
            intent.putExtra("CustomerRequestDetailsActivity.package.item", customer);
            startActivity(intent);
        }

        @Override
        public void showPackagePickupPage(Customer customer) {
        }

        @Override
        public void confirmPackage(Long packageId, Long customerId) {
        }

        @Override
        public void rejectPackage(Long packageId, Long customerId) {

        }

        @Override
        public void makeCallPhone(String phoneNumber) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        }

        @Override
        public void sendSms(String number, String senderName, String receiverName) {
            Utils.sendInviteSMSMessage(activity, context, Utils.getAppSharedPreferences(context), senderName, receiverName, number);
        }

        @Override
        public void showUnavailableAddress() {
        }

        @Override
        public void confirmOrder(Long packageId) {

        }

        @Override
        public void rejectOrder(Long packageId) {

        }

        @Override
        public void editCod(Long packageID) {

        }

        @Override
        public void sendWhatsAppSms(String number) {
            // Opens WhatsApp to the given number with an empty message text.
            Utils.openWhatsAppAndSendMessage(context, number, "");
        }

        @Override
        public void openNavigationMap(Address destinationAddress) {

        }

        @Override
        public void checkIn(com.jaltato.client.palship.models.server.side.models.Package packageId) {

        }

        @Override
        public void editShipmentType(com.jaltato.client.palship.models.server.side.models.Package packageId) {

        }

        @Override
        public void returnPackage(Long packageId) {

        }

        @Override
        public void sendPackageToArchive(Long packageId) {

        }

        @Override
        public void postPonePackage(Long packageId) {

        }

        @Override
        public void failToDeleiver(Long packageId) {

        }
    };

    /**
     * Fields are set directly rather than through arguments, so they are lost when the framework
     * recreates the fragment with the empty constructor. In that case setupAdapter and onResume
     * take activity, context and status from the host.
     */
    public static PickUpCustomerDifferentStatusFragment newInstance(Activity activity, Context context, PickupCustomerStatus pickupCustomerStatus) {
        PickUpCustomerDifferentStatusFragment pickUpCustomerBranchStatusFragment = new PickUpCustomerDifferentStatusFragment();
        pickUpCustomerBranchStatusFragment.context = context;
        // The cast throws ClassCastException if the host is not a PickupsFromStoresActivity.
        pickUpCustomerBranchStatusFragment.activity = (PickupsFromStoresActivity) activity;
        pickUpCustomerBranchStatusFragment.pickupCustomerStatus = pickupCustomerStatus;
        return pickUpCustomerBranchStatusFragment;
    }

    /**
     * The framework uses this empty constructor when it recreates the fragment.
     */
    public PickUpCustomerDifferentStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        pickupCustomerView = inflater.inflate(R.layout.fragment_pick_up_customer_different_status, container, false);

        // Binding must come first because setupAdapter attaches the adapter to the recycler view
        // found here.
        bindUiComponents();
        setupAdapter();

        return pickupCustomerView;

    }

    /**
     * Runs from onCreateView, and again after a load if no adapter exists yet. If the status is
     * missing, it is recovered from the host's selected status name; valueOf throws
     * IllegalArgumentException when that name matches no constant. customerList may still be null
     * here, before the first load.
     */
    private void setupAdapter() {
        if (activity == null) {
            activity = (PickupsFromStoresActivity) getActivity();
        }
        if (pickupCustomerStatus == null) {
            pickupCustomerStatus = PickupCustomerStatus.valueOf(activity.getSelectedPackageStatusName());
        }

        pickupCustomerRecyclerViewAdaptor = new PickupCustomerRecyclerViewAdaptor(activity, context, customerList,
                pickupCustomerStatus, handleOnPickupCustomerInteractionListener, paginationController, orderCardInteractionListener);

        // runOnUiThread executes immediately when already on the UI thread and otherwise posts the
        // call, so this line works from both callers.
        activity.runOnUiThread(() -> pickupCustomersRecyclerView.setAdapter(pickupCustomerRecyclerViewAdaptor));
    }

    private void bindUiComponents() {
        pickupCustomersSwipeRefreshLayout = pickupCustomerView.findViewById(R.id.swipe_refresh_layout_pickup_customers_fragment);
        pickupCustomersRecyclerView = pickupCustomerView.findViewById(R.id.recycler_view_pickup_customers_fragment);
        emptyResultsAppCompatTextView = pickupCustomerView.findViewById(R.id.appcompat_txt_view_empty_result_pickups_fragment);
        pickupCustomersSwipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is cleared at once; the loading dialog shown by
            // loadCustomersFirstPage signals progress instead.
            pickupCustomersSwipeRefreshLayout.setRefreshing(false);
            loadCustomersFirstPage();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // After recreation the field set by newInstance is gone, so the context is taken from the
        // fragment's host.
        if (context == null) {
            context = getContext();
        }
        // Reloads on every resume, so returning from the scanner, barcode or details screens shows
        // fresh data.
        loadCustomersFirstPage();
    }

    private void loadCustomersFirstPage() {
        // Resets pagination so later next-page requests continue from page 1.
        currentPage = 1;
        Utils.showPalShipDialog(context);
        // execute() blocks, so it runs on a new thread; every view change is sent back through
        // runOnUiThread.
        new Thread(() -> {
            Call<List<Customer>> pickupCustomersCall = getPackagesService().getPickupCustomers(currentPage, pageSize, pickupCustomerStatus.toString());
            try {
                Response<List<Customer>> customersResult = pickupCustomersCall.execute();
                if (customersResult.isSuccessful()) {
                    // The body may be null; handleUiVisibility treats a null list like an empty
                    // one and shows the empty-state text.
                    final List<Customer> loadedCustomers = customersResult.body();
                    activity.runOnUiThread(() -> {
                        customerList = loadedCustomers;
                        handleUiVisibility();
                        // The adapter is normally created in onCreateView, so this branch only
                        // covers a load finishing before any adapter exists.
                        if (pickupCustomerRecyclerViewAdaptor == null) {
                            setupAdapter();
                        } else {
                            pickupCustomerRecyclerViewAdaptor.setCustomerList(customerList);
                            Utils.postNotifyDataSetChanged(pickupCustomersRecyclerView, pickupCustomerRecyclerViewAdaptor);
                        }
                        if (customerList != null && customerList.size() > 0) {
                            // If pageSize were 20, a page of 20 gets a loader row and 13 does not.
                            // An empty result never reaches this check because of the size > 0
                            // test.
                            if (customerList.size() % pageSize == 0) {
                                pickupCustomerRecyclerViewAdaptor.addLoaderView();
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(() -> {
                        Utils.hidePalshipDialog();
                        Utils.showNetworkErrorDialog(context, customersResult.code());
                    });
                }
            } catch (IOException e) {
                activity.runOnUiThread(() -> {
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                });
                // getMessage() can be null, so String.valueOf turns it into the text "null" for
                // the log.
                Log.e(LOG_TAG, String.valueOf(e.getMessage()), e);
            }
        }).start();
    }

    /**
     * The adapter calls this when it wants more rows. The page number is incremented first, so the
     * request asks for the page after the last one loaded.
     */
    private ListsPaginationController paginationController = () -> {
        currentPage++;
        loadCustomersNextPage();
    };

    private void loadCustomersNextPage() {
        // This request is asynchronous, and Retrofit on Android delivers its callbacks on the main
        // thread, so the adapter is updated directly here.
        getPackagesService().getPickupCustomers(currentPage, pageSize, pickupCustomerStatus.toString()).enqueue(new Callback<List<Customer>>() {
            @Override
            public void onResponse(Call<List<Customer>> call, Response<List<Customer>> response) {
                if (response.isSuccessful()) {
                    List<Customer> customers = response.body();
                    // The loader row is removed before appending so it does not end up in the
                    // middle of the list. It is re-added at the end only when the new page is
                    // full, and an empty page ends paging.
                    pickupCustomerRecyclerViewAdaptor.removeLoaderView();
                    if (customers != null && customers.size() > 0) {
                        pickupCustomerRecyclerViewAdaptor.addAll(customers);
                        if (customers.size() % pageSize == 0) {
                            pickupCustomerRecyclerViewAdaptor.addLoaderView();
                        }
                    }
                    Utils.postNotifyDataSetChanged(pickupCustomersRecyclerView, pickupCustomerRecyclerViewAdaptor);
                } else {
                    // Rolls back the increment from paginationController so a later attempt
                    // requests the same page.
                    currentPage--;
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Customer>> call, Throwable t) {
                currentPage--;
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Does nothing when activity is null. Besides toggling the empty-state text, it hides the
     * loading dialog, which is how a successful first-page load dismisses it.
     */
    private void handleUiVisibility() {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                Utils.hidePalshipDialog();
                if (customerList == null || customerList.size() == 0) {
                    emptyResultsAppCompatTextView.setVisibility(View.VISIBLE);
                    pickupCustomersRecyclerView.setVisibility(View.GONE);
                } else {
                    emptyResultsAppCompatTextView.setVisibility(View.GONE);
                    pickupCustomersRecyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Built once, on first use, with whatever context is set at that moment, and then reused by
     * every request in this fragment.
     */
    private PackagesService getPackagesService() {
        if (packagesService == null) {
            packagesService = new ClientJSONServicesGenerator().createService(context, PackagesService.class);
        }
        return packagesService;
    }

}
