/*
 * Drives a chain of barcode-scanning screens for warehouse sorting, with the mode chosen by
 * boolean intent extras: location scan, bin scan, bin scan for item sort, or item scan. Each
 * barcode, whether decoded by the camera or typed in, is routed by mode to a server lookup or to
 * the local item list, and the outcome decides the next step. A found location relaunches this
 * activity in bin mode carrying that location, where a found bin is assigned to it; a bin found in
 * sort mode relaunches it in item mode carrying the bin, where the collected barcodes are posted
 * in one request. Children are started under the totalExit request code, and a parent finishes
 * whenever such a child returns, so closing the last screen unwinds the chain. The CaptureManager
 * is built in onCreate, before any lifecycle override forwards to it.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.ScannedProductItemsAdapter;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.listeners.OnBarcodeScannedInteractionListener;
import com.jaltato.client.palship.models.SortItemsIntoBinRequestBody;
import com.jaltato.client.palship.models.server.side.models.Bin;
import com.jaltato.client.palship.models.server.side.models.ProductItem;
import com.jaltato.client.palship.models.server.side.models.WarehouseLocation;
import com.jaltato.client.palship.services.handler.services.HandlerPackagesService;
import com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.CaptureManager;
import com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.DriverScannerActivity;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * If more than one mode flag is true, the scan handlers act on the first in the order location,
 * bin, bin-for-sort, item.
 */
