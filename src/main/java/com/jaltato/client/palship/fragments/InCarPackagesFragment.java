/*
 * Shows a driver's in-car packages from the server in one of four layouts (by village, by
 * customer, by receiver, or a flat list), narrowed by an InCarFilteringType and an optional search
 * text. Each package card's actions lead to a dialog, a server call or the host activity. Every
 * list load goes through callGetPackagesBySelectedMode, which picks the endpoint from
 * selectedViewMode, rebuilds the adapter and replaces allPackages, the list the bulk SMS feature
 * reads. Successful fail, return, postpone, signature, note and shipment-type actions end by
 * running that load again. The host activity must implement OnInCarPackagesInterActionListener,
 * and newInstance sets fields directly, so onCreateView falls back to getContext and TO_DELIVER
 * when they are missing.
 */
package com.jaltato.client.palship.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LanguageUtils;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.DigitalSignatureActivity;
import com.jaltato.client.palship.activities.FillPackageDetailsActivity;
import com.jaltato.client.palship.activities.MapActivity;
import com.jaltato.client.palship.activities.PackageNotesActivity;
import com.jaltato.client.palship.adapters.GroupedInCarPackagesExpandableListViewAdaptor;
import com.jaltato.client.palship.adapters.InCarVillagesAndPackagesExpandableListViewAdaptor;
import com.jaltato.client.palship.adapters.UnGroupedInCarPackagesAdapter;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.dialogs.AddFailerToDeleiveryNoteDialog;
import com.jaltato.client.palship.dialogs.AddRejectOrderNoteDialog;
import com.jaltato.client.palship.dialogs.AddReturnPackageNoteDialog;
import com.jaltato.client.palship.dialogs.EditShipmentTypeDialog;
import com.jaltato.client.palship.dialogs.InCarFilteringDialog;
import com.jaltato.client.palship.dialogs.InCarPackagesViewModeDialog;
import com.jaltato.client.palship.dialogs.PostponePackageDialog;
import com.jaltato.client.palship.listeners.EditShipmentTypeDialogListener;
import com.jaltato.client.palship.listeners.InCarPackagesViewModeDialogListener;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OnCustomerContactListener;
import com.jaltato.client.palship.listeners.OnFilterInCarPackagesClickListener;
import com.jaltato.client.palship.listeners.OrderCardInteractionListener;
import com.jaltato.client.palship.listeners.ReturnPackageClickAction;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.GetDriverLocationsResponse;
import com.jaltato.client.palship.models.GetInCarPackagesGroupedResponse;
import com.jaltato.client.palship.models.GetInCarPackagesUnGroupedResponse;
import com.jaltato.client.palship.models.GetMessageTemplateResponse;
import com.jaltato.client.palship.models.GroupedPackages;
import com.jaltato.client.palship.models.InCarVillages;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.InCarFilteringType;
import com.jaltato.client.palship.models.enums.OrderStatus;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.Address;
import com.jaltato.client.palship.models.server.side.models.ChangeCodRequestBody;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.DeliverLocation;
import com.jaltato.client.palship.models.server.side.models.GetPackageSubBundlesResponse;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.models.server.side.models.User;
import com.jaltato.client.palship.models.server.side.models.Village;
import com.jaltato.client.palship.services.PackagesService;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment for the in-car packages screen. It implements OnCustomerContactListener so the village
 * adapter, which receives this fragment, can send template SMS and WhatsApp requests back through
 * it. It implements EditShipmentTypeDialogListener so EditShipmentTypeDialog can trigger a reload
 * through onShipmentTypeChanged once a shipment type has changed.
 */
public class InCarPackagesFragment extends Fragment implements OnCustomerContactListener, EditShipmentTypeDialogListener {

    private static final String LOG_TAG = InCarPackagesFragment.class.getSimpleName();
    private static final String ACTION_SMS_SENT = "SMS_SENT";
    private static final String ACTION_SMS_DELIVERED = "SMS_DELIVERED";
    private static final String EXTRA_MESSAGE_PART = "msg_part";

    /**
     * Request code for PackageNotesActivity, started from each adapter's note-click lambda. It
     * must differ from OPEN_SIGNATUE_VIEW_REQUEST_CODE (1), because onActivityResult tells the two
     * results apart only by this number.
     */
    public static final int ADD_NOTE_REQUEST_CODE = 2;

    /**
     * The RecyclerView serves only the UNGROUPED mode; the ExpandableListView below serves the
     * village, customer and receiver modes. Each sits in its own SwipeRefreshLayout, and
     * callGetPackagesBySelectedMode makes exactly one of those layouts visible.
     */
    private RecyclerView driversListRecyclerView;
    private ExpandableListView driversListExpandableListView;

    /**
     * Swipe layout around the expandable list. Its refresh listener stops the spinner at once and
     * starts a full reload, which shows its own dialog through Utils.showPalShipDialog.
     */
    private SwipeRefreshLayout driverPackagesSwipeRefreshLayout;
    /**
     * Swipe layout around the ungrouped RecyclerView, handled the same way as
     * driverPackagesSwipeRefreshLayout but made visible only in UNGROUPED mode.
     */
    private SwipeRefreshLayout driverPackagesUngroupedSwipeRefreshLayout;
    private AppCompatTextView emptyScreenMessageAppCompatTextView;
    private AppCompatTextView numberOfPackagesInCarAppCompatTextView;
    private AppCompatTextView codSumAppCompatTextView;
    private AppCompatTextView scanPackagesFromShelfToCarAppCompatTextView;
    private AppCompatImageView filterInCarPackagesIconAppCompatImageView;
    private AppCompatTextView filterInCarPackagesValueAppCompatTextView;
    private AppCompatImageView inCarPackagesViewModeAppCompatImageView;
    AppCompatButton showDeliveryLocationsButton;

    private AppCompatTextView printReportAppcompatTextView;

    private AppCompatEditText searchPackagesAppCompatEditText;
    private AppCompatImageButton searchPackagesAppCompatImageView;
    private RelativeLayout searchByBarcodeRelativeLayout;

    private View inCarPackagesView;
    /**
     * Set only through newInstance and read only in loadPackagesNextPage; it may be null when the
     * framework recreates the fragment.
     */
    private PickUpRequestsFragment pickUpRequestsFragment;

    /**
     * Host callback, set in onAttach and cleared in onDestroy. Network callbacks that finish after
     * onDestroy therefore see null here, which is why most forwarding paths check it first.
     */
    private OnInCarPackagesInterActionListener mListener;
    private ImageView mSendSmsImageView;

    /**
     * Supplied by newInstance, or filled lazily from getContext in onCreateView and in each load
     * method. It is needed for dialogs, toasts, shared preferences and for creating
     * packagesService.
     */
    private Context context;
    /**
     * Supplied by newInstance or filled lazily from getActivity in the load methods. It is used as
     * the Intent source, for hiding the keyboard and for the barcode scanners.
     */
    private Activity activity;
    private UnGroupedInCarPackagesAdapter unGroupedInCarPackagesAdapter;
    String SENT = "SMS_SENT";
    String DELIVERED = "SMS_DELIVERED";

    /**
     * Flattened packages from the last successful load that arrived while the fragment was
     * visible. It starts as an empty ArrayList in onCreateView, and getAllPackages reads it when
     * composing the bulk SMS.
     */
    private List<Package> allPackages;

    private EditShipmentTypeDialog editShipmentTypeDialog;

    private AddReturnPackageNoteDialog addReturnPackageNoteDialog;
    private AddFailerToDeleiveryNoteDialog addFailerToDeleiveryNoteDialog;
    private AddRejectOrderNoteDialog addRejectOrderNoteDialog;
    private PostponePackageDialog postponePackageDialog;
    private InCarFilteringDialog inCarFilteringDialog;
    private InCarPackagesViewModeDialog inCarPackagesViewModeDialog;

    /**
     * Last device location captured by getMyLocation, and also written to shared preferences
     * there; the check-in path builds its own DeliverLocation instead.
     */
    private DeliverLocation userLocation;
    /**
     * Created on first use by getMyLocation or getCheckInLocation and shared by both afterwards.
     */
    private FusedLocationProviderClient fusedLocationProviderClient;

    private GroupedInCarPackagesExpandableListViewAdaptor groupedInCarPackagesExpandableListViewAdaptor;
    private InCarVillagesAndPackagesExpandableListViewAdaptor inCarVillagesAndPackagesExpandableListViewAdaptor;
    private CompanyConfiguration companyConfiguration;

    /**
     * These four values come only from newInstance. orderStatus and driverDeliveryType decide
     * which header controls bindUiComponent shows, and selectedFilterFromDashboard chooses the
     * starting filter in onCreateView.
     */
    private boolean showAcceptAndRejectButtons;
    private OrderStatus orderStatus;
    private DriverDeliveryType driverDeliveryType;
    private InCarFilteringType selectedFilterFromDashboard;
    /**
     * Note choices for the return, postpone and fail dialogs, filled on a background thread by
     * loadDriverFailureNotes on every resume. Each stays null until its own request succeeds; the
     * dialog builders pass an empty map in that case.
     */
    private HashMap<String, String> failureNotesList;
    private HashMap<String, String> postponeFailureNotesList;
    private HashMap<String, String> failedFailureNoteList;


