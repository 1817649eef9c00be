/*
 * Shows the products of one package in a swipe-refreshable list and lets the user pair with a
 * Bluetooth ESC/POS printer. onCreate reads the package id and user role from the launching
 * intent, binds the views, asks for storage and location permissions, then fetches the products
 * through one of two server calls chosen by role. Both callbacks fill or refresh the same adapter
 * and toggle an empty-list message. Printer connect and disconnect tasks run one after another on
 * a single background thread and share the volatile connection and escpos fields with the main
 * thread.
 */
package com.jaltato.client.palship.activities;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendario.print.ESCPOS;
import com.fendario.print.connection.BluetoothConnection;
import com.fendario.print.connection.IConnection;
import com.fendario.print.connection.WifiConnection;
import com.fendario.print.utils.BluetoothUtils;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.ListDialog;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.ProductDetailsCardReyclerViewAdaptor;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.models.enums.UserRole;
import com.jaltato.client.palship.models.server.side.models.Product;
import com.jaltato.client.palship.services.PackagesService;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackageProductsListActivity extends LocaleChangeSupportActivityBase {

    private static final String LOG_TAG = "PackageProductsListActivity";

    /**
     * Intent extra keys: the package id is read as a long, defaulting to -1 when absent, and the
     * user type is compared case-insensitively with UserRole names, defaulting to the driver role
     * when absent.
     */
    public static final String PARAM_PACKAGE_ID = "PackageProductsListActivity.package_id";
    public static final String PARAM_USER_TYPE = "PackageProductsListActivity.user_type";

    /**
     * The bound views below are null until ButterKnife.bind runs in bindUiComponents, so nothing
     * may touch them earlier in onCreate.
     */
    @BindView(R.id.swipe_refresh_layout_package_products_list_activity) SwipeRefreshLayout
            packageProdcutsListSwipeRefreshLayout;
    @BindView(R.id.recycler_view_package_products_list_view) RecyclerView
            packageProductsListRecyclerView;
    @BindView(R.id.appcompat_btn_print_all_product_items_package_products_list_activity)
    AppCompatButton printAllProductsAppCompatButton;
    @BindView(R.id.appcompat_btn_print_selected_products_items_package_products_list_activity)
    AppCompatButton printSelectedProductsAppCompatButton;
    @BindView(R.id.appcompat_txt_view_empty_msg_customer_packages_view) AppCompatTextView
            emptyMessageAppCompatTextView;
    @BindView(R.id.linear_layout_print_buttons_package_products_list_activity)
    LinearLayout printerContainerItemsLinearLayout;

    /**
     * Holds the body of the latest successful, non-empty response and is the list handed to the
     * adapter.
     */
    private List<Product> packageProductsList;
    private ProductDetailsCardReyclerViewAdaptor productDetailsCardReyclerViewAdaptor;
    /**
     * Set to this in bindUiComponents; getPackagesService and the busy and error dialogs depend on
     * it, so it must be set before any load starts.
     */
    private Context context;

    private PackagesService packagesService;

    /**
     * Stays -1 when the launching intent carries no package id, and that value is still sent to
     * the server.
     */
    private long packageId;
    private String userType;

    /**
     * One worker thread means a disconnect queued before a connect always finishes before the
     * connect begins.
     */
    private final ExecutorService SINGLE_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Written on the executor thread and read on the main thread by the click listener and
     * onDestroy; volatile makes those writes visible across threads.
     */
    private volatile IConnection connection;
    private volatile ESCPOS escpos;
    private String filePath = "";
    /**
     * All four are requested together, with request code 1, whenever the write-storage or
     * coarse-location check reports denied.
     */
    private static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Request code matched in onActivityResult to pick up a chosen file path.
     */
    public static final int REQUEST_FILE_CODE = 5;
    /**
     * Handed to the adapter when it is first created; nextPage has an empty body.
     */
    private ListsPaginationController listsPaginationController = new ListsPaginationController() {
        @Override
        public void nextPage() {
        }
    };

    /**
     * The call order matters: getIntentData must set userType before bindUiComponents reads it for
     * the print row's visibility, and bindUiComponents must set context and the views before the
     * product load uses them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_products_list);

        getIntentData();

        bindUiComponents();
        verifyPermissions();

        getPackageProductsListAndSetupAdapter();

        setupUiComponent();
    }

    /**
     * A held connection is queued for disconnect before the executor is shut down; shutdown still
     * runs tasks that are already queued, so that disconnect is not lost.
     */
    @Override
    protected void onDestroy() {
        if (connection != null) {
            DSDisconnect(null);
        }
        SINGLE_EXECUTOR.shutdown();
        super.onDestroy();
    }

    /**
     * Only the selected-products button gets a listener here; a tap opens the printer picker only
     * while no connection is held and does nothing otherwise.
     */
    private void setupUiComponent() {
        printSelectedProductsAppCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connection == null) {
                    DSConnect(null);
                }
            }
        });


    }

    /**
     * Checks two of the four permissions; if either is denied, all four are requested at once.
     */
    private void verifyPermissions() {
        //check permissions
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    /**
     * A user type equal to DRIVER, ignoring case, uses the driver endpoint; any other value,
     * HANDLER included, uses the handler endpoint. userType must already be set by getIntentData.
     */
    private void getPackageProductsListAndSetupAdapter() {
        if (userType.equalsIgnoreCase(UserRole.DRIVER.toString())) {
            loadDriverPackageProductsList();
        } else {
            loadHandlerPackageProductsList();
        }
    }

    /**
     * Shows the busy dialog and queues the handler request. On a successful, non-empty reply, the
     * first load creates and attaches the adapter and later loads swap in the new list and post a
     * refresh. A null or empty body only shows the empty message, so the adapter keeps whatever it
     * showed before.
     */
    private void loadHandlerPackageProductsList() {
        Utils.showPalShipDialog(context);
        getPackagesService().getHandlerPackageProductsById(packageId).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    packageProductsList = response.body();
                    if (packageProductsList != null &&
                            packageProductsList.size() > 0) {
                        emptyMessageAppCompatTextView.setVisibility(View.GONE);
                        if (productDetailsCardReyclerViewAdaptor == null) {
                            productDetailsCardReyclerViewAdaptor = new ProductDetailsCardReyclerViewAdaptor(
                                    context, packageProductsList,
                                    listsPaginationController
                            );
                            packageProductsListRecyclerView.setAdapter(productDetailsCardReyclerViewAdaptor);
                        } else {
                            productDetailsCardReyclerViewAdaptor.setProductList(packageProductsList);
                            Utils.postNotifyDataSetChanged(packageProductsListRecyclerView,
                                    productDetailsCardReyclerViewAdaptor);
                        }
                    } else {
                        emptyMessageAppCompatTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            // Any transport failure is reported as a timeout, whatever its actual cause was.
            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                emptyMessageAppCompatTextView.setVisibility(View.VISIBLE);
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Same flow as the handler load except for the service method called; its response and failure
     * handling are the same.
     */
    private void loadDriverPackageProductsList() {
        Utils.showPalShipDialog(context);
        getPackagesService().getPackageProductsById(packageId).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    packageProductsList = response.body();
                    if (packageProductsList != null &&
                            packageProductsList.size() > 0) {
                        emptyMessageAppCompatTextView.setVisibility(View.GONE);
                        if (productDetailsCardReyclerViewAdaptor == null) {
                            productDetailsCardReyclerViewAdaptor = new ProductDetailsCardReyclerViewAdaptor(
                                    context, packageProductsList,
                                    listsPaginationController
                            );
                            packageProductsListRecyclerView.setAdapter(productDetailsCardReyclerViewAdaptor);
                        } else {
                            productDetailsCardReyclerViewAdaptor.setProductList(packageProductsList);
                            Utils.postNotifyDataSetChanged(packageProductsListRecyclerView,
                                    productDetailsCardReyclerViewAdaptor);
                        }
                    } else {
                        emptyMessageAppCompatTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                emptyMessageAppCompatTextView.setVisibility(View.VISIBLE);
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * If reading an extra throws, the error is only logged and the role falls back to driver. When
     * there is no intent at all, the method returns before that fallback and userType stays null.
     */
    private void getIntentData() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        try {
            packageId = intent.getLongExtra(PARAM_PACKAGE_ID, -1);
            userType = intent.getStringExtra(PARAM_USER_TYPE);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }

        if (userType == null) {
            userType = UserRole.DRIVER.toString();
        }
    }

    /**
     * context is assigned first because later steps pass it to the service factory and to the
     * dialogs.
     */
    private void bindUiComponents() {

        context = this;

        ButterKnife.bind(this);

        packageProdcutsListSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark, R.color.colorPrimaryLight);

        packageProdcutsListSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner is stopped at once; progress for the reload shown by
                        // the busy dialog instead.
                        packageProdcutsListSwipeRefreshLayout.setRefreshing(false);
                        getPackageProductsListAndSetupAdapter();
                    }
                }
        );

        // Only a HANDLER role, ignoring case, hides the print buttons; every other value,
        // including the driver default, shows them.
        printerContainerItemsLinearLayout.setVisibility(userType.equalsIgnoreCase
                (UserRole.HANDLER.toString()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Creates the service on first use and caches it, so pull-to-refresh reuses the same instance.
     */
    private PackagesService getPackagesService() {
        if (packagesService == null) {
            packagesService =
                    new ClientJSONServicesGenerator().createService(context, PackagesService.class);
        }
        return packagesService;
    }

    /**
     * Posts the toast to the main thread so the executor thread can call this; the argument is a
     * string resource id.
     */
    private void showToast(final int res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PackageProductsListActivity.this, res, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * For REQUEST_FILE_CODE with RESULT_OK, filePath is taken from the "result_file_path" extra;
     * other request codes and results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_FILE_CODE:
                if (resultCode == RESULT_OK) {
                    filePath = data.getStringExtra("result_file_path");
                }
                break;
        }
    }

    /**
     * When Bluetooth is off, asks to enable it and calls itself again only once the listener
     * reports it on; if it stays off, nothing further happens. Otherwise it lists the bonded
     * devices as "name\naddress" strings in a dialog, and picking one hands that string to
     * connect.
     */
    private void DSConnect(View btn) {
        if (!BluetoothUtils.isEnable()) {
            BluetoothUtils.openBluetooth(this, new BluetoothUtils.StateChangeListener() {
                @Override
                public void state(final boolean isOn) {
                    if (isOn) {
                        DSConnect(null);
                    }
                }
            });
        } else {
            Set<BluetoothDevice> bondedDevices = BluetoothUtils.getBondedDevices();
            // A null set means no Bluetooth adapter is available, which differs from an empty set,
            // where the dialog opens with no entries.
            if (bondedDevices == null) {
                Toast.makeText(this, R.string.bt_not_available, Toast.LENGTH_SHORT).show();
                return;
            }
            // The array is sized to the set, and i follows the set's iteration order, so each
            // bonded device fills exactly one slot.
            String[] items = new String[bondedDevices.size()];
            int i = 0;
            for (BluetoothDevice device : bondedDevices) {
                items[i] = device.getName() + "\n" + device.getAddress();
                i++;
            }
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1);
            adapter.addAll(items);

            new ListDialog<String>()
                    .setAdapter(adapter)
                    .setTitle(R.string.dialog_bt)
                    .setItemClickListener(new ListDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, Adapter adapter) {
                            Log.e(LOG_TAG, "onClick: " + adapter.getItem(which));
                            connect((String) adapter.getItem(which));
                            dialog.dismiss();
                        }
                    })
                    .setAdjust(true)
                    .setNegativeButtonText(R.string.cancel)
                    .show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Any existing connection is queued for disconnect first; on the single executor that task
     * finishes before the connect task below starts.
     */
    private void connect(final String data) {
        if (connection != null) {
            DSDisconnect(null);
        }

        SINGLE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // data is "name\naddress"
                String dataArray[] = data.split("\n");
                // Splitting "name\naddress" gives the name at index 0, used in the failure toast,
                // and the address at index 1, used to look up the device.
                BluetoothDevice remoteDevice = BluetoothUtils.getBluetoothDevice(dataArray[1]);
                // The field is assigned before connect() is tried and cleared again when
                // connecting fails. escpos is only created on success.
                connection = new BluetoothConnection(remoteDevice, true);
                if (connection.connect()) {
                    escpos = new ESCPOS(connection);
                } else {
                    connection = null;
                    showToast(getString(R.string.connect_failed, dataArray[0]));
                }
            }
        });

    }

    /**
     * Runs on the executor and does nothing when no connection is held; it clears both connection
     * and escpos so the click listener will offer the picker again.
     */
    public void DSDisconnect(View btn) {
        SINGLE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    connection.disconnect();
                    // Wi-Fi connections get a three-second pause after disconnecting, during which
                    // later queued tasks wait.
                    if (connection instanceof WifiConnection) {
                        try {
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

    /**
     * String overload, used for the formatted connect-failure message built on the executor
     * thread.
     */
    private void showToast(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PackageProductsListActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
