/*
 * Runs a barcode scanning screen for drivers: camera decoding through CaptureManager and
 * DecoratedBarcodeView, a manual text field and keystrokes from a hardware scanner all feed the
 * same routing. getIntentData reads the launch extras once into mode fields (isSubBundlesScan,
 * scannedCustomer, isCustomerQrScan, scanBarCodeType, driverDeliveryType). Those fields decide
 * whether a code is checked against a container's sub-bundles, kept locally as a draft package,
 * resolved to a customer, registered as a customer pickup, sent as a package scan, treated as a
 * hub for check-in or returned as a search result. Server calls go through lazily built Retrofit
 * services, and most callbacks end with capture.onResume and capture.decode so the camera reads
 * the next code. Nested screens are further instances of this same activity started for a result,
 * and onActivityResult folds their outcomes back into scannedProductList or closes the screen.
 */
package com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jaltato.client.palship.AppSharedMethods;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.ScannedItemsBarcodesRecyclerViewAdaptor;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.communications.ClientMultipartFormServicesGenerator;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OnBarcodeScannedInteractionListener;
import com.jaltato.client.palship.listeners.OnUploadBarcodeImageInteractionListener;
import com.jaltato.client.palship.models.LoadedImage;
import com.jaltato.client.palship.models.UploadImageResponse;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.DriverCheckIn;
import com.jaltato.client.palship.models.server.side.models.Hub;
import com.jaltato.client.palship.models.server.side.models.PickupBarcodes;
import com.jaltato.client.palship.models.server.side.models.PickupBundleRequestBody;
import com.jaltato.client.palship.models.server.side.models.PickupDraftPackagesRequestBody;
import com.jaltato.client.palship.services.CheckInService;
import com.jaltato.client.palship.services.DriverScanningService;
import com.jaltato.client.palship.services.PackagesService;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each path that handles package codes (camera package result, manual text field, hardware scanner
 * keys) checks the modes in the same order: sub-bundle scan first, then a scanned customer, and
 * only then the scan and delivery types. A launch that sets several extras therefore behaves as
 * the earliest match.
 */
