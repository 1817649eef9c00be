/*
 * Shows one customer's accepted packages and lets the driver do two things with them: print a
 * run-sheet report on a paired Bluetooth ESC/POS printer, or check a package in at the phone's
 * last known location. onCreate reads the Customer from the intent, requests the package list,
 * binds the views and wires the two print buttons. The list adapter reports selection and check-in
 * requests through onSelectPackageToPrintInteraction. Printing fills packagesToPrintIds, connects
 * through DSConnect and connect when no printer connection exists, fetches a report URL, downloads
 * the PDF and prints it. All printer work runs on one single-thread executor, so connect, print
 * and disconnect happen in the order they were queued.
 */
package com.jaltato.client.palship.activities;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendario.print.ESCPOS;
import com.fendario.print.connection.BluetoothConnection;
import com.fendario.print.connection.IConnection;
import com.fendario.print.connection.WifiConnection;
import com.fendario.print.utils.BluetoothUtils;
import com.fendario.print.wrapper.Result;
import com.fendario.printservice.FendarioPrintService;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.DownloadTask;
import com.jaltato.client.palship.ListDialog;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.PackageDetailsCardRecyclerViewAdaptor;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.listeners.HandleOnDownloadPdfReportFinished;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OnSelectPackageToPrintInteraction;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.DeliverLocation;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.services.DriverVehicleService;
import com.jaltato.client.palship.services.PackagesService;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Its fields are shared between the main thread, the Retrofit and location callbacks, and the
 * printer executor thread.
 */
public class CustomerRequestDetailsActivity extends LocaleChangeSupportActivityBase {