public class FulfilmentBarcodeScanner extends LocaleChangeSupportActivityBase {
    /**
     * Extra keys for the mode flags read in getIntentData; an intent that sets none of them leaves
     * every flag false, so decoded barcodes are routed nowhere.
     */
    public final static String PARAM_IS_LOCATION_SCAN = "FulfilmentBarcodeScanner.PARAM_IS_LOCATION_SCAN";
    public final static String PARAM_IS_BIN_SCAN = "FulfilmentBarcodeScanner.PARAM_IS_BIN_SCAN";
    public final static String PARAM_IS_BIN_SCAN_FOR_ITEMS_SORT = "FulfilmentBarcodeScanner.PARAM_IS_BIN_SCAN_FOR_ITEMS_SORT";
    public final static String PARAM_IS_ITEMS_SCAN = "FulfilmentBarcodeScanner.PARAM_IS_ITEMS_SCAN";
    /**
     * Keys for Serializable objects carried from the previous step: the location is used in bin
     * mode and the bin in item mode.
     */
    public final static String PARAM_SCANNED_WAREHOUSE_LOCATION = "FulfilmentBarcodeScanner.PARAM_SCANNED_WAREHOUSE_LOCATION";
    public final static String PARAM_SCANNED_BIN = "FulfilmentBarcodeScanner.PARAM_SCANNED_BIN";
    private static final String LOG_TAG = DriverScannerActivity.class.getSimpleName();
    /**
     * Request code for the image-capture activity started from onRequestPermissionsResult;
     * onActivityResult does not act on it.
     */
    private static final int CAMERA_REQUEST = 1888;
    //UI Components
    @BindView(R.id.appcompat_edit_text_barcode_manual_input)
    AppCompatEditText barcodeInputEditText;
    @BindView(R.id.button_show_barcode_input)
    AppCompatButton showBarcodeInputButton;
    @BindView(R.id.relative_layout_scanned_items_from_hub_container_barcode_scanner_activity)
    RelativeLayout scannedItemsFromHubRelativeLayout;
    @BindView(R.id.appcompat_txt_view_hub_address_barcode_scanner_activity)
    AppCompatTextView hubAddressAppCompatTextView;
    @BindView(R.id.Appcompat_txt_view_check_in_barcode_scanner_activity)
    AppCompatTextView checkInsAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_number_of_scanned_packages)
    AppCompatTextView numberOfScannedPackagesAppCompatTextView;
    @BindView(R.id.linear_layout_scanned_items_from_customer_container_barcode_scanner_activity)
    RelativeLayout scannedItemsFromCustomerRelativeLayout;

    @BindView(R.id.checkbox_inform_handler_barcode_scanner_activity)
    AppCompatCheckBox informHandlerAppCompatCheckbox;
    @BindView(R.id.Appcompat_txt_view_done_finished_scanned_item_from_customer_barcode_scanner_activity)
    AppCompatTextView finishedScannedItemFromCustomerAppCompatTextView;
    @BindView(R.id.swipe_menu_list_view_scanned_items_barcode_scanner_activity)
    RecyclerView scannedItemsSwipeMenuList;
    @BindView(R.id.top_container_linear_layout)
    LinearLayout headerContainer;
    @BindView(R.id.appcompat_txt_view_scanned_items_label_barcode_scanner_activity)
    AppCompatTextView headerTextView;
    @BindView(R.id.appcompat_txt_view_container_name_barcode_scanner_activity)
    AppCompatTextView containerAddressAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_scanner_type_barcode_scanner_activity)
    AppCompatTextView scannerTypeMessageAppCompatTextView;
    //Zxing Data Members
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    //Adapters
    private ScannedProductItemsAdapter scannedProductItemsAdapter;
    //Helpers
    private Context context;
    /**
     * Passed to the adapter in setupScannedItemsBarcodesAdapter, and each change here is followed
     * by a notify call on that adapter.
     */
    private ArrayList<ProductItem> scannedItems;
    // flag for the barcode scanner
    private WarehouseLocation scannedWarehouseLocation = null;
    private Bin scannedBin = null;
    private boolean isLocationScan = false;
    private boolean isBinScan = false;
    private boolean isBinScanForItemSort = false;
    private boolean isItemScan = false;
    //Services
    private HandlerPackagesService handlerPackagesService;

    //Listeners
    private OnBarcodeScannedInteractionListener onBarcodeScannedInteractionListener = new OnBarcodeScannedInteractionListener() {
        // The decoded text arrives in the intent's SCAN_RESULT extra; the search, hub and
        // sort-and-match callbacks have empty bodies, so this screen does nothing for them.
        @Override
        public void scanPackages(Intent intent) {
            handleScanPackages(intent);
        }

        @Override
        public void handleSearch(Intent intent) {

        }

        @Override
        public void scanHub(Intent intent) {

        }

        @Override
        public void sortPackagesAndCheckMatches(Intent intent) {

        }
    };
    /**
     * Request code for every child instance of this screen; onActivityResult finishes this one
     * when any such child returns, whatever its result code.
     */
    private int totalExit = 555;

    /**
     * Routes a camera-decoded barcode by mode, checking location, bin, bin-for-sort and item in
     * that order.
     */
    private void handleScanPackages(Intent intent) {
        String scanResult = intent.getStringExtra("SCAN_RESULT");
        if (isLocationScan) {
            callGetWarehouseLocation(scanResult);
        } else if (isBinScan) {
            callGetBin(scanResult);
        } else if (isBinScanForItemSort) {
            callGetBin(scanResult);
        } else if (isItemScan) {
            addScannedItem(scanResult);
        }
        // Re-arms the capture after each decoded barcode so the next scan is picked up without
        // leaving the screen. Location and bin-for-sort scans re-arm only after a failed lookup.
        if (!isLocationScan && !isBinScanForItemSort) {
            rearmCapture();
        }
    }

    /**
     * The same onResume and decode pair that the activity's onResume uses.
     */
    private void rearmCapture() {
        capture.onResume();
        capture.decode();
    }

    /**
     * Same routing as handleScanPackages for text typed in the edit field, but it never calls
     * rearmCapture, so the camera state is left as it was.
     */
    private void manualBarcodeInput(String manualScanResult) {
        if (isLocationScan) {
            callGetWarehouseLocation(manualScanResult);
        } else if (isBinScan) {
            callGetBin(manualScanResult);
        } else if (isBinScanForItemSort) {
            callGetBin(manualScanResult);
        } else if (isItemScan) {
            addScannedItem(manualScanResult);
        }
    }

    /**
     * Appends a barcode unless an equal one is already listed, found by comparing against every
     * stored barcode; scanning A, B, then A leaves [A, B] and shows the already-scanned toast on
     * the third scan. Items are built from the barcode alone and are not checked by the server
     * until the done button sends the list.
     */
    private void addScannedItem(String barcode) {

        //if item is already scanned leave the function
        for (int i = 0; i < scannedItems.size(); i++) {
            if (scannedItems.get(i).getBarcode().equals(barcode)) {
                Toast.makeText(context, R.string.item_already_scanned, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        scannedItems.add(new ProductItem(barcode));
        scannedProductItemsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The content view must exist before ButterKnife.bind looks up the bound views; the
        // returned scanner view is also used for key events and by the capture.
        barcodeScannerView = initializeContent();
        ButterKnife.bind(this);
        // Flags are read before fillUiComponents because the prompt and the visible views depend
        // on them.
        getIntentData();
        fillUiComponents();
        setupUiComponentsActionListener();
        setupScannedItemsBarcodesAdapter();
        // The capture is built last, after the views and the item list exist, because its decode
        // callback ends in handleScanPackages and may reach addScannedItem.
        capture = new CaptureManager(this, barcodeScannerView, onBarcodeScannedInteractionListener, null);
        // Hands the launching intent and any saved state to the capture, matching the
        // onSaveInstanceState forward below.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == totalExit) {
            finish();
        }
    }

    /**
     * Runs in every mode, so scannedItems is never null when the done button reads its size.
     */
    private void setupScannedItemsBarcodesAdapter() {
        this.scannedItems = new ArrayList<>();
        scannedProductItemsAdapter = new ScannedProductItemsAdapter(context, scannedItems);
        scannedItemsSwipeMenuList.setLayoutManager(new LinearLayoutManager(this));
        scannedItemsSwipeMenuList.setAdapter(scannedProductItemsAdapter);
    }

    /**
     * In every mode but item scan, the list header is hidden and the manual field shown; the
     * prompt text is then chosen by the first flag that is true.
     */
    private void fillUiComponents() {
        if (!isItemScan) showSingleScanViews();
        else headerTextView.setText(R.string.scanned_items);

        if (isLocationScan) {
            scannerTypeMessageAppCompatTextView.setText(R.string.please_scan_location_barcode);
        } else if (isBinScan) {
            scannerTypeMessageAppCompatTextView.setText(R.string.please_scan_bin_barcode);
        } else if (isItemScan) {
            scannerTypeMessageAppCompatTextView.setText(R.string.please_scan_items);
        } else if (isBinScanForItemSort) {
            scannerTypeMessageAppCompatTextView.setText(R.string.scan_bin_to_sort_items);
        }
    }

    /**
     * Single-result modes need no list header, and open with the manual field already visible
     * instead of waiting for the toggle button.
     */
    private void showSingleScanViews() {
        headerContainer.setVisibility(View.GONE);
        barcodeInputEditText.setVisibility(View.VISIBLE);
    }

    /**
     * Missing boolean extras default to false and missing objects to null; any exception, such as
     * a failed cast, is only logged, and flags assigned before it keep their values.
     */
    private void getIntentData() {
        try {
            isLocationScan = getIntent().getBooleanExtra(PARAM_IS_LOCATION_SCAN, false);
            isBinScan = getIntent().getBooleanExtra(PARAM_IS_BIN_SCAN, false);
            isBinScanForItemSort = getIntent().getBooleanExtra(PARAM_IS_BIN_SCAN_FOR_ITEMS_SORT, false);
            isItemScan = getIntent().getBooleanExtra(PARAM_IS_ITEMS_SCAN, false);
            scannedWarehouseLocation = (WarehouseLocation) getIntent().getSerializableExtra(PARAM_SCANNED_WAREHOUSE_LOCATION);
            scannedBin = (Bin) getIntent().getSerializableExtra(PARAM_SCANNED_BIN);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    private void setupUiComponentsActionListener() {

        // Toggles the manual field between visible and gone.
        showBarcodeInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barcodeInputEditText.getVisibility() == View.VISIBLE) {
                    barcodeInputEditText.setVisibility(View.GONE);
                } else {
                    barcodeInputEditText.setVisibility(View.VISIBLE);
                }
            }
        });

        barcodeInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; other actions return false so the system
                // handles them. The field is cleared after a non-empty submit so the next barcode
                // can be typed at once, and the keyboard is hidden in both branches.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!v.getText().toString().isEmpty()) {
                        manualBarcodeInput(v.getText().toString());
                        v.setText("");
                    } else {
                        Toast.makeText(context, getString(R.string.please_insert_barcode), Toast.LENGTH_SHORT).show();
                    }
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        finishedScannedItemFromCustomerAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing scanned there is nothing to send, so the screen just closes, which
                // also closes the bin screen that started it through totalExit.
                if(scannedItems.size() > 0)callSortItemsIntoBin();
                else finish();
            }
        });

        // Swiping left or right deletes a scanned item; dragging is disabled by passing no drag
        // directions and returning false from onMove.
        ItemTouchHelper.SimpleCallback swipeHandler = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The same adapter position is used to remove from scannedItems and to notify,
                // keeping the list and the view in step.
                int position = viewHolder.getAdapterPosition();
                scannedItems.remove(position);
                scannedProductItemsAdapter.notifyItemRemoved(position);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeHandler);
        itemTouchHelper.attachToRecyclerView(scannedItemsSwipeMenuList);
    }

    /**
     * Marks each scanned item from the server map: true means submitted, while false or a missing
     * key means rejected and is counted. For items A, B, C and a map of A true, B false, A is
     * submitted, B and C are rejected, and 2 is returned.
     */
    private int updateScannedItemsStatuses(HashMap<String, Boolean> scannedItemsStatuses){
        int rejectedItemsCount = 0;
        for (int i = 0; i < scannedItems.size(); i++) {
            ProductItem productItem = scannedItems.get(i);
            // The null check comes first because unboxing the value of a missing key would throw.
            if (scannedItemsStatuses.get(productItem.getBarcode()) != null &&
                    scannedItemsStatuses.get(productItem.getBarcode())){
                productItem.setIsSubmitted(true);
            } else {
                productItem.setIsRejected(true);
                rejectedItemsCount += 1;
            }
        }
        scannedProductItemsAdapter.notifyDataSetChanged();
        return rejectedItemsCount;
    }

    /**
     * Inflates the capture layout and returns its scanner view; onCreate calls it before
     * ButterKnife.bind.
     */
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.zxing_capture);
        return findViewById(R.id.zxing_barcode_scanner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground starts decoding again, the same steps rearmCapture takes.
        capture.onResume();
        capture.decode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The capture follows the activity lifecycle: pause, destroy and state saving are each
        // forwarded to the matching capture method after the superclass call.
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
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The capture sees every permission result first; then, for request 160 with a granted
        // first entry, the system image-capture activity is started under CAMERA_REQUEST.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 160) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key press first; only keys it does not handle reach the
        // default activity handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    // call getLocation(barcode) from service
    private void callGetWarehouseLocation(String barCode) {
        Utils.showPalShipDialog(context);
        getHandlerPackagesService().getLocation(barCode).enqueue(new Callback<WarehouseLocation>() {
            @Override
            public void onResponse(@NonNull Call<WarehouseLocation> call, @NonNull Response<WarehouseLocation> response) {
                Utils.hidePalshipDialog();
                // Re-arming before the success branch lets the user scan another location while
                // the error is shown.
                if (!response.isSuccessful()) rearmCapture();
                if (response.isSuccessful()) {
                    Intent fulfilmentBarcodeScanner = new Intent(FulfilmentBarcodeScanner.this, FulfilmentBarcodeScanner.class);
                    fulfilmentBarcodeScanner.putExtra(PARAM_SCANNED_WAREHOUSE_LOCATION, response.body());
                    fulfilmentBarcodeScanner.putExtra(PARAM_IS_BIN_SCAN, true);
                    // Started for a result under totalExit so that this location screen closes
                    // once the bin screen returns.
                    startActivityForResult(fulfilmentBarcodeScanner, totalExit);
                } else if (response.errorBody() != null) {
                    try {
                        JSONObject errorObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, errorObject.optString("error"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<WarehouseLocation> call, @NonNull Throwable t) {
                Utils.hidePalshipDialog();
                rearmCapture();
                // Every transport failure is reported with the timed-out code, whatever the
                // throwable was.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    // call getBin(barcode) from service
    private void callGetBin(String barCode) {
        Utils.showPalShipDialog(context);
        getHandlerPackagesService().getBin(barCode).enqueue(new Callback<Bin>() {
            @Override
            public void onResponse(@NonNull Call<Bin> call, @NonNull Response<Bin> response) {
                Utils.hidePalshipDialog();
                if (!response.isSuccessful() && isBinScanForItemSort) rearmCapture();
                if (response.isSuccessful()) {
                    if (isBinScanForItemSort) {
                        Intent fulfilmentBarcodeScanner = new Intent(FulfilmentBarcodeScanner.this, FulfilmentBarcodeScanner.class);
                        fulfilmentBarcodeScanner.putExtra(PARAM_IS_ITEMS_SCAN, true);
                        fulfilmentBarcodeScanner.putExtra(PARAM_SCANNED_BIN, response.body());
                        startActivityForResult(fulfilmentBarcodeScanner, totalExit);
                    } else {
                        // Sends the barcode returned by the server rather than the scanned text,
                        // and reads scannedWarehouseLocation, which is set only when this screen
                        // was opened from a successful location lookup.
                        callSortBinIntoLocation(scannedWarehouseLocation.getId().intValue(), response.body().getBarcode());
                    }
                } else if (response.errorBody() != null) {
                    try {
                        JSONObject errorObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, errorObject.optString("error"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Bin> call, @NonNull Throwable t) {
                Utils.hidePalshipDialog();
                if (isBinScanForItemSort) rearmCapture();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    // call sortBinIntoLocation(locationId, binBarcode) from service
    private void callSortBinIntoLocation(long locationId, String binBarcode) {
        Utils.showPalShipDialog(context);
        getHandlerPackagesService().sortBinIntoLocation(locationId, binBarcode).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    Toast.makeText(context, R.string.bin_location_assigned_successfully, Toast.LENGTH_SHORT).show();
                    finish();
                } else if (response.errorBody() != null) {
                    try {
                        JSONObject errorObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, errorObject.optString("error"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    // call sortItemsIntoBin(binId, requestBody) from service
    private void callSortItemsIntoBin() {
        Utils.showPalShipDialog(context);
        getHandlerPackagesService().sortItemsIntoBin(scannedBin.getId().intValue(), new SortItemsIntoBinRequestBody(getScannedBarcode())).enqueue(new Callback<HashMap<String, Boolean>>() {
            @Override
            public void onResponse(@NonNull Call<HashMap<String, Boolean>> call, @NonNull Response<HashMap<String, Boolean>> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    // The count of rejected items decides whether to finish; the marks set on each
                    // item are what the user sees when the screen stays open.
                    int rejectedItems = updateScannedItemsStatuses(response.body());
                    if(rejectedItems == 0){//All items are sorted
                        Toast.makeText(context, R.string.items_sorted_into_bin, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {//Some items were not found
                        Toast.makeText(context, R.string.some_items_not_found, Toast.LENGTH_SHORT).show();
                    }
                } else if (response.errorBody() != null) {
                    try {
                        JSONObject errorObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, errorObject.optString("error"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<HashMap<String, Boolean>> call, @NonNull Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Copies the barcodes out in list order, with duplicates already kept out by addScannedItem;
     * an empty list is never sent, because the done button finishes instead.
     */
    private ArrayList<String> getScannedBarcode() {
        ArrayList<String> scannedBarcode = new ArrayList<>();

        for (int i = 0; i < scannedItems.size(); i++) {
            scannedBarcode.add(scannedItems.get(i).getBarcode());
        }
        return scannedBarcode;
    }

    /**
     * Builds the service on first use and reuses it for the rest of this activity's life; each new
     * instance of this screen builds its own.
     */
    private HandlerPackagesService getHandlerPackagesService() {
        if (handlerPackagesService == null) {
            handlerPackagesService = new ClientJSONServicesGenerator().createService(context, HandlerPackagesService.class);
        }
        return handlerPackagesService;
    }


}
