/*
 * Runs the final delivery step for one package or one COD mass package: the driver signs on a
 * gesture pad, may attach proof-of-delivery photos, may pick partial delivery and a payment type,
 * and the delivery is then reported to the server before the screen finishes with RESULT_OK.
 * Intent extras decide whether packageItem or codPackage is set, so onCreate reads them before
 * binding and filling views. A Done tap passes an optional notes prompt and the PIN check, then
 * handleDoneClick snapshots the pad into bitmap, which is uploaded before
 * makePackageDeliveryRequest sends the returned signature URL. Photos live in thumbnailsList,
 * which the adapter and the upload and delete callbacks share.
 */
package com.jaltato.client.palship.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jaltato.client.palship.AppSharedMethods;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.CustomScrollView;
import com.jaltato.client.palship.JaltaToApplication;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.ThumbnailsListAdapter;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.communications.ClientMultipartFormServicesGenerator;
import com.jaltato.client.palship.dialogs.DeliveryCodeVerificationDialog;
import com.jaltato.client.palship.listeners.ThumbnailItemDelegate;
import com.jaltato.client.palship.listeners.VerificationCodeDialogListener;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.DeliverMassCodReportBody;
import com.jaltato.client.palship.models.LoadedImage;
import com.jaltato.client.palship.models.PrintAwbResponse;
import com.jaltato.client.palship.models.UploadImageResponse;
import com.jaltato.client.palship.models.enums.DeliveryType;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.enums.ShipmentType;
import com.jaltato.client.palship.models.server.side.models.CodPackage;
import com.jaltato.client.palship.models.server.side.models.DeletePodImageRequestBody;
import com.jaltato.client.palship.models.server.side.models.DeliverLocation;
import com.jaltato.client.palship.models.server.side.models.DeliverPackage;
import com.jaltato.client.palship.models.server.side.models.PackageContent;
import com.jaltato.client.palship.models.server.side.models.User;
import com.jaltato.client.palship.services.PackagesService;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;
import com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.DriverScannerActivity;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ThumbnailItemDelegate so the thumbnail adapter can report a tapped delete, and
 * VerificationCodeDialogListener so the PIN dialog can hand control back once the code is
 * accepted.
 */