    /**
     * Package chosen in the check-in confirmation dialog. It is kept until the check-in request
     * finishes or the location lookup fails, because getCheckInLocation reads it only from its
     * asynchronous success listener.
     */
    private Package packageForCheckIn = null;
    /**
     * Barcode saved by handleSearch when isFail is true, so that onResume can run the search
     * again. An empty string means nothing is pending.
     */
    private String pendingBarcodeToSearch = "";

    /**
     * Server-side status filter sent with every list request as its enum name; onCreateView
     * overwrites this starting value.
     */
    private InCarFilteringType inCarFilteringType = InCarFilteringType.TO_DELIVER;
    /**
     * Chooses the endpoint and the list widget in callGetPackagesBySelectedMode; BY_VILLAGE and
     * any mode without its own case take the village path.
     */
    private Configurations.InCarPackagesViewMode selectedViewMode = Configurations.InCarPackagesViewMode.BY_VILLAGE;

    /**
     * Page index sent with each list request. Every full load resets it to 1, and only
     * listsPaginationController moves it forward; with packagesPageSize 20, page 2 means the next
     * 20 entries.
     */
    private int currentPackagesPage = 1;
    private int packagesPageSize = 20;

    /**
     * Pagination hook. It advances currentPackagesPage first, so loadPackagesNextPage asks for the
     * following page; e.g. after a reload at page 1 the first call requests page 2.
     */
    private ListsPaginationController listsPaginationController = new ListsPaginationController() {
        @Override
        public void nextPage() {
            currentPackagesPage++;
            loadPackagesNextPage();
        }
    };
    /**
     * Bridge from the three note dialogs to the server calls. Note the changed argument order when
     * forwarding: the return path passes (id, note, isCostPaid, key) and the postpone path passes
     * (id, note, date, key).
     */
    private ReturnPackageClickAction returnPackageClickAction = new ReturnPackageClickAction() {
        @Override
        public void returnPackage(Long packageId, String note, String key, boolean isCostPaid) {
            handleReturnPackage(packageId, note, isCostPaid, key);
        }

        @Override
        public void postponePackage(Long packageId, String note, String key, Date postponseDate) {
            handlePostponePackage(packageId, note, postponseDate, key);
        }


        @Override
        public void failAgainPackage(Long packageId, String note, String key) {
            handleFailToDeleiverPackage(packageId, note, key);
        }

    };

    /**
     * Receives every action raised from a package card in all three adapters. It turns each action
     * into a confirmation dialog, a note dialog, an activity launch or a call on the host
     * listener.
     */
    private OrderCardInteractionListener OrderCardInteractionListener = new OrderCardInteractionListener() {
        @Override
        public void showOrderDetailsPage(Customer packageItem) {

        }

        @Override
        public void showPackagePickupPage(Customer packageItem) {

        }

        @Override
        public void showUnavailableAddress() {
            // Unlike the other host-forwarding methods here, this call runs without checking
            // mListener for null.
            mListener.showUnavailableAddress();
        }

        @Override
        public void openNavigationMap(Address address) {
            if (address != null) {
                if (mListener != null) {
                    mListener.openNavigationMapToAddress(address);
                }
            }
        }

        @Override
        public void checkIn(final Package packageItem) {
            // Check-in does not start at once: the confirmation dialog must be accepted, then the
            // device location is read, and only then is the request sent.
            showConfirmationDialog(packageItem);
        }

        @Override
        public void confirmOrder(Long customerId) {

        }

        @Override
        public void rejectOrder(Long customerId) {

        }

        @Override
        public void confirmPackage(Long customerId, Long packageId) {

        }

        @Override
        public void rejectPackage(Long customerId, Long packageId) {

        }

        @Override
        public void makeDeliveryClickListener(Package packageItem) {
            // Opens the signature screen. Its RESULT_OK reply, with data attached, reloads the
            // list in onActivityResult.
            openAddPackageSignatureActivity(packageItem);
        }

        @Override
        public void returnPackage(Long packageId) {
            // The return, postpone and fail actions all open note dialogs. These report back
            // through returnPackageClickAction, which sends the matching server request.
            showAddReturnPackageNoteDialog(packageId);
        }

        @Override
        public void postPonePackage(Long packageId) {
            showPostPonePackageDialog(packageId);
        }


        @Override
        public void failToDeleiver(Long packageId) {
            showAddFailerPackageNoteDialog(packageId);
        }

        @Override
        public void makeCallPhone(String phoneNumber) {
            handleCallPhone(phoneNumber);
        }

        @Override
        public void sendSms(String phoneNumber, String senderName, String receiverName) {
            if (mListener != null) {
                mListener.handleSendSms(phoneNumber, senderName, receiverName);
            }
        }

        @Override
        public void sendWhatsAppSms(String phoneNumber) {
            if (mListener != null) {
                mListener.handleSendWhatsSms(phoneNumber);
            }
        }

        @Override
        public void sendPackageToArchive(Long packageId) {

        }

        @Override
        public void editCod(Long packageID) {
            // Editing the COD amount sends a change request from a custom dialog; the list is not
            // reloaded afterwards.
            showEditCodDialog(packageID);

        }

        @Override
        public void editShipmentType(Package packageItem) {

            // The dialog reports success through onShipmentTypeChanged on this fragment, which
            // reloads the list.
            showEditShipmentTypeDialog(packageItem);
        }

    };


    /**
     * Called by InCarFilteringDialog. It stores the chosen filter before updating the label and
     * reloading, because setFilterValue and every load method read the field.
     */
    private OnFilterInCarPackagesClickListener onFilterInCarPackagesClickListener = new OnFilterInCarPackagesClickListener() {
        @Override
        public void handleFilteringInCarPackages(InCarFilteringType inCarFilteringType) {
            InCarPackagesFragment.this.inCarFilteringType = inCarFilteringType;
            setFilterValue();
            callGetPackagesBySelectedMode();
        }
    };

    /**
     * Called by InCarPackagesViewModeDialog. It stores the mode and reloads, which also switches
     * the visible list widget.
     */
    private InCarPackagesViewModeDialogListener inCarPackagesViewModeDialogListener = new InCarPackagesViewModeDialogListener() {
        @Override
        public void onModeSelected(Configurations.InCarPackagesViewMode selectedMode) {
            InCarPackagesFragment.this.selectedViewMode = selectedMode;
            callGetPackagesBySelectedMode();
        }
    };

    /**
     * Marks a package as failed to deliver, sending the note text and its key as a string map;
     * e.g. note "closed" with key "k1" sends {note: closed, noteKey: k1}. Success resets paging,
     * stops both refresh spinners and reloads the current view mode.
     */
    private void handleFailToDeleiverPackage(Long packageId, String note, String key) {

        HashMap<String, String> params = new HashMap<>();
        params.put("note", note);
        params.put("noteKey", key);
        Utils.showPalShipDialog(context);
        getPackagesService().failPackage(packageId, params).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    currentPackagesPage = 1;
                    endRefreshing();
                    callGetPackagesBySelectedMode();
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                    Utils.showNetworkErrorDialog(context,
                            response.code(), getResources().getString(R.string.invalid_package_id_or_not_msg));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                    Utils.showNetworkErrorDialog(context,
                            response.code(), getResources().getString(R.string.package_not_found));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                    Utils.showNetworkErrorDialog(context,
                            response.code(), getResources().getString(R.string.not_owner_msg));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_FORBIDDEN) {
                    Utils.showNetworkErrorDialog(context,
                            response.code(), getString(R.string.in_car_or_postponed_package_only_msg));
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
     * Builds a dialog with one amount field and one submit button. The dialog stays open until the
     * change request succeeds, so an invalid amount or a server error leaves the driver on the
     * same screen.
     */
    private void showEditCodDialog(Long packageID) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, 0);
        View customDialogActionSheet = LayoutInflater.from(context).inflate(R.layout.dialog_edit_cod,
                null);
        dialogBuilder.setView(customDialogActionSheet);
        final AlertDialog alertDialog = dialogBuilder.create();
        Button appcompatSubmitRequestButton = customDialogActionSheet.findViewById(R.id.appcompat_button_btn_edit_cod);
        EditText editText= customDialogActionSheet.findViewById(R.id.et_cod_amount);

        appcompatSubmitRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field or unparsable text only shows a toast. For example "12.5" parses
                // to 12.5 and is sent, while "12,5" throws NumberFormatException and returns
                // before any request.
                if ((editText.getText() != null) && (!editText.getText().toString().isEmpty())) {
                    Double codAmount;
                    try {
                        codAmount = Double.valueOf(editText.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, getString(R.string.insertCodAmount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Utils.showPalShipDialog(context);
                    // The request body pairs the package id with the parsed amount. Success shows
                    // a confirmation toast and dismisses the dialog.
                    getPackagesService().sendCodChangeRequest(new ChangeCodRequestBody(packageID, codAmount)).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            Utils.hidePalshipDialog();
                            if (response.isSuccessful()) {
                                Toast.makeText(context, getString(R.string.codChangeRequestSubmittedSuccessfully), Toast.LENGTH_SHORT).show();
                                alertDialog.dismiss();
                            } else if (response.errorBody() != null) {
                                try {
                                    JSONObject responseObject = new JSONObject(response.errorBody().string());
                                    Toast.makeText(context, responseObject.optString("error"), Toast.LENGTH_LONG).show();
                                } catch (Exception ignored) {
                                    Utils.showNetworkErrorDialog(context, response.code());
                                }
                            } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                                Utils.showNetworkErrorDialog(context,
                                        response.code(), getResources().getString(R.string.wrong_barcode_msg));
                            } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                                Utils.showNetworkErrorDialog(context,
                                        response.code(), getResources().getString(R.string.package_already_picked_up_msg));
                            } else {
                                Utils.showNetworkErrorDialog(context, response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Utils.hidePalshipDialog();
                            Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                        }
                    });
                } else {
                    Toast.makeText(context, getString(R.string.insertCodAmount), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Touching outside does not close this dialog, and the window background is made
        // transparent so the inflated layout supplies its own look.
        alertDialog.setCanceledOnTouchOutside(false);
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        alertDialog.show();
    }

    /**
     * Opens the shipment-type editor for one package with this fragment as listener. The window is
     * set to full size before show(), and set again after show() to full width with content
     * height, which is the size the dialog ends up with.
     */
    private void showEditShipmentTypeDialog(Package packageItem) {
        editShipmentTypeDialog = new EditShipmentTypeDialog(context, packageItem, this);
        editShipmentTypeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editShipmentTypeDialog.setCanceledOnTouchOutside(false);
        if (editShipmentTypeDialog.getWindow() != null) {
            editShipmentTypeDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        editShipmentTypeDialog.show();
        editShipmentTypeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Starts the signature screen for a delivery. A bundle package needs its sub-bundles fetched
     * first, and only when the company configuration in local storage has bundle POD enabled. Any
     * other package opens the screen directly with no network call.
     */
    private void openAddPackageSignatureActivity(final Package packageItem) {
        if (packageItem.getBundle() && Utils.getCompanyConfigurationFromLocalStorage(Utils.getAppSharedPreferences(context)).getBundlePodEnabled()) {
            Utils.showPalShipDialog(context);
            getPackagesService().getPackageSubBundles(packageItem.getId()).enqueue(new Callback<GetPackageSubBundlesResponse>() {
                @Override
                public void onResponse(Call<GetPackageSubBundlesResponse> call, Response<GetPackageSubBundlesResponse> response) {
                    // The response is handled inside runOnUiThread on getActivity(), which
                    // therefore must still return the host when the reply arrives.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.hidePalshipDialog();
                            if (response.isSuccessful()) {
                                Intent intent = new Intent(activity, DigitalSignatureActivity.class);
                                intent.putExtra("DigitalSignatureActivity.is_cod_package", false);
                                intent.putExtra("DigitalSignatureActivity.package", packageItem);
                                // The sub-bundle list from the response goes along with the
                                // package, with the COD flag set to false in both paths.
                                intent.putExtra("DigitalSignatureActivity.PARAM_SUB_BUNDLES_LIST", response.body().getData());
                                startActivityForResult(intent, OPEN_SIGNATUE_VIEW_REQUEST_CODE);

                            } else if (response.errorBody() != null) {
                                try {
                                    JSONObject responseObject = new JSONObject(response.errorBody().string());
                                    // A JSON error body is shown with its "error" text under the
                                    // fixed code -500; if the body cannot be parsed, the dialog
                                    // for the real status code is shown. A failed response without
                                    // an error body leaves no message.
                                    Utils.showNetworkErrorDialogWithMessage(context, -500, responseObject.optString("error"));
                                } catch (Exception ignored) {
                                    Utils.showNetworkErrorDialog(context, response.code());
                                }
                            }
                        }
                    });

                }

                @Override
                public void onFailure(Call<GetPackageSubBundlesResponse> call, Throwable t) {
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);

                }
            });
        } else {

            // Non-bundle path, or bundle POD disabled: the same extras without the sub-bundle
            // list, and the same request code, so onActivityResult handles both paths alike.
            Intent intent = new Intent(activity, DigitalSignatureActivity.class);
            intent.putExtra("DigitalSignatureActivity.is_cod_package", false);
            intent.putExtra("DigitalSignatureActivity.package", packageItem);

            startActivityForResult(intent, OPEN_SIGNATUE_VIEW_REQUEST_CODE);
        }
    }

    /**
     * Request code of the signature screen, checked first in onActivityResult.
     */
    private static final int OPEN_SIGNATUE_VIEW_REQUEST_CODE = 1;


    public InCarPackagesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of InCarPackagesFragment.
     */
    public static InCarPackagesFragment newInstance(PickUpRequestsFragment pickUpRequestsFragment, Context context, boolean showAcceptAndRejectButtons, OrderStatus orderStatus, DriverDeliveryType driverDeliveryType, Activity activity, InCarFilteringType selectedFilterFromDashboard) {
        // Values are placed in fields, not in an arguments Bundle. A fragment recreated by the
        // framework through the empty constructor therefore starts with these fields null or
        // false, which the lazy context and activity lookups and the TO_DELIVER default in
        // onCreateView partly cover.
        InCarPackagesFragment fragment = new InCarPackagesFragment();
        fragment.pickUpRequestsFragment = pickUpRequestsFragment;
        fragment.context = context;
        fragment.showAcceptAndRejectButtons = showAcceptAndRejectButtons;
        fragment.orderStatus = orderStatus;
        fragment.driverDeliveryType = driverDeliveryType;
        fragment.activity = activity;
        fragment.selectedFilterFromDashboard = selectedFilterFromDashboard;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        inCarPackagesView = inflater.inflate(R.layout.fragment_in_car_packages, container, false);
        // A filter chosen on the dashboard wins; otherwise the screen opens on TO_DELIVER.
        if (selectedFilterFromDashboard != null) {
            inCarFilteringType = selectedFilterFromDashboard;
        } else {
            inCarFilteringType = InCarFilteringType.TO_DELIVER;
        }

        // Context must be resolved before the company configuration is read, because shared
        // preferences are looked up from it.
        if (context == null) {
            context = getContext();
        }
        // Must come before bindUiComponent, which reads companyConfiguration to decide whether the
        // scan control is hidden.
        companyConfiguration = Utils.getCompanyConfigurationFromLocalStorage(Utils.getAppSharedPreferences(context));
        // Order matters: views are bound first, then the search listeners that use them, then the
        // first load, which needs allPackages already set and the swipe layouts already bound.
        bindUiComponent();
        handleSearchUiActions();
        allPackages = new ArrayList<>();
        callGetPackagesBySelectedMode();
        setupUiComponentsClickActions();
        // When the original locale string equals "ar", the SMS icon is flipped horizontally by a
        // negative X scale.
        if (
                LanguageUtils.getOriginalLocale().toString().equals("ar")) {

            mSendSmsImageView.setScaleX(-1.0f);
        }
        return inCarPackagesView;

    }

    /**
     * Wires the search controls. The icon and the keyboard Done action reload with the typed text,
     * clearing the field reloads without a filter, and the barcode area opens a scanner in
     * SEARCH_BARCODE mode.
     */
    private void handleSearchUiActions() {
        searchPackagesAppCompatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callGetPackagesBySelectedMode();
            }
        });
        searchPackagesAppCompatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    callGetPackagesBySelectedMode();
                }
                // Returning false leaves the editor's default handling of the action in place
                // after the reload has started.
                return false;
            }
        });
        searchPackagesAppCompatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the text becomes empty, e.g. after the user deletes the last
                // character or handleSearch sets "", so clearing the search restores the
                // unfiltered list.
                if (s != null && s.length() == 0) {
                    callGetPackagesBySelectedMode();
                }
            }
        });
        searchByBarcodeRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner is created with the activity, under request code 3010; this
                // fragment's onActivityResult handles only codes 1 and 2.
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setScanningType(ScanBarcodeType.SEARCH_BARCODE);
                integrator.setPrompt("Scan");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan(3010);
            }
        });

    }

    /**
     * Marks a package as returned. The map holds mixed value types, because isCostPaid goes as a
     * boolean next to the two strings. A successful response resets paging, stops the refresh
     * spinners and reloads, the same as the fail path.
     */
    private void handleReturnPackage(final Long packageId, String note, boolean isCostPaid, String key) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("note", note);
        params.put("isCostPaid", isCostPaid);
        params.put("noteKey", key);
        Utils.showPalShipDialog(context);
        getPackagesService().returnPackage(packageId, params).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    currentPackagesPage = 1;
                    endRefreshing();

                    callGetPackagesBySelectedMode();
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                    Utils.showNetworkErrorDialog(context,
                            response.code(), getResources().getString(R.string.invalid_package_id_or_not_msg));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                    Utils.showNetworkErrorDialog(context,
                            response.code(), getResources().getString(R.string.package_not_found));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                    Utils.showNetworkErrorDialog(context,
                            response.code(), getResources().getString(R.string.not_owner_msg));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_FORBIDDEN) {
                    // Here the forbidden code means the package was already returned, unlike the
                    // fail path, where it means the package is in the wrong status.
                    Utils.showNetworkErrorDialog(context,
                            response.code(), getString(R.string.package_already_returned_msg));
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
     * Postpones a package to the chosen date, sending the Date object together with the note and
     * its key. Success reloads the list from page 1.
     */
    private void handlePostponePackage(final Long packageId, String note, Date date, String key) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("note", note);
        params.put("postponedDeliveryDate", date);
        params.put("noteKey", key);
        Utils.showPalShipDialog(context);
        getPackagesService().postponePackage(packageId, params).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    currentPackagesPage = 1;
                    endRefreshing();

                    callGetPackagesBySelectedMode();
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                    Utils.showNetworkErrorDialog(context,
                            response.code(), getResources().getString(R.string.invalid_package_id_or_not_msg));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                    Utils.showNetworkErrorDialog(context,
                            response.code(), getResources().getString(R.string.package_not_found));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                    Utils.showNetworkErrorDialog(context,
                            response.code(), getResources().getString(R.string.not_owner_msg));
                } else {
                    // For codes without a specific message, the raw error body text is shown, or
                    // an empty message when the body is missing or cannot be read.
                    String errorMsg = "";
                    if (response.errorBody() != null) {
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (Exception ignored) {
                        }
                    }
                    Utils.showNetworkErrorDialog(context, response.code(), errorMsg);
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
     * Dialing is handed to the host activity.
     */
    private void handleCallPhone(String phoneNumber) {
        mListener.handleCallPhoneAction(phoneNumber);
    }

    /**
     * Runs three blocking requests in a row on a new thread. They load, in turn, the return notes,
     * the postpone notes and the failed-delivery notes. A request that throws or is unsuccessful
     * leaves its map as it was, so a later resume can still fill it.
     */
    private void loadDriverFailureNotes() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The three boolean flags choose the note set; exactly one is true in each call,
                // in the order return, postpone, failed.
                Call<HashMap<String, String>> call = getPackagesService().getDriverFailurePackagesNotes(true, false,false);
                Response<HashMap<String, String>> response;
                try {
                    response = call.execute();
                    if (response.isSuccessful()) {
                        failureNotesList = response.body();

                    }
                } catch (IOException ignored) {}

                Call<HashMap<String, String>> callPostponeNotes = getPackagesService().getDriverFailurePackagesNotes(false, true, false);
                try {
                    response = callPostponeNotes.execute();
                    if (response.isSuccessful()) {
                        postponeFailureNotesList = response.body();
                    }
                } catch (IOException ignored) {
                }
                Call<HashMap<String, String>> callFailedFailureNotes = getPackagesService().getDriverFailurePackagesNotes(false, false, true);
                try {
                    response = callFailedFailureNotes.execute();
                    if (response.isSuccessful()) {
                        failedFailureNoteList = response.body();
                    }
                } catch (IOException ignored) {
                }
            }
        }).start();

    }

    /**
     * Loads the village-grouped list from page 1 with the current filter and search text. A
     * successful response that arrives while the fragment is visible updates the COD sum, the
     * package count, the empty message, allPackages and the expandable list adapter. Error
     * responses show a dialog whether or not the fragment is visible.
     */
    public void getPackagesByVillage() {
        currentPackagesPage = 1;
        if (context == null) {
            context = getContext();
        }

        // A missing search field or missing text is sent as an empty search string.
        String searchText = "";
        if (searchPackagesAppCompatEditText != null && searchPackagesAppCompatEditText.getText() != null) {
            searchText = searchPackagesAppCompatEditText.getText().toString();
        }
        // The activity may be missing when the fragment was recreated, so it is looked up lazily
        // and the keyboard is hidden only when one exists.
        if (activity == null) {
            activity = getActivity();
        }
        if (activity != null) {
            Utils.hideKeyboard(activity);
        }
        Utils.showPalShipDialog(context);
        final String search = searchText;
        // The filter is sent by its enum name, e.g. TO_DELIVER, together with page 1 and page size
        // 20.
        getPackagesService().getDriverVillagesAndPackagesByStatus(inCarFilteringType.toString(), searchText, currentPackagesPage, packagesPageSize).enqueue(new Callback<InCarVillages>() {
            @Override
            public void onResponse(Call<InCarVillages> call, final Response<InCarVillages> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    // When the fragment is not visible, a successful response is dropped
                    // completely, so allPackages keeps the previous result.
                    if (isVisible()) {
                        // With no body the COD sum shows "0" and the count shows 0; the count line
                        // is visible only when there is more than 0 packages.
                        codSumAppCompatTextView.setText(getResources().getString(R.string.cod_sum_message, response.body() != null ? "" + response.body().getCodSum() : "0"));
                        numberOfPackagesInCarAppCompatTextView.setText(getResources().getString(R.string.number_of_packages_msg, response.body() != null ? response.body().getNumberOfPackages() : 0));
                        numberOfPackagesInCarAppCompatTextView.setVisibility(response.body() != null && response.body().getNumberOfPackages() > 0 ? View.VISIBLE : View.GONE);
                        if (response.body() != null && response.body().getVillages() != null && response.body().getVillages().size() > 0) {
                            driverPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            emptyScreenMessageAppCompatTextView.setVisibility(View.GONE);
                        } else {
                            // Empty result: the empty message is shown. If the search text is all
                            // digits and the stored user's company id equals EPS_COMPANY_ID, the
                            // driver is also offered to create a new package with that text as its
                            // invoice number.
                            emptyScreenMessageAppCompatTextView.setVisibility(View.VISIBLE);
                            User user = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context));
                            if (searchPackagesAppCompatEditText != null) {
                                if (search != null) {
                                    if (Utils.isTextNumeric(search)) {
                                        if (user != null && user.getCompanyId() == Configurations.AppConstants.EPS_COMPANY_ID)
                                            showAddPackageDialog(search);
                                    }
                                }
                            }
                        }

                        // Packages are flattened in village order through the village-id map. For
                        // example villages A with 2 packages and B with 3 give a five-item
                        // allPackages, A's items first.
                        List<Package> packages = new ArrayList<>();
                        if (response.body() == null) {
                            allPackages = packages;
                            return;
                        }
                        if (response.body().getVillages() != null) {
                            for (Village village : response.body().getVillages()) {
                                packages.addAll(response.body().getVillageIdToPackagesMap().get(village.getId()));
                            }
                        }
                        allPackages = packages;
                        // The note-click lambda opens PackageNotesActivity for the tapped package
                        // id, and a RESULT_OK reply reloads the list. This adapter alone also
                        // receives the fragment as its OnCustomerContactListener.
                        inCarVillagesAndPackagesExpandableListViewAdaptor = new InCarVillagesAndPackagesExpandableListViewAdaptor(context, driversListExpandableListView,
                                response.body().getVillages(),
                                response.body().getVillageIdToPackagesMap(),
                                activity,
                                OrderCardInteractionListener,
                                OrderStatus.IN_CAR, inCarFilteringType, (groupId, childPosition, packageId) -> {
                                    Intent intent = new Intent(activity, PackageNotesActivity.class);
                                    intent.putExtra("PackageNotesActivity.package_id", packageId);
                                    startActivityForResult(intent, ADD_NOTE_REQUEST_CODE);
                                }, InCarPackagesFragment.this);

                        if (response.body().getVillages() != null && response.body().getVillages().size() > 0) {
                            if (response.body().getVillages().size() % packagesPageSize == 0) {
                            } else {
                            }
                        }
                        driversListExpandableListView.setAdapter(inCarVillagesAndPackagesExpandableListViewAdaptor);
                    }

                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                    Utils.showNetworkErrorDialog(context,
                            response.code(), getResources().getString(R.string.inccorect_status_msg));
                } else {
                    String errorMsg = response.message();
                    if (response.errorBody() != null) {
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            errorMsg = response.message();
                        }
                    }

                    Utils.showNetworkErrorDialog(context, response.code(), errorMsg);
                }
            }

            @Override
            public void onFailure(Call<InCarVillages> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });

    }

    /**
     * Same flow as getPackagesByVillage, but against the customer-grouped endpoint. The body is
     * used without a null check for the COD sum and the group list. No add-package offer is made
     * for an empty result.
     */
    public void getPackagesByCustomer() {
        currentPackagesPage = 1;
        if (context == null) {
            context = getContext();
        }

        String searchText = "";
        if (searchPackagesAppCompatEditText != null && searchPackagesAppCompatEditText.getText() != null) {
            searchText = searchPackagesAppCompatEditText.getText().toString();
        }
        if (activity == null) {
            activity = getActivity();
        }
        if (activity != null) {
            Utils.hideKeyboard(activity);
        }
        Utils.showPalShipDialog(context);
        getPackagesService().getInCarPackagesByCustomer(inCarFilteringType.toString(), searchText, currentPackagesPage, packagesPageSize).enqueue(new Callback<GetInCarPackagesGroupedResponse>() {
            @Override
            public void onResponse(Call<GetInCarPackagesGroupedResponse> call, final Response<GetInCarPackagesGroupedResponse> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    if (isVisible()) {
                        codSumAppCompatTextView.setText(getResources().getString(R.string.cod_sum_message, "" + response.body().getCodSum()));
                        numberOfPackagesInCarAppCompatTextView.setText(getResources().getString(R.string.number_of_packages_msg, response.body() != null ? response.body().getNumberOfPackages() : 0));
                        numberOfPackagesInCarAppCompatTextView.setVisibility(response.body() != null && response.body().getNumberOfPackages() > 0 ? View.VISIBLE : View.GONE);
                        if (response.body().getInCarPackages().size() > 0) {
                            driverPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            emptyScreenMessageAppCompatTextView.setVisibility(View.GONE);
                        } else {
                            emptyScreenMessageAppCompatTextView.setVisibility(View.VISIBLE);
                        }
                        // Each group's package list is appended in response order to build
                        // allPackages.
                        List<Package> packages = new ArrayList<>();
                        for (GroupedPackages pkgs : response.body().getInCarPackages()) {

                            packages.addAll(pkgs.getPkgs());
                        }
                        allPackages = packages;
                        // The grouped adapter receives the whole response body; the note-click
                        // lambda opens PackageNotesActivity like the village adapter's does.
                        groupedInCarPackagesExpandableListViewAdaptor = new GroupedInCarPackagesExpandableListViewAdaptor(context, driversListExpandableListView,
                                response.body(),
                                activity,
                                OrderCardInteractionListener,
                                OrderStatus.IN_CAR, inCarFilteringType, (groupId, childPosition, packageId) -> {

                                    Intent intent = new Intent(activity, PackageNotesActivity.class);
                                    intent.putExtra("PackageNotesActivity.package_id", packageId);
                                    startActivityForResult(intent, ADD_NOTE_REQUEST_CODE);

                                });

                        driversListExpandableListView.setAdapter(groupedInCarPackagesExpandableListViewAdaptor);
                    }

                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                    Utils.showNetworkErrorDialog(context,
                            response.code(), getResources().getString(R.string.inccorect_status_msg));
                } else {
                    String errorMsg = response.message();
                    if (response.errorBody() != null) {
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            errorMsg = response.message();
                        }
                    }

                    Utils.showNetworkErrorDialog(context, response.code(), errorMsg);
                }
            }

            @Override
            public void onFailure(Call<GetInCarPackagesGroupedResponse> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });

    }

    /**
     * Identical to getPackagesByCustomer except that the receiver-grouped endpoint is called; both
     * use the same response type and the same adapter class.
     */
    public void getPackagesByReceiver() {
        currentPackagesPage = 1;
        if (context == null) {
            context = getContext();
        }

        String searchText = "";
        if (searchPackagesAppCompatEditText != null && searchPackagesAppCompatEditText.getText() != null) {
            searchText = searchPackagesAppCompatEditText.getText().toString();
        }
        if (activity == null) {
            activity = getActivity();
        }
        if (activity != null) {
            Utils.hideKeyboard(activity);
        }
        Utils.showPalShipDialog(context);
        getPackagesService().getInCarPackagesByReceiver(inCarFilteringType.toString(), searchText, currentPackagesPage, packagesPageSize).enqueue(new Callback<GetInCarPackagesGroupedResponse>() {
            @Override
            public void onResponse(Call<GetInCarPackagesGroupedResponse> call, final Response<GetInCarPackagesGroupedResponse> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    if (isVisible()) {
                        codSumAppCompatTextView.setText(getResources().getString(R.string.cod_sum_message, "" + response.body().getCodSum()));
                        numberOfPackagesInCarAppCompatTextView.setText(getResources().getString(R.string.number_of_packages_msg, response.body() != null ? response.body().getNumberOfPackages() : 0));
                        numberOfPackagesInCarAppCompatTextView.setVisibility(response.body() != null && response.body().getNumberOfPackages() > 0 ? View.VISIBLE : View.GONE);
                        if (response.body().getInCarPackages().size() > 0) {
                            driverPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            emptyScreenMessageAppCompatTextView.setVisibility(View.GONE);
                        } else {
                            emptyScreenMessageAppCompatTextView.setVisibility(View.VISIBLE);
                        }
                        List<Package> packages = new ArrayList<>();
                        for (GroupedPackages pkgs : response.body().getInCarPackages()) {

                            packages.addAll(pkgs.getPkgs());
                        }
                        allPackages = packages;
                        groupedInCarPackagesExpandableListViewAdaptor = new GroupedInCarPackagesExpandableListViewAdaptor(context, driversListExpandableListView,
                                response.body(),
                                activity,
                                OrderCardInteractionListener,
                                OrderStatus.IN_CAR, inCarFilteringType, (groupId, childPosition, packageId) -> {

                                    Intent intent = new Intent(activity, PackageNotesActivity.class);
                                    intent.putExtra("PackageNotesActivity.package_id", packageId);
                                    startActivityForResult(intent, ADD_NOTE_REQUEST_CODE);

                                });

                        driversListExpandableListView.setAdapter(groupedInCarPackagesExpandableListViewAdaptor);
                    }

                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                    Utils.showNetworkErrorDialog(context,
                            response.code(), getResources().getString(R.string.inccorect_status_msg));
                } else {
                    String errorMsg = response.message();
                    if (response.errorBody() != null) {
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            errorMsg = response.message();
                        }
                    }

                    Utils.showNetworkErrorDialog(context, response.code(), errorMsg);
                }
            }

            @Override
            public void onFailure(Call<GetInCarPackagesGroupedResponse> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });

    }

    /**
     * Loads the flat list into the RecyclerView. The rest of the flow matches the grouped loads,
     * but here the ungrouped swipe layout is made visible when results exist.
     */
    public void getPackagesUngrouped() {
        currentPackagesPage = 1;
        if (context == null) {
            context = getContext();
        }

        String searchText = "";
        if (searchPackagesAppCompatEditText != null && searchPackagesAppCompatEditText.getText() != null) {
            searchText = searchPackagesAppCompatEditText.getText().toString();
        }
        if (activity == null) {
            activity = getActivity();
        }
        if (activity != null) {
            Utils.hideKeyboard(activity);
        }
        Utils.showPalShipDialog(context);
        getPackagesService().getInCarPackagesUngrouped(inCarFilteringType.toString(), searchText, currentPackagesPage, packagesPageSize).enqueue(new Callback<GetInCarPackagesUnGroupedResponse>() {
            @Override
            public void onResponse(Call<GetInCarPackagesUnGroupedResponse> call, final Response<GetInCarPackagesUnGroupedResponse> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    if (isVisible()) {
                        codSumAppCompatTextView.setText(getResources().getString(R.string.cod_sum_message, "" + response.body().getCodSum()));
                        numberOfPackagesInCarAppCompatTextView.setText(getResources().getString(R.string.number_of_packages_msg, response.body() != null ? response.body().getNumberOfPackages() : 0));
                        numberOfPackagesInCarAppCompatTextView.setVisibility(response.body() != null && response.body().getNumberOfPackages() > 0 ? View.VISIBLE : View.GONE);
                        if (response.body().getPkgs().size() > 0) {
                            driverPackagesUngroupedSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            emptyScreenMessageAppCompatTextView.setVisibility(View.GONE);
                        } else {
                            emptyScreenMessageAppCompatTextView.setVisibility(View.VISIBLE);
                        }
                        // The response's own list object is stored as allPackages without copying
                        // and is also handed to the adapter.
                        allPackages = response.body().getPkgs();
                        unGroupedInCarPackagesAdapter = new UnGroupedInCarPackagesAdapter(context,
                                response.body().getPkgs(),
                                activity,
                                OrderCardInteractionListener,
                                OrderStatus.IN_CAR, inCarFilteringType, (groupId, childPosition, packageId) -> {

                                    Intent intent = new Intent(activity, PackageNotesActivity.class);
                                    intent.putExtra("PackageNotesActivity.package_id", packageId);
                                    startActivityForResult(intent, ADD_NOTE_REQUEST_CODE);

                                });


                        // A new LinearLayoutManager and adapter are set on every load, so the list
                        // always starts fresh rather than appending pages.
                        driversListRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                        driversListRecyclerView.setAdapter(unGroupedInCarPackagesAdapter);

                    }

                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                    Utils.showNetworkErrorDialog(context,
                            response.code(), getResources().getString(R.string.inccorect_status_msg));
                } else {
                    String errorMsg = response.message();
                    if (response.errorBody() != null) {
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            errorMsg = response.message();
                        }
                    }

                    Utils.showNetworkErrorDialog(context, response.code(), errorMsg);
                }
            }

            @Override
            public void onFailure(Call<GetInCarPackagesUnGroupedResponse> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });

    }

    /**
     * Single entry point for reloading. It starts the asynchronous fetch for the current view mode
     * and then at once shows that mode's list container and hides the other one. The fetch
     * callback later decides between the list and the empty message.
     */
    public void callGetPackagesBySelectedMode() {
        switch (selectedViewMode) {
            case BY_CUSTOMER:
                getPackagesByCustomer();
                driverPackagesUngroupedSwipeRefreshLayout.setVisibility(View.GONE);
                driverPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);
                break;

            case BY_RECEIVER:
                getPackagesByReceiver();
                driverPackagesUngroupedSwipeRefreshLayout.setVisibility(View.GONE);
                driverPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);
                break;

            case UNGROUPED:
                getPackagesUngrouped();
                driverPackagesUngroupedSwipeRefreshLayout.setVisibility(View.VISIBLE);
                driverPackagesSwipeRefreshLayout.setVisibility(View.GONE);
                break;

            // BY_VILLAGE and any mode without its own case load the village grouping.
            default:
                getPackagesByVillage();
                driverPackagesUngroupedSwipeRefreshLayout.setVisibility(View.GONE);
                driverPackagesSwipeRefreshLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Stops both refresh spinners, because a reload may follow an action taken while either list
     * was showing.
     */
    private void endRefreshing() {
        driverPackagesSwipeRefreshLayout.setRefreshing(false);
        driverPackagesUngroupedSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Offers to create a package from an invoice number that found no match. OK opens
     * FillPackageDetailsActivity with that number, and Cancel only closes the dialog.
     */
    private void showAddPackageDialog(final String invoice) {
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.add_new_package_label))
                .setMessage(getResources().getString(R.string.add_package_message))
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Intent intent = new Intent(activity, FillPackageDetailsActivity.class);
                        intent.putExtra("FillPackageDetailsActivity.invoice_number", invoice);
                        // This is started from the activity with code 3010, so its result goes to
                        // the activity's onActivityResult, not this fragment's.
                        activity.startActivityForResult(intent, 3010);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();

    }


    private void loadPackagesNextPage() {
        String selectedPackageStatus;
        if (pickUpRequestsFragment != null) {
            selectedPackageStatus = pickUpRequestsFragment.getSelectedPackageStatusName();
        } else {
            selectedPackageStatus = OrderStatus.PENDING.toString().toLowerCase();
        }
        if (selectedPackageStatus == null || selectedPackageStatus.trim().isEmpty()) {
            selectedPackageStatus = OrderStatus.IN_CAR.toString();
        }
        String searchText = "";
        if (searchPackagesAppCompatEditText != null && searchPackagesAppCompatEditText.getText() != null) {
            searchText = searchPackagesAppCompatEditText.getText().toString();
        }
        // The next page is always requested from the village endpoint with the current filter and
        // search text, whatever the view mode, using the page number already advanced by
        // listsPaginationController.
        getPackagesService().getDriverVillagesAndPackagesByStatus(inCarFilteringType.toString(), searchText, currentPackagesPage, packagesPageSize).enqueue(new Callback<InCarVillages>() {
            @Override
            public void onResponse(Call<InCarVillages> call, Response<InCarVillages> response) {
                if (response.isSuccessful()) {
                    InCarVillages nextPageCustomers = response.body();

                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED);
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }


            }

            @Override
            public void onFailure(Call<InCarVillages> call, Throwable t) {
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });

    }

    private PackagesService packagesService;

    /**
     * The service is created on first use from the current context and cached. Any call made
     * before context is set would build it with a null context.
     */
    private PackagesService getPackagesService() {
        if (packagesService == null) {
            packagesService = new ClientJSONServicesGenerator().
                    createService(context, PackagesService.class);
        }
        return packagesService;

    }

    /**
     * Wires the header controls: the shelf-to-car scanner, the filter and view-mode pickers, the
     * bulk SMS button and the delivery-locations map button.
     */
    private void setupUiComponentsClickActions() {
        scanPackagesFromShelfToCarAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parcel scanner also gets the driver delivery type and request code 177. Like
                // the search scanner, it is created with the activity.
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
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

        filterInCarPackagesIconAppCompatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInCarFiltersDialog();
            }
        });

        inCarPackagesViewModeAppCompatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInCarViewModeDialog();
            }
        });
        mSendSmsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendSmsDialog();
            }
        });

        // show the delivery locations on the map
        showDeliveryLocationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyLocation();
            }
        });
    }

    private void showInCarFiltersDialog() {
        inCarFilteringDialog = new InCarFilteringDialog(context, inCarFilteringType, onFilterInCarPackagesClickListener);
        inCarFilteringDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        inCarFilteringDialog.show();
    }

    private void showInCarViewModeDialog() {
        inCarPackagesViewModeDialog = new InCarPackagesViewModeDialog(context, selectedViewMode, inCarPackagesViewModeDialogListener);
        inCarPackagesViewModeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        inCarPackagesViewModeDialog.show();
    }

    /**
     * Finds every view, installs the two pull-to-refresh listeners and the report action, and then
     * sets header visibility from the delivery type and order status. companyConfiguration must
     * already be loaded.
     */
    private void bindUiComponent() {

        emptyScreenMessageAppCompatTextView = inCarPackagesView.findViewById(R.id.appcompat_txt_view_empty_msg_in_car_customer_fragment);
        numberOfPackagesInCarAppCompatTextView = inCarPackagesView.findViewById(R.id.appcompat_txt_view_number_of_packages_in_car_filtering_value);
        codSumAppCompatTextView = inCarPackagesView.findViewById(R.id.appcompat_txt_view_in_car_cod_sum_in_car_fragment);

        driverPackagesSwipeRefreshLayout = inCarPackagesView.findViewById(R.id.swipe_refresh_layout_pending_customer_in_car_reqesuts_fragment);
        driverPackagesSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimaryLight);
        driverPackagesSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging is reset and the spinner stopped before reloading; the reload shows its
                // own progress dialog.
                currentPackagesPage = 1;
                driverPackagesSwipeRefreshLayout.setRefreshing(false);
                callGetPackagesBySelectedMode();
            }
        });

        driverPackagesUngroupedSwipeRefreshLayout = inCarPackagesView.findViewById(R.id.swipe_refresh_layout_ungrouped_packages);
        driverPackagesUngroupedSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimaryLight);
        driverPackagesUngroupedSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPackagesPage = 1;
                driverPackagesUngroupedSwipeRefreshLayout.setRefreshing(false);
                callGetPackagesBySelectedMode();
            }
        });

        driversListExpandableListView = inCarPackagesView.findViewById(R.id.expandable_list_view_layout_pending_customer_in_car_reqesuts_fragment);
        driversListRecyclerView = inCarPackagesView.findViewById(R.id.recycler_view_ungrouped_packages);

        scanPackagesFromShelfToCarAppCompatTextView = inCarPackagesView.findViewById(R.id.appcompat_txt_view_scan_packages_in_car_categories_packages_fragment);
        filterInCarPackagesIconAppCompatImageView = inCarPackagesView.findViewById(R.id.appcompat_img_view_filter_in_car_packages_icon);
        filterInCarPackagesValueAppCompatTextView = inCarPackagesView.findViewById(R.id.appcompat_txt_view_selected_filter_in_car_filtering_value);
        inCarPackagesViewModeAppCompatImageView = inCarPackagesView.findViewById(R.id.appcompat_img_view_change_view_mode_icon);

        searchPackagesAppCompatEditText = inCarPackagesView.findViewById(R.id.appcompat_edit_txt_search_packages_in_car_fragment);
        searchPackagesAppCompatImageView = inCarPackagesView.findViewById(R.id.appcompat_img_view_search_icon_packages_in_car_fragment);
        searchByBarcodeRelativeLayout = inCarPackagesView.findViewById(R.id.relative_layout_search_by_barcode_packages_in_car_fragment);
        showDeliveryLocationsButton = inCarPackagesView.findViewById(R.id.appcompat_button_show_delivery_locations);
        mSendSmsImageView = inCarPackagesView.findViewById(R.id.image_send_sms);
        printReportAppcompatTextView = inCarPackagesView.findViewById(R.id.appcompat_txt_view_print_report_in_car_packeges_fragment);
        printReportAppcompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReportPDFUrl();
            }
        });


        // DRIVER_TO_CUSTOMER shows only the filter controls. DRIVER_TO_HUB with IN_CAR status
        // shows the filter and the scan control. Every other combination hides all three.
        if (driverDeliveryType == DriverDeliveryType.DRIVER_TO_CUSTOMER) {
            filterInCarPackagesIconAppCompatImageView.setVisibility(View.VISIBLE);
            filterInCarPackagesValueAppCompatTextView.setVisibility(View.VISIBLE);
            scanPackagesFromShelfToCarAppCompatTextView.setVisibility(View.GONE);
        } else if (driverDeliveryType == DriverDeliveryType.DRIVER_TO_HUB && orderStatus == OrderStatus.IN_CAR) {
            scanPackagesFromShelfToCarAppCompatTextView.setVisibility(View.VISIBLE);
            filterInCarPackagesIconAppCompatImageView.setVisibility(View.VISIBLE);
            filterInCarPackagesValueAppCompatTextView.setVisibility(View.VISIBLE);
        } else {
            scanPackagesFromShelfToCarAppCompatTextView.setVisibility(View.GONE);
            filterInCarPackagesIconAppCompatImageView.setVisibility(View.GONE);
            filterInCarPackagesValueAppCompatTextView.setVisibility(View.GONE);
        }
        setFilterValue();

        // The company flag can hide the scan control whatever branch above showed it; a null flag
        // counts as not disabled.
        if (companyConfiguration.getDriverPickupPackagesByScanDisabled() != null && companyConfiguration.getDriverPickupPackagesByScanDisabled()) {
            scanPackagesFromShelfToCarAppCompatTextView.setVisibility(View.GONE);
        }


    }

    /**
     * Asks the server for a report link and opens it with ACTION_VIEW. A missing "url" key, an
     * unparsable link or no app able to open it ends in a toast with the exception text, because
     * the whole launch sits in one try block.
     */
    private void getReportPDFUrl() {
        Utils.showPalShipDialog(context);
        getPackagesService().getReportURL().enqueue(new Callback<HashMap<String, String>> () {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    HashMap<String, String> body = response.body();

                    if (body != null) {
                        try {
                            String url = body.get("url");
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);

                        } catch (Exception ex) {
                            Toast.makeText(context, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Shows the label for the current filter. The null check allows calls before bindUiComponent
     * has run; a filter value without a case leaves the previous text.
     */
    private void setFilterValue() {
        if (filterInCarPackagesValueAppCompatTextView != null) {
            switch (inCarFilteringType) {
                case FAILED:
                    filterInCarPackagesValueAppCompatTextView.setText(getString(R.string.failed_label));
                    break;
                case TO_DELIVER:
                    filterInCarPackagesValueAppCompatTextView.setText(getString(R.string.for_delivery_msg));
                    break;
                case RETURNED:
                    filterInCarPackagesValueAppCompatTextView.setText(getString(R.string.Returned));
                    break;
                case POSTPONED:
                    filterInCarPackagesValueAppCompatTextView.setText(getString(R.string.Postponed_msg));
                    break;
                case COD:
                    filterInCarPackagesValueAppCompatTextView.setText(getString(R.string.cod_msg));
                    break;
                case ALL:
                    filterInCarPackagesValueAppCompatTextView.setText(getString(R.string.all_msg));
                    break;
            }
        }
    }

    /**
     * Opens the return-note dialog with the loaded return notes, or an empty map when
     * loadDriverFailureNotes has not filled them yet.
     */
    private void showAddReturnPackageNoteDialog(Long packageId) {
        addReturnPackageNoteDialog = new AddReturnPackageNoteDialog(context, returnPackageClickAction, packageId, failureNotesList == null ? new HashMap<>() : failureNotesList);
        addReturnPackageNoteDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        addReturnPackageNoteDialog.show();
    }

    /**
     * Uses the failed-delivery note set, the third map loaded by loadDriverFailureNotes.
     */
    private void showAddFailerPackageNoteDialog(Long packageId) {
        addFailerToDeleiveryNoteDialog = new AddFailerToDeleiveryNoteDialog(context, returnPackageClickAction, packageId, failedFailureNoteList == null ? new HashMap<>() : failedFailureNoteList);
        addFailerToDeleiveryNoteDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        addFailerToDeleiveryNoteDialog.show();
    }


    /**
     * Uses the postpone note set; unlike the other two note dialogs, this one is sized to full
     * height.
     */
    private void showPostPonePackageDialog(Long packageId) {
        postponePackageDialog = new PostponePackageDialog(context, returnPackageClickAction, packageId, postponeFailureNotesList == null ? new HashMap<>() : postponeFailureNotesList);
        postponePackageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        postponePackageDialog.show();
    }

    /**
     * Reloads from page 1 after a signature result with RESULT_OK and non-null data, or after a
     * notes result with RESULT_OK. Results with other codes, including the scanner codes 177 and
     * 3010, are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == OPEN_SIGNATUE_VIEW_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                currentPackagesPage = 1;
                endRefreshing();
                callGetPackagesBySelectedMode();
            }
        } else if (requestCode == ADD_NOTE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                currentPackagesPage = 1;
                endRefreshing();
                callGetPackagesBySelectedMode();
            }
        }
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * The host must implement OnInCarPackagesInterActionListener; any other context makes
     * attachment fail with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnInCarPackagesInterActionListener) {
            mListener = (OnInCarPackagesInterActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here, so callbacks that finish later skip forwarding when they check mListener
        // for null.
        mListener = null;
    }

    /**
     * Fills the search field with a barcode and reloads. With isFail the filter switches to FAILED
     * and the barcode is also saved for onResume, so the search runs again when the fragment
     * resumes. Without a bound search field nothing loads here.
     */
    public void handleSearch(String barcode, boolean isFail) {
        if (isFail) {
            inCarFilteringType = InCarFilteringType.FAILED;
            setFilterValue();
            pendingBarcodeToSearch = barcode;
        }

        if (searchPackagesAppCompatEditText != null) {
            // Setting an empty barcode also fires the TextWatcher, which starts an extra reload
            // before the one on the next line.
            searchPackagesAppCompatEditText.setText(barcode);
            callGetPackagesBySelectedMode();
        }
    }


    /**
     * Replays a pending barcode search only when the search field exists, clearing it afterwards,
     * so an unbound view keeps it for a later resume. It also reloads the note sets on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingBarcodeToSearch != null && !pendingBarcodeToSearch.trim().isEmpty()) {
            if (searchPackagesAppCompatEditText != null) {
                searchPackagesAppCompatEditText.setText(pendingBarcodeToSearch);
                callGetPackagesBySelectedMode();
                pendingBarcodeToSearch = "";
            }
        }
        loadDriverFailureNotes();
    }

    /**
     * Both contact callbacks pass the data object and number through to the host, and do nothing
     * once mListener is cleared.
     */
    @Override
    public void onSendSms(Object data, String number) {
        if (mListener != null) {
            mListener.handleSendSmsWithTemplate(data, number);
        }
    }

    @Override
    public void onSendWhatsApp(Object data, String number) {
        if (mListener != null) {
            mListener.handleSendWhatsWithTemplate(data, number);
        }
    }


    /**
     * Called by EditShipmentTypeDialog after a successful change. It shows a success toast, resets
     * paging and reloads the current view mode.
     */
    @Override
    public void onShipmentTypeChanged() {
        Toast.makeText(context, context.getResources().getString(R.string.success_shipment_type_changed), Toast.LENGTH_SHORT).show();
        currentPackagesPage = 1;
        driverPackagesSwipeRefreshLayout.setRefreshing(false);

        callGetPackagesBySelectedMode();
    }

    /**
     * The cast expects an ArrayList. The three grouped loads store ArrayList instances, while the
     * ungrouped load stores the list object taken from its response.
     */
    private ArrayList<Package> getAllPackages() {
        return (ArrayList<Package>) allPackages;
    }

    /**
     * Fills in the message template, then builds one smsto: URI with every distinct receiver phone
     * and hands it to an SMS app through ACTION_SENDTO. For example phones 111, 222, 111 give
     * "smsto:111;222;".
     */
    private void composeMessages(ArrayList<Package> allPackages, String message) {

        // No hub name is passed, so any hub-name placeholder stays in the text; the company
        // placeholder takes the stored SaaS name.
        message = interpretTemplate(null, Utils.getUserSaasName(Utils.getAppSharedPreferences(context)), message);
        StringBuilder recipients = new StringBuilder();
        recipients.append("smsto:");
        // recipients are separated by ';', each phone number added once
        for (Package pkg : allPackages) {
            // A phone is skipped when the text built so far already contains it, so each number is
            // added only once.
            if (!recipients.toString().contains(pkg.getReceiverPhone())) {
                recipients.append(pkg.getReceiverPhone()).append(";");
            }

        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.putExtra("sms_body", message);
        intent.setData(Uri.parse(recipients.toString()));
        startActivity(intent);

    }

    /**
     * Fetches the SMS template with a blocking call on a new thread, then composes the bulk
     * message from allPackages. The dialog shown here is hidden on every exit path.
     */
    private void getMessageTemplate() {
        Utils.showPalShipDialog(context);

        new Thread(() -> {
            Call<GetMessageTemplateResponse> call = getPackagesService().getMessageTemplate();
            Response<GetMessageTemplateResponse> response;
            try {
                response = call.execute();
                // On success the dialog is hidden and the SMS app is started straight from the
                // worker thread. The error paths post their dialog work to the UI thread through
                // getActivity().
                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {
                    GetMessageTemplateResponse messageTemplateData = response.body();
                    if (messageTemplateData != null) {
                        composeMessages(getAllPackages(), messageTemplateData.getTemplate());

                    }
                } else {
                    getActivity().runOnUiThread(() -> {
                        Utils.hidePalshipDialog();
                        Utils.showNetworkErrorDialog(context, response.code());
                    });
                }


            } catch (IOException e) {
                getActivity().runOnUiThread(() -> {
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                });
                Log.e(LOG_TAG, String.valueOf(e.getMessage()), e);
            }

        }).start();

    }

    /**
     * Fills placeholders in a notification template. Barcode and name placeholders are removed,
     * the driver name and phone come from the stored user, and hub and company are replaced only
     * when a non-empty value is given. Every replacement uses String.replaceAll, so each
     * placeholder is treated as a regular expression.
     */
    public String interpretTemplate(String hubName, String companySaasName, String templateToBeInterpreted) {

        User currentUser = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context));
        // Removing the placeholder with its leading space first keeps spacing clean. For example
        // "Code " + BARCODE token + "." becomes "Code." instead of "Code .", and the second pass
        // then removes any token left without a leading space.
        String interpretedTemplate = templateToBeInterpreted.replaceAll(" " + InCarPackagesFragment.NotificationTemplate.BARCODE.getVariable(), "");
        interpretedTemplate = interpretedTemplate.replaceAll(InCarPackagesFragment.NotificationTemplate.BARCODE.getVariable(), "");

        // With no stored user, the driver-name and driver-phone placeholders are left in the text
        // unchanged.
        if (currentUser != null) {
            interpretedTemplate = interpretedTemplate.replaceAll(InCarPackagesFragment.NotificationTemplate.DRIVER_NAME.getVariable(), currentUser.getFirstName() + " " + currentUser.getLastName());
        }

        if (currentUser != null) {
            interpretedTemplate = interpretedTemplate.replaceAll(InCarPackagesFragment.NotificationTemplate.DRIVER_PHONE.getVariable(), currentUser.getPhone());
        }


        if (hubName != null && !hubName.isEmpty()) {
            interpretedTemplate = interpretedTemplate.replaceAll(InCarPackagesFragment.NotificationTemplate.HUB_NAME.getVariable(), hubName);
        }

        if (companySaasName != null && !companySaasName.isEmpty()) {
            interpretedTemplate = interpretedTemplate.replaceAll(InCarPackagesFragment.NotificationTemplate.COMPANY.getVariable(), companySaasName);
        }
        // The name placeholder is removed in the same two passes as the barcode, because a bulk
        // message has no single receiver name.
        interpretedTemplate = interpretedTemplate.replaceAll(" " + InCarPackagesFragment.NotificationTemplate.NAME.getVariable(), "");
        interpretedTemplate = interpretedTemplate.replaceAll(InCarPackagesFragment.NotificationTemplate.NAME.getVariable(), "");

        return interpretedTemplate;
    }


    /**
     * Placeholder tokens that can appear in server templates, each held as a literal string and
     * matched in interpretTemplate.
     */
    enum NotificationTemplate {
        NAME("<الاسم>"),
        BARCODE("<باركود>"),
        DRIVER_NAME("<اسم السائق>"),
        DRIVER_PHONE("<رقم السائق>"),
        HUB_NAME("<اسم الفرع>"),
        COMPANY("<اسم الشركة>");


        private final String variable;

        NotificationTemplate(String variablerString) {
            variable = variablerString;
        }

        public String getVariable() {
            return variable;
        }
    }

    /**
     * Confirms the bulk SMS first. Send starts the template fetch and closes the dialog right
     * away, and the fetch then goes on in the background. Cancel or a touch outside only closes
     * the dialog.
     */
    public void showSendSmsDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, 0);
        final View customDialogActionSheet = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_sms_send,
                null);
        dialogBuilder.setView(customDialogActionSheet);
        final AlertDialog alertDialog = dialogBuilder.create();
        Button cancelButton = customDialogActionSheet.findViewById(R.id.appcompat_button_cancel);
        Button sendButton = customDialogActionSheet.findViewById(R.id.appcompat_button_send_sms);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMessageTemplate();
                alertDialog.dismiss();

            }
        });
        //Show alert dialog
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

     /**
      * Shows where the driver's packages are. It needs the fine-location permission, which is
      * checked but not requested here. It reads the last known location and saves it, asks the
      * server for the package locations around it, and opens MapActivity only when at least one is
      * returned.
      */
     private void getMyLocation() {
        Utils.showPalShipDialog(context);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (fusedLocationProviderClient == null) {
                fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

            }
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<android.location.Location>() {

                @Override
                public void onSuccess(android.location.Location location) {
                    if (location != null) {
                        // Note the argument order: longitude comes before latitude, followed by
                        // altitude and accuracy.
                        userLocation = new DeliverLocation(location.getLongitude(),
                                location.getLatitude(), location.getAltitude(), location.getAccuracy());
                        Utils.saveLocation(Utils.getAppSharedPreferences(context), userLocation);
                        // The request takes latitude first, read back from the DeliverLocation
                        // just built.
                        getPackagesService().getDriverPackagesLocations(userLocation.getLatitude(), userLocation.getLongitude()).enqueue(new Callback<GetDriverLocationsResponse>() {
                            @Override
                            public void onResponse(Call<GetDriverLocationsResponse> call, Response<GetDriverLocationsResponse> response) {
                                Utils.hidePalshipDialog();
                                if (response.isSuccessful()) {
                                    // requireNonNull throws if a successful response has no body.
                                    // An empty item list only shows a "no destinations" toast.
                                    if (Objects.requireNonNull(response.body()).getItems().size() > 0) {
                                        Intent intent = new Intent(context, MapActivity.class);
                                        intent.putExtra("MapActivity.PARAM_PACKAGES_LOCATIONS", response.body());
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(context, getString(R.string.thereAreNoDestinationsOnTheMap), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (response.errorBody() != null) {
                                    try {
                                        JSONObject responseObject = new JSONObject(response.errorBody().string());
                                        Toast.makeText(context, responseObject.optString("error"), Toast.LENGTH_LONG).show();
                                    } catch (Exception ignored) {
                                        Utils.showNetworkErrorDialog(context, response.code());
                                    }
                                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                                    Utils.showNetworkErrorDialog(context,
                                            response.code(), getResources().getString(R.string.wrong_barcode_msg));
                                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                                    Utils.showNetworkErrorDialog(context,
                                            response.code(), getResources().getString(R.string.package_already_picked_up_msg));
                                } else {
                                    Utils.showNetworkErrorDialog(context, response.code());
                                }
                            }

                            @Override
                            public void onFailure(Call<GetDriverLocationsResponse> call, Throwable t) {
                                Utils.hidePalshipDialog();
                                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);

                            }
                        });


                    } else {
                        Utils.hidePalshipDialog();
                        Toast.makeText(context, getString(R.string.app_needs_location_premission), Toast.LENGTH_SHORT).show();
                    }
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utils.hidePalshipDialog();
                            Toast.makeText(context, getString(R.string.app_needs_location_premission), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Utils.hidePalshipDialog();
            Toast.makeText(context, getString(R.string.app_needs_location_premission), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Asks the driver to confirm a check-in. OK starts the asynchronous location lookup and then
     * stores the package. The lookup's success listener reads packageForCheckIn once the location
     * is known.
     */
    private void showConfirmationDialog(final Package packageItem) {
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage(getResources().getString(R.string.check_in_confirmation_message))
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.action_ok, (dialog, which) -> {
                    dialog.dismiss();
                    getCheckInLocation();
                    packageForCheckIn = packageItem;
                }).create().show();
    }

    /**
     * Sends a check-in with the given location for the stored package. A null package or a missing
     * permission only hides the dialog and shows a toast. A success, an error body or a transport
     * failure clears packageForCheckIn.
     */
    private void checkInForPackage(Package packageItem, DeliverLocation deliverLocation) {

        if (packageItem != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getPackagesService().checkInForPackage(packageItem.getId(), deliverLocation).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Utils.hidePalshipDialog();
                        if (response.isSuccessful()) {
                            // Success clears the pending package and shows a toast on the UI
                            // thread through the activity field.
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
                                JSONObject responseObject = new JSONObject(response.errorBody().string());
                                Toast.makeText(context, responseObject.optString("error"), Toast.LENGTH_LONG).show();
                            } catch (Exception ignored) {
                                Utils.showNetworkErrorDialog(context, response.code());
                            }
                        } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                            Utils.showNetworkErrorDialog(context,
                                    response.code(), getResources().getString(R.string.wrong_barcode_msg));
                        } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                            Utils.showNetworkErrorDialog(context,
                                    response.code(), getResources().getString(R.string.package_already_picked_up_msg));
                        } else {
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Utils.hidePalshipDialog();
                        packageForCheckIn = null;
                        Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);

                    }
                });
            } else {
                Utils.hidePalshipDialog();
                Toast.makeText(context, getString(R.string.app_needs_location_premission), Toast.LENGTH_SHORT).show();
            }
        } else {
            Utils.hidePalshipDialog();
            Toast.makeText(context, "An Error Occurred", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Reads the last known location for a check-in. A location turns into a DeliverLocation tagged
     * with the DELIVERY check-in type and goes to checkInForPackage. No location, or a failed
     * lookup, clears the pending package and shows the permission toast.
     */
    private void getCheckInLocation() {
        Utils.showPalShipDialog(context);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (fusedLocationProviderClient == null) {
                fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            }
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
            if (location != null) {
                    DeliverLocation currentLocation = new DeliverLocation(location.getLongitude(),
                            location.getLatitude(), Configurations.CheckInType.DELIVERY.name());
                    checkInForPackage(packageForCheckIn, currentLocation);

                } else {
                    packageForCheckIn = null;
                    Utils.hidePalshipDialog();
                    Toast.makeText(context, getString(R.string.app_needs_location_premission), Toast.LENGTH_SHORT).show();
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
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

    /**
     * Contract the host activity must implement; onAttach enforces it. Calls, messages, WhatsApp,
     * template messages, navigation and the unavailable-address notice are all carried out by the
     * host, not by this fragment.
     */
    public interface OnInCarPackagesInterActionListener {

        void handleCallPhoneAction(String number);

        void handleSendSms(String phoneNumber, String profileName, String formattedWaId);

        void handleSendSmsWithTemplate(Object customer, String template);

        void handleSendWhatsSms(String phoneNumber);

        void handleSendWhatsWithTemplate(Object customer, String template);

        void openNavigationMapToAddress(Address address);

        void showUnavailableAddress();
    }
}