public class DriverScannerActivity extends LocaleChangeSupportActivityBase {
    private static final String LOG_TAG = "DriverScannerActivity";
    /**
     * Found in the layout set by initializeContent and handed to CaptureManager, which decodes on
     * it; onKeyDown also offers keys to it first.
     */
    private DecoratedBarcodeView barcodeScannerView;
    /**
     * Created at the end of onCreate and used by every lifecycle callback and most network
     * callbacks, so it must exist before onResume. The pair onResume then decode is called after
     * each handled code so another code can be read.
     */
    private CaptureManager capture;
    @BindView(R.id.Appcompat_txt_view_check_in_barcode_scanner_activity)
    AppCompatTextView checkInsAppCompatTextView;
    @BindView(R.id.Appcompat_txt_view_done_finished_scanned_item_from_customer_barcode_scanner_activity)
    AppCompatTextView finishedScannedItemFromCustomerAppCompatTextView;
    @BindView(R.id.checkbox_inform_handler_barcode_scanner_activity)
    AppCompatCheckBox informHandlerAppCompatCheckbox;
    @BindView(R.id.appcompat_txt_view_scanned_items_label_barcode_scanner_activity)
    AppCompatTextView
            scannedItemsCountTitleTextView;
    @BindView(R.id.appcompat_txt_view_container_name_barcode_scanner_activity)
    AppCompatTextView containerAddressAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_hub_address_barcode_scanner_activity)
    AppCompatTextView hubAddressAppCompatTextView;
    @BindView(R.id.swipe_menu_list_view_scanned_items_barcode_scanner_activity)
    RecyclerView scannedItemsSwipeMenuList;
    @BindView(R.id.linear_layout_scanned_items_from_customer_container_barcode_scanner_activity)
    RelativeLayout scannedItemsFromCustomerRelativeLayout;
    @BindView(R.id.relative_layout_scanned_items_from_hub_container_barcode_scanner_activity)
    RelativeLayout scannedItemsFromHubRelativeLayout;
    @BindView(R.id.appcompat_txt_view_scanner_type_barcode_scanner_activity)
    AppCompatTextView scannerTypeMessageAppCompatTextView;
    @BindView(R.id.button_show_barcode_input)
    AppCompatButton showBarcodeInputButton;
    @BindView(R.id.appcompat_edit_text_barcode_manual_input)
    AppCompatEditText barcodeInputEditText;
    @BindView(R.id.appcompat_txt_view_number_of_scanned_packages)
    AppCompatTextView numberOfScannedPackagesAppCompatTextView;

    /**
     * Non-null puts the screen in draft-package mode: codes are kept locally by scanDraftPackage,
     * duplicates are detected by invoice number and the Done button submits them with
     * callPickupDraftPackages.
     */
    private Customer scannedCustomer;
    private CheckInService checkInService;
    private DriverCheckIn driverCheckIn;


    /**
     * Request code for the barcode-photo camera; onActivityResult tells it apart from
     * SUB_BUNDLES_SCAN_REQUEST, DRAFT_PACKAGES_SCAN_REQUEST and
     * Configurations.AppConstants.REQUEST_TAKE_PHOTO, so the values must stay distinct.
     */
    private static final int CAMERA_REQUEST = 1888;

    /**
     * Set to this activity at the start of onCreate so callbacks can build dialogs, toasts and
     * services with it.
     */
    private Context context;
    private ScannedItemsBarcodesRecyclerViewAdaptor scannedItemsBarcodesRecyclerViewAdaptor;
    /**
     * Last package body returned by a non-bundle package scan, held just before it is appended to
     * scannedProductList.
     */
    private com.jaltato.client.palship.models.server.side.models.Package packageItem;
    /**
     * Accepted packages of the customer, loaded by getCustomerPackagesData only for
     * DRIVER_TO_CUSTOMER with PARCELS and a customerId above -1. Its size is the total in the
     * scanned-of-total counter, and while it is null the counter is left unchanged.
     */
    private List<com.jaltato.client.palship.models.server.side.models.Package> productList;
    /**
     * Stays null until a code is handled; each entry path creates it before dispatching, and the
     * adapter receives it through updateList. Depending on the mode it holds server packages,
     * locally built pickup rows or draft packages.
     */
    private List<com.jaltato.client.palship.models.server.side.models.Package> scannedProductList;
    /**
     * Parsed from DRIVER_DELIVERY_TYPE in getIntentData; null when the extra is missing or empty.
     */
    private DriverDeliveryType driverDeliveryType;
    /**
     * Parsed from SCAN_BARCODE_TYPE; passed to CaptureManager and read by sendEnteredCode,
     * fillUiComponents and the Done button. Null when the extra is missing or empty.
     */
    private ScanBarcodeType scanBarCodeType;
    /**
     * Read with a default of -1 when the extra is missing; used as the path value for customer
     * pickup, pickup deletion and accepted-package requests.
     */
    private Long customerId;
    /**
     * Extra keys shared with launching screens and with nested instances of this activity.
     * getIntentData reads them, and results go back under PARAM_PICKED_CONTAINER_BUNDLE and
     * PARAM_SCANNED_ITEMS_TO_DELIVER, so changing a value breaks the other side.
     */
    public static final String SCAN_BARCODE_TYPE =
            "DriverScannerActivity.scan.barcode.type";
    public static final String DRIVER_DELIVERY_TYPE =
            "DriverScannerActivity.driver_delivery_type";
    public static final String PARAM_CUSTOMER_ID =
            "DriverScannerActivity.customer_id";
    public static final String PARAM_PACKAGE_ITEM =
            "DriverScannerActivity.package.id";
    public static final String PARAM_CUSTOMER_QR_SCAN =
            "DriverScannerActivity.PARAM_CUSTOMER_QR_SCAN";
    public static final String PARAM_SCANNED_CUSTOMER =
            "DriverScannerActivity.PARAM_SCANNED_CUSTOMER";
    /**
     * Both services are built on first use by driverScanningService and getPackagesService and
     * reused for later calls.
     */
    private DriverScanningService driverScanService;
    private PackagesService packagesService;
    /**
     * True only between onResume and onPause. Some dialog calls check it, such as the loading
     * dialog in sendScanProductRequest and showErrorCodeDialog, so those are skipped on a paused
     * screen.
     */
    private boolean isActiveView = false;
    public static final String PARAM_IS_SUB_BUNDLE_SCAN =
            "DriverScannerActivity.is_sub_bundle_scan";
    public static final String PARAM_SUB_BUNDLES =
            "DriverScannerActivity.sub_bundles";
    public static final String PARAM_CONTAINER_BUNDLE =
            "DriverScannerActivity.contianer_bundle";
    /**
     * Sub-bundles of containerBundle. getIntentData sets an empty list when none are passed, so
     * the loops in scanSubBundle and the id collectors never meet null. Each entry's scanned flag
     * is the state the Done button collects.
     */
    private List<com.jaltato.client.palship.models.server.side.models.Package> subBundlesList;
    /**
     * Read from PARAM_IS_SUB_BUNDLE_SCAN; when true, package codes are matched only against
     * subBundlesList and nothing is sent to the server until Done.
     */
    private Boolean isSubBundlesScan;
    private static final int SUB_BUNDLES_SCAN_REQUEST = 1999;
    public static final String PARAM_PICKED_CONTAINER_BUNDLE =
            "DriverScannerActivity.PICKED_CONTAINER_BUNDLE";
    /**
     * Bundle whose sub-bundles are being scanned; its id is the path value in callPickupBundle,
     * and the whole object is returned to the parent on success.
     */
    private com.jaltato.client.palship.models.server.side.models.Package containerBundle;
    /**
     * Hub returned by scanHubCode; the check-in button does nothing until it is set.
     */
    private Hub hubDetails;
    public static final String PARAM_IS_DELIVER_BUNDLE_SCAN =
            "DriverScannerActivity.PARAM_IS_DELIVER_BUNDLE_SCAN";
    public static final String PARAM_SCANNED_ITEMS_TO_DELIVER =
            "DriverScannerActivity.PARAM_SCANNED_ITEMS_TO_DELIVER";
    /**
     * Chooses delivery rules over pickup rules in scanSubBundle and makes Done return the scanned
     * ids instead of calling callPickupBundle.
     */
    private Boolean isDeliverBundle = false;
    /**
     * Buffer for characters from a hardware scanner, built in dispatchKeyEvent and reset after
     * each terminator key.
     */
    private String scannedBarcode = "";
    /**
     * When true, codes are looked up as customer QR codes and the customer items panel is hidden.
     */
    private Boolean isCustomerQrScan = false;
    /**
     * Request code for the nested draft-package screen; when it returns, whatever its result, this
     * screen finishes too.
     */
    private static final int DRAFT_PACKAGES_SCAN_REQUEST = 1777;
    /**
     * Shared by two photo flows with different formats: openCamera's result, stored by its
     * callers, has a file: prefix that onActivityResult parses as a Uri, while
     * openCameraToTakeBarcodeImage stores a bare path that is opened as a File. Each reader
     * expects its own form.
     */
    private String mCurrentPhotoPath;
    /**
     * Holds the barcode of the package whose barcode photo is being taken; onActivityResult sends
     * it with the photo, and a successful upload resets it to an empty string.
     */
    private String scannedPackageToUploadPath;
    public static final String PARAM_LOCATION_BARCODE_SCAN =
            "DriverScannerActivity.PARAM_LOCATION_BARCODE_SCAN";
    /**
     * Adapter position chosen when an attachment is requested; the upload callback writes the
     * returned file URL into the row at this position.
     */
    private int indexForDraftAttachment;

    /**
     * Given to the adapter in package mode; nextPage does nothing, so rows come only from local
     * scans.
     */
    private ListsPaginationController listsPaginationController = new ListsPaginationController() {
        @Override
        public void nextPage() {

        }
    };
    /**
     * Receives decoded results from CaptureManager as Intents with a SCAN_RESULT extra. Package
     * and hub results go to their handlers, while handleSearch and sortPackagesAndCheckMatches
     * take no action on the result.
     */
    private OnBarcodeScannedInteractionListener onBarcodeScannedInteractionListener = new OnBarcodeScannedInteractionListener() {
        @Override
        public void scanPackages(Intent resultIntent) {
            handleScanPackages(resultIntent);
        }

        @Override
        public void scanHub(Intent resultIntent) {
            handleScanHub(resultIntent);
        }

        @Override
        public void handleSearch(Intent resultIntent) {
            resultIntent.getStringExtra("SCAN_RESULT");
        }

        @Override
        public void sortPackagesAndCheckMatches(Intent resultIntent) {

        }
    };

    /**
     * Camera path for package codes. A duplicate is refused before any branch, and because no
     * network callback will follow, the scanner is re-armed right here. New codes go to
     * scanSubBundle, scanDraftPackage or sendScanProductRequest in that order of precedence.
     */
    private void handleScanPackages(Intent resultIntent) {
        String barCode = resultIntent.getStringExtra("SCAN_RESULT");
        String barCodeImagePath = resultIntent.getStringExtra("SCAN_RESULT_IMAGE_PATH");
        // Example: in draft mode with invoice A1 already listed, decoding a1 matches through
        // equalsIgnoreCase and only shows the already-scanned toast.
        if (checkIfBarcodeAlreadyScanned(barCode)) {
            capture.onResume();
            capture.decode();
            Toast.makeText(context, getString(R.string.package_already_scanned_msg), Toast.LENGTH_SHORT).show();
        } else {
            try {
                if (scannedProductList == null) {
                    scannedProductList = new ArrayList<>();
                }
                if (isSubBundlesScan) {
                    scanSubBundle(barCode);
                } else if (scannedCustomer != null) {
                    scanDraftPackage(barCode);
                } else {
                    sendScanProductRequest(barCode, barCodeImagePath);
                }
            } catch (Exception e) {
                // The error dialog is shown only while the screen is visible; its OK button is
                // what re-arms the scanner. The exception is logged either way.
                if (isActiveView) {
                    showErrorCodeDialog("Error while scanning barcode !!");
                }
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Compares against invoice numbers when a customer is set, since scanDraftPackage stores the
     * code in both fields, and against barcodes otherwise; matching ignores case. In sub-bundle
     * mode scannedProductList stays empty, so this returns false and scanSubBundle sees repeats.
     */
    private boolean checkIfBarcodeAlreadyScanned(String barCode) {
        if (scannedProductList != null && scannedProductList.size() != 0) {
            for (com.jaltato.client.palship.models.server.side.models.Package aPackage : scannedProductList) {
                if (scannedCustomer != null) {
                    if (aPackage.getInvoiceNumber().equalsIgnoreCase(barCode)) {
                        return true;
                    }
                } else {
                    if (aPackage.getBarcode().equalsIgnoreCase(barCode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Posts its work with runOnUiThread, shows the loading dialog if the screen is visible and
     * picks one of three server calls: customer QR lookup, one-code customer pickup or plain
     * package scan. Each callback hides the dialog and decides whether to re-arm the scanner.
     */
    private void sendScanProductRequest(final String barCode, String barcodeImagePath) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (isActiveView) {
                    Utils.showPalShipDialog(context);
                }
                // Customer QR lookup: success opens a nested instance of this activity with the
                // customer under PARAM_SCANNED_CUSTOMER, which starts it in draft-package mode.
                // Its return under DRAFT_PACKAGES_SCAN_REQUEST finishes this screen as well.
                if (isCustomerQrScan) {
                    driverScanningService()
                            .getCustomerByQrCode(barCode)
                            .enqueue(new Callback<Customer>() {
                                @Override
                                public void onResponse(
                                        Call<Customer> call,
                                        Response<Customer> response) {
                                    if (isActiveView) {
                                        Utils.hidePalshipDialog();
                                    }
                                    if (response.isSuccessful()) {
                                        Intent myIntent = new Intent(
                                                context,
                                                DriverScannerActivity.class
                                        );
                                        myIntent.putExtra(
                                                PARAM_SCANNED_CUSTOMER,
                                                response.body()
                                        );
                                        startActivityForResult(
                                                myIntent,
                                                DRAFT_PACKAGES_SCAN_REQUEST
                                        );
                                    } else {
                                        // A JSON error body shows its error field as a toast; a
                                        // body that is not JSON falls back to the status-code
                                        // dialog. A null error body shows nothing.
                                        if (response.errorBody() != null) {
                                            try {
                                                JSONObject errorObj = new JSONObject(
                                                        response.errorBody()
                                                                .string()
                                                );
                                                Toast.makeText(
                                                        context,
                                                        errorObj.optString("error"),
                                                        Toast.LENGTH_SHORT
                                                ).show();
                                            } catch (Exception e) {
                                                Utils.showNetworkErrorDialog(context, response.code());
                                            }
                                        }
                                    }
                                    // Re-armed for both outcomes, so a failed lookup lets the
                                    // driver scan again at once.
                                    capture.onResume();
                                    capture.decode();
                                }

                                // Transport failures are reported with code -500.
                                @Override
                                public void onFailure(Call<Customer> call, Throwable t) {
                                    Utils.hidePalshipDialog();
                                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                                    capture.onResume();
                                    capture.decode();
                                }
                            });
                } else if (scanBarCodeType == ScanBarcodeType.SCAN_CUSTOMER || driverDeliveryType == DriverDeliveryType.DRIVER_TO_STORE) {
                    // Customer pickup, chosen for SCAN_CUSTOMER or DRIVER_TO_STORE: the single
                    // code is wrapped in a one-element list for PickupBarcodes and posted for
                    // customerId.
                    List<String> barcodeList = new ArrayList<>(1);
                    barcodeList.add(barCode);
                    PickupBarcodes pickupBarcodes = new PickupBarcodes(barcodeList);
                    driverScanningService()
                            .scanPickupCustomerPackageByBarcode(customerId, pickupBarcodes)
                            .enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if (isActiveView) {
                                        Utils.hidePalshipDialog();
                                    }
                                    if (response.isSuccessful()) {
                                        // The call returns no body, so a local row is built from
                                        // the scanned code with a random id for the adapter to
                                        // display.
                                        com.jaltato.client.palship.models.server.side.models.Package dataResponse = new com.jaltato.client.palship.models.server.side.models.Package();
                                        dataResponse.setBarcode(barCode);
                                        dataResponse.setId(getRandomId());
                                        scannedProductList.add(dataResponse);
                                        scannedItemsBarcodesRecyclerViewAdaptor.updateList(scannedProductList);
                                        Utils.postNotifyDataSetChanged(scannedItemsSwipeMenuList, scannedItemsBarcodesRecyclerViewAdaptor);
                                    } else {
                                        if (isActiveView) {
                                            Utils.hidePalshipDialog();
                                        }
                                        // The raw error text goes to the dialog; when the body is
                                        // null or reading it throws, an empty message is used.
                                        ResponseBody errorObject = response.errorBody();
                                        String errorMessage;
                                        try {
                                            errorMessage = errorObject != null ? errorObject.string() :
                                                    "";
                                        } catch (Exception e) {
                                            errorMessage = "";
                                        }
                                        Utils.showNetworkErrorDialog(context, response.code(), errorMessage);
                                    }
                                    // Both outcomes re-arm the scanner after the list or dialog is
                                    // updated.
                                    capture.onResume();
                                    capture.decode();
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    Utils.hidePalshipDialog();
                                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                                    capture.onResume();
                                    capture.decode();
                                }
                            });
                } else if (scannedCustomer == null) {
                    // Plain package scan. A response flagged as a bundle opens sub-bundle mode
                    // only when the stored company configuration's getBundlePodEnabled is true;
                    // otherwise the package itself is listed.
                    driverScanningService()
                            .scanPackageByBarcode(barCode)
                            .enqueue(new Callback<com.jaltato.client.palship.models.server.side.models.Package>() {
                                @Override
                                public void onResponse(
                                        Call<com.jaltato.client.palship.models.server.side.models.Package> call,
                                        Response<com.jaltato.client.palship.models.server.side.models.Package> response) {
                                    if (isActiveView) {
                                        Utils.hidePalshipDialog();
                                    }
                                    if (response.isSuccessful()) {
                                        // The null check comes before unboxing getBundle, so a
                                        // response without the flag is treated as a plain package.
                                        if (response.body().getBundle() != null &&
                                                response.body().getBundle() &&
                                                Utils.getCompanyConfigurationFromLocalStorage(sharedPreferences).getBundlePodEnabled()) {
                                            // The nested sub-bundle screen gets the flag, the
                                            // sub-bundle list and the bundle itself. On success it
                                            // returns the bundle under
                                            // PARAM_PICKED_CONTAINER_BUNDLE, which
                                            // onActivityResult appends to the list.
                                            Intent myIntent = new Intent(
                                                    context,
                                                    DriverScannerActivity.class
                                            );
                                            myIntent.putExtra(
                                                    PARAM_IS_SUB_BUNDLE_SCAN,
                                                    true
                                            );
                                            myIntent.putExtra(
                                                    PARAM_SUB_BUNDLES,
                                                    response.body().getSubBundles()
                                            );
                                            myIntent.putExtra(
                                                    PARAM_CONTAINER_BUNDLE,
                                                    response.body()
                                            );
                                            startActivityForResult(
                                                    myIntent,
                                                    SUB_BUNDLES_SCAN_REQUEST
                                            );
                                        } else {
                                            // A successful response with a null body adds nothing
                                            // but still re-arms the scanner below.
                                            packageItem = response.body();
                                            if (packageItem != null) {
                                                scannedProductList.add(packageItem);
                                                // The counter text takes the scanned count and the
                                                // accepted total, for example 3 and 10 after the
                                                // third scan for a ten-package customer; it is
                                                // written only once productList has loaded.
                                                if(driverDeliveryType == DriverDeliveryType.DRIVER_TO_CUSTOMER) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (scannedProductList != null && scannedProductList.size() >= 0 && productList != null && productList.size() >= 0) {
                                                                numberOfScannedPackagesAppCompatTextView.setText(getResources().getString(R.string.packages_number_of_scanned_items_msg, scannedProductList.size(), productList.size()));
                                                            }
                                                        }
                                                    });
                                                }
                                                scannedItemsBarcodesRecyclerViewAdaptor.updateList(
                                                        scannedProductList
                                                );
                                                Utils.postNotifyDataSetChanged(
                                                        scannedItemsSwipeMenuList,
                                                        scannedItemsBarcodesRecyclerViewAdaptor
                                                );
                                            }
                                        }
                                        // Re-armed after either branch of a successful response.
                                        capture.onResume();
                                        capture.decode();
                                    } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                                        // Not-found uses a specific message instead of the generic
                                        // text for its status code.
                                        Utils.showNetworkErrorDialog(context, response.code(), getString(R.string.no_package_found_msg));
                                        capture.onResume();
                                        capture.decode();
                                    } else if (response.code() == Configurations.HttpResponseCodes.ERROR_CONFLICT_DATA_INTEGRITY) {
                                        // The conflict and forbidden cases do not re-arm here; the
                                        // OK button of their dialogs does, so scanning waits until
                                        // the driver dismisses them.
                                        showPackageAlreadyPickedUpDialog();
                                    } else if (response.code() == Configurations.HttpResponseCodes.ERROR_FORBIDDEN) {
                                        showPackageNotAssignedToTheDriver();
                                    } else {
                                        // Any other status shows the generic dialog for its code
                                        // and re-arms at once.
                                        Utils.showNetworkErrorDialog(context, response.code());
                                        capture.onResume();
                                        capture.decode();
                                    }
                                }

                                @Override
                                public void onFailure(
                                        Call<com.jaltato.client.palship.models.server.side.models.Package> call,
                                        Throwable t) {
                                    // Transport failures pass -500 to the dialog and re-arm the
                                    // scanner.
                                    Utils.hidePalshipDialog();
                                    Utils.showNetworkErrorDialog(
                                            context,
                                            -500
                                    );
                                    capture.onResume();
                                    capture.decode();
                                }
                            });
                }

            }
        });
    }

    /**
     * Marks a sub-bundle as scanned when the code matches its barcode in the first loop or its
     * invoice number in the second. Delivery mode accepts only SCANNED_BY_DRIVER_AND_IN_CAR or
     * POSTPONED_DELIVERY; pickup mode accepts anything outside six blocked statuses. A match with
     * a refused status shows a toast and the loop keeps looking. The scanner is re-armed in every
     * case, since no server call is made.
     */
    private void scanSubBundle(String barCode) {
        com.jaltato.client.palship.models.server.side.models.Package subBundle = null;
        // Example: pickup mode, entry with barcode B7 and status DRAFT; scanning B7 shows the
        // cannot-be-picked toast, leaves subBundle null and so also shows the not-found toast.
        for (int i = 0; i < subBundlesList.size(); i++) {
            if (barCode.equals(subBundlesList.get(i).getBarcode())) {
                if (isDeliverBundle) {
                    if (subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.SCANNED_BY_DRIVER_AND_IN_CAR.toString()
                    ) || subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.POSTPONED_DELIVERY.toString())) {
                        // The adapter was built from subBundlesList, so setting the flag and
                        // notifying redraws the row.
                        subBundlesList.get(i).setScanned(true);
                        subBundle = subBundlesList.get(i);
                        scannedItemsBarcodesRecyclerViewAdaptor.notifyDataSetChanged();
                        break;
                    } else {
                        Toast.makeText(context, getString(R.string.shipmentCanNotBeDelivered), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Pickup refuses DRAFT, PENDING_CUSTOMER_CARE_APPROVAL, CANCELLED,
                    // OPENED_ISSUE_AND_WAITING_FOR_MANAGEMENT, DELIVERED_TO_RECIPIENT and
                    // RETURNED_BY_RECIPIENT; any other status is accepted.
                    if (subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.DRAFT.toString()
                    ) || subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.PENDING_CUSTOMER_CARE_APPROVAL.toString()
                    ) || subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.CANCELLED.toString()
                    ) || subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.OPENED_ISSUE_AND_WAITING_FOR_MANAGEMENT.toString()
                    ) || subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.DELIVERED_TO_RECIPIENT.toString()
                    ) || subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.RETURNED_BY_RECIPIENT.toString()
                    )) {
                        Toast.makeText(context, getString(R.string.shipmentCanNotBePicked), Toast.LENGTH_SHORT).show();
                    } else {
                        subBundlesList.get(i).setScanned(true);
                        subBundle = subBundlesList.get(i);
                        scannedItemsBarcodesRecyclerViewAdaptor.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        // The second pass repeats the same status rules against invoice numbers. It runs even when
        // the first pass already marked an entry, so a code equal to one entry's barcode and
        // another's invoice number marks both.
        for (int i = 0; i < subBundlesList.size(); i++) {
            if (barCode.equals(subBundlesList.get(i).getInvoiceNumber())) {
                if (isDeliverBundle) {
                    if (subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.SCANNED_BY_DRIVER_AND_IN_CAR.toString()
                    ) || subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.POSTPONED_DELIVERY.toString()
                    )) {
                        subBundlesList.get(i).setScanned(true);
                        subBundle = subBundlesList.get(i);
                        scannedItemsBarcodesRecyclerViewAdaptor.notifyDataSetChanged();
                        break;
                    } else {
                        Toast.makeText(context, getString(R.string.shipmentCanNotBeDelivered), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.DRAFT.toString()
                    ) || subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.PENDING_CUSTOMER_CARE_APPROVAL.toString()
                    ) || subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.CANCELLED.toString()
                    ) || subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.OPENED_ISSUE_AND_WAITING_FOR_MANAGEMENT.toString()
                    ) || subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.DELIVERED_TO_RECIPIENT.toString()
                    ) || subBundlesList.get(i).getStatusCode().equals(
                            Configurations.DriverPackageStatus.RETURNED_BY_RECIPIENT.toString()
                    )) {
                        Toast.makeText(context, getString(R.string.shipmentCanNotBePicked), Toast.LENGTH_SHORT).show();
                    } else {
                        subBundlesList.get(i).setScanned(true);
                        subBundle = subBundlesList.get(i);
                        scannedItemsBarcodesRecyclerViewAdaptor.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        // subBundle stays null both when nothing matched and when every match was refused by
        // status.
        if (subBundle == null) {
            Toast.makeText(context, getString(R.string.no_package_found_msg), Toast.LENGTH_SHORT).show();
        }
        capture.onResume();
        capture.decode();
    }

    /**
     * Draft mode keeps codes locally without a server call: the code fills both invoice number and
     * barcode, and the row is inserted at index 0 so the newest scan shows first.
     */
    private void scanDraftPackage(String barCode) {
        com.jaltato.client.palship.models.server.side.models.Package aPackage = new com.jaltato.client.palship.models.server.side.models.Package();
        aPackage.setInvoiceNumber(barCode);
        aPackage.setBarcode(barCode);
        scannedProductList.add(0, aPackage);
        scannedItemsBarcodesRecyclerViewAdaptor.updateList(scannedProductList);
        scannedItemsBarcodesRecyclerViewAdaptor.notifyDataSetChanged();
        capture.onResume();
        capture.decode();
    }

    /**
     * Starts the system camera for a draft attachment, writing into a file from
     * Utils.createImageFile exposed through FileProvider, and returns that file's path with a
     * file: prefix for onActivityResult to parse. Returns an empty string when no camera app
     * resolves or the file cannot be created. The local variable shadows the field, so callers
     * assign the result themselves.
     */
    public String openCamera() {
        String mCurrentPhotoPath = "";
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = Utils.createImageFile(this);
            } catch (IOException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match the FileProvider declared for the app, or getUriForFile
                // throws.
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                        "com.jaltato.client.palship.android.fileprovider",
                        photoFile);
                mCurrentPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // On Lollipop and older the URI is also attached as ClipData with read and write
                // grant flags so the camera app is allowed to write to it.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // The result arrives under REQUEST_TAKE_PHOTO, where the path is parsed,
                // compressed and uploaded.
                startActivityForResult(takePictureIntent, Configurations.AppConstants.REQUEST_TAKE_PHOTO);
            }
        }
        return mCurrentPhotoPath;
    }

    /**
     * Sizes the photo in kilobytes as bytes divided by 1024; above 300 it is compressed with
     * Compressor into a file whose name gets a leading underscore. For example 450,000 bytes gives
     * about 439.5 KB and is compressed. If compression throws,
     * AppSharedMethods.convertImageToFileAndroid10 is tried, and null is returned when that yields
     * no file. With the flag set, the original file is deleted once a replacement exists.
     */
    private LoadedImage validateCompressedImage(
            Uri imageUri,
            Boolean toDeleteImageFileAfterConvert
    ) {
        LoadedImage loadedImage = null;
        LoadedImage compressedImage = new LoadedImage();
        File imageFile = new File(Utils.getRealPathFromURI(this, imageUri));
        double byteLength = imageFile.length() * 1.0;
        double kbDoubleValue = Math.abs(byteLength / 1024);
        if (kbDoubleValue > 300) {
            try {
                File compressedImageFile = new Compressor(this)
                        .compressToFile(imageFile, "_" + imageFile.getName());
                compressedImage.setImageUri(Uri.fromFile(compressedImageFile));
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Compressing Not Working"));
                File file = AppSharedMethods.convertImageToFileAndroid10(this, imageUri);
                if (file != null) {
                    compressedImage.setImageUri(Uri.fromFile(file));
                } else {
                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Compressing Native Not Working"));
                    return null;
                }
            }
            loadedImage = compressedImage;
            if (toDeleteImageFileAfterConvert && imageFile.exists()) {
                imageFile.delete();
            }
        }

        return loadedImage;
    }

    /**
     * Uploads a draft attachment: the image is decoded to a Bitmap, re-encoded as JPEG at
     * Configurations.IMAGE_FULL_QUALITY and posted as the multipart part file, named JPEG_ plus a
     * yyyyMMdd_HHmmss timestamp plus _.jpeg. The English locale keeps the timestamp in ASCII
     * digits. Success stores the returned URL on the row at indexForDraftAttachment and refreshes
     * only that row, which is what doesAllDraftPackagesHaveAttachments later checks.
     */
    private void uploadImage(LoadedImage loadedImage) {
        Utils.showPalShipDialog(context);
        Bitmap bitmap;
        File imageFile = new File(Utils.getRealPathFromURI(this, loadedImage.getImageUri()));
        try {
            bitmap = MediaStore.Images.Media.getBitmap(
                    context.getContentResolver(),
                    Uri.fromFile(imageFile)
            );
            if (bitmap != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, Configurations.IMAGE_FULL_QUALITY, bytes);
                RequestBody requestBody = RequestBody.create(
                        bytes.toByteArray(),
                        MediaType.parse("image/jpeg")
                );
                String timeStamp = new SimpleDateFormat(
                        "yyyyMMdd_HHmmss",
                        new Locale("en")
                ).format(new Date());
                String imageFileName = "JPEG_" + timeStamp + "_";
                MultipartBody.Part part = MultipartBody.Part.createFormData(
                        "file",
                        imageFileName + ".jpeg",
                        requestBody
                );
                // A multipart service is built per upload, separate from the cached JSON
                // packagesService field that this local shadows.
                PackagesService packagesService = new ClientMultipartFormServicesGenerator().createService(
                        this,
                        PackagesService.class,
                        null
                );
                Call<UploadImageResponse> call = packagesService.uploadDraftPackageAttachment(
                        part
                );
                call.enqueue(new Callback<UploadImageResponse>() {
                    @Override
                    public void onResponse(
                            Call<UploadImageResponse> call,
                            Response<UploadImageResponse> response) {
                        Utils.hidePalshipDialog();
                        if (response.isSuccessful()) {
                            UploadImageResponse image = response.body();
                            if (image != null) {
                                scannedItemsBarcodesRecyclerViewAdaptor.getPackageProductsList().get(indexForDraftAttachment).setDraftPackageImageUrl(image.getFileUrl());
                                scannedItemsBarcodesRecyclerViewAdaptor.notifyItemChanged(indexForDraftAttachment);
                            }
                        } else {
                            Utils.hidePalshipDialog();
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadImageResponse> call, Throwable t) {
                        Utils.hidePalshipDialog();
                        Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                    }
                });
            }
        } catch (IOException e) {
            // A failure to read the image hides the dialog and reports a capture error; the upload
            // is never started.
            e.printStackTrace();
            Utils.hidePalshipDialog();
            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.error_image_capture_failed),
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * The blocking execute() call runs on a new thread to keep it off the UI thread. execute()
     * throws only on transport errors. Only a successful HTTP response clears
     * scannedPackageToUploadPath and marks the package as having an image.
     */
    private void uploadBarcodeImagePath(String barCode, Bitmap bitmap) {
        // The JPEG encoding and the blocking call both happen on this worker thread; the dialog
        // shown by onActivityResult is hidden through runOnUiThread whatever the outcome.
        new Thread(() -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, Configurations.IMAGE_FULL_QUALITY, bytes);
            RequestBody requestBody = RequestBody.create(
                    bytes.toByteArray(),
                    MediaType.parse("image/jpeg")
            );
            // The file name joins barcode_image, the barcode and the current time in milliseconds;
            // for barcode P100 it is barcode_imageP100_ followed by the millis and .jpeg.
            MultipartBody.Part part = MultipartBody.Part.createFormData(
                    "file",
                    "barcode_image" + barCode + "_" + System.currentTimeMillis() + ".jpeg",
                    requestBody
            );
            PackagesService packagesService = new ClientMultipartFormServicesGenerator()
                    .createService(
                            this,
                            PackagesService.class,
                            null
                    );
            Call<Void> call = packagesService.uploadCustomerBarcodeImage(barCode, part);
            try {
                if (call.execute().isSuccessful()) {
                    scannedPackageToUploadPath = "";
                    updateScannedPackageBarcodeImageExistance(barCode);
                }
                runOnUiThread(Utils::hidePalshipDialog);
            } catch (IOException e) {
                runOnUiThread(Utils::hidePalshipDialog);
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }).start();
    }

    /**
     * Sets imageAdded on the first package whose barcode matches ignoring case, which makes
     * checkIfPackageHasBarcodeImage refuse a second upload.
     */
    private void updateScannedPackageBarcodeImageExistance(String barCode) {
        if (scannedProductList != null && scannedProductList.size() != 0) {
            for (com.jaltato.client.palship.models.server.side.models.Package aPackage : scannedProductList) {
                if (aPackage.getBarcode().equalsIgnoreCase(barCode)) {
                    aPackage.setImageAdded(true);
                    break;
                }
            }
        }
    }

    /**
     * Local id for pickup rows the server did not describe: nextDouble in [0, 1) is scaled by
     * 1234567 and truncated, so 0.5 gives 617283 and the range is 0 to 1234566.
     */
    private Long getRandomId() {
        Random random = new Random();
        return (long) (random.nextDouble() * 1234567);
    }

    /**
     * Shown for a forbidden response. The title is the app name tinted mainlyBlue over its full
     * length, and the OK button re-arms the scanner before dismissing, which is the only re-arm on
     * that path.
     */
    private void showPackageNotAssignedToTheDriver() {
        ForegroundColorSpan fcsBlue = new ForegroundColorSpan(getResources().getColor(R.color.mainlyBlue));
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.app_name));
        ssb.setSpan(fcsBlue, 0, getString(R.string.app_name).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new AlertDialog.Builder(context)
                .setTitle(ssb)
                .setMessage(getResources().getString(R.string.package_not_assigned_to_driver_msg))
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        capture.onResume();
                        capture.decode();
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Same dialog shape for a conflict response, with the already-picked-up message; its OK button
     * is likewise what resumes scanning.
     */
    private void showPackageAlreadyPickedUpDialog() {
        ForegroundColorSpan fcsBlue = new ForegroundColorSpan(getResources().getColor(R.color.mainlyBlue));
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.app_name));
        ssb.setSpan(fcsBlue, 0, getString(R.string.app_name).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new AlertDialog.Builder(context)
                .setTitle(ssb)
                .setMessage(getResources().getString(R.string.package_already_picked_up_msg))
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        capture.onResume();
                        capture.decode();
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Hub results are handled on the UI thread because scanHubCode shows a dialog and starts a
     * request.
     */
    private void handleScanHub(Intent resultIntent) {
        final String barCode = resultIntent.getStringExtra("SCAN_RESULT");
        runOnUiThread(new Runnable() {
            public void run() {
                scanHubCode(barCode);
            }
        });
    }

    /**
     * Sends the hub code. Success stores the hub and fills the hub and container labels, which
     * also enables the check-in button, and not-found gets the hub-specific message. The scanner
     * is re-armed for every outcome.
     */
    private void scanHubCode(String hubCode) {
        Utils.showPalShipDialog(context);
        getCheckInService().scanHub(hubCode).enqueue(new Callback<Hub>() {
            @Override
            public void onResponse(Call<Hub> call, Response<Hub> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    hubDetails = response.body();
                    fillHubData();
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                    Utils.showNetworkErrorDialog(context, response.code(), getString(R.string.hub_not_found_msg));
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
                capture.onResume();
                capture.decode();
            }

            @Override
            public void onFailure(Call<Hub> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                capture.onResume();
                capture.decode();
            }
        });
    }

    /**
     * Built once and reused for later check-in calls.
     */
    private CheckInService getCheckInService() {
        if (checkInService == null) {
            checkInService = new ClientJSONServicesGenerator()
                    .createService(context, CheckInService.class);
        }
        return checkInService;
    }

    /**
     * Shows the hub name and, only when the stored user and its vehicle exist, a container line
     * formed from the container_msg text, a colon and space, and the vehicle brand.
     */
    private void fillHubData() {
        hubAddressAppCompatTextView.setText(hubDetails.getName());
        if (Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context)) != null &&
                Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context)).getVehicle() != null) {
            containerAddressAppCompatTextView.setText(
                    getResources().getString(R.string.container_msg).concat(": ").concat(
                            Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context)).getVehicle().getBrand()
                    )
            );
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so OK is the only way out and it
     * always re-arms the scanner. While the screen is paused the dialog is built but not shown.
     */
    private void showErrorCodeDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        capture.onResume();
                        capture.decode();
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (isActiveView) {
            dialog.show();
        }
    }

    /**
     * Order matters: initializeContent sets the layout that ButterKnife binds, getIntentData sets
     * the mode fields that fillUiComponents and the adapter setup branch on, and CaptureManager is
     * created last with the parsed scanBarCodeType. The final decode starts reading codes right
     * away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;
        barcodeScannerView = initializeContent();

        ButterKnife.bind(this);
        getIntentData();
        fillUiComponents();
        setupScannedItemsBarcodesAdaptor();
        setupUiComponentsActionListener();

        capture = new CaptureManager(
                this,
                barcodeScannerView,
                onBarcodeScannedInteractionListener,
                scanBarCodeType
        );
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    /**
     * Picks the prompt and panels with the same precedence as scanning: customer QR first, then a
     * scanned customer, then the scan type. With a customer the title is first name, space, last
     * name, plus the business name in parentheses when it is non-empty. With no QR flag, no
     * customer and either enum value missing, nothing is changed.
     */
    private void fillUiComponents() {
        if (isCustomerQrScan) {
            scannerTypeMessageAppCompatTextView.setText(getString(R.string.please_scan_customer_qr));
            scannedItemsFromCustomerRelativeLayout.setVisibility(View.GONE);
        } else if (scannedCustomer != null) {
            scannerTypeMessageAppCompatTextView.setText(getString(R.string.please_scan_packages));
            if (scannedCustomer.getBusinessName() != null && !scannedCustomer.getBusinessName().isEmpty()) {
                scannedItemsCountTitleTextView.setText(
                        scannedCustomer.getFirstName() + " " + scannedCustomer.getLastName() + " (" + scannedCustomer.getBusinessName() + ")"
                );
            } else {
                scannedItemsCountTitleTextView.setText(
                        scannedCustomer.getFirstName() + " " + scannedCustomer.getLastName()
                );
            }
        } else if (driverDeliveryType != null && scanBarCodeType != null) {
            // PARCELS, SCAN_PACKAGES_FROM_DRIVER and SCAN_CUSTOMER show the customer items panel;
            // any other type shows the hub panel.
            if (scanBarCodeType == ScanBarcodeType.PARCELS || scanBarCodeType == ScanBarcodeType.SCAN_PACKAGES_FROM_DRIVER || scanBarCodeType == ScanBarcodeType.SCAN_CUSTOMER) {
                scannerTypeMessageAppCompatTextView.setText(getString(R.string.scan_packages_codes));
                scannedItemsFromCustomerRelativeLayout.setVisibility(View.VISIBLE);
                scannedItemsFromHubRelativeLayout.setVisibility(View.GONE);
            } else {
                scannerTypeMessageAppCompatTextView.setText(getString(R.string.scan_hub_code));
                scannedItemsFromCustomerRelativeLayout.setVisibility(View.GONE);
                scannedItemsFromHubRelativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds one of three adapters: sub-bundle mode shows subBundlesList, draft mode shows
     * scannedProductList with attachments and swipe-to-remove, and package mode shows
     * scannedProductList with barcode-photo uploads and the pagination controller. The adapter is
     * set on the RecyclerView last.
     */
    private void setupScannedItemsBarcodesAdaptor() {
        if (isSubBundlesScan) {
            scannedItemsBarcodesRecyclerViewAdaptor = new ScannedItemsBarcodesRecyclerViewAdaptor(
                    context,
                    subBundlesList,
                    null,
                    null,
                    true,
                    false,
                    null
            );
        } else if (scannedCustomer != null) {
            scannedItemsBarcodesRecyclerViewAdaptor = new ScannedItemsBarcodesRecyclerViewAdaptor(
                    context,
                    scannedProductList,
                    null,
                    null,
                    false,
                    true,
                    new OnUploadBarcodeImageInteractionListener() {
                        @Override
                        public void uploadBarcodeImage(com.jaltato.client.palship.models.server.side.models.Package packageItem) {
                        }

                        @Override
                        public void uploadDraftPackageAttachment(int position) {
                            // Attachments are refused for rows already submitted. The row index is
                            // stored before the camera opens; when camera or storage permission is
                            // still needed, the request dialog is shown and the camera opens later
                            // from onRequestPermissionsResult.
                            if (!scannedItemsBarcodesRecyclerViewAdaptor.getPackageProductsList().get(position).getIsSubmitted()) {
                                indexForDraftAttachment = position;
                                if (AppSharedMethods.isStorageAndCameraPermissionNeeded(DriverScannerActivity.this)) {
                                    AppSharedMethods.showAndRequestCameraAndStorageDialog(DriverScannerActivity.this);
                                } else {
                                    mCurrentPhotoPath = openCamera();
                                }
                            } else {
                                Toast.makeText(context, getString(R.string.packageAlreadyPickedYouCanNotAddAttachments), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void uploadImageForBarcode(String barcode) {

                        }
                    }
            );
            // Swipes left or right remove a row; drag moves are disabled by returning false from
            // onMove.
            ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                @Override
                public boolean onMove(
                        RecyclerView recyclerView,
                        RecyclerView.ViewHolder viewHolder,
                        RecyclerView.ViewHolder target
                ) {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // The row is removed from the adapter's list and from scannedProductList at
                    // the same position before the adapter is notified.
                    int position = viewHolder.getAdapterPosition();
                    scannedItemsBarcodesRecyclerViewAdaptor.getPackageProductsList().remove(position);
                    scannedProductList.remove(position);
                    scannedItemsBarcodesRecyclerViewAdaptor.notifyItemRemoved(position);
                }
            };
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
            itemTouchHelper.attachToRecyclerView(scannedItemsSwipeMenuList);
        } else {
            scannedItemsBarcodesRecyclerViewAdaptor = new ScannedItemsBarcodesRecyclerViewAdaptor(
                    context,
                    scannedProductList,
                    listsPaginationController,
                    driverDeliveryType,
                    false,
                    false,
                    new OnUploadBarcodeImageInteractionListener() {
                        @Override
                        public void uploadBarcodeImage(com.jaltato.client.palship.models.server.side.models.Package packageItem) {
                            // When the package already has a barcode image, or is not found in
                            // scannedProductList, only a toast is shown; otherwise its barcode is
                            // remembered for the upload and the camera opens.
                            if (checkIfPackageHasBarcodeImage(packageItem)) {
                                Toast.makeText(
                                        context,
                                        getResources().getString(R.string.barcode_image_already_uploaded),
                                        Toast.LENGTH_SHORT
                                ).show();
                            } else {
                                scannedPackageToUploadPath = packageItem.getBarcode();
                                openCameraToTakeBarcodeImage();
                            }
                        }

                        @Override
                        public void uploadDraftPackageAttachment(int position) {
                        }

                        @Override
                        public void uploadImageForBarcode(String barcode) {

                        }
                    }
            );
        }
        scannedItemsSwipeMenuList.setAdapter(scannedItemsBarcodesRecyclerViewAdaptor);
    }

    /**
     * Opens the camera for a barcode photo only when camera permission is held; the image goes
     * into a file in the app's external Pictures directory, whose bare path is stored for
     * onActivityResult.
     */
    private void openCameraToTakeBarcodeImage() {
        if (Utils.checkCameraPermission(context)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    //Create a file to store the image
                    File photoFile = null;
                    try {
                        photoFile = Utils.createImageFile(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                        mCurrentPhotoPath = photoFile.getAbsolutePath();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                    }
                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(this,
                                "com.jaltato.client.palship.android.fileprovider",
                                photoFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // The result arrives under CAMERA_REQUEST.
                        startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Dispatches on the request code. A barcode photo is read from its file and uploaded for
     * scannedPackageToUploadPath; a returned sub-bundle pickup appends the container to the list;
     * a draft attachment photo is compressed and uploaded; the end of the nested draft screen
     * closes this one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // The barcode-photo path is bare, so it is opened directly as a File.
            File photo = new File(mCurrentPhotoPath);
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                        context.getContentResolver(),
                        Uri.fromFile(photo)
                );
                if (bitmap != null) {
                    Utils.showPalShipDialog(context);
                    // The dialog shown here is hidden by the worker thread in
                    // uploadBarcodeImagePath.
                    uploadBarcodeImagePath(scannedPackageToUploadPath, bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == SUB_BUNDLES_SCAN_REQUEST) {
            // A cancelled nested sub-bundle screen adds nothing.
            if (resultCode == RESULT_OK) {
                // The container arrives as the serialised Package that callPickupBundle put in the
                // nested screen's result.
                com.jaltato.client.palship.models.server.side.models.Package pickedItem =
                        (com.jaltato.client.palship.models.server.side.models.Package) data.getSerializableExtra(PARAM_PICKED_CONTAINER_BUNDLE);
                scannedProductList.add(pickedItem);
                scannedItemsBarcodesRecyclerViewAdaptor.updateList(
                        scannedProductList
                );
                Utils.postNotifyDataSetChanged(
                        scannedItemsSwipeMenuList,
                        scannedItemsBarcodesRecyclerViewAdaptor
                );
                // Same scanned-of-total counter as a plain scan, so a picked bundle counts as one
                // scanned item.
                if(driverDeliveryType == DriverDeliveryType.DRIVER_TO_CUSTOMER) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (scannedProductList != null && scannedProductList.size() >= 0 && productList != null && productList.size() >= 0) {
                                numberOfScannedPackagesAppCompatTextView.setText(getResources().getString(R.string.packages_number_of_scanned_items_msg, scannedProductList.size(), productList.size()));
                            }
                        }
                    });
                }
            }
        } else if (requestCode == Configurations.AppConstants.REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // The draft attachment path carries a file: prefix, so it is parsed as a Uri for
                // validateCompressedImage.
                Uri imageUriFormPath = Uri.parse(mCurrentPhotoPath);
                if (imageUriFormPath != null) {
                    // Passing true deletes the full-size original once a compressed copy exists;
                    // null means no usable file was produced.
                    LoadedImage loadedImage = validateCompressedImage(imageUriFormPath, true);
                    if (loadedImage != null) {
                        uploadImage(loadedImage);
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.error_image_capture_failed),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.error_image_capture_failed),
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        } else if (requestCode == DRAFT_PACKAGES_SCAN_REQUEST) {
            // Finishes whatever the nested screen's result was, taking the driver back past the
            // customer QR scanner.
            finish();
        }
    }

    /**
     * Collects rows from the adapter's list that are not yet submitted. After a partial rejection,
     * rejected rows and any added later stay unsubmitted, so a second Done resends just those.
     */
    private ArrayList<com.jaltato.client.palship.models.server.side.models.Package> getDraftPackagesToSubmit() {
        ArrayList<com.jaltato.client.palship.models.server.side.models.Package> draftPackagesToSubmit =
                new ArrayList<>();
        for (com.jaltato.client.palship.models.server.side.models.Package aPackage :
                scannedItemsBarcodesRecyclerViewAdaptor.getPackageProductsList()) {
            if (!aPackage.getIsSubmitted()) {
                draftPackagesToSubmit.add(aPackage);
            }
        }
        return draftPackagesToSubmit;
    }

    /**
     * An empty set of unsubmitted rows counts as all having attachments; one row without a draft
     * image URL fails the check.
     */
    private boolean doesAllDraftPackagesHaveAttachments() {
        ArrayList<com.jaltato.client.palship.models.server.side.models.Package> draftPackagesToSubmit =
                getDraftPackagesToSubmit();
        for (com.jaltato.client.palship.models.server.side.models.Package aPackage : draftPackagesToSubmit) {
            if (aPackage.getDraftPackageImageUrl() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Submits unsubmitted drafts for the scanned customer. The success body maps invoice numbers
     * of rejected packages: each matching row is marked rejected, every other row is marked
     * submitted, and the screen stays open for the rejects. A null or empty map means all were
     * picked up and the screen closes. With nothing to submit, the success toast shows and the
     * screen closes without a call.
     */
    private void callPickupDraftPackages() {
        ArrayList<com.jaltato.client.palship.models.server.side.models.Package> draftPackagesToSubmit =
                getDraftPackagesToSubmit();
        if (draftPackagesToSubmit.size() > 0) {
            Utils.showPalShipDialog(context);
            getPackagesService().pickupDraftPackage(
                    scannedCustomer.getId(),
                    new PickupDraftPackagesRequestBody(draftPackagesToSubmit)
            ).enqueue(new Callback<HashMap<String, Boolean>>() {
                @Override
                public void onResponse(
                        Call<HashMap<String, Boolean>> call,
                        Response<HashMap<String, Boolean>> response
                ) {
                    Utils.hidePalshipDialog();
                    if (response.isSuccessful()) {
                        HashMap<String, Boolean> rejectedPackages = response.body();
                        if (rejectedPackages != null && !rejectedPackages.isEmpty()) {
                            for (com.jaltato.client.palship.models.server.side.models.Package aPackage :
                                    draftPackagesToSubmit) {
                                // Example: submitting A, B and C with a response holding only key
                                // B marks A and C submitted and B rejected.
                                if (rejectedPackages.containsKey(aPackage.getInvoiceNumber())) {
                                    aPackage.setRejected(true);
                                } else {
                                    aPackage.setRejected(false);
                                    aPackage.setSubmitted(true);
                                }
                                scannedItemsBarcodesRecyclerViewAdaptor.notifyDataSetChanged();
                                Toast.makeText(
                                        context,
                                        getString(R.string.somePackagesWereNotPicked),
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        } else {
                            Toast.makeText(
                                    context,
                                    getString(R.string.packagesPickedUpSuccessfully),
                                    Toast.LENGTH_SHORT
                            ).show();
                            finish();
                        }
                    } else {
                        if (response.errorBody() != null) {
                            try {
                                JSONObject errorObj = new JSONObject(
                                        response.errorBody().string()
                                );
                                // A JSON error body shows its error field with -500 as the code;
                                // otherwise the status-code dialog is shown.
                                Utils.showNetworkErrorDialogWithMessage(
                                        context,
                                        -500,
                                        errorObj.optString("error")
                                );
                            } catch (Exception e) {
                                Utils.showNetworkErrorDialog(context, response.code());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<HashMap<String, Boolean>> call, Throwable t) {
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                }
            });
        } else {
            Toast.makeText(
                    context,
                    getString(R.string.packagesPickedUpSuccessfully),
                    Toast.LENGTH_SHORT
            ).show();
            finish();
        }
    }

    /**
     * Posts the ids of scanned sub-bundles for containerBundle. On success the container is
     * returned to the parent with RESULT_OK and this nested screen closes; errors keep the screen
     * open for another try.
     */
    private void callPickupBundle(ArrayList<Long> scannedSubBundles) {
        Utils.showPalShipDialog(context);
        getPackagesService().pickupBundle(
                containerBundle.getId(),
                new PickupBundleRequestBody(scannedSubBundles)
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(
                    Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(
                            PARAM_PICKED_CONTAINER_BUNDLE,
                            containerBundle
                    );
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    if (response.errorBody() != null) {
                        try {
                            JSONObject errorObj = new JSONObject(
                                    response.errorBody().string()
                            );
                            Utils.showNetworkErrorDialogWithMessage(
                                    context,
                                    -500,
                                    errorObj.optString("error")
                            );
                        } catch (Exception e) {
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Returns the imageAdded flag of the first package whose barcode matches ignoring case. When
     * the list is empty or nothing matches it returns true, which the caller treats as already
     * uploaded, so the camera is not opened.
     */
    private boolean checkIfPackageHasBarcodeImage(
            com.jaltato.client.palship.models.server.side.models.Package packageDetails) {
        if (scannedProductList != null && scannedProductList.size() != 0) {
            for (com.jaltato.client.palship.models.server.side.models.Package aPackage : scannedProductList) {
                if (aPackage.getBarcode().equalsIgnoreCase(packageDetails.getBarcode())) {
                    return aPackage.isImageAdded();
                }
            }
        }
        return true;
    }

    /**
     * Reads every launch extra into the mode fields. Delivery type compares with each constant's
     * toString ignoring case, and any other non-empty value becomes DRIVER_TO_HUB. Scan type keeps
     * PARCELS, SCAN_PACKAGES_FROM_DRIVER and SEARCH_BARCODE, maps SCAN_CUSTOMER, and turns any
     * other non-empty value into CHECK_INS. An exception stops parsing at that step and is logged,
     * and later fields keep their defaults.
     */
    private void getIntentData() {
        if (getIntent() == null) {
            return;
        }
        try {
            String driverDeliveryTypeStr = getIntent().getStringExtra(DRIVER_DELIVERY_TYPE);
            String scanBarCodeTypeStr = getIntent().getStringExtra(SCAN_BARCODE_TYPE);
            isCustomerQrScan = getIntent().getBooleanExtra(PARAM_CUSTOMER_QR_SCAN, false);
            scannedCustomer = (Customer) getIntent().getSerializableExtra(PARAM_SCANNED_CUSTOMER);
            ArrayList<com.jaltato.client.palship.models.server.side.models.Package> subBundles =
                    (ArrayList<com.jaltato.client.palship.models.server.side.models.Package>) getIntent().getSerializableExtra(PARAM_SUB_BUNDLES);
            containerBundle = (com.jaltato.client.palship.models.server.side.models.Package) getIntent().getSerializableExtra(PARAM_CONTAINER_BUNDLE);
            isSubBundlesScan = getIntent().getBooleanExtra(PARAM_IS_SUB_BUNDLE_SCAN, false);

            if (driverDeliveryTypeStr != null && !driverDeliveryTypeStr.isEmpty()) {
                if (driverDeliveryTypeStr.equalsIgnoreCase(DriverDeliveryType.DRIVER_TO_CUSTOMER.toString())) {
                    driverDeliveryType = DriverDeliveryType.DRIVER_TO_CUSTOMER;
                } else if (driverDeliveryTypeStr.equalsIgnoreCase(DriverDeliveryType.DRIVER_TO_STORE.toString())) {
                    driverDeliveryType = DriverDeliveryType.DRIVER_TO_STORE;
                } else {
                    driverDeliveryType = DriverDeliveryType.DRIVER_TO_HUB;
                }
            }
            // Search mode hides the manual input toggle; the button is already bound when this
            // runs.
            if (scanBarCodeTypeStr != null &&
                    scanBarCodeTypeStr.equalsIgnoreCase(ScanBarcodeType.SEARCH_BARCODE.toString())) {
                showBarcodeInputButton.setVisibility(View.GONE);
            }
            if (scanBarCodeTypeStr != null && !scanBarCodeTypeStr.isEmpty()) {
                if (scanBarCodeTypeStr.equalsIgnoreCase(ScanBarcodeType.PARCELS.toString())
                        || scanBarCodeTypeStr.equalsIgnoreCase(ScanBarcodeType.SCAN_PACKAGES_FROM_DRIVER.toString())
                        || scanBarCodeTypeStr.equalsIgnoreCase(ScanBarcodeType.SEARCH_BARCODE.toString())) {
                    scanBarCodeType = ScanBarcodeType.valueOf(scanBarCodeTypeStr);
                } else if (scanBarCodeTypeStr.equalsIgnoreCase(ScanBarcodeType.SCAN_CUSTOMER.toString())) {
                    scanBarCodeType = ScanBarcodeType.SCAN_CUSTOMER;
                } else {
                    scanBarCodeType = ScanBarcodeType.CHECK_INS;
                }
            }

            // -1 marks a missing customer id; accepted packages are fetched only when the id is
            // above -1 and the modes are DRIVER_TO_CUSTOMER and PARCELS.
            customerId = getIntent().getLongExtra(PARAM_CUSTOMER_ID, -1);
            if (driverDeliveryType == DriverDeliveryType.DRIVER_TO_CUSTOMER &&
                    scanBarCodeType == ScanBarcodeType.PARCELS && customerId > -1) {
                getCustomerPackagesData();
            }
            isDeliverBundle = getIntent().getBooleanExtra(PARAM_IS_DELIVER_BUNDLE_SCAN, false);
            // An empty or missing sub-bundle extra yields a fresh empty list.
            if (subBundles != null && subBundles.size() > 0) {
                subBundlesList = subBundles;
            } else {
                subBundlesList = new ArrayList<>();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    private void setupUiComponentsActionListener() {
        finishedScannedItemFromCustomerAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done picks its action by mode: customer pickup deletes the pending pickup and
                // goes back; sub-bundle mode needs at least one scanned entry and then returns
                // their ids for delivery or calls callPickupBundle for pickup; draft mode needs at
                // least one row and submits; any other mode just goes back.
                if (scanBarCodeType == ScanBarcodeType.SCAN_CUSTOMER || driverDeliveryType == DriverDeliveryType.DRIVER_TO_STORE) {
                    handleSendRemovePickupCustomer();
                } else if (isSubBundlesScan) {
                    ArrayList<Long> scannedSubBundles = getScannedSubBundlesIds();
                    if (isDeliverBundle) {
                        if (scannedSubBundles.size() > 0) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra(
                                    PARAM_SCANNED_ITEMS_TO_DELIVER,
                                    getScannedSubBundlesIds()
                            );
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        } else {
                            Toast.makeText(
                                    context,
                                    getString(R.string.pleaseScanBundleItems),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    } else {
                        if (scannedSubBundles.size() > 0) {
                            callPickupBundle(scannedSubBundles);
                        } else {
                            Toast.makeText(
                                    context,
                                    getString(R.string.pleaseScanBundleItems),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }
                } else if (scannedCustomer != null) {
                    if (scannedItemsBarcodesRecyclerViewAdaptor.getPackageProductsList() != null &&
                            scannedItemsBarcodesRecyclerViewAdaptor.getPackageProductsList().size() > 0) {
                        // Attachments are enforced only when the stored user's company id equals
                        // EPS_COMPANY_ID and the stored company configuration's
                        // getForceDriversAttachDraftPackage is true.
                        if (Utils.getUserFromLocalStorage(sharedPreferences).getCompanyId() == Configurations.AppConstants.EPS_COMPANY_ID &&
                                Utils.getCompanyConfigurationFromLocalStorage(sharedPreferences).getForceDriversAttachDraftPackage()) {
                            if (doesAllDraftPackagesHaveAttachments()) {
                                callPickupDraftPackages();
                            } else {
                                Toast.makeText(
                                        context,
                                        getString(R.string.attachImagesForAllPackages),
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        } else {
                            callPickupDraftPackages();
                        }
                    } else {
                        Toast.makeText(
                                context,
                                getString(R.string.pleaseScanThePackagesYouWantToPickup),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                } else {
                    // Leaves through the superclass back handling without submitting anything.
                    DriverScannerActivity.super.onBackPressed();
                }

            }
        });
        checkInsAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check-in is ignored until a hub has been scanned.
                if (hubDetails != null) {
                    sendCheckInDriverRequest();
                }
            }
        });
        showBarcodeInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the manual field between visible and gone.
                if (barcodeInputEditText.getVisibility() == View.VISIBLE) {
                    barcodeInputEditText.setVisibility(View.GONE);
                } else {
                    barcodeInputEditText.setVisibility(View.VISIBLE);
                }
            }
        });
        // Handles only the Done action of the manual field. A non-empty code follows the same
        // precedence as scanning and the field is cleared; an empty one shows a prompt. The
        // keyboard is hidden in both cases and the event is consumed.
        barcodeInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!v.getText().toString().isEmpty()) {
                        if (scannedProductList == null) {
                            scannedProductList = new ArrayList<>();
                        }
                        if (isSubBundlesScan) {
                            scanSubBundle(v.getText().toString());
                        } else if (scannedCustomer != null) {
                            scanDraftPackage(v.getText().toString());
                        } else {
                            sendEnteredCode(v.getText().toString());
                        }
                        barcodeInputEditText.setText("");
                    } else {
                        Toast.makeText(
                                context,
                                getString(R.string.please_insert_barcode),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), 2);
                    return true;
                }
                return false;
            }
        });
    }

    // Collects characters typed by an external hardware scanner until a terminator key arrives
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed here and sent to onBackPressed, so it never reaches the scanner buffer
        // or the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        // getUnicodeChar is cast to char, so a key without a printable mapping becomes 0.
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        int unicode = event.getUnicodeChar();
        char character = (char) unicode;

        if (action == KeyEvent.ACTION_DOWN &&
                keyCode != KeyEvent.KEYCODE_ENTER &&
                character != '\t' && character != '\n' &&
                character != 0) {
            // Example: a scanner typing A, 1 and 2 then Enter builds A12 here and submits it on
            // the Enter.
            scannedBarcode += character;
        }
        // A key with no Unicode mapping gives character 0 and is ignored; only Enter, tab or
        // newline counts as a terminator. It submits whatever has been collected, which may be an
        // empty string. The buffer is cleared afterwards in every case.
        if (action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || character == '\t' || character == '\n')) {
            // The list is created here as in the other entry paths, since it may still be null.
            if (scannedProductList == null) {
                scannedProductList = new ArrayList<>();
            }
            if (isSubBundlesScan) {
                scanSubBundle(scannedBarcode);
            } else if (scannedCustomer != null) {
                scanDraftPackage(scannedBarcode);
            } else {
                sendEnteredCode(scannedBarcode);
            }
            // The manual field is also cleared so it does not keep stale text.
            barcodeInputEditText.setText("");
            scannedBarcode = "";
        }
        // Key events other than Back are passed on to the window as usual.
        return super.dispatchKeyEvent(event);
    }

    /** A typed or hardware-scanned code goes where a decoded one of the same mode goes. */
    private void sendEnteredCode(String barCode) {
        // Check-in mode treats the code as a hub.
        if (scanBarCodeType == ScanBarcodeType.CHECK_INS) {
            scanHubCode(barCode);
        } else if (scanBarCodeType == ScanBarcodeType.SEARCH_BARCODE) {
            // Search mode hands the code back under SCAN_RESULT, the same key the camera results
            // use, and closes.
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", barCode));
            finish();
        } else {
            // Every other type goes through the package request with an empty image path.
            sendScanProductRequest(barCode, "");
        }
    }

    /**
     * Deletes the customer's pickup and then goes back whether the call succeeds, gets an HTTP
     * error or fails in transport; the response status is not inspected.
     */
    private void handleSendRemovePickupCustomer() {
        Utils.showPalShipDialog(context);
        getPackagesService().deletePickup(
                customerId
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();
                DriverScannerActivity.super.onBackPressed();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.hidePalshipDialog();
                DriverScannerActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Builds the check-in from the checkbox as the automatic flag and the scanned hub id. Success
     * closes the screen with RESULT_OK and an empty Intent; an HTTP error only shows a dialog,
     * while a transport failure also re-arms the scanner.
     */
    private void sendCheckInDriverRequest() {
        Utils.showPalShipDialog(context);
        driverCheckIn = new DriverCheckIn();
        driverCheckIn.setAutomatic(informHandlerAppCompatCheckbox.isChecked());
        driverCheckIn.setHubId(hubDetails.getId());
        // The vehicle id is set only when the stored user has a vehicle.
        if (Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context)).getVehicle() != null) {
            driverCheckIn.setVehicleId(Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context)).getVehicle().getId());
        }
        driverScanningService().checkInDriver(driverCheckIn)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Utils.hidePalshipDialog();
                        if (response.isSuccessful()) {
                            Intent resultIntent = new Intent();
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        } else {
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        capture.onResume();
                        capture.decode();
                        Utils.hidePalshipDialog();
                        Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                    }
                });
    }

    /**
     * Built once and reused for every scanning call.
     */
    private DriverScanningService driverScanningService() {
        if (driverScanService == null) {
            driverScanService = new ClientJSONServicesGenerator()
                    .createService(context, DriverScanningService.class);
        }
        return driverScanService;
    }

    /**
     * Fetches the customer's accepted packages into productList and writes the counter with the
     * current scanned count, 0 while that list is still null. An empty or null body leaves the
     * counter unchanged. Called from getIntentData during onCreate, after the views are bound.
     */
    private void getCustomerPackagesData() {
        Utils.showPalShipDialog(context);
        getPackagesService().getAcceptedCustomerPackage(
                customerId
        ).enqueue(new Callback<List<com.jaltato.client.palship.models.server.side.models.Package>>() {
            @Override
            public void onResponse(
                    Call<List<com.jaltato.client.palship.models.server.side.models.Package>> call,
                    Response<List<com.jaltato.client.palship.models.server.side.models.Package>> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    productList = response.body();
                    if (productList != null && productList.size() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                numberOfScannedPackagesAppCompatTextView.setText(getResources().getString(R.string.packages_number_of_scanned_items_msg, scannedProductList != null ? scannedProductList.size() : 0, productList.size()));
                            }
                        });
                    }
                } else {
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(
                    Call<List<com.jaltato.client.palship.models.server.side.models.Package>> call,
                    Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Built once and reused; the JSON service here is separate from the multipart one built for
     * each upload.
     */
    private PackagesService getPackagesService() {
        if (packagesService == null) {
            packagesService = new ClientJSONServicesGenerator().createService(
                    context,
                    PackagesService.class
            );
        }
        return packagesService;
    }

    /**
     * Returns the scanned sub-bundle objects themselves, in list order.
     */
    private ArrayList<com.jaltato.client.palship.models.server.side.models.Package> getScannedSubBundles() {
        ArrayList<com.jaltato.client.palship.models.server.side.models.Package> scannedSubBundles = new ArrayList<>();
        for (int i = 0; i < subBundlesList.size(); i++) {
            if (subBundlesList.get(i).getScanned()) {
                scannedSubBundles.add(subBundlesList.get(i));
            }
        }
        return scannedSubBundles;
    }

    /**
     * Returns ids of scanned sub-bundles in list order; this is what Done sends to
     * callPickupBundle or returns under PARAM_SCANNED_ITEMS_TO_DELIVER.
     */
    private ArrayList<Long> getScannedSubBundlesIds() {
        ArrayList<Long> scannedSubBundles = new ArrayList<>();
        for (int i = 0; i < subBundlesList.size(); i++) {
            if (subBundlesList.get(i).getScanned()) {
                scannedSubBundles.add(subBundlesList.get(i).getId());
            }
        }
        return scannedSubBundles;
    }

    /**
     * Sets the scanner layout and returns its scanner view; it must run before ButterKnife.bind
     * because the bound views are looked up in the content view it sets.
     */
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.zxing_capture);
        return findViewById(R.id.zxing_barcode_scanner);
    }

    /**
     * isActiveView is set before the scanner resumes so results that arrive can show their
     * dialogs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActiveView = true;
        capture.onResume();
        capture.decode();
    }

    /**
     * The scanner is paused before dialog checks start failing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
        isActiveView = false;
    }

    /**
     * Releases the scanner after the activity's own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    /**
     * CaptureManager adds its own state to the saved bundle, which initializeFromIntent reads back
     * in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    /**
     * Forwards results to CaptureManager first for its own camera permission. After a grant under
     * OPEN_CAERA_PERMISSION_REQUEST_CODE, a camera intent is started under CAMERA_REQUEST. For the
     * combined camera and storage request, a grant opens the draft camera once no permission is
     * still needed and otherwise asks again; a denial shows a toast and asks again only when
     * shouldShowStoragePermissionDialog or shouldShowCameraPermissionDialog returns true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Configurations.OPEN_CAERA_PERMISSION_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        } else if (requestCode == Configurations.AppConstants.REQUEST_CAMERA_AND_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (
                        !AppSharedMethods.isStorageAndCameraPermissionNeeded(this) &&
                                !AppSharedMethods.isStoragePermissionNeeded(this)
                ) {
                    mCurrentPhotoPath = openCamera();
                } else {
                    AppSharedMethods.showAndRequestCameraAndStorageDialog(this);
                }
            } else {
                if (
                        AppSharedMethods.shouldShowStoragePermissionDialog(this) ||
                                AppSharedMethods.shouldShowCameraPermissionDialog(this)
                ) {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.error_app_needs_storage_permission),
                            Toast.LENGTH_LONG
                    ).show();
                    AppSharedMethods.showAndRequestCameraAndStorageDialog(this);
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.error_app_needs_storage_permission),
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        }
    }

    /**
     * The scanner view gets the key first; the default handling runs only when it does not consume
     * it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