@SuppressWarnings("ConstantConditions")
public class DigitalSignatureActivity extends LocaleChangeSupportActivityBase
        implements ThumbnailItemDelegate, VerificationCodeDialogListener {

    private static final String LOG_TAG = "DigitalSignatureActivity";
    /**
     * Extra key for the serialized Package; it is read only when PARAM_IS_COD_PACKAGE is false or
     * absent.
     */
    public static final String PARAM_PACKAGE_ID = "DigitalSignatureActivity.package";
    /**
     * Request code for the sub-bundle scanner started from handleDoneClick; its result fills
     * scannedSubBundles in onActivityResult.
     */
    private static final int SUB_BUNDLES_SCAN_DELIVERY_REQUEST = 2900;
    /**
     * Extra key for the serialized CodPackage; it is read only when PARAM_IS_COD_PACKAGE is true.
     */
    public static final String PARAM_COD_PACKAGE = "DigitalSignatureActivity.package_cod";
    /**
     * Boolean extra that chooses between the two package extras. A missing value means false, so a
     * caller that sets only PARAM_COD_PACKAGE ends up with neither package set.
     */
    public static final String PARAM_IS_COD_PACKAGE = "DigitalSignatureActivity.is_cod_package";
    /**
     * Request code passed to IntentIntegrator; the scanned text comes back in the SCAN_RESULT
     * extra and is stored as a note on the package.
     */
    public static final int SCAN_BARCODE_REQUEST_CODE = 3014;
    /**
     * Extra key for the sub-bundles the scanner should expect; an absent or empty list is replaced
     * by an empty one in getIntentData.
     */
    public static final String PARAM_SUB_BUNDLES_LIST = "DigitalSignatureActivity.PARAM_SUB_BUNDLES_LIST";

    /**
     * Header views, filled once by fillUiComponents from whichever package was passed in.
     */
    @BindView(R.id.appcompat_txt_view_product_name_value_make_delivery_dialog)
    AppCompatTextView productNameAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_order_destination_make_delivery_dialog)
    AppCompatTextView packageDestinationAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_barcode_value_make_delivery_dialog)
    AppCompatTextView barCodeValueAppCompatTextView;

    /**
     * Shown in onResume only for trucking or distributor companies; hidden when no company
     * configuration is stored.
     */
    @BindView(R.id.appcompat_button_print_awb)
    AppCompatButton printAwbButton;

    /**
     * Snapshot of the signature pad taken in handleDoneClick; uploadPackageSignatureToSever sends
     * nothing while it is null, so it must be set before that call.
     */
    private Bitmap bitmap;
    /**
     * PNG copy of the signature, written in handleDoneClick and deleted in bindUiComponents so a
     * signature from an earlier run is not kept.
     */
    private File file;
    private Context context;
    private String path;
    /**
     * Signature pad. Its drawing cache is the source of bitmap, and the length of its current
     * gesture decides whether a signature counts as entered.
     */
    private GestureOverlayView gestureView;
    /**
     * Read when the instance is constructed, from the application context's preferences. It may be
     * null, and each use of this field below checks for that first.
     */
    private final User user = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(JaltaToApplication.getAppContext()));
    private AppCompatButton doneWriteSignatureAppCompatButton;
    private AppCompatImageView cclearSignatureAppCompatButton;
    /**
     * Kept so onPackageVerified can dismiss the same dialog that
     * showDeliveryCodeVerificationDialog opened.
     */
    private DeliveryCodeVerificationDialog deliveryCodeVerificationDialog;
    /**
     * Set once the PIN dialog reports success; from then on needsPinVerification returns false for
     * as long as this screen lives.
     */
    private boolean isDeliveryPinVerified = false;

    /**
     * True when the latest stroke began with an event other than ACTION_MOVE; the clear button
     * sets it back to false.
     */
    public boolean gestureTouch = false;
    /**
     * Last known position, taken from stored preferences first and otherwise from the fused
     * provider. While it is null, the delivery is sent with zero coordinates.
     */
    private DeliverLocation userLocation;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * At most one of packageItem and codPackage is set by getIntentData, chosen by isCodPackage;
     * an exception while reading the extras leaves both null.
     */
    private com.jaltato.client.palship.models.server.side.models.Package packageItem;
    private boolean isCodPackage = false;
    private CodPackage codPackage;
    /**
     * Created lazily by getPackagesService and reused for every JSON request; uploads build their
     * own multipart service instead.
     */
    private PackagesService packagesService;
    /**
     * Scrolling is switched off while a stroke is drawn on the pad and switched back on when it
     * ends.
     */
    @BindView(R.id.container_scroll_view)
    CustomScrollView containerScrollView;

    /**
     * Remembers that a photo action is waiting on the camera and storage permission result, so
     * onRequestPermissionsResult knows to open the camera.
     */
    private boolean isCameraAction = false;

    /**
     * URI of the last camera or gallery image chosen as proof of delivery.
     */
    private Uri selectedPodImageUri = null;
    /**
     * The file: path returned by openCamera. onActivityResult parses it when the camera returns,
     * so it must keep this value until then.
     */
    private String mCurrentPhotoPath;

    /**
     * Proof-of-delivery images in the order they were added. An entry's URL stays null until its
     * upload succeeds, and the adapter displays this same list object.
     */
    private ArrayList<LoadedImage> thumbnailsList;

    @BindView(R.id.pod_description_text)
    AppCompatTextView podDescriptionTextView;

    @BindView(R.id.add_pod_linear_layout)
    LinearLayout addPodLinearLayout;
    @BindView(R.id.pod_thumbnail_image_view)
    AppCompatImageView thumbnailImageView;
    @BindView(R.id.pod_image_delete_image_view)
    ImageView deletePodImageImageViewButton;

    @BindView(R.id.rv_thumbnails)
    RecyclerView thumbnailsRecyclerView;
    /**
     * Created once in configureThumbnailsRecyclerView; its update and delete calls refresh the
     * strip after thumbnailsList changes.
     */
    private ThumbnailsListAdapter thumbnailsListAdapter;

    /**
     * Sub-bundles of the bundle being delivered, handed to the scanner so it knows what to expect;
     * empty when the caller sent none.
     */
    private ArrayList<com.jaltato.client.palship.models.server.side.models.Package> subBundlesList;
    /**
     * Ids chosen in the sub-bundle scanner. Null means no scan has been done yet, and that null is
     * what makes handleDoneClick open the scanner for a partial bundle delivery.
     */
    private ArrayList<Long> scannedSubBundles;

    @BindView(R.id.button_scan_barcode)
    LinearLayout scanBarcode;

    /**
     * Choice between full and partial delivery; shown only when the stored user has partial
     * delivery enabled.
     */
    @BindView(R.id.radio_group_partial_delivery)
    RadioGroup radioGroupPartialDelivery;
    /**
     * Reason for a partial delivery; required before a partial delivery is uploaded.
     */
    @BindView(R.id.edit_text_partial_delivery_reason)
    EditText etPartialDeliveryReason;

    @BindView(R.id.partial_delivery_container)
    LinearLayout partialDeliveryContainer;

    /**
     * Numbered list of package contents filled by callGetPackageContentItemsById.
     */
    @BindView(R.id.text_package_content)
    AppCompatTextView textPackageContent;

    @BindView(R.id.container_package_content)
    LinearLayout containerPackageContent;

    @BindView(R.id.container_payment_type)
    LinearLayout containerPaymentType;

    /**
     * Decides whether the add-photo button opens the camera or the gallery.
     */
    @BindView(R.id.radio_group_pod_source)
    RadioGroup radioGroupPodSource;

    /**
     * Read only when the company configuration asks to show payment types on delivery.
     */
    @BindView(R.id.radio_group_payment_type)
    RadioGroup radioGroupPaymentType;

    /**
     * Visible only for the EPS_COMPANY_ID company and a draft package without receiver info; its
     * parsed value replaces the package COD before the signature upload.
     */
    @BindView(R.id.appcompat_edit_text_cod_value)
    AppCompatEditText etNewCodValue;
    /**
     * Loaded once in onCreate from local storage. It may be null, and each read of it in this
     * class is guarded by a null check.
     */
    private CompanyConfiguration companyConfiguration;

    /**
     * Hidden when the configuration turns off signatures on delivery; Done then delivers without
     * uploading any signature.
     */
    @BindView(R.id.container_signature_and_pod)
    LinearLayout containerSignatureAndPod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_signature);
        if (context == null) {
            context = this;
        }
        // The configuration is read before anything else because bindUiComponents and the
        // visibility helpers below all depend on it.
        this.companyConfiguration = Utils.getCompanyConfigurationFromLocalStorage(Utils.getAppSharedPreferences(context));
        // Extras must be read before binding and filling, since those steps depend on which
        // package was passed in.
        getIntentData();
        // Binding must come before every later step, because they all touch bound views, the pad
        // or the signature buttons.
        bindUiComponents();
        fillUiComponents();
        setupUiClickActions();
        handlePartialDeliveryOptionsVisibility();
        addPartialDeliveryRadioGroupListener();
        // The thumbnail list is created here if absent; the add-photo click reads it only after
        // onCreate has returned, so the order with setupUiClickActions is harmless.
        configureThumbnailsRecyclerView();
        handlePaymentTypeVisibility();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (context == null) {
            context = this;
        }
        if (fusedLocationProviderClient == null) {
            // The client is created on resume as well as in getMyLocation, so whichever runs first
            // builds it.
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        }
        // A missing configuration hides the AWB button, the same as a company that is neither
        // trucking nor distributor.
        if (companyConfiguration != null) {
            if (companyConfiguration.getTrucking() || companyConfiguration.getDistributor()) {
                printAwbButton.setVisibility(View.VISIBLE);
            } else {
                printAwbButton.setVisibility(View.GONE);
            }
        } else {
            printAwbButton.setVisibility(View.GONE);
        }
        // Runs on every resume; it returns at once while a location is already stored.
        checkPermissions();
    }



    /**
     * Horizontal strip of thumbnails. The adapter gets thumbnailsList itself, so later edits to
     * the list appear after the adapter's update or delete call.
     */
    private void configureThumbnailsRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        thumbnailsRecyclerView.setLayoutManager(layoutManager);
        if (thumbnailsList == null){
            thumbnailsList = new ArrayList<>();
        }
        thumbnailsListAdapter = new ThumbnailsListAdapter(this, thumbnailsList, this);
        thumbnailsRecyclerView.setAdapter(thumbnailsListAdapter);
    }

    private void handlePaymentTypeVisibility() {
        // A null flag counts as off, so the payment options stay hidden.
        if (companyConfiguration != null && companyConfiguration.getShowPaymentTypesWhenDriverDeliver() != null && companyConfiguration.getShowPaymentTypesWhenDriverDeliver()) {
            containerPaymentType.setVisibility(View.VISIBLE);
        } else {
            containerPaymentType.setVisibility(View.GONE);
        }
    }

    private void handlePartialDeliveryOptionsVisibility() {
        // Partial delivery is offered only when the stored user has the flag set to true; a
        // missing user or a null flag hides it.
        if (user != null) {
            if (user.getPartialDeliveryEnabled() != null && user.getPartialDeliveryEnabled()) {
                partialDeliveryContainer.setVisibility(View.VISIBLE);
            } else {
                partialDeliveryContainer.setVisibility(View.GONE);
            }
        } else {
            partialDeliveryContainer.setVisibility(View.GONE);
        }
    }

    private void addPartialDeliveryRadioGroupListener() {
        radioGroupPartialDelivery.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Full delivery hides the reason field, restores the Done label and clears
                // scannedSubBundles, so choosing partial again on a bundle sends the driver back
                // through the scanner.
                if (checkedId == R.id.radio_button_full_delivery) {
                    etPartialDeliveryReason.setVisibility(View.GONE);
                    doneWriteSignatureAppCompatButton.setText(getString(R.string.complete_deliver_msg));
                    scannedSubBundles = null;
                } else if (checkedId == R.id.radio_button_partial_delivery) {
                    etPartialDeliveryReason.setVisibility(View.VISIBLE);
                    // The bundle POD flag is read from freshly loaded storage; the
                    // companyConfiguration field is only checked for null here.
                    if (packageItem.getBundle() && companyConfiguration != null && Utils.getCompanyConfigurationFromLocalStorage(sharedPreferences).getBundlePodEnabled()) {
                        doneWriteSignatureAppCompatButton.setText(getString(R.string.scanBundleItems));
                    }
                }
            }
        });
    }

    private void checkPermissions() {
        if (context == null) {
            context = this;
        }
        userLocation = Utils.getLocation(Utils.getAppSharedPreferences(context));
        // A stored location ends the check, so no new fix is taken while one is saved.
        if (userLocation != null) return;
        int permissionCheck = ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>(1);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!listPermissionsNeeded.isEmpty()) {
                // Request code 74 marks this as the location permission request.
                ActivityCompat.requestPermissions(this,
                        listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 74);
            }
        } else {
            // With permission already granted, the last known fix is fetched right away.
            getMyLocation();
        }
    }

    /**
     * Asks the fused provider for its last known location, which arrives through an asynchronous
     * listener. The fix may be null, for example with location turned off, and then nothing
     * changes. A fix is saved to preferences so checkPermissions and makePackageDeliveryRequest
     * can read it later without waiting for the listener.
     */
    private void getMyLocation() {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (fusedLocationProviderClient == null) {
                fusedLocationProviderClient =
                        LocationServices.getFusedLocationProviderClient(context);
            }
            if (fusedLocationProviderClient != null) {
                fusedLocationProviderClient.getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    userLocation = new DeliverLocation(location.getLongitude(),
                                            location.getLatitude(),
                                            location.getAltitude(),
                                            location.getAccuracy());
                                    Utils.saveLocation(
                                            Utils.getAppSharedPreferences(context),
                                            userLocation);
                                }
                            }
                        });
            }
        }
    }

    private boolean isSignatureEntered() {
        // No gesture, or a gesture of zero length, counts as no signature.
        return (gestureView.getGesture() != null && gestureView.getGesture().getLength() > 0);
    }

    /**
     * Must run after bindUiComponents, since the pad and both signature buttons come from
     * findViewById there.
     */
    private void setupUiClickActions() {
        //setup scroll and signature gesture view
        gestureView.addOnGestureListener(new GestureOverlayView.OnGestureListener() {
            public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

            }

            public void onGesture(GestureOverlayView overlay, MotionEvent event) {

            }

            public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
                // Scrolling is restored when the stroke ends, so the form can scroll again.
                containerScrollView.setEnableScrolling(true);
            }

            public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
                // The parent scroll view would otherwise take vertical strokes on the pad as
                // scroll gestures.
                containerScrollView.setEnableScrolling(false);
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    gestureTouch = false;
                } else
                    gestureTouch = true;
            }
        });

        this.doneWriteSignatureAppCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the configuration asks for it and the package has notes, the driver must
                // confirm them first; the PIN check then runs from the dialog's OK button instead
                // of here.
                if (packageItem != null &&
                        companyConfiguration != null && companyConfiguration.getPromptNoteForDriverInPackageDelivery() != null &&
                        companyConfiguration.getPromptNoteForDriverInPackageDelivery() &&
                        packageItem.getNotes() != null && !packageItem.getNotes().isEmpty()) {
                    showConfirmationDialog(packageItem.getNotes());
                } else if (!needsPinVerification()) {
                    handleDoneClick();
                }
            }
        });
        printAwbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPrintAwbButton();
            }
        });

        this.cclearSignatureAppCompatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Erases the drawn strokes so the pad can be signed again.
                gestureView.invalidate();
                gestureView.clear(true);
                gestureView.clearAnimation();
                gestureView.cancelClearAnimation();
                gestureTouch = false;
            }
        });

        scanBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a scan for any barcode format with camera 0 under
                // SCAN_BARCODE_REQUEST_CODE; the result is handled in onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(DigitalSignatureActivity.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setScanningType(ScanBarcodeType.SEARCH_BARCODE);
                integrator.setPrompt("Scan");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan(SCAN_BARCODE_REQUEST_CODE);
            }
        });

        addPodLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Example: with maxAttachmentsCount 3 and three thumbnails already in the list,
                // the tap only shows the limit toast.
                if (thumbnailsList.size() < Configurations.maxAttachmentsCount) {
                    if (isCameraPod()) {
                        // Without camera and storage permission, the action is remembered and the
                        // permission dialog shown; onRequestPermissionsResult opens the camera
                        // once both are granted.
                        if (AppSharedMethods.isStorageAndCameraPermissionNeeded(DigitalSignatureActivity.this)) {
                            isCameraAction = true;
                            AppSharedMethods.showAndRequestCameraAndStorageDialog(DigitalSignatureActivity.this);
                        } else {
                            // The returned path is kept in the field so onActivityResult can find
                            // the captured photo.
                            mCurrentPhotoPath = openCamera();
                        }
                    } else {
                        openGallery();
                        isCameraAction = true;
                    }
                } else {
                    Toast.makeText(DigitalSignatureActivity.this, getString(R.string.maxPodImages) + " " + Configurations.maxAttachmentsCount, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Snapshots the pad, then takes exactly one path: open the sub-bundle scanner, deliver without
     * a signature, ask for a signature, stop on a bad COD or missing reason, or upload the
     * signature and deliver. It is called after the notes prompt and the PIN check, from the Done
     * button, the notes dialog or onPackageVerified.
     */
    private void handleDoneClick() {
        try {
            // The drawing cache enabled in bindUiComponents supplies the pad image, and the copy
            // is taken even when nothing is drawn. Any failure here, including writing the PNG, is
            // only logged, and bitmap keeps whatever it held before.
            bitmap = Bitmap.createBitmap(gestureView.getDrawingCache());
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } finally {
                fOut.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Holds -1 when no radio button is checked, which counts as not full in the check below.
        int partialDeliveryRadioButtonChecked = radioGroupPartialDelivery.getCheckedRadioButtonId();

        // A non-COD bundle not marked full, with bundle POD enabled and no scan yet, must have its
        // sub-bundles scanned first; the scanner fills scannedSubBundles and a second Done tap
        // continues. Example: with partial delivery hidden, nothing is checked, the id is -1, and
        // a bundle still goes to the scanner.
        if (!isCodPackage &&
                packageItem.getBundle() &&
                partialDeliveryRadioButtonChecked != R.id.radio_button_full_delivery &&
                companyConfiguration != null && Utils.getCompanyConfigurationFromLocalStorage(sharedPreferences).getBundlePodEnabled() &&
                scannedSubBundles == null) {
            // The extras tell the scanner to run a delivery scan of sub-bundles, given the
            // expected list and the container bundle.
            Intent myIntent = new Intent(context, DriverScannerActivity.class);
            myIntent.putExtra("DriverScannerActivity.is_sub_bundle_scan", true);
            myIntent.putExtra("DriverScannerActivity.sub_bundles", subBundlesList);
            myIntent.putExtra("DriverScannerActivity.contianer_bundle", packageItem);
            myIntent.putExtra("DriverScannerActivity.PARAM_IS_DELIVER_BUNDLE_SCAN", true);
            startActivityForResult(myIntent, SUB_BUNDLES_SCAN_DELIVERY_REQUEST);
        } else if (!isSignatureEntered()) {

            if (companyConfiguration != null && companyConfiguration.getSignatureOnPackageDeliveryDisabled() != null&&companyConfiguration.getSignatureOnPackageDeliveryDisabled()) {
                makePackageDeliveryRequest();
            }else{
                Toast.makeText(this, getString(R.string.pleaseInsertSignature),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // For that company, a draft package without receiver info needs a COD typed by the
            // driver, and this branch always returns, skipping the partial-delivery checks.
            // Example: text 12.5 sets COD to 12.5 before the upload; text 12,5 fails to parse and
            // shows the error toast.
            if (Utils.getUserFromLocalStorage(sharedPreferences).getCompanyId() == Configurations.AppConstants.EPS_COMPANY_ID) {
                if (packageItem != null && packageItem.isDraftPackageWithoutReceiverInfo()) {
                    try {
                        String codVal = etNewCodValue.getText().toString();
                        if (!codVal.isEmpty()) {
                            double newCod = Double.parseDouble(codVal);
                            packageItem.setCod(newCod);
                            uploadPackageSignatureToSever();
                        } else {
                            Toast.makeText(context, getString(R.string.pleaseDetermineCodValueForDraftPackage), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exception) {
                        Toast.makeText(context, "error parsing value", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

            }


            // With partial delivery enabled, full delivery uploads at once, partial delivery needs
            // a non-empty reason, and no selection does nothing at all. Without the feature, the
            // signature is uploaded directly.
            if (user != null) {
                if (user.getPartialDeliveryEnabled() != null && user.getPartialDeliveryEnabled()) {
                    if (partialDeliveryRadioButtonChecked == R.id.radio_button_full_delivery) {
                        uploadPackageSignatureToSever();
                    } else if (partialDeliveryRadioButtonChecked == R.id.radio_button_partial_delivery) {
                        if (!etPartialDeliveryReason.getText().toString().isEmpty()) {
                            uploadPackageSignatureToSever();
                        } else {
                            Toast.makeText(context, getString(R.string.error_partial_delivery_note), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    uploadPackageSignatureToSever();
                }
            } else {
                // A missing stored user stops delivery with a general error.
                Toast.makeText(context, getString(R.string.error_general), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The result arrives under REQUEST_LOAD_PHOTO with the picked image URI in the intent data.
     */
    public void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, Configurations.AppConstants.REQUEST_LOAD_PHOTO);
    }

    /**
     * Returns the file: path of the photo the camera will write, or an empty string when no camera
     * app resolves the intent or the file cannot be created; in those cases no camera activity is
     * started.
     */
    public String openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = Utils.createImageFile(this);
            } catch (IOException ex) {
				FirebaseCrashlytics.getInstance().recordException(ex);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The camera writes through a FileProvider content URI rather than the raw file
                // path.
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                        "com.jaltato.client.palship.android.fileprovider",
                        photoFile);
                // This local path, not the mCurrentPhotoPath field, is what gets returned; the
                // caller assigns it to the field.
                String mCurrentPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // On Lollipop and older the URI is also attached as ClipData with read and write
                // grants so the camera app can write to it.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(takePictureIntent, Configurations.AppConstants.REQUEST_TAKE_PHOTO);
                return mCurrentPhotoPath;
            }
        }
        return "";
    }

    /**
     * Compresses the image into a new file, falls back to a native conversion when that throws,
     * and appends the result to thumbnailsList when either produced a file. It returns true on
     * every path, so callers look at the last list entry to learn whether an image was added.
     */
    private boolean validateCompressedImage(Uri selectedImageUri, Boolean isFromCamera) {
        LoadedImage loadedImage = new LoadedImage();
        // Utils.getRealPathFromURI turns the URI into a file path that Compressor can read.
        File imageSourceFile = new File(Utils.getRealPathFromURI(this, selectedImageUri));
        imageSourceFile.length();
        File compressedFile = null;
        try {
            // Compressing
            String destinationFileName = "_"+imageSourceFile.getName();
            compressedFile = new Compressor(this).compressToFile(imageSourceFile, destinationFileName);
            loadedImage.setImageUri(Uri.fromFile(compressedFile));
        } catch (IOException e) {
            // fall back to the native conversion when compressing fails
			FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Compressing Not Working"));
            // The fallback converts from the original URI rather than from the source file.
            compressedFile = AppSharedMethods.convertImageToFileAndroid10(this, selectedImageUri);
            if (compressedFile != null) {
                loadedImage.setImageUri(Uri.fromFile(compressedFile));
            } else {
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Compressing Native Not Working"));
            }
        }
        // A camera photo is deleted after compression, so only the compressed copy remains;
        // gallery originals are left in place.
        if (isFromCamera && imageSourceFile.exists()) {
            imageSourceFile.delete();
        }
        if (loadedImage.getImageUri() != null) {
            thumbnailsList.add(loadedImage);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Configurations.AppConstants.REQUEST_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // mCurrentPhotoPath must still hold the path returned by openCamera when the
                    // camera started.
                    selectedPodImageUri = Uri.parse(mCurrentPhotoPath);
                    if (selectedPodImageUri != null) {
                        if (validateCompressedImage(selectedPodImageUri, true)) {
                            // Uploads only when the last entry has no URL, which means
                            // validateCompressedImage just appended it. Example: with two uploaded
                            // images and a failed compression, the last entry still has its URL
                            // and nothing is uploaded.
                            if (thumbnailsList.size() > 0 && thumbnailsList.get(thumbnailsList.size() - 1).getImageUrl() == null) {
                                uploadImage(thumbnailsList.get(thumbnailsList.size() - 1));
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.error_image_capture_failed),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.error_image_capture_failed),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case Configurations.AppConstants.REQUEST_LOAD_PHOTO:
                // A cancelled pick or missing data is ignored without a message.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri selectedImageUri = null;
                    selectedImageUri = data.getData();
                    selectedPodImageUri = selectedImageUri;
                    if (selectedImageUri != null) {
                        if (validateCompressedImage(selectedImageUri, false)) {
                            if (thumbnailsList.size() > 0 && thumbnailsList.get(thumbnailsList.size() - 1).getImageUrl() == null) {
                                uploadImage(thumbnailsList.get(thumbnailsList.size() - 1));
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.error_image_loading),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.error_image_loading),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case SCAN_BARCODE_REQUEST_CODE:
                if (data != null) {
                    // The scanned text is stored as a note on the package; the result code is not
                    // checked, only that data came back.
                    addNoteToPackage(data.getStringExtra("SCAN_RESULT"));
                }
                break;
            case SUB_BUNDLES_SCAN_DELIVERY_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Any non-null list, even an empty one, marks the scan as done for
                        // handleDoneClick; the Done label changes only when at least one id came
                        // back.
                        scannedSubBundles = (ArrayList<Long>) data.getSerializableExtra("DriverScannerActivity.PARAM_SCANNED_ITEMS_TO_DELIVER");
                        if (scannedSubBundles != null && scannedSubBundles.size() > 0) {
                            doneWriteSignatureAppCompatButton.setText(getString(R.string.complete_deliver_msg));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles only the camera and storage request. Only the first grant result is checked, and
     * both permissions are tested again before any action is taken.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case Configurations.AppConstants.REQUEST_CAMERA_AND_STORAGE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A pending camera action opens the camera once camera and storage are both
                    // available and then clears the flag; otherwise the permission dialog is shown
                    // again.
                    if (isCameraAction) {
                        if (AppSharedMethods.isStorageAndCameraPermissionNeeded(DigitalSignatureActivity.this) || AppSharedMethods.isStoragePermissionNeeded(DigitalSignatureActivity.this)) {
                            AppSharedMethods.showAndRequestCameraAndStorageDialog(DigitalSignatureActivity.this);
                        } else {
                            mCurrentPhotoPath = openCamera();
                            isCameraAction = false;
                        }
                    } else {
                        // Without a pending camera action, the gallery opens once storage and
                        // camera are both available.
                        if (AppSharedMethods.isStoragePermissionNeeded(DigitalSignatureActivity.this) || AppSharedMethods.isCameraPermissionNeeded(DigitalSignatureActivity.this)) {
                            AppSharedMethods.showAndRequestCameraAndStorageDialog(DigitalSignatureActivity.this);
                        } else {
                            openGallery();
                        }
                    }
                } else {
                    // On denial the dialog is shown again only while the system still allows a
                    // rationale for storage or camera; otherwise only the toast appears.
                    if (AppSharedMethods.shouldShowStoragePermissionDialog(DigitalSignatureActivity.this) || AppSharedMethods.shouldShowCameraPermissionDialog(DigitalSignatureActivity.this)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.error_app_needs_storage_permission),
                                Toast.LENGTH_LONG).show();
                        AppSharedMethods.showAndRequestCameraAndStorageDialog(DigitalSignatureActivity.this);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.error_app_needs_storage_permission),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Both branches finish the screen with RESULT_OK on success. On failure, a JSON error body
     * shows its error field, an unreadable error body shows a dialog with the status code, and a
     * response without an error body maps the wrong-location and bad-request codes to specific
     * messages.
     */
    private void makePackageDeliveryRequest() {
        Utils.showPalShipDialog(context);
        if (isCodPackage) {
            // A COD mass package is reported as arrived with an empty body; no location, signature
            // or photos go with it.
            DeliverMassCodReportBody deliverMassCodReportBody = new DeliverMassCodReportBody();
            getPackagesService().arriveCustomerMassPackage(codPackage.getId(), deliverMassCodReportBody).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Utils.hidePalshipDialog();
                    if (response.isSuccessful()) {
                        Intent resultIntent = new Intent();
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    } else if (response.errorBody() != null) {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, jObjError.optString("error"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    } else {
                        if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                            Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.wrong_barcode_msg));
                        } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                            Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.package_already_picked_up_msg));
                        } else {
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                }
            });
        } else {
            // Falls back to the stored location when no fix arrived while this screen was open.
            if (userLocation == null) {
                userLocation = Utils.getLocation(Utils.getAppSharedPreferences(context));
            }

            DeliverPackage deliverPackage = new DeliverPackage();
            // In this branch isCodPackage is false, so each conditional here takes the packageItem
            // side.
            deliverPackage.setPackageId(isCodPackage ? codPackage.getId() : packageItem.getId());
            // With no location, 0 is sent for every coordinate and for precision.
            deliverPackage.setLongitude(userLocation != null ? userLocation.getLongitude() : 0);
            deliverPackage.setLatitude(userLocation != null ? userLocation.getLatitude() : 0);
            deliverPackage.setAltitude(userLocation != null ? userLocation.getAltitude() : 0);
            deliverPackage.setPrecision(userLocation != null ? Double.valueOf(userLocation.getPrecision()) : 0);
            // Holds the URL set by uploadPackageSignatureToSever, or the package's earlier value
            // when the signature step was skipped.
            deliverPackage.setSignatureUrl(isCodPackage ? codPackage.getSignatureUrl() : packageItem.getSignatureUrl());
            // Null when no images were added.
            deliverPackage.setDeliveryProofUrlList(getUploadedImagesUrls());
            // Carries the COD typed by the driver, already stored on packageItem in
            // handleDoneClick, for a draft package of that company.
            if (Utils.getUserFromLocalStorage(sharedPreferences).getCompanyId() == Configurations.AppConstants.EPS_COMPANY_ID) {
                if (packageItem != null && packageItem.isDraftPackageWithoutReceiverInfo()) {
                    deliverPackage.setCod(packageItem.getCod());
                }
            }
            // Both stay null unless set below; the delivery type is sent only when partial
            // delivery is enabled for the user and one of the two options is checked.
            String deliveryType = null;
            String partialDeliveryReason = null;
            int partialDeliveryRadioButtonChecked = radioGroupPartialDelivery.getCheckedRadioButtonId();
            if (user != null && (user.getPartialDeliveryEnabled() != null && user.getPartialDeliveryEnabled())) {
                partialDeliveryRadioButtonChecked = radioGroupPartialDelivery.getCheckedRadioButtonId();
                if (partialDeliveryRadioButtonChecked == R.id.radio_button_full_delivery) {
                    deliveryType = DeliveryType.FULL.toString();
                } else if (partialDeliveryRadioButtonChecked == R.id.radio_button_partial_delivery) {
                    deliveryType = DeliveryType.PARTIAL.toString();
                }
            }

            if (companyConfiguration != null && companyConfiguration.getShowPaymentTypesWhenDriverDeliver() != null && companyConfiguration.getShowPaymentTypesWhenDriverDeliver()) {
                // With no payment option checked, no payment type is set on the body.
                int paymentTypeToUploadCheckedRadioButtonID = radioGroupPaymentType.getCheckedRadioButtonId();
                switch (paymentTypeToUploadCheckedRadioButtonID) {
                    case R.id.radio_button_cash:
                        deliverPackage.setPaymentType(Configurations.PaymentType.CASH.toString());
                        break;
                    case R.id.radio_button_bank_transfer:
                        deliverPackage.setPaymentType(Configurations.PaymentType.BANK_TRANSFER.toString());
                        break;
                    case R.id.radio_button_prepaid:
                        deliverPackage.setPaymentType(Configurations.PaymentType.PREPAID.toString());
                        break;
                    case R.id.radio_button_cheque:
                        deliverPackage.setPaymentType(Configurations.PaymentType.CHEQUE.toString());
                        break;
                    case R.id.radio_button_digital_wallet:
                        deliverPackage.setPaymentType(Configurations.PaymentType.DIGITAL_WALLET.toString());
                        break;
                }
            }
            // The reason is sent whenever the field holds text, even with full delivery checked,
            // since hiding the field does not clear its text.
            if (etPartialDeliveryReason.getText().toString() != null && !etPartialDeliveryReason.getText().toString().isEmpty()) {
                partialDeliveryReason = etPartialDeliveryReason.getText().toString();
            }

            // Sub-bundle ids are attached only for a partial bundle delivery that has already been
            // scanned.
            if (partialDeliveryRadioButtonChecked == R.id.radio_button_partial_delivery &&
                    packageItem.getBundle() && scannedSubBundles != null) {
                deliverPackage.setSubBundlesIds(scannedSubBundles);
            }

            // The barcode, delivery type and reason are passed as separate arguments next to the
            // body.
            getPackagesService().arrivedPackageToDestination(isCodPackage ? codPackage.getBarcode() : packageItem.getBarcode(), deliveryType, partialDeliveryReason, deliverPackage).enqueue(new Callback<com.jaltato.client.palship.models.server.side.models.Package>() {
                @Override
                public void onResponse(Call<com.jaltato.client.palship.models.server.side.models.Package> call, Response<com.jaltato.client.palship.models.server.side.models.Package> response) {
                    Utils.hidePalshipDialog();
                    if (response.isSuccessful()) {
                        Intent resultIntent = new Intent();
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    } else if (response.errorBody() != null) {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, jObjError.optString("error"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    } else {
                        if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                            Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.wrong_barcode_msg));
                        } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                            Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.package_already_picked_up_msg));
                        } else {
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    }
                }

                @Override
                public void onFailure(Call<com.jaltato.client.palship.models.server.side.models.Package> call, Throwable t) {
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                }
            });
        }
    }

    /**
     * Saves the scanned barcode as a note on the current package. A non-success response without
     * an error body only hides the progress dialog.
     */
    private void addNoteToPackage(String barcode) {
        Utils.showPalShipDialog(context);
        HashMap<String, String> notesRequestBody = new HashMap<>();
        notesRequestBody.put("note", barcode);
        getPackagesService().insertPackageNoteById(isCodPackage ? codPackage.getId() : packageItem.getId(), notesRequestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    Toast.makeText(context, R.string.success_barcode_added_to_notes, Toast.LENGTH_SHORT).show();
                } else if (response.errorBody() != null) {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, jObjError.optString("error"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Utils.showNetworkErrorDialog(context, response.code());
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
     * Asks the server to send the delivery PIN by SMS and opens the code dialog on success. This
     * method does not change the package's verification status.
     */
    private void requestPinCodeSms() {
        Utils.showPalShipDialog(context);
        getPackagesService().requestPinCodeSms(isCodPackage ? codPackage.getId() : packageItem.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    showDeliveryCodeVerificationDialog();
                } else if (response.errorBody() != null) {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, jObjError.optString("error"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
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
    }

    /**
     * Requests the AWB for the regular package and opens the returned URL with ACTION_VIEW; a COD
     * mass package has no packageItem and gets a general error.
     */
    private void callPrintAwbButton() {
        if (packageItem == null) {
            Toast.makeText(context, getString(R.string.error_general), Toast.LENGTH_SHORT).show();
            return;
        }
        Utils.showPalShipDialog(context);
        getPackagesService().printPackageAwb(packageItem.getId(), false).enqueue(new Callback<PrintAwbResponse>() {
            @Override
            public void onResponse(Call<PrintAwbResponse> call, Response<PrintAwbResponse> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getUrl()));
                    startActivity(browserIntent);
                } else if (response.errorBody() != null) {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, jObjError.optString("error"), Toast.LENGTH_LONG).show();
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
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Collects each thumbnail's URL in list order, including null for any whose upload has not
     * finished, and returns null instead of an empty list.
     */
    private List<String> getUploadedImagesUrls() {

        List<String> podImageList = new ArrayList<String>();
        for (int i = 0; i < thumbnailsList.size(); i++) {
            podImageList.add(thumbnailsList.get(i).getImageUrl());
        }
        if (podImageList.size() > 0) {
            return podImageList;
        } else return null;
    }

    private void fillUiComponents() {
        if (packageItem != null) {
            // The name row is hidden when the name is null or blank.
            if (packageItem.getName() != null && !packageItem.getName().trim().isEmpty()) {
                productNameAppCompatTextView.setVisibility(View.VISIBLE);
                productNameAppCompatTextView.setText(getString(R.string.package_name_msg,
                        packageItem.getName()));
            } else {
                productNameAppCompatTextView.setVisibility(View.GONE);
            }
            // Example: city A, village B, line1 C and line2 D give A - B - C - D; a null or blank
            // line2 drops the last part. A null city, village or line1 appears as the text null.
            String destinationText = packageItem.getDestinationAddress().getCity() +
                    " - " + packageItem.getDestinationAddress().getVillage() +
                    " - " + packageItem.getDestinationAddress().getAddressLine1() +
                    (packageItem.getDestinationAddress().getAddressLine2() != null && !packageItem.getDestinationAddress().getAddressLine2().trim().isEmpty() ? " - " + packageItem.getDestinationAddress().getAddressLine2() : "");
            packageDestinationAppCompatTextView.setText(destinationText);
            barCodeValueAppCompatTextView.setText(packageItem.getBarcode());
        } else if (codPackage != null) {
            productNameAppCompatTextView.setVisibility(View.GONE);
            packageDestinationAppCompatTextView.setText(codPackage.getCustomerCity());
            barCodeValueAppCompatTextView.setText(codPackage.getBarcode());
        }
        // Package contents are fetched only for a package (not a mass package) of trucking or distributor companies.
        if (packageItem != null && companyConfiguration != null && (companyConfiguration.getTrucking() || companyConfiguration.getDistributor()))
            callGetPackageContentItemsById(packageItem.getId());
    }

    /**
     * Re-encodes the pad snapshot as JPEG and uploads it as the signature, then continues into
     * makePackageDeliveryRequest. Nothing happens, with no message, when bitmap is null or neither
     * package is set.
     */
    private void uploadPackageSignatureToSever() {
        if (bitmap != null && (packageItem != null || codPackage != null)) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, Configurations.IMAGE_FULL_QUALITY, stream);
            RequestBody requestFile = RequestBody.create(stream.toByteArray(), MediaType.parse("image/jpeg"));
            // Example: package id 42 at millisecond time 1234 gives the file name
            // 42__signature_image_1234.jpg.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", (Long) (packageItem != null ? packageItem.getId() : codPackage.getId()) +
                    "__signature_image_" + System.currentTimeMillis()
                    + ".jpg", requestFile);
            Utils.showPalShipDialog(context);
            // A fresh multipart service is built for each upload instead of reusing the JSON
            // service.
            PackagesService service = new ClientMultipartFormServicesGenerator().createService(this, PackagesService.class, null);
            // COD and regular packages use different upload endpoints.
            Call<HashMap<String, String>> signatureUploadCall = isCodPackage ?
                    service.uploadCustomerPackageSignature(codPackage.getId(), body) :
                    service.uploadPackageSignature(packageItem.getId(), body);
            signatureUploadCall.enqueue(new Callback<HashMap<String, String>>() {
                @Override
                public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                    Utils.hidePalshipDialog();
                    if (response.isSuccessful()) {
                        // The fileUrl entry is stored on the package before
                        // makePackageDeliveryRequest reads it, which is why delivery is sent only
                        // from this callback.
                        String url = response.body().get("fileUrl");
                        if (isCodPackage) {
                            codPackage.setSignatureUrl(url);
                        } else {
                            packageItem.setSignatureUrl(url);
                        }
                        makePackageDeliveryRequest();

                    } else {
                        Utils.showNetworkErrorDialog(context, response.code(), response.message());
                    }
                }

                @Override
                public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT, t.getMessage());
                }
            });
        }
    }

    /**
     * Shows the package notes in a dialog that cannot be cancelled by back or outside taps; Cancel
     * only closes it, while OK runs the same PIN check and Done flow as a tap without notes.
     */
    private void showConfirmationDialog(String message) {
        AlertDialog.Builder confirmationDialogBuilder = new AlertDialog.Builder(context) //set message and title
                .setTitle(getResources().getString(R.string.package_notes_label))
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, ((dialog, which) -> {
                    dialog.dismiss();
                }))
                .setPositiveButton(R.string.action_ok, ((dialog, which) -> {
                    dialog.dismiss();
                    if (!needsPinVerification()) {
                        handleDoneClick();
                    }
                }));

        confirmationDialogBuilder.create().show();
    }

    /**
     * Opens the full-screen code dialog with this activity as listener, so success arrives in
     * onPackageVerified; touching outside does not close it.
     */
    private void showDeliveryCodeVerificationDialog() {
        deliveryCodeVerificationDialog = new DeliveryCodeVerificationDialog(context, packageItem, this);
        Objects.requireNonNull(deliveryCodeVerificationDialog.getWindow()).
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        deliveryCodeVerificationDialog.setCanceledOnTouchOutside(false);
        if (deliveryCodeVerificationDialog.getWindow() != null)
            deliveryCodeVerificationDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        deliveryCodeVerificationDialog.show();
    }

    /**
     * Returns true only when it has started the PIN flow, by requesting an SMS or opening the code
     * dialog; the caller must then stop, and delivery resumes from onPackageVerified. COD
     * packages, a PIN already verified here, a null verification status, a missing configuration
     * or an empty signature pad all skip the PIN step. Any status other than NOT_SENT, SENT or
     * VERIFIED also ends in false.
     */
    private boolean needsPinVerification() {
        if (!isCodPackage && !isDeliveryPinVerified && (packageItem.getVerificationStatus() != null &&
                companyConfiguration != null && isSignatureEntered())) {
            // Regular shipments and zero-COD packages follow the per-package PIN flag; when this
            // branch is not taken, the COD threshold decides. Example: a REGULAR package with the
            // flag off, COD 150 and threshold 100 falls through to the threshold branch and, with
            // status NOT_SENT, triggers the SMS.
            if ((packageItem.getShipmentType().toString()
                    .equals(ShipmentType.REGULAR.toString()) || packageItem.getCod() == 0) &&
                    companyConfiguration.getEnableDeliveryVerificationPinCodeForPkgs()) {

                if (packageItem.getVerificationStatus().equals(Configurations.VerificationStatus.NOT_SENT.toString())) {
                    requestPinCodeSms();
                    return true;
                } else if (packageItem.getVerificationStatus().equals(Configurations.VerificationStatus.SENT.toString())) {
                    showDeliveryCodeVerificationDialog();
                    return true;
                } else if (packageItem.getVerificationStatus().equals(Configurations.VerificationStatus.VERIFIED.toString())) {
                    return false;
                }
            } else if (companyConfiguration.getIsEnableDeliveryVerificationPinCodeForPkgsWithCodGreaterThan() != null &&
                    (packageItem.getCod() > companyConfiguration.getIsEnableDeliveryVerificationPinCodeForPkgsWithCodGreaterThan())) {
                if (packageItem.getVerificationStatus().equals(Configurations.VerificationStatus.NOT_SENT.toString())) {
                    requestPinCodeSms();
                    return true;
                } else if (packageItem.getVerificationStatus().equals(Configurations.VerificationStatus.SENT.toString())) {
                    showDeliveryCodeVerificationDialog();
                    return true;
                } else if (packageItem.getVerificationStatus().equals(Configurations.VerificationStatus.VERIFIED.toString())) {
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * Reads the package extras and the sub-bundle list. A null intent leaves every field at its
     * default, including a null subBundlesList.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        try {
            isCodPackage = intent.getBooleanExtra(PARAM_IS_COD_PACKAGE, false);
            if (isCodPackage) {
                // The extra is cast to the expected type; a wrong type throws into the catch
                // below.
                codPackage = (CodPackage) intent.getSerializableExtra(PARAM_COD_PACKAGE);
            } else {
                packageItem = (com.jaltato.client.palship.models.server.side.models.Package) intent
                        .getSerializableExtra(PARAM_PACKAGE_ID);
            }
            // Sub-bundles are read from getIntent() again; an absent or empty list is replaced by
            // a new empty list.
            ArrayList<com.jaltato.client.palship.models.server.side.models.Package> bundleSubBundles =
                    (ArrayList<com.jaltato.client.palship.models.server.side.models.Package>)
                            getIntent().getSerializableExtra(PARAM_SUB_BUNDLES_LIST);
            if (bundleSubBundles != null && bundleSubBundles.size() > 0) {
                subBundlesList = bundleSubBundles;
            } else
                subBundlesList = new ArrayList<>();
        } catch (Exception e) {
            // Any failure, such as a failed cast, clears both packages and is logged.
            packageItem = null;
            codPackage = null;
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    private boolean isCameraPod() {
        // Any choice other than the camera button, including no choice, means the gallery is used.
        return radioGroupPodSource.getCheckedRadioButtonId() == R.id.radio_button_camera;
    }

    private void bindUiComponents() {

        context = this;
        // Bind resources to their respective views
        ButterKnife.bind(this);

        // The pad and the two signature buttons are looked up directly rather than through
        // ButterKnife.
        this.gestureView = findViewById(R.id.signature_pad_digital_signature_activity);
        this.doneWriteSignatureAppCompatButton = findViewById(R.id.appcompat_button_done_writing_signature_digital_signature_activity);
        this.cclearSignatureAppCompatButton = findViewById(R.id.appcompat_button_clear_signature_digital_signature_activity);

        //initializing path and file
        path = Environment.getExternalStorageDirectory() + "/signature.png";
        this.file = new File(path);

        // A signature file left from an earlier run is removed before a new one can be written.
        file.delete();
        // The drawing cache must stay on for handleDoneClick to snapshot the pad.
        gestureView.setDrawingCacheEnabled(true);
        gestureView.setAlwaysDrawnWithCacheEnabled(true);
        gestureView.setHapticFeedbackEnabled(false);
        gestureView.cancelLongPress();
        gestureView.cancelClearAnimation();

        // Uses the user freshly read from preferences, not the user field; the COD box appears
        // only for that company's draft packages without receiver info.
        if (Utils.getUserFromLocalStorage(sharedPreferences).getCompanyId() == Configurations.AppConstants.EPS_COMPANY_ID) {
            if (packageItem != null && packageItem.isDraftPackageWithoutReceiverInfo()) {
                etNewCodValue.setVisibility(View.VISIBLE);
            } else {
                etNewCodValue.setVisibility(View.GONE);
            }
        } else {
            etNewCodValue.setVisibility(View.GONE);
        }
        // When signatures are turned off, the whole signature and photo area is hidden.
        if (companyConfiguration != null && companyConfiguration.getSignatureOnPackageDeliveryDisabled() != null&&companyConfiguration.getSignatureOnPackageDeliveryDisabled()){
            containerSignatureAndPod.setVisibility(View.GONE);
        }else {
            containerSignatureAndPod.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the JSON service once and reuses it for every later JSON request.
     */
    private PackagesService getPackagesService() {
        if (packagesService == null) {
            packagesService = new ClientJSONServicesGenerator().createService(this, PackagesService.class);
        }
        return packagesService;
    }


    /**
     * Loads the package's content items and lists them in the content box. No progress dialog is
     * shown for this request.
     */
    public void callGetPackageContentItemsById(long packageId) {
        getPackagesService().getPackageContentItemsById(packageId).enqueue(new Callback<List<PackageContent>>() {
            @Override
            public void onResponse(Call<List<PackageContent>> call, Response<List<PackageContent>> response) {
                if (response.isSuccessful()) {

                    // An empty list leaves the container's visibility as it was.
                    if (response.body().size() > 0) {
                        containerPackageContent.setVisibility(View.VISIBLE);
                        StringBuilder packageContent = new StringBuilder();
                        for (int i = 0; i < response.body().size(); i++) {
                            packageContent.append(i + 1).append("-").append(" ").append(response.body().get(i).getPackageContentInfo().getDescription()).append("\n");
                        }
                        textPackageContent.setText(packageContent.toString());
                    }

                } else if (response.errorBody() != null) {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, jObjError.optString("error"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<PackageContent>> call, Throwable t) {
                // No progress dialog was shown for this request, so none is hidden here.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });

    }

    @Override
    public void onImageDelete(LoadedImage thumbnailItemModel) {
        deleteUploadedImage(thumbnailItemModel);
    }

    private void deleteUploadedImage(LoadedImage thumbnailItemModel) {
        Utils.showPalShipDialog(context);
        // The server identifies the image to delete by its URL.
        getPackagesService().deletePodImage(new DeletePodImageRequestBody(thumbnailItemModel.getImageUrl())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hidePalshipDialog();
                // Only the first entry with an equal URL is removed, and two null URLs also count
                // as equal. A non-success response only hides the progress dialog.
                if (response.isSuccessful()) {
                    for (int i = 0; i < thumbnailsList.size(); i++) {
                        if (Objects.equals(thumbnailsList.get(i).getImageUrl(), thumbnailItemModel.getImageUrl())) {
                            thumbnailsList.remove(i);
                            thumbnailsListAdapter.delete(thumbnailsList);
                            break;
                        }
                    }
                    Toast.makeText(DigitalSignatureActivity.this, getString(R.string.imageDeletedSuccessfully), Toast.LENGTH_SHORT).show();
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
     * Re-encodes the compressed image as JPEG and uploads it as proof of delivery for the current
     * package; a missing bitmap or a read error drops the entry through onImageUploadNotStarted.
     */
    private void uploadImage(LoadedImage thumbnailItemModel) {
        Utils.showPalShipDialog(context);
        File loadedFile = new File(Utils.getRealPathFromURI(this, thumbnailItemModel.getImageUri()));
        try {
            // The bitmap is read from the resolved file path rather than the stored URI.
            Bitmap extractedBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(loadedFile));

            if (extractedBitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                extractedBitmap.compress(Bitmap.CompressFormat.JPEG, Configurations.IMAGE_FULL_QUALITY, stream);
                RequestBody requestFile = RequestBody.create(stream.toByteArray(), MediaType.parse("image/jpeg"));
                // A fixed English locale keeps the file name's format independent of the locale
                // chosen in the app.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("en")).format(new Date());
                String imageFileName = "JPEG_" + timeStamp + "_";
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", imageFileName + ".jpeg", requestFile);
                PackagesService service = new ClientMultipartFormServicesGenerator().createService(this, PackagesService.class, null);
                service.uploadPodImage(isCodPackage ? codPackage.getId() : packageItem.getId(), true, body).enqueue(new Callback<UploadImageResponse>() {
                    @Override
                    public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {
                        Utils.hidePalshipDialog();
                        if (response.isSuccessful()) {
                            if (response.body() != null && thumbnailsList.size() > 0) {
                                // The URL goes to the list's last entry, which is the image passed
                                // in as long as nothing was appended after it; the adapter is then
                                // refreshed.
                                thumbnailsList.get(thumbnailsList.size() - 1).setImageUrl(response.body().getFileUrl());
                                thumbnailsListAdapter.update(thumbnailsList);
                            }
                        } else {
                            // A failed response leaves the entry in the list with a null URL.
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
            } else {
                // An unreadable bitmap removes the entry and tells the driver.
                onImageUploadNotStarted(thumbnailItemModel);
            }

        } catch (IOException e) {
            e.printStackTrace();
            onImageUploadNotStarted(thumbnailItemModel);
        }
    }

    /**
     * Hides progress, removes the entry through List.remove and refreshes the adapter so the
     * failed image disappears from the strip.
     */
    private void onImageUploadNotStarted(LoadedImage thumbnailItemModel) {
        Utils.hidePalshipDialog();
        thumbnailsList.remove(thumbnailItemModel);
        thumbnailsListAdapter.delete(thumbnailsList);
        Toast.makeText(context, getString(R.string.error_image_loading), Toast.LENGTH_LONG).show();
    }

    /**
     * Once the code is verified, the dialog closes and the Done flow continues past the PIN step;
     * a later Done tap on this screen does not ask for the PIN again. The delivery is built from
     * this activity's fields, so the packageItem field keeps its current value.
     */
    @Override
    public void onPackageVerified(com.jaltato.client.palship.models.server.side.models.Package packageItem) {
        isDeliveryPinVerified = true;
        deliveryCodeVerificationDialog.dismiss();
        // handleDoneClick is called directly, so the notes prompt is not shown a second time.
        handleDoneClick();
    }


}
