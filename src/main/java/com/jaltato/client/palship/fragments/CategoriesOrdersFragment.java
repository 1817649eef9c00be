/*
 * Lists a driver's packages for one order status, one page at a time, and lets the driver act on
 * each package card. Pages come from the packages service, filtered by optional from and to dates.
 * Card actions reach the fragment through listener objects held in fields. They open a note
 * dialog, a postpone dialog or the signature screen, then call the service. After a successful
 * return, postpone or archive call the affected packages are removed from the local list, while
 * accept, reject and a signature result reload from page one. newInstance injects the status,
 * context, activity and parent fragment before the view is built, and the host activity must
 * implement the nested interface that handles phone and messaging actions.
 */
package com.jaltato.client.palship.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.DateFormater;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.DigitalSignatureActivity;
import com.jaltato.client.palship.adapters.OrdersRequestsRecyclerViewAdapter;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.dialogs.AddRejectOrderNoteDialog;
import com.jaltato.client.palship.dialogs.AddReturnPackageNoteDialog;
import com.jaltato.client.palship.dialogs.InCarFilteringDialog;
import com.jaltato.client.palship.dialogs.PostponePackageDialog;
import com.jaltato.client.palship.listeners.HandleAddPackageToArchive;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OrderCardInteractionListener;
import com.jaltato.client.palship.listeners.RejectOrderClickAction;
import com.jaltato.client.palship.listeners.ReturnPackageClickAction;
import com.jaltato.client.palship.models.PrintAwbResponse;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.InCarFilteringType;
import com.jaltato.client.palship.models.enums.OrderStatus;
import com.jaltato.client.palship.models.enums.ReturnType;
import com.jaltato.client.palship.models.server.side.models.Address;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.DeliverLocation;
import com.jaltato.client.palship.models.server.side.models.MultipleArchiveObject;
import com.jaltato.client.palship.models.server.side.models.PackagesTableMessage;
import com.jaltato.client.palship.services.PackagesService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesOrdersFragment extends Fragment {

    private static final String LOG_TAG = "CategoriesOrdersFragment";
    /**
     * Request code passed to startActivityForResult when the signature screen opens;
     * onActivityResult reloads the list only when it gets this same value back.
     */
    private static final int OPEN_SIGNATUE_VIEW_REQUEST_CODE = 1;
    /**
     * Host activity, cast in onAttach and set to null in onDetach; the SMS and WhatsApp card
     * actions check it for null, so those requests are dropped once the fragment is detached.
     */
    private OnRequestedOrdersFragmentInteractionListener mListener;
    private View requestedOrdersView;

    /**
     * Status whose packages this tab lists; wherever it is read and found null, the code falls
     * back to PENDING, lowercased, as the status name sent to the service.
     */
    private OrderStatus orderStatus;

    private RecyclerView driverPackagesRecyclerView;

    private OrdersRequestsRecyclerViewAdapter OrdersRequestsRecyclerViewAdapter;

    /**
     * Package list last received for page one; each full load replaces it, and successful return,
     * postpone and archive calls remove entries from it in place.
     */
    private List<com.jaltato.client.palship.models.server.side.models.Package> driverPackagesList;

    /**
     * Set by newInstance; if that left it null, onCreateView and getUserLocation fill it from
     * getContext(). It is used for dialogs, toasts and building the service.
     */
    private Context context;

    private AppCompatTextView emptyScreenMessageAppCompatTextView;

    private DeliverLocation userLocation;

    private SwipeRefreshLayout driverPackagesSwipeRefreshLayout;

    private PackagesService packagesService;

    private DriverDeliveryType driverDeliveryType;

    private boolean showAcceptAndRejectButtons;

    private AddRejectOrderNoteDialog addRejectOrderNoteDialog;

    private AppCompatTextView archiveAllPackagesAppCompatTextView;

    private PostponePackageDialog postponePackageDialog;
    private AddReturnPackageNoteDialog addReturnPackageNoteDialog;
    /**
     * Failure notes for the return dialog and postpone notes for the postpone dialog, both filled
     * by loadDriverFailureNotes on a background thread; while a map is still null its dialog
     * receives a new empty map instead.
     */
    private HashMap<String, String> failureNotesList;
    private HashMap<String, String> postponeFailureNotesList;

    private PickUpRequestsFragment pickUpRequestsFragment;

    private AppCompatTextView numberOfPacckagesAppCompatTextView;

    /**
     * Ids of packages ticked for archiving. Null and empty both mean nothing is selected and hide
     * the archive button; the list is created on the first tick and set back to null after a
     * successful archive.
     */
    private List<Long> selectedPackagesToArchive;

    private AppCompatImageView filterToAppCompatImageView;
    private AppCompatImageView filterFromAppCompatImageView;
    private AppCompatTextView filterToValueAppCompatTextView;
    private AppCompatTextView filterFromValueAppCompatTextView;
    private AppCompatTextView filterAllTimeAppCompatTextView;

    /**
     * Date bounds for every load; null means no bound on that side, so null is sent for that date,
     * and the all-time filter sets both back to null.
     */
    private Calendar dateToCalender;
    private Calendar dateFromCalender;

    private InCarFilteringDialog inCarFilteringDialog;

    /**
     * Sent in its string form with every page request, both for page one and for later pages.
     */
    private InCarFilteringType inCarFilteringType = InCarFilteringType.ALL;

    private Activity activity;

    /**
     * Picker months are zero-based like Calendar.MONTH, so the value is stored unchanged: picking
     * March gives monthOfYear 2, stored as Calendar.MONTH 2. The time of day left over from
     * Calendar.getInstance does not matter because only the date is formatted.
     */
    private DatePickerDialog.OnDateSetListener dateToPickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            dateToCalender.set(Calendar.YEAR, year);
            dateToCalender.set(Calendar.MONTH, monthOfYear);
            dateToCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateSelectedToDate();
        }

    };

    /**
     * Shows the chosen end date in the label in the device locale, then reloads from page one with
     * this tab's status so the new bound applies at once.
     */
    private void updateSelectedToDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                DateFormater.Template.STRING_DAY_MONTH_YEAR.get(), Locale.getDefault());
        String date = simpleDateFormat.format(dateToCalender.getTime());

        filterToValueAppCompatTextView.setText(getResources().getString(R.string.to_label, date));
        OrderStatus os = orderStatus != null ? orderStatus : OrderStatus.PENDING;

        getDriverPackages(os.toString().toLowerCase());
    }

    private DatePickerDialog.OnDateSetListener dateFromPickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            dateFromCalender.set(Calendar.YEAR, year);
            dateFromCalender.set(Calendar.MONTH, monthOfYear);
            dateFromCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateSelectedFromDate();
        }

    };

    /**
     * Same as updateSelectedToDate but for the start bound and its label; the reload sends both
     * bounds, so an end date chosen earlier still applies.
     */
    private void updateSelectedFromDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                DateFormater.Template.STRING_DAY_MONTH_YEAR.get(), Locale.getDefault());
        String date = simpleDateFormat.format(dateFromCalender.getTime());

        filterFromValueAppCompatTextView.setText(getResources().getString(R.string.from_label, date));
        OrderStatus os = orderStatus != null ? orderStatus : OrderStatus.PENDING;

        getDriverPackages(os.toString().toLowerCase());
    }

    public CategoriesOrdersFragment() {
        // Required empty public constructor
    }

    /**
     * One-based page counter. Every full load resets it to 1 and the pagination callback advances
     * it; a failed next-page request rolls it back by one so the same page is requested again.
     */
    private int currentPackagesPage = 1;
    /**
     * Page size sent with each request. It also decides whether more pages may exist, because a
     * result whose size is a whole multiple of 20 gets a loader row.
     */
    private int packagesPageSize = 20;

    /**
     * Called by the adapter when more rows are wanted. The counter is raised before the request,
     * so loadPackagesNextPage sends the new number: after page 1 the request asks for page 2.
     */
    private ListsPaginationController listsPaginationController = new ListsPaginationController() {
        @Override
        public void nextPage() {
            currentPackagesPage++;
            loadPackagesNextPage();
        }
    };

    /**
     * The ids are Long objects, so remove here resolves to List.remove(Object) and drops the
     * matching id by value, not the element at that position; an id that is not in the list leaves
     * it unchanged.
     */
    private void removePackageFromArchived(Long packageId) {
        if (selectedPackagesToArchive == null || selectedPackagesToArchive.size() == 0) {
            return;
        }
        selectedPackagesToArchive.remove(packageId);
    }

    /**
     * Opens the signature screen for a package marked as not cash-on-delivery, with the package as
     * an extra; the result returns through onActivityResult under OPEN_SIGNATUE_VIEW_REQUEST_CODE.
     */
    private void openAddPackageSignatureActivity(com.jaltato.client.palship.models.server.side.models.Package packageItem) {
        Intent addSignatureIntent = new Intent(activity, DigitalSignatureActivity.class);
        addSignatureIntent.putExtra("DigitalSignatureActivity.is_cod_package", false);
        addSignatureIntent.putExtra("DigitalSignatureActivity.package", packageItem);
        startActivityForResult(addSignatureIntent, OPEN_SIGNATUE_VIEW_REQUEST_CODE);
    }

    /**
     * Requests the package's AWB and opens the URL from the response body with ACTION_VIEW, which
     * hands the link to whatever app handles it. A progress dialog stays up until either callback
     * runs.
     */
    private void callPrintAwb(long packageId) {
        Utils.showPalShipDialog(context);
        getPackagesService().printPackageAwb(packageId, false)
                .enqueue(new Callback<PrintAwbResponse>() {
                    @Override
                    public void onResponse(Call<PrintAwbResponse> call,
                                           Response<PrintAwbResponse> response) {
                        Utils.hidePalshipDialog();
                        if (response.isSuccessful()) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(response.body().getUrl()));
                            startActivity(browserIntent);
                        } else {
                            if (response.errorBody() != null) {
                                try {
                                    // For an error response with a body, tries to parse it as JSON
                                    // and show its "error" field. optString returns an empty
                                    // string when that field is missing, and a body that cannot be
                                    // read or parsed falls through to the generic dialog with the
                                    // HTTP code.
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    Toast.makeText(context, jObjError.optString("error"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    Utils.showNetworkErrorDialog(context, response.code());
                                }
                            } else {
                                Utils.showNetworkErrorDialog(context, response.code());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PrintAwbResponse> call, Throwable t) {
                        Utils.hidePalshipDialog();
                        // Every transport failure is reported as a timeout, whatever the Throwable
                        // was.
                        Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                    }
                });

    }

    /**
     * Receives tick and untick events from the adapter and keeps selectedPackagesToArchive and the
     * archive button in step with them.
     */
    private HandleAddPackageToArchive handleAddPackageToArchive = new HandleAddPackageToArchive() {
        @Override
        public void addPackageToList(com.jaltato.client.palship.models.server.side.models.Package packageData) {
            if (selectedPackagesToArchive == null) {
                selectedPackagesToArchive = new ArrayList<>();
            }
            selectedPackagesToArchive.add(packageData.getId());
            // The button becomes visible as soon as one id is in the list.
            handleArchiveButtonVisibility();
        }

        @Override
        public void removePackageFromList(com.jaltato.client.palship.models.server.side.models.Package packageData) {
            if (selectedPackagesToArchive == null) {
                selectedPackagesToArchive = new ArrayList<>();
            }

            // Removal runs only on a non-empty list, and visibility is then recomputed, so
            // unticking the last package hides the archive button.
            if (selectedPackagesToArchive.size() > 0) {
                removePackageFromArchived(packageData.getId());
            }

            handleArchiveButtonVisibility();
        }
    };

    /**
     * Result of the reject-note dialog; a customer rejection goes on to the reject request with
     * the note the driver entered.
     */
    private RejectOrderClickAction rejectOrderClickAction = new RejectOrderClickAction() {
        @Override
        public void rejectPackage(Long packageId, Long customerId, String note) {

        }

        @Override
        public void rejectCustomer(Long customerId, String note) {
            sendRejectPackageRequest(customerId, note);
        }
    };

    /**
     * Result of the return and postpone dialogs, passing the chosen note text and its key on to
     * the matching request.
     */
    private ReturnPackageClickAction returnPackageClickAction = new ReturnPackageClickAction() {

        @Override
        public void returnPackage(Long packageId, String note, String key, boolean isCostPaid) {
            handleReturnPackage(packageId, note, isCostPaid, key);
        }

        @Override
        public void postponePackage(Long packageId, String note, String key, Date selectedDate) {
            handlePostponePackage(packageId, note, selectedDate, key);
        }

        @Override
        public void failAgainPackage(Long pkgId, String note, String key) {

        }
    };

    /**
     * Card actions coming from the adapter. Accept sends its request at once; reject, return and
     * postpone open a dialog first; delivery opens the signature screen; calls, SMS and WhatsApp
     * are forwarded to the host activity.
     */
    private OrderCardInteractionListener OrderCardInteractionListener = new OrderCardInteractionListener() {
        @Override
        public void confirmOrder(Long customerId) {
            sendAcceptPackageRequest(customerId);
        }

        @Override
        public void rejectOrder(Long customerId) {
            showAddRejectOrderNoteDialog(customerId);
        }

        @Override
        public void makeDeliveryClickListener(com.jaltato.client.palship.models.server.side.models.Package packageItem) {
            openAddPackageSignatureActivity(packageItem);
        }

        @Override
        public void showUnavailableAddress() {

        }

        @Override
        public void showPackagePickupPage(Customer customer) {

        }

        @Override
        public void showOrderDetailsPage(Customer customer) {

        }

        @Override
        public void openNavigationMap(Address deliveryAddress) {

        }

        @Override
        public void makeCallPhone(String phoneNumber) {
            handleCallPhone(phoneNumber);
        }

        @Override
        public void sendSms(String number, String senderName, String trackingNumber) {
            if (mListener != null) {
                mListener.handleSendSms(number, senderName, trackingNumber);
            }
        }

        @Override
        public void sendWhatsAppSms(String number) {
            if (mListener != null) {
                mListener.handleSendWhatsSms(number);
            }
        }

        // This card action prints the AWB for that one package; archiving several packages goes
        // through the archive button and handleSendPackageToArchive instead.
        @Override
        public void sendPackageToArchive(Long packageId) {
            callPrintAwb(packageId);
        }

        @Override
        public void checkIn(com.jaltato.client.palship.models.server.side.models.Package pkg) {

        }

        @Override
        public void editCod(Long pkgId) {
            Toast.makeText(context, pkgId + "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void failToDeleiver(Long pkgId) {

        }

        @Override
        public void returnPackage(Long packageId) {
            showAddReturnPackageNoteDialog(packageId);
        }

        @Override
        public void confirmPackage(Long packageNumber, Long packageId) {

        }

        @Override
        public void rejectPackage(Long customerId, Long packageId) {

        }

        @Override
        public void editShipmentType(com.jaltato.client.palship.models.server.side.models.Package pkg) {

        }

        @Override
        public void postPonePackage(Long pkgId) {
            // The dialog's result returns through returnPackageClickAction.postponePackage.
            showPostPonePackageDialog(pkgId);
        }
    };

    /**
     * Sets the fields directly on the new instance rather than through arguments, so the values
     * live only in this object. A fragment that the system recreates through the empty constructor
     * has them null or false; the code then falls back to getContext() for the context and to
     * PENDING for the status.
     */
    public static CategoriesOrdersFragment newInstance(PickUpRequestsFragment pickUpRequestsFragment,
                                                       Context context,
                                                       boolean showAcceptAndRejectButtons,
                                                       OrderStatus orderStatus,
                                                       DriverDeliveryType driverDeliveryType,
                                                       Activity activity) {
        CategoriesOrdersFragment fragment = new CategoriesOrdersFragment();
        fragment.pickUpRequestsFragment = pickUpRequestsFragment;
        fragment.context = context;
        fragment.showAcceptAndRejectButtons = showAcceptAndRejectButtons;
        fragment.orderStatus = orderStatus;
        fragment.driverDeliveryType = driverDeliveryType;
        fragment.activity = activity;
        return fragment;
    }

    /**
     * Sends the note, its key and the cost-paid flag as the body of the return call. On success
     * the package is removed from the local list and the adapter is notified, with no reload from
     * the server.
     */
    private void handleReturnPackage(Long packageId, String note, boolean isCostPaid, String key) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("note", note);
        parameters.put("isCostPaid", isCostPaid);
        parameters.put("noteKey", key);

        Utils.showPalShipDialog(context);
        getPackagesService().returnPackage(packageId, parameters)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Utils.hidePalshipDialog();
                        if (response.isSuccessful()) {
                            com.jaltato.client.palship.models.server.side.models.Package pkg = getPackageById(packageId);
                            if (pkg != null) {
                                driverPackagesList.remove(pkg);
                            }

                            Utils.postNotifyDataSetChanged(driverPackagesRecyclerView,
                                    OrdersRequestsRecyclerViewAdapter);
                            handleEmptyMessage();
                        } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                            Utils.showNetworkErrorDialog(context, response.code(),
                                    getResources().getString(R.string.invalid_package_id_or_not_msg));
                        } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                            Utils.showNetworkErrorDialog(context, response.code(),
                                    getResources().getString(R.string.package_not_found));
                        } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                            Utils.showNetworkErrorDialog(context, response.code(),
                                    getResources().getString(R.string.not_owner_msg));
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
     * Fetches both note maps on a new thread using the blocking execute(), which Android does not
     * allow on the main thread. The two calls differ only in which of the first two flags is true:
     * the first fills failureNotesList, the second postponeFailureNotesList. An IOException is
     * swallowed and the field keeps its previous value. onResume starts it, so the maps are
     * fetched again on every resume.
     */
    private void loadDriverFailureNotes() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Call<HashMap<String, String>> getDriverFailurePackagesNotes = getPackagesService().getDriverFailurePackagesNotes(true, false, false);

                try {
                    Response<HashMap<String, String>> response = getDriverFailurePackagesNotes.execute();
                    failureNotesList = response.body();


                } catch (IOException ignore) {

                }

                getDriverFailurePackagesNotes = getPackagesService().getDriverFailurePackagesNotes(false, true, false);

                try {
                    Response<HashMap<String, String>> response = getDriverFailurePackagesNotes.execute();
                    if (response.isSuccessful()) {
                        // Only a successful response replaces the postpone map; an error response
                        // keeps the previous map, or null if nothing has arrived yet.
                        postponeFailureNotesList = response.body();
                    }
                } catch (IOException ignore) {

                }

            }

        });

        thread.start();
    }

    /**
     * Follows the same flow as handleReturnPackage but sends the picked date as
     * postponedDeliveryDate; on success the package leaves this list, since it no longer belongs
     * to the current view.
     */
    private void handlePostponePackage(Long packageId, String note, Date selectedDate, String key) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("note", note);
        parameters.put("postponedDeliveryDate", selectedDate);
        parameters.put("noteKey", key);

        Utils.showPalShipDialog(context);
        getPackagesService().postponePackage(packageId, parameters)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Utils.hidePalshipDialog();
                        if (response.isSuccessful()) {
                            com.jaltato.client.palship.models.server.side.models.Package pkg = getPackageById(packageId);
                            if (pkg != null) {
                                driverPackagesList.remove(pkg);
                            }

                            Utils.postNotifyDataSetChanged(driverPackagesRecyclerView,
                                    OrdersRequestsRecyclerViewAdapter);
                            handleEmptyMessage();
                        } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                            Utils.showNetworkErrorDialog(context, response.code(),
                                    getResources().getString(R.string.invalid_package_id_or_not_msg));
                        } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                            Utils.showNetworkErrorDialog(context, response.code(),
                                    getResources().getString(R.string.package_not_found));
                        } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                            Utils.showNetworkErrorDialog(context, response.code(),
                                    getResources().getString(R.string.not_owner_msg));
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
     * Swaps the list and the empty message by the size of the local list. The swipe layout is made
     * visible here but never hidden, so only the recycler view and the message change places.
     */
    private void handleEmptyMessage() {
        if (driverPackagesList != null && driverPackagesList.size() > 0) {
            driverPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);
            driverPackagesRecyclerView.setVisibility(View.VISIBLE);
            emptyScreenMessageAppCompatTextView.setVisibility(View.GONE);
        } else {
            driverPackagesRecyclerView.setVisibility(View.GONE);
            emptyScreenMessageAppCompatTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends every selected id in one request, and does nothing when nothing is selected.
     */
    private void handleSendPackageToArchive() {
        if (selectedPackagesToArchive == null || selectedPackagesToArchive.size() == 0) {
            return;
        }

        MultipleArchiveObject multipleArchiveObject = new
                MultipleArchiveObject(selectedPackagesToArchive);

        Utils.showPalShipDialog(context);
        getPackagesService().sendPackageToArchive(multipleArchiveObject)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Utils.hidePalshipDialog();
                        if (response.isSuccessful()) {

                            com.jaltato.client.palship.models.server.side.models.Package pkg;
                            // Removes each archived package from the local list by id; an id with
                            // no matching package is skipped.
                            for (int index = 0; index < selectedPackagesToArchive.size(); index++) {
                                pkg = getPackageById(selectedPackagesToArchive.get(index));
                                if (pkg != null) {
                                    driverPackagesList.remove(pkg);
                                }
                            }


                            // Clears the checked flag on the packages that remain, so no card
                            // still shows a tick after the selection has been emptied.
                            for (com.jaltato.client.palship.models.server.side.models.Package pack : driverPackagesList) {
                                pack.setChecked(false);
                            }

                            selectedPackagesToArchive.clear();
                            // Back to null, the nothing-selected state the other methods test for.
                            selectedPackagesToArchive = null;

                            Utils.postNotifyDataSetChanged(driverPackagesRecyclerView,
                                    OrdersRequestsRecyclerViewAdapter);

                            handleEmptyMessage();

                        } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                            Utils.showNetworkErrorDialog(context, response.code(),
                                    getResources().getString(R.string.package_not_found));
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

    private void handleCallPhone(String phone) {
        mListener.handleCallPhoneAction(phone);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views before anything else, because the load callbacks and the filter setup use
     * them. Then it reads the location and requests page one, so each time the view is rebuilt the
     * list starts again from the first page.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        requestedOrdersView = inflater.inflate(R.layout.fragment_categories_orders, container, false);

        if (context == null) {
            context = getContext();
        }


        bindUiComponent();

        getUserLocation();

        OrderStatus os = orderStatus != null ? orderStatus : OrderStatus.PENDING;

        getDriverPackages(os.toString().toLowerCase());

        setupFiltersClickActions();

        return requestedOrdersView;
    }

    /**
     * Wires the three filter controls. All time clears both bounds and restores the placeholder
     * labels, then reloads. Each calendar icon opens a picker that starts on today.
     */
    private void setupFiltersClickActions() {
        filterAllTimeAppCompatTextView.setOnClickListener(view -> {
            dateToCalender = null;
            dateFromCalender = null;
            filterToValueAppCompatTextView.setText(getResources().getString(R.string.to_msg));
            filterFromValueAppCompatTextView.setText(getResources().getString(R.string.from_msg));
            OrderStatus os = orderStatus != null ? orderStatus : OrderStatus.PENDING;
            getDriverPackages(os.toString().toLowerCase());
        });

        filterToAppCompatImageView.setOnClickListener(view -> {
            // Reset to now on every tap, so the picker always opens on today's date rather than on
            // the bound chosen earlier.
            dateToCalender = Calendar.getInstance();


            final Calendar min = Calendar.getInstance();

            DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateToPickerListener, dateToCalender
                    .get(Calendar.YEAR), dateToCalender.get(Calendar.MONTH),
                    dateToCalender.get(Calendar.DAY_OF_MONTH));

            // min is moved back ten years after the picker is built but before setMinDate, so
            // dates older than ten years before today cannot be picked.
            min.add(Calendar.YEAR, -10);

            datePickerDialog.getDatePicker().setMinDate(min.getTimeInMillis());

            datePickerDialog.show();
        });

        filterFromAppCompatImageView.setOnClickListener(view -> {
            dateFromCalender = Calendar.getInstance();


            final Calendar min = Calendar.getInstance();

            DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateFromPickerListener, dateFromCalender
                    .get(Calendar.YEAR), dateFromCalender.get(Calendar.MONTH),
                    dateFromCalender.get(Calendar.DAY_OF_MONTH));

            min.add(Calendar.YEAR, -10);

            datePickerDialog.getDatePicker().setMinDate(min.getTimeInMillis());

            datePickerDialog.show();
        });
    }

    /**
     * Visible only for a non-null, non-empty selection.
     */
    private void handleArchiveButtonVisibility() {
        archiveAllPackagesAppCompatTextView.setVisibility(selectedPackagesToArchive != null && selectedPackagesToArchive.size() > 0 ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Reads the stored location and the note maps again on every resume, so changes made while the
     * fragment was paused are picked up.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserLocation();

        loadDriverFailureNotes();
    }

    /**
     * Reads the last location saved in the app's shared preferences; the context fallback covers a
     * call made while the context field is still null.
     */
    private void getUserLocation() {
        if (context == null) {
            context = getContext();
        }

        SharedPreferences sharedPreferences =
                Utils.getAppSharedPreferences(context);

        userLocation = Utils.getLocation(sharedPreferences);
    }

    /**
     * Loads page one for the given lowercase status name and the current filters, replacing the
     * whole list. When it first builds the adapter, the name must match an OrderStatus constant
     * once uppercased, because OrderStatus.valueOf throws IllegalArgumentException otherwise:
     * "pending" becomes PENDING.
     */
    public void getDriverPackages(final String packagesStatusName) {
        currentPackagesPage = 1;
        Utils.showPalShipDialog(context);

        // Dates are sent as yyyy-MM-dd with a fixed English locale, so the query text does not
        // depend on the device's locale settings.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        String fromDate = dateFromCalender != null ?
                format.format(dateFromCalender.getTime()) : null;
        String toDate = dateToCalender != null ? format.format(dateToCalender.getTime()) : null;

        getPackagesService()
                .getDriverPackagesByStatus(packagesStatusName, inCarFilteringType.toString(),
                        fromDate, toDate, currentPackagesPage
                        , packagesPageSize)
                .enqueue(new Callback<PackagesTableMessage>() {
                    @Override
                    public void onResponse(Call<PackagesTableMessage> call,
                                           Response<PackagesTableMessage> response) {
                        Utils.hidePalshipDialog();
                        if (response.isSuccessful()) {
                            PackagesTableMessage packagesTableMessage = response.body();


                            // A null body keeps the previous list and count, but the visibility
                            // checks below still run against that previous list.
                            if (packagesTableMessage != null) {
                                if (numberOfPacckagesAppCompatTextView != null) {
                                    // Shows the server's total record count, which can be larger
                                    // than the twenty packages on this page.
                                    numberOfPacckagesAppCompatTextView
                                            .setText("" + packagesTableMessage.getTotalRecordsNo());
                                }

                                driverPackagesList = packagesTableMessage.getPkgs();
                            }

                            if (driverPackagesList != null && driverPackagesList.size() > 0) {
                                driverPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                driverPackagesRecyclerView.setVisibility(View.VISIBLE);
                                emptyScreenMessageAppCompatTextView.setVisibility(View.GONE);
                            } else {
                                driverPackagesRecyclerView.setVisibility(View.GONE);
                                emptyScreenMessageAppCompatTextView.setVisibility(View.VISIBLE);
                            }

                            // The first successful load creates the adapter with this tab's
                            // callbacks and attaches it; later loads hand the new list to the
                            // existing adapter and notify it.
                            if (OrdersRequestsRecyclerViewAdapter == null) {
                                OrdersRequestsRecyclerViewAdapter =
                                        new OrdersRequestsRecyclerViewAdapter(context,
                                                driverPackagesList,
                                                listsPaginationController,
                                                showAcceptAndRejectButtons,
                                                OrderCardInteractionListener,
                                                OrderStatus.valueOf(packagesStatusName.toUpperCase()),
                                                activity,
                                                handleAddPackageToArchive);

                                if (driverPackagesList != null && driverPackagesList.size() > 0) {
                                    // A full page suggests more may follow, so a loader row is
                                    // added: 20 packages gives 20 % 20 = 0 and a loader, while 13
                                    // gives 13 and none. If the following request then returns no
                                    // packages, the loader is removed and not added back.
                                    if (driverPackagesList.size() % packagesPageSize == 0) {
                                        OrdersRequestsRecyclerViewAdapter.addLoaderView();
                                    }
                                }

                                driverPackagesRecyclerView
                                        .setAdapter(OrdersRequestsRecyclerViewAdapter);
                            } else {
                                OrdersRequestsRecyclerViewAdapter.setPackages(driverPackagesList);
                                if (driverPackagesList != null && driverPackagesList.size() > 0) {
                                    if (driverPackagesList.size() % packagesPageSize == 0) {
                                        OrdersRequestsRecyclerViewAdapter.addLoaderView();
                                    }
                                }
                                Utils.postNotifyDataSetChanged(driverPackagesRecyclerView,
                                        OrdersRequestsRecyclerViewAdapter);
                            }
                        } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                            Utils.showNetworkErrorDialog(context, response.code(),
                                    getResources().getString(R.string.inccorect_status_msg));
                        } else {
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<PackagesTableMessage> call, Throwable t) {
                        Utils.hidePalshipDialog();
                        Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                    }
                });
    }

    /**
     * Fetches page currentPackagesPage and appends it to the adapter. The status comes from the
     * parent fragment, not from this tab's orderStatus, and is "pending" when there is no parent.
     * A null or blank name removes the loader and stops paging.
     */
    private void loadPackagesNextPage() {
        String packagesStatusName = pickUpRequestsFragment != null ?
                pickUpRequestsFragment.getSelectedPackageStatusName() :
                OrderStatus.PENDING.toString().toLowerCase();

        if (packagesStatusName == null || packagesStatusName.trim().isEmpty()) {
            OrdersRequestsRecyclerViewAdapter.removeLoaderView();
            Utils.postNotifyDataSetChanged(driverPackagesRecyclerView,
                    OrdersRequestsRecyclerViewAdapter);
            return;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        String fromDate = dateFromCalender != null ?
                format.format(dateFromCalender.getTime()) : null;
        String toDate = dateToCalender != null ? format.format(dateToCalender.getTime()) : null;

        getPackagesService()
                .getDriverPackagesByStatus(packagesStatusName, inCarFilteringType.toString(),
                        fromDate, toDate, currentPackagesPage
                        , packagesPageSize)
                .enqueue(new Callback<PackagesTableMessage>() {
                    @Override
                    public void onResponse(Call<PackagesTableMessage> call,
                                           Response<PackagesTableMessage> response) {
                        if (response.isSuccessful()) {
                            PackagesTableMessage packagesTableMessage = response.body();

                            if (packagesTableMessage == null) {
                                return;
                            }

                            // This local list hides the field of the same name and holds only the
                            // new page; the field keeps the page-one list.
                            List<com.jaltato.client.palship.models.server.side.models.Package>
                                    driverPackagesList = packagesTableMessage.getPkgs();

                            // The loader is removed before the new rows are appended so it always
                            // stays last, and it is added back only when this page was full.
                            OrdersRequestsRecyclerViewAdapter.removeLoaderView();
                            OrdersRequestsRecyclerViewAdapter.addAll(driverPackagesList);

                            if (driverPackagesList != null && driverPackagesList.size() > 0) {
                                if (driverPackagesList.size() % packagesPageSize == 0) {
                                    OrdersRequestsRecyclerViewAdapter.addLoaderView();
                                }
                            }

                            Utils.postNotifyDataSetChanged(driverPackagesRecyclerView,
                                    OrdersRequestsRecyclerViewAdapter);

                        } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                            // The decrement undoes the increment made in nextPage, so the next
                            // request asks for the same page again; the loader row is left as it
                            // is.
                            currentPackagesPage--;
                            Utils.showNetworkErrorDialog(context, response
                                    .code());
                        } else {
                            currentPackagesPage--;
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<PackagesTableMessage> call, Throwable t) {
                        currentPackagesPage--;
                        Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                    }
                });
    }

    /**
     * Built lazily on first use from the current context and reused for every call after that.
     */
    private PackagesService getPackagesService() {
        if (packagesService == null) {
            ClientJSONServicesGenerator jsonServicesGenerator =
                    new ClientJSONServicesGenerator();
            packagesService = jsonServicesGenerator
                    .createService(context, PackagesService.class);
        }
        return packagesService;
    }

    /**
     * Finds the views by id and attaches the refresh and archive listeners.
     */
    private void bindUiComponent() {
        filterAllTimeAppCompatTextView = (AppCompatTextView) requestedOrdersView
                .findViewById(R.id.appcompat_txt_view_all_time_filter_delivered_packages);
        filterToAppCompatImageView = (AppCompatImageView) requestedOrdersView
                .findViewById(R.id.appcompat_img_view_filter_to_delivered_packages);
        filterFromAppCompatImageView = (AppCompatImageView) requestedOrdersView
                .findViewById(R.id.appcompat_img_view_filter_from_delivered_packages);
        filterFromValueAppCompatTextView = (AppCompatTextView) requestedOrdersView
                .findViewById(R.id.appcompat_txt_view_filter_from_date);
        filterToValueAppCompatTextView = (AppCompatTextView) requestedOrdersView
                .findViewById(R.id.appcompat_txt_view_filter_to_date);

        archiveAllPackagesAppCompatTextView = (AppCompatTextView) requestedOrdersView
                .findViewById(R.id.appcompat_txt_view_archive_all_selected_packages_deleivered_packages_fragment);
        emptyScreenMessageAppCompatTextView = (AppCompatTextView) requestedOrdersView
                .findViewById(R.id.appcompat_txt_view_empty_msg_packages_fragment);

        numberOfPacckagesAppCompatTextView = (AppCompatTextView) requestedOrdersView
                .findViewById(R.id.appcompat_txt_view_number_of_packages_deleivered_fragment);

        driverPackagesSwipeRefreshLayout = (SwipeRefreshLayout) requestedOrdersView
                .findViewById(R.id.swipe_refresh_layout_requested_orders_fragment);

        driverPackagesSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimaryLight);

        // Pull to refresh stops the spinner at once, since getDriverPackages shows its own
        // progress dialog, and reloads page one for the parent's selected status, or "pending"
        // when there is no parent.
        driverPackagesSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPackagesPage = 1;
                driverPackagesSwipeRefreshLayout.setRefreshing(false);
                getDriverPackages(pickUpRequestsFragment != null ?
                        pickUpRequestsFragment.getSelectedPackageStatusName() :
                        OrderStatus.PENDING.toString().toLowerCase());
            }
        });

        driverPackagesRecyclerView = (RecyclerView) requestedOrdersView
                .findViewById(R.id.recycler_view_requested_orders_fragment);


        archiveAllPackagesAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSendPackageToArchive();
            }
        });
    }

    /**
     * The host activity must implement the interaction interface; otherwise attaching throws a
     * RuntimeException whose message names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnRequestedOrdersFragmentInteractionListener) {
            mListener = (OnRequestedOrdersFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnHandlerHomeFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the reject dialog for a whole customer (ReturnType.CUSTOMER) at full width and wrapped
     * height; the result returns through rejectOrderClickAction.
     */
    private void showAddRejectOrderNoteDialog(Long customerId) {
        addRejectOrderNoteDialog = new AddRejectOrderNoteDialog(context,
                rejectOrderClickAction, customerId, null, ReturnType.CUSTOMER);
        addRejectOrderNoteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addRejectOrderNoteDialog.show();
    }

    /**
     * The return dialog gets the failure notes loaded in the background, or an empty map if they
     * have not arrived yet.
     */
    private void showAddReturnPackageNoteDialog(Long packageId) {
        addReturnPackageNoteDialog = new AddReturnPackageNoteDialog(context,
                returnPackageClickAction, packageId, failureNotesList == null ? new HashMap<>() : failureNotesList);
        addReturnPackageNoteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addReturnPackageNoteDialog.show();
    }

    /**
     * The postpone dialog fills the whole screen and gets the postpone notes, or an empty map if
     * they have not arrived yet.
     */
    private void showPostPonePackageDialog(Long packageId) {
        postponePackageDialog = new PostponePackageDialog(context,
                returnPackageClickAction, packageId, postponeFailureNotesList == null ? new HashMap<>() : postponeFailureNotesList);
        postponePackageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        postponePackageDialog.show();
    }


    /**
     * Sends the note in the request body; on success page one is reloaded with this tab's status
     * rather than changing the list locally.
     */
    private void sendRejectPackageRequest(final Long customerId, String note) {
        Utils.showPalShipDialog(context);

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("note", note);

        getPackagesService().rejectCustomer(customerId, parameters)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Utils.hidePalshipDialog();
                        if (response.isSuccessful()) {
                            OrderStatus os = orderStatus != null ? orderStatus : OrderStatus.PENDING;
                            getDriverPackages(os.toString().toLowerCase());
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
     * The id is sent as the path value of the accept call, then the list is reloaded from the
     * server.
     */
    private void sendAcceptPackageRequest(final Long packageId) {
        Utils.showPalShipDialog(context);
        getPackagesService().acceptCustomerRequest(packageId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Utils.hidePalshipDialog();
                        if (response.isSuccessful()) {
                            OrderStatus os = orderStatus != null ? orderStatus : OrderStatus.PENDING;
                            getDriverPackages(os.toString().toLowerCase());
                        } else if (response.code() == 404) {
                            Utils.showNetworkErrorDialog(context, response.code(),
                                    getResources().getString(R.string.no_customer_found_msg));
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
     * Scans the local list in order and returns the first package whose id equals packageId, or
     * null. equals compares the boxed Long values, whereas == would compare references, and Java
     * shares those only for cached small values.
     */
    private com.jaltato.client.palship.models.server.side.models.Package getPackageById(
            Long packageId) {
        for (com.jaltato.client.palship.models.server.side.models.Package pkg : driverPackagesList) {
            if (packageId.equals(pkg.getId())) {
                return pkg;
            }
        }

        return null;
    }

    /**
     * Only an OK result with data from the signature screen reloads page one for the parent's
     * selected status; a cancelled signature leaves the list unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_SIGNATUE_VIEW_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                currentPackagesPage = 1;
                driverPackagesSwipeRefreshLayout.setRefreshing(false);
                getDriverPackages(pickUpRequestsFragment != null ?
                        pickUpRequestsFragment.getSelectedPackageStatusName() :
                        OrderStatus.PENDING.toString().toLowerCase());
            }
        }
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    /**
     * Changes the status used by later reloads of this tab; it does not reload anything itself.
     */
    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Callbacks the host activity provides for the phone, SMS and WhatsApp actions started from
     * package cards.
     */
    public interface OnRequestedOrdersFragmentInteractionListener {

        void handleCallPhoneAction(String phoneNumber);

        void handleSendSms(String number, String senderName, String trackingNumber);

        void handleSendWhatsSms(String number);
    }
}
