/*
 * Lists customers with returned packages in an expandable list and lets the user hand those
 * packages back to the sender, either one package at a time or all of a customer's at once.
 * getCustomersWithReturnedPackages creates the adapter on its first success and only replaces the
 * adapter's customers on later loads. Tapping a collapsed group fetches that customer's packages
 * into the adapter's map, keyed by customer id, then expands the group. The adapter reports
 * actions through OrderCardInteractionListener; confirmPackage and confirmOrder send delivery
 * requests, after which the cache entry is dropped, all groups collapse and the customers reload.
 * Each request shows a progress dialog that both of its callbacks hide.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.CustomersWithReturnedPackagesExpandableListViewAdapter;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.listeners.OrderCardInteractionListener;
import com.jaltato.client.palship.models.DeliverReturnedPackageToSenderRequestBody;
import com.jaltato.client.palship.models.GetCustomerReturnedPackagesResponse;
import com.jaltato.client.palship.models.GetCustomersWithReturnedPackagesResponse;
import com.jaltato.client.palship.models.server.side.models.Address;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.services.PackagesService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReturnedPackagesActivity extends LocaleChangeSupportActivityBase implements OrderCardInteractionListener {
    /**
     * Holds this activity; set first in onCreate because the service and the dialogs use it.
     */
    private Context context;
    private SwipeRefreshLayout customersWithReturnedPackagesSwipeRefreshLayout;
    /**
     * Null until the first successful customer load, and it owns both the customer list and the
     * per-customer package map.
     */
    private CustomersWithReturnedPackagesExpandableListViewAdapter customersWithReturnedPackagesExpandableListViewAdapter;
    private ExpandableListView customersListExpandableListView;

    /**
     * Created lazily by getPackagesService and reused for every call.
     */
    private PackagesService packagesService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_returned_packages);

        context = this;

        bindUiComponent();

        // The request only runs asynchronously, so the group click listener below is in place
        // before any response arrives.
        getCustomersWithReturnedPackages();

        // Groups exist only after the adapter is set, so a click always has customers to index.
        // Returning true consumes the click, so the list never expands on its own. A collapsed
        // group is expanded only after its packages are fetched, and each reopening fetches them
        // again.
        customersListExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                if(customersListExpandableListView.isGroupExpanded(groupPosition)){
                    customersListExpandableListView.collapseGroup(groupPosition);
                }else {
                    getCustomerReturnedPackages(groupPosition);
                }
                return true;
            }
        });
    }

    private void bindUiComponent() {

        customersListExpandableListView = findViewById(R.id.expandable_list_view_customers_with_returned_packages);
        customersWithReturnedPackagesSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_customers_with_returned_packages_fragment);
        customersWithReturnedPackagesSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull-to-refresh spinner is stopped at once, because the progress dialog
                // shows the loading state instead.
                customersWithReturnedPackagesSwipeRefreshLayout.setRefreshing(false);
                getCustomersWithReturnedPackages();
            }
        });

    }


    /**
     * The customer id is found by group index both when sending the request and when storing the
     * result. The package list is cached under that id before the group is expanded, so the child
     * rows read the new data.
     */
    private void getCustomerReturnedPackages(int groupPosition) {
        Utils.showPalShipDialog(this);
        getPackagesService().getCustomerReturnedPackages(customersWithReturnedPackagesExpandableListViewAdapter.getCustomers().get(groupPosition).getCustomerId()).enqueue(new Callback<GetCustomerReturnedPackagesResponse>() {
            @Override
            public void onResponse(Call<GetCustomerReturnedPackagesResponse> call, Response<GetCustomerReturnedPackagesResponse> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {

                    // The map holds ArrayList values, so the returned package list is cast to
                    // match.
                    customersWithReturnedPackagesExpandableListViewAdapter.getCustomerPackages().put(customersWithReturnedPackagesExpandableListViewAdapter.getCustomers().get(groupPosition).getCustomerId(), (ArrayList<Package>) response.body().getPkgs());

                    Utils.postNotifyDataSetChanged(customersListExpandableListView, customersWithReturnedPackagesExpandableListViewAdapter);
                    customersListExpandableListView.expandGroup(groupPosition);

                } else {
                    // The raw error body text is preferred, falling back to the HTTP status
                    // message when there is no body or it can't be read. For example, a 500 with
                    // body "x" shows "x", and the same 500 with no body shows the status message.
                    ResponseBody errorBody = response.errorBody();
                    String errorMessage = response.message();
                    if (errorBody != null) {
                        try {
                            errorMessage = errorBody.string();
                        } catch (IOException e) {
                            errorMessage = response.message();
                        }
                    }
                    Utils.showNetworkErrorDialog(context, response.code(), errorMessage);
                }
            }

            @Override
            public void onFailure(Call<GetCustomerReturnedPackagesResponse> call, Throwable t) {
                Utils.hidePalshipDialog();
                // Transport failures are always reported with the timed-out code.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    private void getCustomersWithReturnedPackages() {
        Utils.showPalShipDialog(this);
        // The same fixed arguments, 1 and 100, are sent on the first load, on every refresh and
        // after every delivery.
        getPackagesService().getCustomersWithReturnedPackages(1, 100).enqueue(new Callback<GetCustomersWithReturnedPackagesResponse>() {
            @Override
            public void onResponse(Call<GetCustomersWithReturnedPackagesResponse> call, Response<GetCustomersWithReturnedPackagesResponse> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {


                    // The first success builds the adapter with an empty package map and this
                    // activity in two roles. Later loads keep the adapter and its map and swap
                    // only the customer list.
                    if(customersWithReturnedPackagesExpandableListViewAdapter == null){

                        // Packages start empty and are filled in for each customer when that group
                        // is opened.
                        HashMap<Long, ArrayList<Package>> customersFailedPackages = new HashMap<>();
                        customersWithReturnedPackagesExpandableListViewAdapter = new CustomersWithReturnedPackagesExpandableListViewAdapter(context, customersListExpandableListView, response.body().getCustomers(), customersFailedPackages, ReturnedPackagesActivity.this, ReturnedPackagesActivity.this);
                        customersListExpandableListView.setAdapter(customersWithReturnedPackagesExpandableListViewAdapter);
                    }else {
                        customersWithReturnedPackagesExpandableListViewAdapter.setCustomers(response.body().getCustomers());
                        Utils.postNotifyDataSetChanged(customersListExpandableListView, customersWithReturnedPackagesExpandableListViewAdapter);
                    }

                } else {
                    ResponseBody errorBody = response.errorBody();
                    String errorMessage = response.message();
                    if (errorBody != null) {
                        try {
                            errorMessage = errorBody.string();
                        } catch (IOException e) {
                            errorMessage = response.message();
                        }
                    }
                    Utils.showNetworkErrorDialog(context, response.code(), errorMessage);
                }
            }

            @Override
            public void onFailure(Call<GetCustomersWithReturnedPackagesResponse> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Returns all of one customer's packages. On success the customer's cached packages are
     * dropped, every group is collapsed, the customers are reloaded and a toast confirms the
     * delivery.
     */
    private void deliverCustomerReturnedPackagesToSender(long customerId) {
        Utils.showPalShipDialog(this);
        getPackagesService().deliverCustomerReturnedPackagesToSender(customerId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {

                    // Dropping the cache keeps a reopened group from showing packages that have
                    // already been handed over.
                    customersWithReturnedPackagesExpandableListViewAdapter.getCustomerPackages().remove(customerId);

                    // All groups are collapsed because the reload may give group positions to
                    // different customers.
                    for (int i = 0; i < customersWithReturnedPackagesExpandableListViewAdapter.getGroupCount(); i++) {
                        customersListExpandableListView.collapseGroup(i);
                    }

                    getCustomersWithReturnedPackages();
                    Toast.makeText(context, R.string.returnedPackagesDeliveredSuccessfully, Toast.LENGTH_SHORT).show();

                } else {
                    ResponseBody errorBody = response.errorBody();
                    String errorMessage = response.message();
                    if (errorBody != null) {
                        try {
                            errorMessage = errorBody.string();
                        } catch (IOException e) {
                            errorMessage = response.message();
                        }
                    }
                    Utils.showNetworkErrorDialog(context, response.code(), errorMessage);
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
     * Wraps the single id in a one-element list for the request body. On success the whole
     * customer's cached list is dropped, not just this package, so the next expand fetches what
     * remains.
     */
    private void deliverReturnedPackageToSender(long packageId, long customerId) {
        Utils.showPalShipDialog(this);

        ArrayList<Long> packagesIds = new ArrayList<>();
        packagesIds.add(packageId);

        getPackagesService().deliverReturnedPackageToSender(new DeliverReturnedPackageToSenderRequestBody(packagesIds)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {

                    customersWithReturnedPackagesExpandableListViewAdapter.getCustomerPackages().remove(customerId);


                    for (int i = 0; i < customersWithReturnedPackagesExpandableListViewAdapter.getGroupCount(); i++) {
                        customersListExpandableListView.collapseGroup(i);
                    }

                    getCustomersWithReturnedPackages();
                    Toast.makeText(context, R.string.returnedPackageDeliveredSuccessfully, Toast.LENGTH_SHORT).show();

                } else {
                    ResponseBody errorBody = response.errorBody();
                    String errorMessage = response.message();
                    if (errorBody != null) {
                        try {
                            errorMessage = errorBody.string();
                        } catch (IOException e) {
                            errorMessage = response.message();
                        }
                    }
                    Utils.showNetworkErrorDialog(context, response.code(), errorMessage);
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
     * Needs context, which onCreate sets before any request is made.
     */
    private PackagesService getPackagesService() {
        if (packagesService == null) {
            packagesService = new ClientJSONServicesGenerator().createService(context, PackagesService.class);
        }
        return packagesService;
    }

    @Override
    public void rejectPackage(Long packageID, Long customerId) {}

    @Override
    public void confirmPackage(Long packageID, Long customerId) {
        // A package-level confirm hands back just that package.
        deliverReturnedPackageToSender(packageID, customerId);
    }

    @Override
    public void failToDeleiver(Long packageID) {}

    @Override
    public void postPonePackage(Long packageID) {}

    @Override
    public void checkIn(Package packageItem) {}

    @Override
    public void makeDeliveryClickListener(Package packageItem) {}

    @Override
    public void rejectOrder(Long customerID) {}

    @Override
    public void confirmOrder(Long customerID) {
        // A customer-level confirm hands back all of that customer's returned packages.
        deliverCustomerReturnedPackagesToSender(customerID);
    }

    @Override
    public void sendSms(String toList, String name, String amount) {
        // sharedPreferences is inherited from the base activity; name and amount are not used.
        Utils.sendBlankSMSMessage(this, this, sharedPreferences, toList);
    }

    @Override
    public void sendWhatsAppSms(String toList) {
        // Opens WhatsApp for the number with an empty prefilled message.
        Utils.openWhatsAppAndSendMessage(context, toList, "");
    }

    @Override
    public void editShipmentType(Package pkg) {}

    @Override
    public void editCod(Long packageID) {}

    @Override
    public void makeCallPhone(String toList) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + toList));
        startActivity(intent);
    }

    @Override
    public void returnPackage(Long packageID) {}

    @Override
    public void showOrderDetailsPage(Customer customer) {}

    @Override
    public void showPackagePickupPage(Customer customer) {}

    @Override
    public void showUnavailableAddress() {}

    @Override
    public void sendPackageToArchive(Long packageId) {}

    @Override
    public void openNavigationMap(Address address) {}
}
