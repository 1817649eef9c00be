/*
 * Runs a camera barcode-scanning screen whose mode comes from the launch intent: verifying a
 * driver, unloading packages from a driver or a customer into the hub, scanning a shelf and then
 * sorting packages onto it, or matching a mass package against its products. The CaptureManager
 * built in onCreate decodes codes and hands each result to
 * onHandlerBarcodeScannerInteractionListener. The listener method for the current scan type sends
 * a Retrofit request through a lazily created service and updates the shared fields: scanned ids,
 * unloaded packages, shelf info, counters and the COD total. Most paths that finish handling a
 * scan call capture.onResume and capture.decode, either directly or from a dialog's OK button, to
 * start the next scan. getIntentData must run before bindUiComponents, because the views shown
 * depend on scanningType and verifiedDriverInfo.
 */
package com.jaltato.client.palship.activities.handler.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.handler.adaptors.HandlerScannedDriverPackagesRecyclerAdaptor;
import com.jaltato.client.palship.adapters.handler.adaptors.MassPackageItemsRecyclerViewAdaptor;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.dialogs.handler.dialogs.CodPackagesCashReportDialog;
import com.jaltato.client.palship.dialogs.handler.dialogs.HandlerFlaggedPackageDialog;
import com.jaltato.client.palship.dialogs.handler.dialogs.InvalidPackageDestinationDialog;
import com.jaltato.client.palship.listeners.FinishedUnloadingPackagesAndReportCODCash;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OnFlagPackageToManagementClickAction;
import com.jaltato.client.palship.listeners.OnHandlerBarcodeScannerInteractionListener;
import com.jaltato.client.palship.listeners.OnInvalidPackageDestinationInteractionListener;
import com.jaltato.client.palship.listeners.SendPackageToManagementInteractionListener;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.Driver;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.models.server.side.models.Product;
import com.jaltato.client.palship.models.server.side.models.ResponseData;
import com.jaltato.client.palship.models.server.side.models.Shelf;
import com.jaltato.client.palship.models.server.side.models.UnloadedPackages;
import com.jaltato.client.palship.services.handler.services.HandlerPackagesService;
import com.jaltato.client.palship.services.handler.services.HandlerShelfService;
import com.jaltato.client.palship.services.handler.services.HandlerVerificationService;
import com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.CaptureManager;
import com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.DecoratedHandlerBarcodeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HandlerScannerActivity extends LocaleChangeSupportActivityBase {
    @BindView(R.id.linear_layout_shelf_information_container_handler_scanner_activity)
    LinearLayout shelfInformationContainerLinearLayout;
    @BindView(R.id.relative_layout_package_packages_items_handler_scanner_activity)
    RelativeLayout scanPackagesItemsRelativeLayout;
    @BindView(R.id.relative_layout_verify_driver_handler_scanner_activity)
    RelativeLayout verifyDriverRelativeLayout;
    @BindView(R.id.scroll_view_sort_on_shelf_handler_scanner_activity)
    ScrollView sortPackagesOnShelfScrollView;
    @BindView(R.id.relative_layout__mass_package_products_items_handler_scanner_activity)
    RelativeLayout sortPackagesRelativeLayout;
    @BindView(R.id.Appcompat_txt_view_done_sort_packages_on_shelf_handler_scanner_activity)
    AppCompatTextView doneSortingPackagesOnShelfAppCompatTextView;
    @BindView(R.id.Appcompat_txt_view_done_scanning_packages_items_handler_scanner_activity)
    AppCompatTextView doneScanningPackageItemsAppCompatTextView;
    @BindView(R.id.Appcompat_txt_view_done_verifing_driver_handler_scanner_activity)
    AppCompatTextView doneVerifingDriverAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_scanner_type_handler_scanner_activity)
    AppCompatTextView scanningTypeAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_shelf_barcode_handler_scanner_activity)
    AppCompatTextView shelfCodeAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_shelf_destination_handler_scanner_activity)
    AppCompatTextView shelfDestinationAppComptTextView;
    @BindView(R.id.appcompat_txt_view_shelf_current_packages_handler_scanner_activity)
    AppCompatTextView currentPackagesNumberAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_scanned_packages_handler_scanner_activity)
    AppCompatTextView scannedPackagesAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_flagged_packages_handler_scanner_activity)
    AppCompatTextView flaggedPackagesAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_sorted_packages_handler_scanner_activity)
    AppCompatTextView sortedPackagesAppCompatTextView;
    @BindView(R.id.appcompat_edit_txt_driver_barcode_handler_scanner_activity)
    AppCompatEditText driverCodeAppCompatEditText;
    @BindView(R.id.appcompat_txt_view_mass_package_barcode_handler_scanner_activity)
    AppCompatTextView massPackageBarcodeAppCompatTextView;
    @BindView(R.id.Appcompat_txt_view_done_sorting_packages_handler_scanner_activity)
    AppCompatTextView doneSortingPackagesAppCompatTextView;
    @BindView(R.id.appcompat_img_view_refresh_scanner)
    AppCompatImageView refreshScannerAppCompatImageView;
    @BindView(R.id.appcompat_button_new_packages_error_handler_scanner_activity)
    AppCompatButton flaggedPackagesNumberAppCompatButton;
    @BindView(R.id.recycler_view_mass_package_products_items_handler_scanner_activity)
    RecyclerView massPackageItemsRecyclerView;
    @BindView(R.id.recycler_view_scanned_products_items_handler_scanner_activity)
    RecyclerView packagePackagesItemsRecyclerView;
    /**
     * Set to this activity in onCreate, before any dialog, adaptor or service is built from it.
     */
    private Context context;
    /**
     * Returned by initializeContent and passed to the CaptureManager; onKeyDown also offers key
     * presses to it before the activity handles them.
     */
    private DecoratedHandlerBarcodeView barcodeScannerView;
    /**
     * Read from SCANNING_TYPE_PARAMS; it stays null when the extra is missing, and then
     * bindUiComponents matches none of its branches and leaves the layout's own visibilities.
     */
    private ScanBarcodeType scanningType;
    private MassPackageItemsRecyclerViewAdaptor massPackageItemsRecyclerViewAdaptor;
    private HandlerScannedDriverPackagesRecyclerAdaptor handlerScannedDriverPackagesRecyclerAdaptor;
    /**
     * Passed as the pagination controller to every HandlerScannedDriverPackagesRecyclerAdaptor
     * this activity creates.
     */
    private ListsPaginationController scannedDriverPackagesListsPaginationController = new ListsPaginationController() {
        @Override
        public void nextPage() {

        }
    };

    /**
     * Filled under the key "ids" by finishedSortingPackagesOnShelf;
     * finishCurrentShelfViewAndStartNew sets it to null, and that method creates it again when
     * needed.
     */
    private HashMap<String, List<Long>> scannedPackagesListHashMap = new HashMap<>();
    @BindView(R.id.number_of_scanned_packages_driver_unload_packages_view)
    AppCompatTextView numberOfUnloadedPackagesAppCompatTextView;
    /**
     * Extra keys for the launch intent, read in getIntentData. PARAM_IS_HANDLER_FIND_PACKAGES is
     * read in getMassPackageAndCheckMatches.
     */
    public static final String SCANNING_TYPE_PARAMS = "HandlerScannerActivity.scanning.type";
    public static final String PARAM_IS_HANDLER_FIND_PACKAGES = "HandlerScannerActivity.is_handler_find_packages";
    public static final String PARAM_IS_UNLOAD_FROM_DRIVER = "HandlerScannerActivity.is_unload_from_driver";
    /**
     * Holds a serialized Driver whose package list drives the unload-from-driver checks and
     * counters.
     */
    public static final String PARAM_VERIFIED_DRIVER_INFO = "HandlerScannerActivity.driver.info";
    /**
     * Created in onCreate after the views are bound; the lifecycle overrides forward onResume,
     * onPause, onDestroy, state saving and permission results to it.
     */
    private CaptureManager capture;
    /**
     * The same list instance is handed to the mass-package adaptor, so setMatch calls on its items
     * show up after the adaptor is notified.
     */
    private List<Product> massPackageItems;
    /**
     * Null until a mass package is fetched. sortPackagesAndCheckMatches uses it to decide whether
     * a scan fetches a mass package or is matched against the one already loaded.
     */
    private Package massPackageDetails;
    /**
     * Set by scanShelf; scanPackageWithShelf reads its id, and handlerFinishedScanning enables the
     * done-on-shelf button only while it is non-null.
     */
    private com.jaltato.client.palship.models.server.side.models.Shelf scannedShelfInfo;
    private HandlerVerificationService handlerVerificationService;
    private HandlerShelfService handlerShelfService;
    /**
     * Ids accepted in this session, used to reject a package scanned twice; it is created lazily
     * by whichever method records the first id.
     */
    private List<Long> scannedPackageIds;
    /**
     * The list shown by the driver-packages adaptor; flag and unflag results change items in place
     * and then refresh the adaptor.
     */
    private List<Package> unloadedScannedPackages = new ArrayList<>();
    private HandlerFlaggedPackageDialog handlerSendFlaggedPackageToManagementDialog;
    private Driver verifiedDriverInfo;
    /**
     * Seeded from the shelf's server counts in fillShelfInfo and then incremented locally in
     * handleScannedPackageAndUpdateUi, so the display continues from the server's totals.
     */
    private int numberOfFlaggedPackages = 0, numberOfScannedPackages = 0, numberOfSortedPackages = 0;
    private HandlerPackagesService handlerPackagesService;
    private InvalidPackageDestinationDialog invalidPackageDestinationDialog;
    /**
     * Sum of getCod over COD packages unloaded from a driver. When it is above zero, the done
     * button opens the cash dialog and the back button is held back.
     */
    private double totalCodCashAmount = 0;
    /**
     * True when the fetched mass package's barcode differs from the scanned code, meaning the scan
     * was of a product and the next scan should be the mass package itself.
     */
    private boolean isSearchingForMass = false;
    /**
     * Defaults to true, and getIntentData also uses true when PARAM_IS_UNLOAD_FROM_DRIVER is
     * absent.
     */
    private boolean isUnloadFromDriver = true;
    private CodPackagesCashReportDialog codCashReportFragment;
    /**
     * Barcodes sent in the final unload report; it stays null until the first accepted package, so
     * a report with nothing scanned carries a null list.
     */
    private List<String> unloadedPackagesBarcodes;
    private static final String LOG_TAG = HandlerScannerActivity.class.getSimpleName();

    /**
     * Called by CodPackagesCashReportDialog with the amount the user entered; it forwards to the
     * report request.
     */
    private FinishedUnloadingPackagesAndReportCODCash finishedUnloadingPackagesAndReportCODCash = new FinishedUnloadingPackagesAndReportCODCash() {
        @Override
        public void reportCodCash(double expectedCasg, String codCarriedCashAmount) {
            sendCashReprot(expectedCasg, codCarriedCashAmount);
        }
    };

    /**
     * Closes the unload session with one request that carries the accepted barcodes, the carried
     * COD cash and, for driver unloads, the driver id. The cash text is parsed only when
     * Utils.isTextNumeric accepts it: "12.5" is sent as 12.5, and rejected text is sent as 0. Only
     * a successful response finishes the activity with RESULT_OK; a 403 shows the invalid-COD
     * message, and other errors show a generic dialog, all leaving the screen open so the user can
     * try again.
     */
    private void sendCashReprot(double expectedCasg, String codCarriedCashAmount) {
        Utils.showPalShipDialog(context);
        UnloadedPackages carriedCODAndUnloadedPackages = new UnloadedPackages();
        carriedCODAndUnloadedPackages.setBarcodes(unloadedPackagesBarcodes);
        carriedCODAndUnloadedPackages.setCod(Utils.isTextNumeric(codCarriedCashAmount) ? Double.valueOf(codCarriedCashAmount) : 0);
        // Requires verifiedDriverInfo from PARAM_VERIFIED_DRIVER_INFO whenever isUnloadFromDriver
        // is true; customer unloads send a null driver id.
        carriedCODAndUnloadedPackages.setDriverId(isUnloadFromDriver ? verifiedDriverInfo.getId() : null );
        handlerShelfService().reportCarriedCodAndUnloadPackages(carriedCODAndUnloadedPackages).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_FORBIDDEN) {
                    Utils.showNetworkErrorDialog(context, response.code(), getString(R.string.invalid_cod_passed_msg));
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
     * Receives the confirmation from HandlerFlaggedPackageDialog and sends the send-to-management
     * request for that package.
     */
    SendPackageToManagementInteractionListener sendPackageToManagementInteractionListener = new SendPackageToManagementInteractionListener() {
        @Override
        public void sendPackageToManagement(Package scannedPackage) {
            sendPackageToManagementRequest(scannedPackage);
        }
    };

    /**
     * Handles the two choices of InvalidPackageDestinationDialog. scanNewDestination drops the
     * current shelf and goes back to shelf scanning. ignoreAndProcess closes the dialog and
     * restarts decoding without recording the package.
     */
    private OnInvalidPackageDestinationInteractionListener onInvalidPackageDestinationInteractionListener = new OnInvalidPackageDestinationInteractionListener() {
        @Override
        public void scanNewDestination() {
            finishCurrentShelfViewAndStartNew();
        }

        @Override
        public void ignoreAndProcess() {
            invalidPackageDestinationDialog.dismiss();
            capture.onResume();
            capture.decode();
        }
    };

    /**
     * Receives flag and unflag taps from rows of the driver-packages adaptor, together with the
     * row's icon view so the reply can update it.
     */
    private OnFlagPackageToManagementClickAction onFlagPackageToManagementClickAction = new OnFlagPackageToManagementClickAction() {
        @Override
        public void flagPackageInShelf(AppCompatImageView flagPackageView, long packageId) {
            flagPackage(flagPackageView, packageId);
        }

        @Override
        public void unFlagPackage(AppCompatImageView flagPackageView, long packageId) {
            unFlagPackageRequest(flagPackageView, packageId);
        }
    };

    /**
     * Asks the server to clear a package's flag. On success the row icon becomes the sorted icon
     * and the matching item in unloadedScannedPackages gets its flag cleared. On a 404, another
     * error code or a failure, the icon is set to the flagged drawable, so the row keeps showing
     * the package as flagged.
     */
    private void unFlagPackageRequest(final AppCompatImageView flagPackageView, final long packageId) {
        handlerShelfService().unflagPackageInShelf(packageId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    flagPackageView.setImageDrawable(context.getResources().getDrawable(R.drawable.sorted_package_flag_icon));
                    getUnloadedPackageByIdAndChangeUi(packageId, false);
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                    flagPackageView.setImageDrawable(context.getResources().getDrawable(R.drawable.package_error_flag_icon));
                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.no_package_found_msg));
                } else {
                    flagPackageView.setImageDrawable(context.getResources().getDrawable(R.drawable.package_error_flag_icon));
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                flagPackageView.setImageDrawable(context.getResources().getDrawable(R.drawable.package_error_flag_icon));
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);

            }
        });
    }

    /**
     * Entry point for decoded barcodes; the CaptureManager calls the method that matches its
     * current scanning type, and the decoded text is read from the "SCAN_RESULT" extra.
     */
    private OnHandlerBarcodeScannerInteractionListener onHandlerBarcodeScannerInteractionListener = new OnHandlerBarcodeScannerInteractionListener() {
        @Override
        public void scanParcel(Intent intentBarcode) {
            String barCode = intentBarcode.getStringExtra("SCAN_RESULT");
            // A null or blank result sends no request and only restarts decoding.
            if (barCode != null && !barCode.trim().isEmpty()) {
                unloadPackageFromContainerToHub(barCode);
            } else {
                resumeScanner();
            }

        }

        @Override
        public void verifyDriver(Intent barcodeIntent) {
            String barCode = barcodeIntent.getStringExtra("SCAN_RESULT");
            driverCodeAppCompatEditText.setText(barCode);
            showSuccessScanningDialog(getResources().getString(R.string.driver_verification_code, barCode));
        }

        @Override
        public void scanShelfByBarcode(Intent intentBarcode) {
            scanShelf(intentBarcode);
        }

        @Override
        public void scanShelfPackagesByBarcode(Intent intent) {
            scanPackageWithShelf(intent);
        }

        // The first scan in sort mode fetches a mass package from the server; later scans, while
        // massPackageDetails is set, are matched locally with no request.
        @Override
        public void sortPackagesAndCheckMatches(Intent intent) {
            if (massPackageDetails != null) {
                checkAndFindPackages(intent.getStringExtra("SCAN_RESULT"));
            } else {
                getMassPackageAndCheckMatches(intent);
            }
        }
    };

    /**
     * isSearchingForMass picks the comparison: against the mass package's own barcode, or against
     * its product barcodes.
     */
    private void checkAndFindPackages(String barCode) {
        if (isSearchingForMass) {
            checkIfCorrectMassPackage(barCode);
        } else {
            checkIfProductExistInMassPackage(barCode);
        }
    }

    /**
     * Compares without regard to case and marks only the first product whose barcode matches. For
     * items "AB1" and "ab2", scanning "AB2" marks the second one. The mark is never cleared here,
     * so scanning the same product again still reports a match. A null or empty list reports no
     * match. The adaptor is refreshed only when an item was marked.
     */
    private void checkIfProductExistInMassPackage(String barCode) {
        boolean isFoundItemInMassPackage = false;
        if (massPackageItems != null && massPackageItems.size() > 0) {
            for (int i = 0; i < massPackageItems.size(); i++) {
                if (massPackageItems.get(i).getBarcode().equalsIgnoreCase(barCode)) {
                    massPackageItems.get(i).setMatch(true);
                    isFoundItemInMassPackage = true;
                    break;
                }
            }
        }

        showMatchPackageMessage(isFoundItemInMassPackage ? getResources().getString(R.string.match_msg) : getResources().getString(R.string.not_match_msg));
        if (isFoundItemInMassPackage) {
            Utils.postNotifyDataSetChanged(massPackageItemsRecyclerView, massPackageItemsRecyclerViewAdaptor);
        }

    }

    /**
     * Compares without regard to case against the loaded mass package's barcode and changes no
     * state; it only chooses which message to show.
     */
    private void checkIfCorrectMassPackage(String barCode) {
        if (barCode.equalsIgnoreCase(massPackageDetails.getBarcode())) {
            showMatchPackageMessage(getResources().getString(R.string.match_msg));
        } else {
            showMatchPackageMessage(getResources().getString(R.string.not_match_msg));
        }
    }

    /**
     * Its OK button only dismisses and does not restart decoding; onBackPressed uses it to keep
     * the user on the screen.
     */
    private void showConmpleteUnloadProcessMessage(String message) {
        new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Its OK button restarts decoding, so the next product can be scanned after the match result
     * is read.
     */
    private void showMatchPackageMessage(String message) {
        new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resumeScanner();
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * PARAM_IS_HANDLER_FIND_PACKAGES on the launch intent chooses the handler endpoint or the driver
     * endpoint. The 403, 404, other and failure paths all re-arm the scanner. On success,
     * fillMassPackageDataOnUi re-arms it, because the OK button of the find dialog only dismisses.
     */
    private void getMassPackageAndCheckMatches(Intent intent) {
        final String barCode = intent.getStringExtra("SCAN_RESULT");
        boolean isScanningForHandler = getIntent().getBooleanExtra(HandlerScannerActivity.PARAM_IS_HANDLER_FIND_PACKAGES, false);
        Utils.showPalShipDialog(context);
        Call<Package> request;
        if (isScanningForHandler) {
            request = handlerPackagesService().getHandleMassPackageWithProductsByBarcode(barCode);
        } else {
            request = handlerPackagesService().getHandleMassPackageWithProductsByBarcodeDriver(barCode);
        }
        request.enqueue(new Callback<Package>() {
            @Override
            public void onResponse(Call<Package> call, Response<Package> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    massPackageDetails = response.body();
                    // A successful response with no body leaves massPackageDetails null, so the
                    // next scan tries the fetch again.
                    if (massPackageDetails != null) {
                        massPackageItems = massPackageDetails.getProducts();

                        // Equal barcodes mean the user scanned the mass package itself, so later
                        // scans are checked as products. Otherwise a product was scanned, and the
                        // user is asked to find its mass package.
                        if (massPackageDetails.getBarcode().equalsIgnoreCase(barCode)) {
                            showFindMatchesAlertDialog(getResources().getString(R.string.find_products_msg));
                            isSearchingForMass = false;
                        } else {
                            showFindMatchesAlertDialog(getResources().getString(R.string.find_mass_package_msg));
                            isSearchingForMass = true;
                        }
                        fillMassPackageDataOnUi();
                    }
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_FORBIDDEN) {
                    resumeScanner();
                    Utils.showNetworkErrorDialog(context, response.code(), getString(R.string.invalid_barcode_passed_msg));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                    resumeScanner();
                    Utils.showNetworkErrorDialog(context, response.code(), getString(R.string.barcode_doesnt_exist_error));
                } else {
                    resumeScanner();
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Package> call, Throwable t) {
                resumeScanner();
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Reuses the adaptor when one exists and swaps its list, otherwise creates and attaches one.
     * Both branches restart decoding, which the OK button of the find dialog does not do.
     */
    private void fillMassPackageDataOnUi() {
        if (massPackageDetails != null) {
            massPackageBarcodeAppCompatTextView.setText(massPackageDetails.getBarcode());
        }
        if (massPackageItemsRecyclerViewAdaptor == null) {
            massPackageItemsRecyclerViewAdaptor = new MassPackageItemsRecyclerViewAdaptor(HandlerScannerActivity.this.context, massPackageItems);
            massPackageItemsRecyclerView.setAdapter(massPackageItemsRecyclerViewAdaptor);
            resumeScanner();
        } else {
            massPackageItemsRecyclerViewAdaptor.updateList(massPackageItems);
            resumeScanner();
        }
        Utils.postNotifyDataSetChanged(massPackageItemsRecyclerView, massPackageItemsRecyclerViewAdaptor);
    }

    /**
     * Drops all state tied to the current shelf and puts the capture back into SCAN_SHELF mode.
     * numberOfScannedPackages is not zeroed here, but handleScannedPackageAndUpdateUi recomputes
     * it from the two counters that are. scannedPackageIds is recreated by
     * handleScannedPackageAndUpdateUi on the next package.
     */
    private void finishCurrentShelfViewAndStartNew() {
        scannedPackageIds = null;
        scannedShelfInfo = null;
        scannedPackagesListHashMap = null;
        unloadedScannedPackages = null;
        shelfCodeAppCompatTextView.setText("");
        shelfDestinationAppComptTextView.setText("");
        currentPackagesNumberAppCompatTextView.setText("");
        sortedPackagesAppCompatTextView.setText("");
        flaggedPackagesAppCompatTextView.setText("");
        scannedPackagesAppCompatTextView.setText("");
        flaggedPackagesNumberAppCompatButton.setVisibility(View.GONE);
        numberOfSortedPackages = 0;
        numberOfFlaggedPackages = 0;
        scanningTypeAppCompatTextView.setText(getResources().getString(R.string.scan_shelf_msg));
        capture.setScanningType(ScanBarcodeType.SCAN_SHELF);
        // The dialog is null when this runs after a successful finish-sorting call rather than
        // from the invalid-destination dialog.
        if (invalidPackageDestinationDialog != null) {
            invalidPackageDestinationDialog.dismiss();
        }
        resumeScanner();
    }

    /**
     * The server call comes first; only a successful reply leads to the local driver-list check or
     * the customer list update. A 404 and a 403 show dialogs whose OK buttons restart decoding.
     * Other codes and failures restart decoding at once.
     */
    private void unloadPackageFromContainerToHub(final String barCode) {
        Utils.showPalShipDialog(context);

        Call<Package> getPackageByBarcode = handlerPackagesService().unloadPackageFromContainerToHub(barCode);
        getPackageByBarcode.enqueue(new Callback<Package>() {
            @Override
            public void onResponse(Call<Package> call, Response<Package> response) {
                Utils.hidePalshipDialog();


                if (response.isSuccessful()) {
                    if (isUnloadFromDriver) {
                        // The lookup also records the package and refreshes the list as a side
                        // effect. Null means the barcode is not among the driver's packages, and
                        // nothing is recorded; a repeat leaves the list as it was and adds nothing.
                        int scannedBefore = unloadedScannedPackages.size();
                        if (checkIfPackageExistInDriverPackages(barCode) == null) {
                            showErrorCodeDialog(getResources().getString(R.string.barcode_doesnt_exist_error));
                        } else if (unloadedScannedPackages.size() > scannedBefore) {
                            saveUnloadedPackagesBarcodes(barCode);
                            // The COD amount comes from the server's reply body, not from the copy
                            // in the driver's package list.
                            checkIfCodAndCCalculateAmountToBeCollected(response.body());
                        }
                    } else {
                        // Customer unloads are not checked against any driver list; the server's
                        // package is recorded directly.
                        updateUnloadedPackagesFromCustomer(response.body());
                    }


                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {

                    showPackageNotFound();

                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_FORBIDDEN) {

                    showErrorCodeDialog(getString(R.string.package_already_unloaded_msg));

                } else {
                    HandlerScannerActivity.this.capture.onResume();
                    HandlerScannerActivity.this.capture.decode();
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Package> call, Throwable t) {
                HandlerScannerActivity.this.capture.onResume();
                HandlerScannerActivity.this.capture.decode();
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Creates the list on first use; the callers check for duplicate ids before adding, so one
     * barcode is stored once per accepted package.
     */
    private void saveUnloadedPackagesBarcodes(String barCode) {
        if (unloadedPackagesBarcodes == null) {
            unloadedPackagesBarcodes = new ArrayList<>();
        }

        unloadedPackagesBarcodes.add(barCode);
    }

    /**
     * A null body or a non-COD package adds nothing. Two COD packages of 20.0 and 15.5 raise the
     * total to 35.5.
     */
    private void checkIfCodAndCCalculateAmountToBeCollected(Package unloadedPackage) {
        if (unloadedPackage != null && unloadedPackage.isCodPackage()) {
            totalCodCashAmount += unloadedPackage.getCod();
        }
    }

    /**
     * For driver unloads the counter shows the scanned count against the vehicle's getNoOfPkgs, or
     * against the driver's package list size when there is no vehicle: with 3 scanned and a
     * vehicle count of 10, the values are 3 and 10. The adaptor is created on first use and
     * refreshed after that, and decoding restarts either way.
     */
    private void updateDriverScannedPackagesInUi() {

        if (isUnloadFromDriver) {
            numberOfUnloadedPackagesAppCompatTextView.setText(getResources().getString(R.string.number_of_driver_unload_packages, unloadedScannedPackages.size(), verifiedDriverInfo.getVehicle() != null ? verifiedDriverInfo.getVehicle().getNoOfPkgs() : verifiedDriverInfo.getDriverPkgs().size()));

        }

        if (handlerScannedDriverPackagesRecyclerAdaptor == null) {
            handlerScannedDriverPackagesRecyclerAdaptor = new HandlerScannedDriverPackagesRecyclerAdaptor(context, unloadedScannedPackages, scannedDriverPackagesListsPaginationController, onFlagPackageToManagementClickAction, isUnloadFromDriver);
            packagePackagesItemsRecyclerView.setAdapter(handlerScannedDriverPackagesRecyclerAdaptor);
            resumeScanner();
        } else {
            handlerScannedDriverPackagesRecyclerAdaptor.setPackageList(unloadedScannedPackages);
            Utils.postNotifyDataSetChanged(packagePackagesItemsRecyclerView, handlerScannedDriverPackagesRecyclerAdaptor);
            resumeScanner();
        }

        // For a driver, the done button turns green only after at least one package is scanned;
        // for a customer it is green as soon as this runs.
        if (isUnloadFromDriver) {
            if (unloadedScannedPackages.size() > 0) {
                doneScanningPackageItemsAppCompatTextView.setBackgroundColor(getResources().getColor(R.color.mainlyGreen));

            } else {
                doneScanningPackageItemsAppCompatTextView.setBackgroundColor(getResources().getColor(R.color.lightGrey));

            }
        } else {
            doneScanningPackageItemsAppCompatTextView.setBackgroundColor(getResources().getColor(R.color.mainlyGreen));

        }
    }

    /**
     * Posts the restart to the UI thread, so callers need not know which thread they are on.
     */
    private void resumeScanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HandlerScannerActivity.this.capture.onResume();
                HandlerScannerActivity.this.capture.decode();
            }
        });
    }

    /**
     * Reads scannedShelfInfo, which fillShelfInfo sets before it switches the capture to
     * SCAN_PARCELS. A successful HTTP reply carries a second status inside ResponseData, and that
     * status chooses the outcome: 403 means wrong destination, 200 means accepted, 409 means
     * already handled, 404 means unknown, and any other status shows a generic error and restarts
     * decoding.
     */
    private void scanPackageWithShelf(final Intent intent) {
        final String barCode = intent.getStringExtra("SCAN_RESULT");
        Utils.showPalShipDialog(context);

        Call<ResponseData> scanPackageByBarcode = handlerShelfService().scanPackageWithShelf(scannedShelfInfo.getId(), barCode);
        scanPackageByBarcode.enqueue(new Callback<ResponseData>() {
            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {
                    ResponseData responseData = response.body();
                    Package scannedPackage = responseData.getDataObject();

                    if (responseData.getResponseCode() == 403) {
                        showInvalidDestinationDialog(scannedPackage);

                    } else if (responseData.getResponseCode() == 200) {

                        // A package the server marks for management is not counted yet; it is
                        // counted only after the user confirms in HandlerFlaggedPackageDialog and
                        // the send-to-management request succeeds.
                        if (scannedPackage.isFlagToManagement()) {
                            showSendPackageToManagementDialog(scannedPackage);
                        } else {
                            //update ui
                            handleScannedPackageAndUpdateUi(scannedPackage);
                        }


                    } else if (responseData.getResponseCode() == 409) {

                        // For a repeat scan, the package's flag decides between the
                        // already-reported message and the already-sorted message.
                        if (scannedPackage.isFlagToManagement()) {
                            showAlreadyReportedToManagment();
                        } else {
                            showErrorMessage(getResources().getString(R.string.package_already_sorted));
                        }


                    } else if (responseData.getResponseCode() == 404) {
                        showPackageNotFound();
                    } else {
                        Utils.showNetworkErrorDialog(context, responseData.getResponseCode());
                        HandlerScannerActivity.this.capture.onResume();
                        HandlerScannerActivity.this.capture.decode();
                    }


                } else {

                    Utils.showNetworkErrorDialog(context, response.code());
                    HandlerScannerActivity.this.capture.onResume();
                    HandlerScannerActivity.this.capture.decode();

                }
            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                HandlerScannerActivity.this.capture.onResume();
                HandlerScannerActivity.this.capture.decode();

            }
        });
    }

    /**
     * The title is the app name tinted with mainlyBlue across its full length; OK restarts
     * decoding.
     */
    private void showPackageNotFound() {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.mainlyBlue));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(getString(R.string.app_name));
        ssbuilder.setSpan(
                foregroundColorSpan,
                0,
                getString(R.string.app_name).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        new AlertDialog.Builder(context)
                .setTitle(ssbuilder)
                .setMessage(getResources().getString(R.string.package_not_found))
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HandlerScannerActivity.this.capture.onResume();
                        HandlerScannerActivity.this.capture.decode();
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * OK only dismisses, because fillMassPackageDataOnUi has already restarted decoding. Cancel
     * discards the fetched mass package so the next scan fetches a new one.
     */
    private void showFindMatchesAlertDialog(String message) {
        new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        resetUiAndScannedMassPackage();
                    }
                })
                .create().show();
    }

    /**
     * Clearing massPackageDetails makes the next sort-mode scan fetch a mass package again. The
     * item count is read before the shared list is cleared, so the adaptor is told the exact range
     * removed: with 4 items, positions 0 to 3. massPackageItems must already exist, which
     * setupMassPackageItemsAdaptor ensures in sort mode.
     */
    private void resetUiAndScannedMassPackage() {
        capture.onResume();
        capture.decode();
        massPackageDetails = null;
        massPackageBarcodeAppCompatTextView.setText("");
        massPackageItemsRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                int size = massPackageItems.size();
                massPackageItems.clear();
                massPackageItemsRecyclerViewAdaptor.updateList(massPackageItems);
                massPackageItemsRecyclerViewAdaptor.notifyItemRangeRemoved(0, size);
            }
        });
    }

    /**
     * Same tinted title as showPackageNotFound; OK restarts decoding.
     */
    private void showAlreadyReportedToManagment() {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.mainlyBlue));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(getString(R.string.app_name));
        ssbuilder.setSpan(
                foregroundColorSpan,
                0,
                getString(R.string.app_name).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        new AlertDialog.Builder(context)
                .setTitle(ssbuilder)
                .setMessage(getResources().getString(R.string.package_already_reported_to_management))
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HandlerScannerActivity.this.capture.onResume();
                        HandlerScannerActivity.this.capture.decode();
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Generic error dialog with the tinted title; its OK button restarts decoding.
     */
    private void showErrorMessage(String message) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.mainlyBlue));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(getString(R.string.app_name));
        ssbuilder.setSpan(
                foregroundColorSpan,
                0,
                getString(R.string.app_name).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        new AlertDialog.Builder(context)
                .setTitle(ssbuilder)
                .setMessage(message)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HandlerScannerActivity.this.capture.onResume();
                        HandlerScannerActivity.this.capture.decode();
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * The done-on-shelf button is enabled and green only while a shelf is loaded, and disabled and
     * grey otherwise.
     */
    private void handlerFinishedScanning() {
        if (scannedShelfInfo != null) {
            doneSortingPackagesOnShelfAppCompatTextView.setEnabled(true);
            doneSortingPackagesOnShelfAppCompatTextView.setTextColor(getResources().getColor(R.color.mainlyGreen));
        } else {
            doneSortingPackagesOnShelfAppCompatTextView.setEnabled(false);
            doneSortingPackagesOnShelfAppCompatTextView.setTextColor(getResources().getColor(R.color.grayLight));

        }
    }

    /**
     * On success it closes the flagged-package dialog and counts the package through
     * handleScannedPackageAndUpdateUi. Because the package came from the flagged branch, it raises
     * the flagged counter. On a 403 or another error the dialog stays open, so the user can try
     * again.
     */
    private void sendPackageToManagementRequest(final com.jaltato.client.palship.models.server.side.models.Package flaggedPackage) {
        Utils.showPalShipDialog(context);

        Call<Void> sendPackageToManagementRequest = handlerShelfService().sendPackageToManagement(flaggedPackage.getId());
        sendPackageToManagementRequest.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {
                    handlerSendFlaggedPackageToManagementDialog.dismiss();

                    handleScannedPackageAndUpdateUi(flaggedPackage);


                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_FORBIDDEN) {

                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.package_not_flaged_msg));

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
     * Searches the driver's packages in order, without regard to case, and acts on the first
     * barcode match. A new id is recorded, added to the shown list and the UI refreshed. An id
     * already in scannedPackageIds only triggers the already-scanned dialog. The package is
     * returned in both cases, and null is returned only when no barcode matches.
     */
    private Package checkIfPackageExistInDriverPackages(String barCode) {
        List<Package> driverPackages = verifiedDriverInfo.getDriverPkgs();
        for (int i = 0; i < driverPackages.size(); i++) {
            if (driverPackages.get(i).getBarcode().equalsIgnoreCase(barCode)) {
                if (scannedPackageIds != null && scannedPackageIds.size() > 0) {
                    if (scannedPackageIds.contains(driverPackages.get(i).getId())) {
                        showErrorCodeDialog(getResources().getString(R.string.package_already_scanned_msg));
                    } else {
                        scannedPackageIds.add(driverPackages.get(i).getId());
                        unloadedScannedPackages.add(driverPackages.get(i));
                        updateDriverScannedPackagesInUi();
                    }
                } else {
                    scannedPackageIds = new ArrayList<>();
                    scannedPackageIds.add(driverPackages.get(i).getId());
                    unloadedScannedPackages.add(driverPackages.get(i));
                    updateDriverScannedPackagesInUi();
                }
                return driverPackages.get(i);
            }
        }
        return null;
    }


    /**
     * Accepts a package once per id: a repeat shows the already-scanned dialog, and a new one is
     * recorded with the barcode the server returned.
     */
    private void updateUnloadedPackagesFromCustomer(Package unloadedPackageDetails) {
        if (scannedPackageIds != null && scannedPackageIds.size() > 0) {
            if (scannedPackageIds.contains(unloadedPackageDetails.getId())) {
                showErrorCodeDialog(getResources().getString(R.string.package_already_scanned_msg));
            } else {
                scannedPackageIds.add(unloadedPackageDetails.getId());
                unloadedScannedPackages.add(unloadedPackageDetails);
                updateDriverScannedPackagesInUi();
                saveUnloadedPackagesBarcodes(unloadedPackageDetails.getBarcode());
            }
        } else {
            scannedPackageIds = new ArrayList<>();
            scannedPackageIds.add(unloadedPackageDetails.getId());
            unloadedScannedPackages.add(unloadedPackageDetails);
            updateDriverScannedPackagesInUi();
            saveUnloadedPackagesBarcodes(unloadedPackageDetails.getBarcode());
        }

    }

    /**
     * A successful lookup stores the shelf, shows a success dialog whose OK restarts decoding, and
     * fills the shelf panel on the UI thread. A 404 reports an unknown shelf, a 403 reports a
     * shelf in another hub, and other codes or failures restart decoding at once.
     */
    private void scanShelf(final Intent intent) {
        final String barCode = intent.getStringExtra("SCAN_RESULT");
        Utils.showPalShipDialog(context);

        Call<com.jaltato.client.palship.models.server.side.models.Shelf> scanShelfByBarcode = handlerVerificationService().scanShelfByBarcode(barCode);
        scanShelfByBarcode.enqueue(new Callback<com.jaltato.client.palship.models.server.side.models.Shelf>() {
            @Override
            public void onResponse(Call<com.jaltato.client.palship.models.server.side.models.Shelf> call, Response<com.jaltato.client.palship.models.server.side.models.Shelf> response) {
                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {
                    scannedShelfInfo = response.body();
                    showSuccessScanningDialog(getResources().getString(R.string.scanned_successfully_msg));
                    HandlerScannerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fillShelfInfo();
                        }
                    });


                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                    showErrorMessage(getString(R.string.shelf_not_found_msg));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_FORBIDDEN) {
                    showErrorMessage(getString(R.string.shelf_is_in_another_hub_msg));

                } else {
                    HandlerScannerActivity.this.capture.onResume();
                    HandlerScannerActivity.this.capture.decode();
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<com.jaltato.client.palship.models.server.side.models.Shelf> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                HandlerScannerActivity.this.capture.onResume();
                HandlerScannerActivity.this.capture.decode();
            }
        });
    }

    /**
     * Shows the shelf panel and seeds the local counters from the server's counts. The scanned
     * figure is sorted plus flagged: 7 sorted and 2 flagged show 9. The capture then switches to
     * SCAN_PARCELS, so later scans go to scanPackageWithShelf.
     */
    private void fillShelfInfo() {
        flaggedPackagesNumberAppCompatButton.setVisibility(View.VISIBLE);
        shelfInformationContainerLinearLayout.setVisibility(View.VISIBLE);
        shelfCodeAppCompatTextView.setText(scannedShelfInfo.getBarcode());
        shelfDestinationAppComptTextView.setText(getResources().getString(R.string.shelf_destination_msg, scannedShelfInfo.getDestinationCity()));
        currentPackagesNumberAppCompatTextView.setText(getResources().getString(R.string.current_packages_on_shelf_msg, scannedShelfInfo.getCurrentPackagesNo()));
        sortedPackagesAppCompatTextView.setText(getResources().getString(R.string.sorted_packages_on_shelf_msg, scannedShelfInfo.getSortedPackagesNo()));
        flaggedPackagesAppCompatTextView.setText(getResources().getString(R.string.flagged_packages_on_shelf_msg, scannedShelfInfo.getFlaggedPackagesNo()));
        scannedPackagesAppCompatTextView.setText(getResources().getString(R.string.scanned_packages_on_shelf_msg, (scannedShelfInfo.getSortedPackagesNo() + scannedShelfInfo.getFlaggedPackagesNo())));
        numberOfSortedPackages = scannedShelfInfo.getSortedPackagesNo();
        numberOfFlaggedPackages = scannedShelfInfo.getFlaggedPackagesNo();
        flaggedPackagesNumberAppCompatButton.setText("" + scannedShelfInfo.getFlaggedPackagesNo());
        scanningTypeAppCompatTextView.setText(getResources().getString(R.string.scan_packages_msg));
        capture.setScanningType(ScanBarcodeType.SCAN_PARCELS);
        handlerFinishedScanning();
    }

    /**
     * On success the verified Driver is passed to HandlerDriverDetailsActivity and this screen
     * finishes. A 404 reports an unknown driver, and a 400 reports that the user is not a driver.
     */
    private void verifyDriverByBarcode(String driverBarcode) {
        Utils.showPalShipDialog(context);

        Call<Driver> verifyDriverByBarcode = handlerVerificationService().verifyDriverByBarcode(driverBarcode);
        verifyDriverByBarcode.enqueue(new Callback<Driver>() {
            @Override
            public void onResponse(Call<Driver> call, Response<Driver> response) {
                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {
                    verifiedDriverInfo = response.body();
                    Intent handlerDriverDetailsIntent = new Intent(context, HandlerDriverDetailsActivity.class);
                    handlerDriverDetailsIntent.putExtra("HandlerDriverDetailsActivity.driver.details", verifiedDriverInfo);
                    startActivity(handlerDriverDetailsIntent);
                    finish();

                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {

                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.driver_not_found_msg));

                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {

                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.user_not_driver_msg));

                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Driver> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are found, intent extras read, ButterKnife binding and view
        // selection done, and listeners attached, all before the CaptureManager is built with
        // scanningType.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handler_scanner);
        context = this;
        barcodeScannerView = initializeContent();
        getIntentData();
        bindUiComponents();
        addTextWathcerToInputText();
        setupUiComponentsClickAction();

        // The capture needs the scanner view, the result listener and the mode read from the
        // intent; decode starts listening for the first barcode.
        capture = new CaptureManager(this, barcodeScannerView, onHandlerBarcodeScannerInteractionListener, scanningType);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    /**
     * Keeps the verify button in step with the driver code field: enabled and green when the field
     * has text, disabled and grey when it is empty.
     */
    private void addTextWathcerToInputText() {
        driverCodeAppCompatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (driverCodeAppCompatEditText.getText().length() > 0) {
                    doneVerifingDriverAppCompatTextView.setEnabled(true);
                    doneVerifingDriverAppCompatTextView.setBackgroundColor(HandlerScannerActivity.this.getResources().getColor(R.color.mainlyGreen));
                } else {
                    doneVerifingDriverAppCompatTextView.setEnabled(false);
                    doneVerifingDriverAppCompatTextView.setBackgroundColor(HandlerScannerActivity.this.getResources().getColor(R.color.gray));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupUiComponentsClickAction() {
        // The click handler checks isEnabled again, so an empty driver code never sends a
        // verification request.
        doneVerifingDriverAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doneVerifingDriverAppCompatTextView.isEnabled()) {
                    verifyDriverByBarcode(driverCodeAppCompatEditText.getText().toString());
                }
            }
        });

        doneSortingPackagesOnShelfAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doneSortingPackagesOnShelfAppCompatTextView.isEnabled()) {
                    finishedSortingPackagesOnShelf();
                }
            }
        });

        doneScanningPackageItemsAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With COD cash to account for, the user must enter the carried amount in a dialog
                // that cannot be cancelled; otherwise the report is sent at once with an amount of
                // 0.
                if (totalCodCashAmount > 0) {
                    codCashReportFragment = new CodPackagesCashReportDialog(HandlerScannerActivity.this.context, totalCodCashAmount, finishedUnloadingPackagesAndReportCODCash);
                    codCashReportFragment.setCancelable(false);
                    codCashReportFragment.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    codCashReportFragment.show();
                    codCashReportFragment.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    sendCashReprot(0, "0");
                }
            }
        });

        doneSortingPackagesAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HandlerScannerActivity.this.finish();
            }
        });

        // Clears the loaded mass package and its items, then restarts decoding for a new mass
        // package.
        refreshScannerAppCompatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetUiAndScannedMassPackage();
                resumeScanner();
            }
        });
    }

    /**
     * Runs only when a shelf with an id is loaded. The request sends only the shelf id. On success
     * the shelf view is reset for a new shelf; a 403 reports that sorting is not finished.
     * Decoding restarts after every response code and after a failure.
     */
    private void finishedSortingPackagesOnShelf() {
        if (scannedShelfInfo != null && scannedShelfInfo.getId() != null) {
            Utils.showPalShipDialog(context);
            if (scannedPackagesListHashMap == null) {
                // The initial capacity is the number of scanned ids, or 1 when none were recorded.
                scannedPackagesListHashMap = new HashMap<>(scannedPackageIds != null ? scannedPackageIds.size() : 1);
            }
            scannedPackagesListHashMap.put("ids", scannedPackageIds);
            Call<Void> finishSortingCall = handlerShelfService().sortPackagesOnShelf(scannedShelfInfo.getId());
            finishSortingCall.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Utils.hidePalshipDialog();

                    if (response.isSuccessful()) {
                        finishCurrentShelfViewAndStartNew();

                    } else if (response.code() == Configurations.HttpResponseCodes.ERROR_FORBIDDEN) {

                        Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.not_finished_sorting_msg));

                    } else {
                        Utils.showNetworkErrorDialog(context, response.code());

                    }
                    HandlerScannerActivity.this.capture.onResume();
                    HandlerScannerActivity.this.capture.decode();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    HandlerScannerActivity.this.capture.onResume();
                    HandlerScannerActivity.this.capture.decode();
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);

                }
            });
        }
    }

    /**
     * Creates the shelf service on first use and reuses it for the rest of the activity's life.
     */
    private HandlerShelfService handlerShelfService() {
        if (handlerShelfService == null) {
            handlerShelfService = new ClientJSONServicesGenerator().createService(context, HandlerShelfService.class);
        }
        return handlerShelfService;
    }

    /**
     * Creates the packages service on first use and reuses it afterwards.
     */
    private HandlerPackagesService handlerPackagesService() {
        if (handlerPackagesService == null) {
            handlerPackagesService = new ClientJSONServicesGenerator().createService(context, HandlerPackagesService.class);
        }
        return handlerPackagesService;
    }

    /**
     * Override to use a different layout.
     *
     * @return the DecoratedBarcodeView
     */
    protected DecoratedHandlerBarcodeView initializeContent() {
        setContentView(R.layout.activity_handler_scanner);
        return findViewById(R.id.zxing_handler_barcode_scanner);
    }

    /**
     * With no intent, the field defaults stay in place. If one of the casts throws, the exception
     * is logged and the assignments after it are skipped, so those fields keep their defaults.
     */
    private void getIntentData() {
        Intent intent = getIntent();

        if (intent == null) {
            return;
        }

        try {
            isUnloadFromDriver = intent.getBooleanExtra(PARAM_IS_UNLOAD_FROM_DRIVER, true);
            scanningType = (ScanBarcodeType) intent.getSerializableExtra(SCANNING_TYPE_PARAMS);
            verifiedDriverInfo = (Driver) intent.getSerializableExtra(PARAM_VERIFIED_DRIVER_INFO);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Each scan type shows its own set of views. PARCELS is the only type that shows both the
     * shelf panel and the scanned-items list. A type not listed here changes no visibility.
     */
    private void bindUiComponents() {
        ButterKnife.bind(this);

        if (scanningType == ScanBarcodeType.VERIFY_DRIVER) {
            showCorrectView(true, false, false, false, false);
        } else if (scanningType == ScanBarcodeType.SCAN_PARCELS) {
            showCorrectView(false, false, false, true, false);
        } else if (scanningType == ScanBarcodeType.SCAN_SHELF) {
            showCorrectView(false, true, false, false, false);
        } else if (scanningType == ScanBarcodeType.PARCELS) {
            showCorrectView(false, false, true, true, false);
        } else if (scanningType == ScanBarcodeType.SORT_PACKAGES) {
            showCorrectView(false, false, false, false, true);
        }


    }

    /**
     * The checks run in a fixed order: shelf scroll, then shelf panel, then sort panel, then the
     * driver list. So VERIFY_DRIVER and SCAN_PARCELS both reach the last branch, which fills the
     * driver data only when a verified driver was passed. The shelf panel is hidden with INVISIBLE
     * rather than GONE, so it keeps its space in the layout. The refresh button appears only with
     * the sort panel.
     */
    private void showCorrectView(boolean verifyDriverRelativeLayout, boolean sortPackagesOnShelfScrollView,
                                 boolean shelfInformationContainerLinearLayout, boolean scanPackagesItemsRelativeLayout, boolean sortPackagesRelativeLayout) {
        this.verifyDriverRelativeLayout.setVisibility(verifyDriverRelativeLayout ? View.VISIBLE : View.GONE);
        if (scanPackagesItemsRelativeLayout) {
            this.scanPackagesItemsRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            this.scanPackagesItemsRelativeLayout.setVisibility(View.GONE);
        }


        this.sortPackagesOnShelfScrollView.setVisibility(sortPackagesOnShelfScrollView ? View.VISIBLE : View.GONE);
        this.shelfInformationContainerLinearLayout.setVisibility(shelfInformationContainerLinearLayout ? View.VISIBLE : View.INVISIBLE);
        this.sortPackagesRelativeLayout.setVisibility(sortPackagesRelativeLayout ? View.VISIBLE : View.GONE);
        refreshScannerAppCompatImageView.setVisibility(sortPackagesRelativeLayout ? View.VISIBLE : View.GONE);
        if (sortPackagesOnShelfScrollView) {
            scanningTypeAppCompatTextView.setVisibility(View.VISIBLE);
            scanningTypeAppCompatTextView.setText(getString(R.string.scan_shelf_msg));
        } else if (shelfInformationContainerLinearLayout) {
            scanningTypeAppCompatTextView.setVisibility(View.VISIBLE);
            scanningTypeAppCompatTextView.setText(getString(R.string.scan_packages_msg));
        } else if (sortPackagesRelativeLayout) {
            scanningTypeAppCompatTextView.setVisibility(View.GONE);
            setupMassPackageItemsAdaptor();
        } else {
            scanningTypeAppCompatTextView.setVisibility(View.GONE);
            if (verifiedDriverInfo != null) {
                fillDriverScannedProductsData();
            }
        }
    }

    /**
     * Starts sort mode with an empty list shared with the adaptor, so later fetches and resets can
     * change it in place.
     */
    private void setupMassPackageItemsAdaptor() {
        massPackageItems = new ArrayList<>();
        massPackageItemsRecyclerViewAdaptor = new MassPackageItemsRecyclerViewAdaptor(HandlerScannerActivity.this.context, massPackageItems);
        massPackageItemsRecyclerView.setAdapter(massPackageItemsRecyclerViewAdaptor);
    }

    /**
     * Shows the starting counter, with zero or more packages scanned against the size of the
     * driver's package list, and attaches the adaptor over unloadedScannedPackages.
     */
    private void fillDriverScannedProductsData() {
        numberOfUnloadedPackagesAppCompatTextView.setText(getResources().getString(R.string.number_of_driver_unload_packages, unloadedScannedPackages.size(), verifiedDriverInfo.getDriverPkgs().size()));
        handlerScannedDriverPackagesRecyclerAdaptor = new HandlerScannedDriverPackagesRecyclerAdaptor(context, unloadedScannedPackages, scannedDriverPackagesListsPaginationController, onFlagPackageToManagementClickAction, isUnloadFromDriver);
        packagePackagesItemsRecyclerView.setAdapter(handlerScannedDriverPackagesRecyclerAdaptor);
    }

    /**
     * Error dialog whose OK restarts decoding, so the user can scan again after reading it.
     */
    private void showErrorCodeDialog(String error) {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setMessage(error)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HandlerScannerActivity.this.capture.onResume();
                        HandlerScannerActivity.this.capture.decode();
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Success dialog whose OK restarts decoding; both the shelf scan and the driver code scan end
     * here.
     */
    private void showSuccessScanningDialog(String message) {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HandlerScannerActivity.this.capture.onResume();
                        HandlerScannerActivity.this.capture.decode();
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Decoding restarts whenever the activity comes back to the foreground, as well as after each
     * handled scan.
     */
    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
        capture.decode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The scanner view gets the key first, and the activity's default handling runs only when the
     * view does not consume it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Creates the verification service on first use and reuses it afterwards.
     */
    private HandlerVerificationService handlerVerificationService() {
        if (handlerVerificationService == null) {
            handlerVerificationService = new ClientJSONServicesGenerator().createService(context, HandlerVerificationService.class);
        }

        return handlerVerificationService;
    }

    /**
     * Counts one accepted shelf package. A flagged package raises the flagged counter and the
     * badge; any other package raises the sorted counter. The scanned figure is recomputed as the
     * sum, so 5 sorted and 2 flagged show 7. The current-packages text shows the sorted count. The
     * id is appended with no duplicate check, and decoding restarts.
     */
    private void handleScannedPackageAndUpdateUi(com.jaltato.client.palship.models.server.side.models.Package scannedPackage) {
        if (scannedPackageIds == null) {
            scannedPackageIds = new ArrayList<>();
        }
        if (scannedPackage.isFlagToManagement()) {
            numberOfFlaggedPackages++;
            flaggedPackagesNumberAppCompatButton.setText("" + numberOfFlaggedPackages);
            flaggedPackagesAppCompatTextView.setText(getResources().getString(R.string.flagged_packages_on_shelf_msg, numberOfFlaggedPackages));
        } else {
            numberOfSortedPackages++;
            sortedPackagesAppCompatTextView.setText(getResources().getString(R.string.sorted_packages_on_shelf_msg, numberOfSortedPackages));
        }
        numberOfScannedPackages = (numberOfFlaggedPackages + numberOfSortedPackages);
        scannedPackagesAppCompatTextView.setText(getResources().getString(R.string.scanned_packages_on_shelf_msg, numberOfScannedPackages));
        currentPackagesNumberAppCompatTextView.setText(getResources().getString(R.string.current_packages_on_shelf_msg, numberOfSortedPackages));
        scannedPackageIds.add(scannedPackage.getId());
        capture.onResume();
        capture.decode();
    }

    /**
     * The dialog cannot be cancelled, so the user must either confirm the send to management or
     * take the dialog's other action.
     */
    private void showSendPackageToManagementDialog(com.jaltato.client.palship.models.server.side.models.Package scannedPackage) {
        handlerSendFlaggedPackageToManagementDialog = new HandlerFlaggedPackageDialog(context, scannedPackage, sendPackageToManagementInteractionListener);
        handlerSendFlaggedPackageToManagementDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        handlerSendFlaggedPackageToManagementDialog.setCancelable(false);
        handlerSendFlaggedPackageToManagementDialog.show();
    }

    /**
     * The dialog shows the package together with the loaded shelf's destination city, so
     * scannedShelfInfo must be set.
     */
    private void showInvalidDestinationDialog(com.jaltato.client.palship.models.server.side.models.Package scannedPackage) {
        invalidPackageDestinationDialog = new InvalidPackageDestinationDialog(context, scannedPackage, scannedShelfInfo.getDestinationCity(), onInvalidPackageDestinationInteractionListener);
        invalidPackageDestinationDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        invalidPackageDestinationDialog.setCancelable(false);
        invalidPackageDestinationDialog.show();
    }

    /**
     * Reverse of unFlagPackageRequest: on success the icon shows the flagged drawable and the
     * item's flag is set to true. On a 404, another code or a failure, the icon goes back to the
     * sorted drawable.
     */
    private void flagPackage(final AppCompatImageView flagPackageImageView, final long scannedPackageId) {
        Call<Void> flagPackageRequest = handlerShelfService().flagPackageInShelf(scannedPackageId);
        flagPackageRequest.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {

                    flagPackageImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.package_error_flag_icon));
                    getUnloadedPackageByIdAndChangeUi(scannedPackageId, true);


                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                    flagPackageImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.sorted_package_flag_icon));
                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.no_package_found_msg));

                } else {
                    flagPackageImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.sorted_package_flag_icon));
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                flagPackageImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.sorted_package_flag_icon));
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);

            }
        });
    }

    /**
     * Updates only the first item whose id matches and then refreshes the adaptor; when no item
     * matches, nothing changes.
     */
    private void getUnloadedPackageByIdAndChangeUi(long scannedPackageId, boolean isFlagged) {
        for (int i = 0; i < unloadedScannedPackages.size(); i++) {
            if (unloadedScannedPackages.get(i).getId() == scannedPackageId) {
                unloadedScannedPackages.get(i).setFlagToManagement(isFlagged);
                handlerScannedDriverPackagesRecyclerAdaptor.setPackageList(unloadedScannedPackages);
                Utils.postNotifyDataSetChanged(packagePackagesItemsRecyclerView, handlerScannedDriverPackagesRecyclerAdaptor);

                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While COD cash has been collected from a driver, back shows a reminder to finish the
        // unload instead of leaving, and the reminder's OK only dismisses.
        if (totalCodCashAmount > 0 && isUnloadFromDriver) {
            showConmpleteUnloadProcessMessage(getResources().getString(R.string.complete_unload_packages_process_message));
        } else {
            super.onBackPressed();
        }
    }
}