    @BindView(R.id.appcompat_txt_view_user_name_order_details_activity)
    AppCompatTextView                         customerNameAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_user_location_order_details_activity)
    AppCompatTextView                         customerAddressAppCompatTextView;
    @BindView(R.id.rounded_img_view_customer_img_order_details_activity)
    RoundedImageView                          packageCustomerImgRoundedImageView;
    @BindView(R.id.recycler_view_order_packages_order_details_activity)
    RecyclerView                              customerPackagesRecyclerView;
    @BindView(R.id.appcompat_btn_print_all_items_order_details_activity)
    AppCompatButton                           printAllPackagesAppCompatButton;
    @BindView(R.id.appcompat_btn_print_selected_items_order_details_activity)
    AppCompatButton                           printSelectedItemAppCompatButton;
    @BindView(R.id.appcompat_txt_view_request_details_number_of_packages_order_details_activity)
    AppCompatTextView                         numberOfPackagesAppCompatTextView;
    /**
     * Intent extra key whose value getIntentData casts to a Customer, so callers must put a
     * Serializable Customer under this key.
     */
    public static final String                PARAM_PACKAGE_ITEM              = "CustomerRequestDetailsActivity.package.item";
    private Context                           context                         = null;
    private Customer                          customerDetails                 = null;
    private static final String               LOG_TAG                         = CustomerRequestDetailsActivity.class.getSimpleName();
    private static final int                  REQUEST_BLUETOOTH               = 1;
    /**
     * Request code whose RESULT_OK reply stores the "result_file_path" extra in filePath.
     */
    public static final int                   REQUEST_FILE_CODE               = 5;
    private               FusedLocationProviderClient fusedLocationProviderClient     = null;
    private PackageDetailsCardRecyclerViewAdaptor packageDetailsCardRecyclerViewAdaptor = null;
    private List<Package>                     customerPackagesDataList          = null;
    /**
     * Runs every printer connect, report fetch, print and disconnect one at a time in queue order.
     * That lets connect() queue a disconnect before a new connect, and lets a print task rely on
     * the escpos made by an earlier connect task.
     */
    private final ExecutorService SINGLE_EXECUTOR      = Executors.newSingleThreadExecutor();
    /**
     * Written on the executor thread and read on the main thread by the print buttons and
     * connect(), so volatile makes each thread see the other's writes; null means the next print
     * must first pick a device.
     */
    private volatile IConnection connection    = null;
    /**
     * Built from connection only after connect() succeeds, and cleared together with it in
     * DSDisconnect.
     */
    private volatile ESCPOS      escpos        = null;
    private String                            filePath                        = "";
    /**
     * Created on the first selection and kept up to date by the adapter callbacks; while null, the
     * print-selected button treats it as an empty selection.
     */
    private List<Package>                     selectedPackages                = null;
    private PackagesService                   packagesService                 = null;
    private DriverVehicleService              driverVehicleService;
    /**
     * Package waiting for a location fix; set when the check-in dialog is confirmed and cleared by
     * most outcomes of the location lookup and check-in call.
     */
    private Package                           packageForCheckIn               = null;
    /**
     * Requested together as one batch by verifyPermissions; fine location is the one getMyLocation
     * later checks before reading the location.
     */
    private static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};


    /**
     * Handed to the adapter; nextPage has no body, so the list stays the single response of
     * getAcceptedCustomerPackage.
     */
    private ListsPaginationController         listsPaginationController        = new ListsPaginationController() {
        @Override
        public void nextPage() {

        }
    };
    /**
     * Adapter-facing callbacks that keep selectedPackages in step with the cards the driver ticks,
     * and start the check-in flow.
     */
    private OnSelectPackageToPrintInteraction onSelectPackageToPrintInteraction = new OnSelectPackageToPrintInteraction() {
        @Override
        public void addPackageToSelectedToPrint(Package packageItem) {
            // Adding does not check for an existing entry, so the same package added twice appears
            // twice and its id is sent twice.
            if (selectedPackages == null) {
                selectedPackages = new ArrayList<>();
            }
            selectedPackages.add(packageItem);
        }

        @Override
        public void removePackageFromSelectedToPrint(Package packageItem) {
            // Removes one occurrence only, and only when the list exists and holds the package.
            if (selectedPackages != null && selectedPackages.size() > 0 && selectedPackages.contains(packageItem))
                selectedPackages.remove(packageItem);
        }

        @Override
        public void checkInLocation(Package pkg) {
            // Nothing is sent yet; the server call waits for the driver's confirmation and a
            // location fix.
            showConfirmationDialog(pkg);
        }
    };
    /**
     * Rebuilt by each print click and read later by loadPdfDataAndPrint on the executor thread;
     * the list object itself goes into the request map.
     */
    private List<Long> packagesToPrintIds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Must run first, because it sets context and customerDetails, which the package request
        // and view binding both use.
        getIntentData();
        // Only enqueues the request; its callback uses the recycler view and buttons that
        // bindUiComponents binds next.
        getCustomerPackagesData();
        bindUiComponents();
        verifyPermissions();
        setupUiComponentsClickActions();
    }

    private void verifyPermissions() {
        // Only write-storage and coarse-location are checked, but a denial of either requests all
        // four permissions at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS,
                    1
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BLUETOOTH) {

        } else if (requestCode == REQUEST_FILE_CODE) {
            if (resultCode == RESULT_OK) {
                // Only a successful file pick overwrites filePath; a cancelled one keeps the
                // previous path.
                filePath = data.getStringExtra("result_file_path");
            }
        }
    }

    private void setupUiComponentsClickActions() {
        printSelectedItemAppCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are copied first, so they are ready whether printing starts now or after
                // a printer is chosen.
                if (selectedPackages != null && selectedPackages.size() > 0) {
                    packagesToPrintIds.clear();
                    for (int i = 0; i < selectedPackages.size(); i++) {
                        packagesToPrintIds.add(selectedPackages.get(i).getId());
                    }
                    // With no connection the ids wait until the user picks a device and connect()
                    // prints them. Otherwise the report is fetched on the executor, because
                    // loadPdfDataAndPrint blocks on a network call.
                    if (connection == null) {
                        DSConnect(null);
                    } else {
                        Utils.showPalShipDialog(context);
                        SINGLE_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                loadPdfDataAndPrint();
                            }
                        });
                    }
                } else {
                    showToast(getResources().getString(R.string.please_select_packages_to_print));
                }
            }
        });
        printAllPackagesAppCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the print-selected button, but with every package from the last
                // server response.
                if (customerPackagesDataList != null && customerPackagesDataList.size() > 0) {
                    packagesToPrintIds.clear();
                    for (int i = 0; i < customerPackagesDataList.size(); i++) {
                        packagesToPrintIds.add(customerPackagesDataList.get(i).getId());
                    }
                    if (connection == null) {
                        DSConnect(null);
                    } else {
                        Utils.showPalShipDialog(context);
                        SINGLE_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                loadPdfDataAndPrint();
                            }
                        });
                    }
                } else {
                    showToast(getResources().getString(R.string.no_package_found_msg));
                }
            }
        });
    }

    private void getIntentData() {
        context = this;
        Intent intent = getIntent();
        // Returning here leaves customerDetails null, which the next two steps in onCreate
        // dereference.
        if (intent == null) {
            return;
        }
        try {
            // A wrong type or missing extra is logged and leaves customerDetails null.
            customerDetails = (Customer) intent.getSerializableExtra(PARAM_PACKAGE_ITEM);

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    private void bindUiComponents() {
        ButterKnife.bind(this);
        customerNameAppCompatTextView.setText(customerDetails.getName());
        // Joins city and first line, and adds the second line only when it is non-blank; city "A",
        // line1 "B", line2 "  " shows "A - B".
        customerAddressAppCompatTextView.setText(customerDetails.getAddress().getCity() + " - " + customerDetails.getAddress().getAddressLine1()
                + (customerDetails.getAddress().getAddressLine2() == null || customerDetails.getAddress().getAddressLine2().trim().isEmpty() ? "" : " - " + customerDetails.getAddress().getAddressLine2()));
    }

    private void showConfirmationDialog(Package pkg) {

        // Not cancelable, so only Cancel or OK closes it; OK starts the location lookup for pkg.
        new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage(getResources().getString(R.string.check_in_confirmation_message))
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.action_ok, (dialog, which) -> {
                    dialog.dismiss();
                    // The location listeners read packageForCheckIn only when they fire, after
                    // this handler has stored pkg.
                    getMyLocation();
                    packageForCheckIn = pkg;
                })
                .create().show();
    }

    private void getCustomerPackagesData() {
        // The progress dialog is hidden on every response and failure path below.
        Utils.showPalShipDialog(context);
        getPackagesService().getAcceptedCustomerPackage(customerDetails.getId()).enqueue(new Callback<List<Package>>() {
            @Override
            public void onResponse(Call<List<Package>> call, Response<List<Package>> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    // The body can be null even on success; that case is handled like an empty
                    // list.
                    customerPackagesDataList = response.body();
                    if (customerPackagesDataList != null && customerPackagesDataList.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                printAllPackagesAppCompatButton.setVisibility(View.VISIBLE);
                                printSelectedItemAppCompatButton.setVisibility(View.VISIBLE);
                            }
                        });
                        // The adapter gets the full list and the selection callbacks, so ticking
                        // cards updates selectedPackages.
                        packageDetailsCardRecyclerViewAdaptor = new PackageDetailsCardRecyclerViewAdaptor(context, customerPackagesDataList, listsPaginationController, onSelectPackageToPrintInteraction);
                        customerPackagesRecyclerView.setAdapter(packageDetailsCardRecyclerViewAdaptor);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                printAllPackagesAppCompatButton.setVisibility(View.GONE);
                                printSelectedItemAppCompatButton.setVisibility(View.GONE);
                            }
                        });
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows 0 when the body was null, and the list size otherwise.
                            numberOfPackagesAppCompatTextView.setText(getResources().getString(R.string.number_of_packages_msg, customerPackagesDataList != null ? customerPackagesDataList.size() : (0)));
                        }
                    });
                } else {
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Package>> call, Throwable t) {
                Utils.hidePalshipDialog();
                // Any transport failure is reported with the request-timed-out code, whatever its
                // cause.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });

    }

    private void checkInForPackage(Package pkg, DeliverLocation deliverLocation) {
        // A null pkg only hides the progress dialog and shows a generic error toast.
        if (pkg != null) {
            getPackagesService().checkInForPackage(pkg.getId(), deliverLocation).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Utils.hidePalshipDialog();
                    // Success clears the pending package on the UI thread before confirming the
                    // check-in.
                    if (response.isSuccessful()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                packageForCheckIn = null;
                                Toast.makeText(context, R.string.success_check_in, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (response.errorBody() != null) {
                        packageForCheckIn = null;
                        try {
                            // The server's message is taken from the "error" field of a JSON error
                            // body; optString gives "" when the field is missing, and unparsable
                            // bodies fall back to the generic network dialog.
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
                    // Clears the pending package so the next confirmation starts fresh.
                    packageForCheckIn = null;
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                }
            });
        } else {
            Utils.hidePalshipDialog();
            Toast.makeText(context, "An Error Occurred", Toast.LENGTH_SHORT).show();
        }
    }

    private PackagesService getPackagesService() {
        // Created on first use and cached; both the main thread and loadPdfDataAndPrint on the
        // executor call this.
        if (packagesService == null) {
            packagesService = new ClientJSONServicesGenerator().createService(context, PackagesService.class);
        }
        return packagesService;
    }

    /**
     * Posts to the UI thread, so executor tasks can call it directly.
     */
    private void showToast(final int res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CustomerRequestDetailsActivity.this, res, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void DSConnect(View view) {
        // When Bluetooth is off it asks to turn it on and returns; the listener re-enters
        // DSConnect once the state becomes on.
        if (!BluetoothUtils.isEnable()) {
            BluetoothUtils.openBluetooth(this, new BluetoothUtils.StateChangeListener() {
                @Override
                public void state(boolean isOn) {
                    if (isOn) {
                        DSConnect(null);
                    }
                }
            });
            return;
        }
        Set<BluetoothDevice> devices = BluetoothUtils.getBondedDevices();
        // A null set means no Bluetooth adapter; an empty set still opens an empty picker.
        if (devices == null) {
            Toast.makeText(this, R.string.bt_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // Each entry is "name\naddress"; connect() splits it back apart
        final String[] strings = new String[devices.size()];
        int index = 0;
        for (BluetoothDevice d : devices) {
            strings[index++] = d.getName() + "\n" + d.getAddress();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        adapter.addAll(strings);
        // Each list entry is a device; tapping one starts connect() with that "name\naddress"
        // string and closes the picker.
        new ListDialog<String>().setAdapter(adapter).setTitle(R.string.dialog_bt)
                .setItemClickListener(new ListDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, Adapter data) {
                        Log.e(LOG_TAG, "onClick: " + data.getItem(which));
                        connect((String) data.getItem(which));
                        dialog.dismiss();
                    }
                })
                .setAdjust(true)
                .setNegativeButtonText(R.string.cancel)
                .show(getSupportFragmentManager(), "dialog");
    }

    private void connect(final String data) {
        Utils.showPalShipDialog(context);
        // The disconnect is queued before the connect task, and the single executor runs them in
        // that order, so the old link closes first.
        if (connection != null) {
            DSDisconnect(null);
        }
        SINGLE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Index 1 is the address used to look up the device; index 0 is the name shown if
                // connecting fails.
                String[] ssids = data.split("\n");
                BluetoothDevice device = BluetoothUtils.getBluetoothDevice(ssids[1]);
                connection = new BluetoothConnection(device, true);
                // Blocks the executor thread until the link succeeds or fails, which is why it
                // runs here and not on the main thread.
                boolean b = connection.connect();
                if (b) {
                    escpos = new ESCPOS(connection);
                    // Continues straight to printing with the ids the button already stored.
                    loadPdfDataAndPrint();
                } else {
                    Utils.hidePalshipDialog();
                    showToast(getString(R.string.connect_failed, ssids[0]));
                    // Clearing connection makes the next print click reopen the device picker.
                    connection = null;
                }
            }
        });
    }

    private void loadPdfDataAndPrint() {
        // The request body holds one key, "ids"; ids 7 and 9 go out as the list [7, 9] under it.
        HashMap<String, List<Long>> packagesToPrintMap = new HashMap<>();
        packagesToPrintMap.put("ids", packagesToPrintIds);
        Call<HashMap<String, String>> pdfBytes = getPackagesService().getRunSheetReport(packagesToPrintMap);
        try {
            // execute() is synchronous, so this method must run off the main thread; every caller
            // runs it on SINGLE_EXECUTOR.
            Response<HashMap<String, String>> pdfBytesResponse = pdfBytes.execute();
            if (pdfBytesResponse.isSuccessful()) {
                HashMap<String, String> pdfBytesMap = pdfBytesResponse.body();
                if (pdfBytesMap != null) {
                    // A body without "url" gives DownloadTask an empty string.
                    DownloadTask downloadTask = new DownloadTask(CustomerRequestDetailsActivity.this, pdfBytesMap.get("url") != null ? pdfBytesMap.get("url") : "", new HandleOnDownloadPdfReportFinished() {
                        @Override
                        public void printReport(final Uri localPdfFileUri) {
                            // Nothing is printed once the screen is gone: onDestroy disconnected.
                            if (SINGLE_EXECUTOR.isShutdown()) {
                                return;
                            }
                            // Printed on the printer's thread, after the connect that made escpos.
                            SINGLE_EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Prints the downloaded file from its local path through the
                                    // current escpos.
                                    Result result = FendarioPrintService.print(context, escpos, localPdfFileUri.getPath());
                                    // The progress dialog is hidden whether or not printing
                                    // succeeded; only failures show the printer's message.
                                    runOnUiThread(Utils::hidePalshipDialog);
                                    if (!result.ok()) {
                                        showToast(result.getMessage());
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // A null body or an unsuccessful reply just hides the progress dialog, with no
                    // message.
                    runOnUiThread(Utils::hidePalshipDialog);
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.hidePalshipDialog();
                    }
                });
            }
        } catch (IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.hidePalshipDialog();
                    showToast(getString(R.string.connect_failed, 400));
                    // An I/O failure drops the printer connection, so the next print asks for a
                    // device again.
                    DSDisconnect(null);
                }
            });

        }
    }

    public void DSDisconnect(View view) {
        // After onDestroy the executor takes no work; its own disconnect is already queued.
        if (SINGLE_EXECUTOR.isShutdown()) {
            return;
        }
        SINGLE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A null connection means there is nothing to close, so the task does nothing.
                if (connection != null) {
                    connection.disconnect();
                    if (connection instanceof WifiConnection) {
                        try {
                            // Waits three seconds after a WifiConnection disconnects before the
                            // fields are cleared; a Bluetooth connection skips the wait.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    connection = null;
                    escpos = null;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Queues the final disconnect before shutdown, so it still runs after any print work
        // already queued.
        DSDisconnect(null);
        // shutdown lets queued tasks finish but rejects new ones, which is why DSDisconnect and
        // printReport check isShutdown first.
        SINGLE_EXECUTOR.shutdown();
        super.onDestroy();
    }

    private void showToast(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CustomerRequestDetailsActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getMyLocation() {
        Utils.showPalShipDialog(context);
        // Without fine-location permission the lookup is skipped silently, and packageForCheckIn
        // keeps its package.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (fusedLocationProviderClient == null) {
                fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            }
            // Uses the last known location instead of requesting a fresh fix, so the result can be
            // null.
            fusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(location -> {
                        if (location != null) {

                            // The DeliverLocation constructor takes longitude first, then
                            // latitude.
                            checkInForPackage(packageForCheckIn, new DeliverLocation(location.getLongitude(), location.getLatitude()));
                        } else {
                            // A null fix ends the check-in, clears the pending package, and shows
                            // the location-permission message.
                            packageForCheckIn = null;
                            Utils.hidePalshipDialog();
                            Toast.makeText(context,
                                    getString(R.string.app_needs_location_premission),
                                    Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utils.hidePalshipDialog();
                            packageForCheckIn = null;
                            Toast.makeText(context,
                                    getString(R.string.app_needs_location_premission),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {
            Utils.hidePalshipDialog();
        }
    }
}
