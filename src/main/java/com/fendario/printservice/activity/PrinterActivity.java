/*
 * Lets the user manage saved printers, stored as "hash#name#address#type#FENDARIO" strings in the
 * "printers" preferences under "printer_set". Menu actions add a Bluetooth printer from bonded or
 * discovered devices, add a Wi-Fi printer by name and IPv4 address, or delete checked rows. A
 * printer is saved only after a test connection succeeds on a single background thread. The
 * devices set is shared between the UI thread and that thread, and every method that touches it
 * runs while holding the activity's lock. refreshList rebuilds the name list after each change.
 */
package com.fendario.printservice.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fendario.print.connection.BluetoothConnection;
import com.fendario.print.connection.WifiConnection;
import com.fendario.print.utils.BluetoothUtils;
import com.fendario.printservice.R;
import com.fendario.printservice.fragment.BTListDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrinterActivity extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();
    private ListView listView;
    /**
     * Holds only display names, so a row maps back to a stored entry by its name field.
     */
    private ArrayAdapter<String> adapter;
    private SharedPreferences sp;
    /**
     * The set loaded from preferences; delete and addPrinter edit it in place and then write it
     * back under the same key.
     */
    private Set<String> devices;
    /**
     * Devices found by the current Bluetooth scan, one per address; 50 is only the initial
     * capacity, and the list can grow past it.
     */
    private ArrayList<BluetoothDevice> arrayDevice = new ArrayList<>(50);

    /**
     * A single thread runs the connection tests one at a time, so the addPrinter calls it makes
     * never overlap each other.
     */
    private ExecutorService executorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executorService = Executors.newSingleThreadExecutor();
        setContentView(R.layout.printer_activity);
        adapter = new ArrayAdapter<>(this, R.layout.printer_item);
        listView = findViewById(R.id.lv_printer);
        listView.setAdapter(adapter);

        // Posting defers loading the preferences and the first list fill until the view's queue
        // runs this, so sp and devices stay null until then.
        findViewById(R.id.fl_content).post(new Runnable() {
            @Override
            public void run() {
                sp = getApplication().getSharedPreferences("printers", MODE_PRIVATE);
                refreshList();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops any Bluetooth scan started from the pick dialog; shutdown still lets connection
        // tests already submitted run to completion.
        BluetoothUtils.cancelDiscoveryAndClear();
        executorService.shutdown();
        super.onDestroy();
    }

    protected synchronized void refreshList() {
        // A missing key yields an empty set, which shows the no-printer message.
        devices = sp.getStringSet("printer_set", new HashSet<String>());
        String[] strings = devices.toArray(new String[0]);
        int len = strings.length;
        final String[] datas = new String[len];
        for (int i = 0; i < len; i++) {
            // Index 1 of the stored hash#name#address#type#FENDARIO string is the display name.
            datas[i] = strings[i].split("#")[1];
        }

        // The names are built on the calling thread, which may be the connection thread via
        // addPrinter, while the views are changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.clearChoices();
                if (datas.length > 0) {
                    // Visibility switches only when it differs; in the empty branch the adapter
                    // rows are left as they were while the list is hidden.
                    if (listView.getVisibility() == View.GONE) {
                        listView.setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_no_printer).setVisibility(View.GONE);
                    }
                    adapter.clear();
                    adapter.addAll(datas);
                    adapter.notifyDataSetChanged();
                } else {
                    if (listView.getVisibility() == View.VISIBLE) {
                        listView.setVisibility(View.GONE);
                        findViewById(R.id.tv_no_printer).setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.printer_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public synchronized boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The add flow is posted to the list view, so it runs after this menu callback returns.
        if (id == R.id.bluetooth) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    addBTDevice();
                }
            });
            return true;
        } else if (id == R.id.wifi) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    addWifiDevice();
                }
            });
            return true;
        } else if (id == R.id.action_delete) {
            // Only positions whose value is true are deleted, because an unchecked row can stay in
            // the array as false; for example, {0:true, 2:false, 3:true} deletes rows 0 and 3.
            SparseBooleanArray array = listView.getCheckedItemPositions();
            int len = array.size();
            for (int i = 0; i < len; i++) {
                if (array.valueAt(i)) {
                    int position = array.keyAt(i);
                    String s = adapter.getItem(position);
                    // Removes only the first stored entry whose name matches.
                    remove(devices, s);
                }
            }

            // The key is removed and committed, then the edited set is put and committed, so the
            // stored value is replaced in two separate writes.
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("printer_set");
            editor.commit();
            editor.putStringSet("printer_set", devices);
            editor.commit();
            refreshList();
            return true;
        } else if (id == R.id.setting) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Compares field index 1 only; which of two same-named entries goes depends on the set's
     * iteration order.
     */
    private void remove(Set<String> set, String item) {
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            if (it.next().split("#")[1].equals(item)) {
                it.remove();
                break;
            }
        }
    }

    protected String generateString(String tag, String value, String type) {
        return (tag + value).hashCode() + "#" + tag + "#" + value + "#" + type + "#FENDARIO";
    }

    /**
     * Drops every saved entry whose name or address equals id, then adds the new one. Bluetooth
     * passes the address, so a renamed device replaces its old entry; Wi-Fi passes the name, so
     * reusing a name replaces the old address. It runs on the connection thread under the activity
     * lock, which refreshList also takes.
     */
    private synchronized void addPrinter(String id, String printer) {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("printer_set");
        editor.commit();

        Iterator<String> it = devices.iterator();
        while (it.hasNext()) {
            String[] parts = it.next().split("#");
            if (parts[1].equals(id) || parts[2].equals(id)) {
                it.remove();
            }
        }
        devices.add(printer);
        editor.putStringSet("printer_set", devices);
        editor.commit();

        refreshList();
    }

    private void addBTDevice() {
        // When Bluetooth is off, devices are listed only if the enable request ends with it on;
        // otherwise nothing is shown.
        if (BluetoothUtils.isEnable()) {
            listBTDevice();
        } else {
            BluetoothUtils.openBluetooth(this, new BluetoothUtils.StateChangeListener() {
                @Override
                public void state(boolean enabled) {
                    if (enabled) {
                        listBTDevice();
                    }
                }
            });
        }
    }

    private void listBTDevice() {
        Set<BluetoothDevice> devices = BluetoothUtils.getBondedDevices();
        // A null set is treated as no Bluetooth support: a toast is shown and no dialog opens.
        if (devices == null) {
            showToastUI(getString(R.string.bt_not_available));
            return;
        }
        int ii = 0;
        String[] contents = new String[devices.size()];
        for (BluetoothDevice device : devices) {
            // Each row is "name\naddress"; the item click splits on the newline, so index 0 is the
            // name and index 1 the address.
            contents[ii++] = device.getName() + '\n' + device.getAddress();
        }

        final ArrayAdapter<String> btAdapter = new ArrayAdapter<>(this, R.layout.bt_item);
        btAdapter.clear();
        btAdapter.addAll(contents);

        final BTListDialog btListDialog = new BTListDialog();
        btListDialog.setAdapter(btAdapter);
        btListDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                btListDialog.checkShowList();

                // The same button starts or stops a scan depending on whether one is running, and
                // onStart and onFinish set its label.
                if (BluetoothUtils.isDiscovering()) {
                    BluetoothUtils.cancelDiscovery();
                } else {
                    BluetoothUtils.startDiscovery(PrinterActivity.this, new BluetoothUtils.DiscoveryListener() {
                        @Override
                        public void onStart() {
                            ((Button) v).setText(R.string.stop_search);
                            // A new scan clears the bonded list and any earlier results, so only
                            // devices found by this scan are shown.
                            btAdapter.clear();
                            btAdapter.notifyDataSetChanged();

                            arrayDevice.clear();
                        }

                        @Override
                        public void onDiscovery(BluetoothDevice device) {
                            // A device seen again at the same address replaces the old entry and
                            // every row is rebuilt in arrayDevice order, which refreshes a name
                            // that arrived late; a new address is appended. Example: A, then B,
                            // then A again leaves two rows with A first.
                            int len = arrayDevice.size();
                            boolean bool = false;
                            for (int i = 0; i < len; i++) {
                                if (device.getAddress().equals(arrayDevice.get(i).getAddress())) {
                                    bool = true;
                                    arrayDevice.set(i, device);

                                    btAdapter.clear();
                                    String[] contents = new String[arrayDevice.size()];
                                    int ss = 0;
                                    for (BluetoothDevice device1 : arrayDevice) {
                                        contents[ss++] = device1.getName() + '\n' + device1.getAddress();
                                    }

                                    btAdapter.addAll(contents);
                                    break;
                                }
                            }
                            if (!bool) {
                                arrayDevice.add(device);
                                btAdapter.add(device.getName() + '\n' + device.getAddress());
                            }
                            btAdapter.notifyDataSetChanged();
                            btListDialog.checkShowList();
                        }

                        @Override
                        public void onFinish() {
                            ((Button) v).setText(R.string.search);
                        }
                    });
                }
            }
        });
        btListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view;
                final String[] datas = textView.getText().toString().split("\n");
                showToastUI(getString(R.string.connecting, datas[0]));
                // The connection test runs on the background thread, and the dialog is dismissed
                // right away without waiting for the result.
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothConnection bc = new BluetoothConnection(BluetoothUtils.getBluetoothDevice(datas[1]), false);

                        // Only a successful connect saves the printer, using the address as the
                        // replace key, and then closes the connection; a failure saves nothing.
                        if (bc.connect()) {

                            addPrinter(datas[1], generateString(datas[0], datas[1], "B"));

                            showToastUI(getString(R.string.connected, datas[0]));

                            bc.disconnect();
                        } else {
                            showToastUI(getString(R.string.connect_failed, datas[0]));
                        }
                    }
                });

                btListDialog.dismiss();
            }
        });
        btListDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog in any way stops a running scan.
                if (BluetoothUtils.isDiscovering()) {
                    BluetoothUtils.cancelDiscovery();
                }
            }
        });
        btListDialog.show(getFragmentManager(), "BTListDialog");
    }

    private void addWifiDevice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.input_wifi_addr, null, false);
        final EditText etAddr = view.findViewById(R.id.et_wifi_addr);
        final EditText etName = view.findViewById(R.id.et_wifi_name);
        etName.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(etName, 0);
                }

            }
        });

        // The positive button gets a null listener here and its real one after show(), because
        // getButton returns the button only once the dialog is shown; that listener keeps the
        // dialog open when the input is invalid.
        builder.setTitle(R.string.input_ip_addr)
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            String ipRegex = "((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))";

            @Override
            public void onClick(View v) {
                View focusView = null;
                // cancel stays true only when both fields are valid, and only then is the printer
                // tested and the dialog closed.
                boolean cancel = true;

                if (etName.getText().toString().length() == 0) {
                    etName.setError(getString(R.string.input_not_null));
                    focusView = etName;
                    cancel = false;
                }


                if (!etAddr.getText().toString().matches(ipRegex)) {
                    etAddr.setError(getString(R.string.ip_addr_error));
                    // Focus goes to the first invalid field, the name before the address.
                    if (focusView == null)
                        focusView = etAddr;
                    cancel = false;
                }

                if (cancel) {
                    final String ip = etAddr.getText().toString();
                    final String name = etName.getText().toString();
                    showToastUI(getString(R.string.connecting, name));
                    executorService.submit(new Runnable() {
                        @Override
                        public void run() {
                            // Tests the entered IPv4 address on port 8023.
                            WifiConnection wc = new WifiConnection(ip, 8023, 5000, false);

                            if (wc.connect()) {

                                // For Wi-Fi the name is the replace key, so a saved printer with
                                // the same name takes this address.
                                addPrinter(name, generateString(name, ip, "W"));
                                showToastUI(getString(R.string.connected, name));

                                wc.disconnect();
                            } else {
                                showToastUI(getString(R.string.connect_failed, name));
                            }
                        }
                    });

                    alertDialog.dismiss();
                } else {
                    focusView.requestFocus();
                }
            }
        });
    }

    /**
     * Lets background tasks show a toast by posting it to the UI thread.
     */
    private void showToastUI(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PrinterActivity.this, content, Toast.LENGTH_LONG).show();
            }
        });
    }
}
