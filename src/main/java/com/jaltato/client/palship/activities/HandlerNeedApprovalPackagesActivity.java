/*
 * Shows a paged list of packages awaiting approval, fetched from a handler service, and lets the
 * user call, text or send a WhatsApp message to contacts from each card. onCreate inflates the
 * layout, binds views and sets context, then loadPackagesNeedApproval fetches the current page
 * behind a progress dialog and either builds the adapter or appends to it. The adapter's
 * pagination hook triggers loadPackagesNeedApprovalNextPage, and pull-to-refresh resets the page
 * counter and adapter before reloading. The page counter, page size and adapter reference are
 * shared by these paths, and a page is treated as having more after it when its size is a non-zero
 * multiple of the page size. Card callbacks store the SMS number and names in fields that the SMS
 * composer reads later.
 */
package com.jaltato.client.palship.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.OrdersRequestsRecyclerViewAdapter;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OrderCardInteractionListener;
import com.jaltato.client.palship.models.server.side.models.Address;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.services.handler.services.HandlerPackagesService;

import java.net.URLEncoder;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HandlerNeedApprovalPackagesActivity extends LocaleChangeSupportActivityBase {
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final String LOG_TAG =
            HandlerNeedApprovalPackagesActivity.class.getSimpleName();
    /**
     * Filled by ButterKnife in bindUiComponents and null before that.
     */
    @BindView(R.id.recycler_view_scans_archive_activity)
    RecyclerView scansArchiveHistoryRecyclerView;
    @BindView(R.id.swipe_refresh_layout_packages_need_approval_activity)
    SwipeRefreshLayout packagesNeedApprovalSwipeRefreshLayout;
    @BindView(R.id.appcompat_txt_view_empty_packages_need_approval_activity)
    AppCompatTextView emptyNeedApprovalPackagesAppCompatTextView;
    private Activity thisActivity;
    /**
     * Page number of the last page loaded. It starts at 1 and pull-to-refresh resets it to 1.
     */
    private int currentPackagesNeedApproval = 1;
    /**
     * Page size sent with each request. A response of 20 or 40 items gets a loader row so more can
     * be requested, while 13 items mark the last page.
     */
    private int needApprovalPackagesSize = 20;
    /**
     * Holds only the latest first-load or refresh body. Next-page responses go straight to the
     * adapter.
     */
    private List<Package> needApprovalPackagesList;
    /**
     * Null before the first successful non-empty load and after each refresh. Next-page callbacks
     * compare against it to detect a refresh that happened while they were in flight.
     */
    private OrdersRequestsRecyclerViewAdapter handlerNeedApprovalAdapter;
    private HandlerPackagesService handlerPackagesService;
    /**
     * Set to this activity in bindUiComponents. Dialogs, service creation and intents read it, so
     * none of them may run before binding.
     */
    private Context context;
    /**
     * Written by the card's SMS callback and read by sendInviteSMSMessage and sendSms, possibly
     * later from the permission result.
     */
    private String smsPhoneNumber, senderName, receiverName;

    /**
     * Builds a WhatsApp send link whose phone parameter is the given string after
     * Utils.replaceArabicNumbers, then opens it only if some app resolves the view intent. Any
     * exception, including one from URL encoding, is printed and otherwise ignored.
     */
    private void openWhatsAppAndSendMessage(String message) {
        PackageManager packageManager = context.getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);
        try {
            String url = "https://api.whatsapp.com/send?phone=" + Utils.replaceArabicNumbers(message) + "&text=" + URLEncoder.encode("", "UTF-8");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                context.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Card actions for this list. Only calling, SMS and WhatsApp do anything; every other callback
     * is empty, so those card actions have no effect on this screen.
     */
    private OrderCardInteractionListener OrderCardInteractionListener =
            new OrderCardInteractionListener() {

                @Override
                public void makeCallPhone(String callNumber) {
                    handleCallPhone(callNumber);
                }

                @Override
                public void sendSms(String smsNumber, String senderName, String receiverName) {
                    smsPhoneNumber = smsNumber;
                    HandlerNeedApprovalPackagesActivity.this.senderName = senderName;
                    HandlerNeedApprovalPackagesActivity.this.receiverName = receiverName;
                    checkSendSMSPermissionAndInviteFriendsViaSMSMessage();
                }

                @Override
                public void sendWhatsAppSms(String smsNumber) {
                    openWhatsAppAndSendMessage(smsNumber);
                }

                @Override
                public void returnPackage(Long itemID) {

                }

                @Override
                public void sendPackageToArchive(Long itemID) {

                }

                @Override
                public void makeDeliveryClickListener(Package packageObject) {

                }

                @Override
                public void showOrderDetailsPage(Customer package_) {
                }

                @Override
                public void postPonePackage(Long itemID) {

                }

                @Override
                public void failToDeleiver(Long itemID) {

                }

                @Override
                public void editCod(Long itemID) {

                }

                @Override
                public void checkIn(Package package_) {

                }

                @Override
                public void confirmOrder(Long customerID) {
                }

                @Override
                public void rejectOrder(Long customerID) {
                }

                @Override
                public void showPackagePickupPage(Customer customer_) {
                }

                @Override
                public void showUnavailableAddress() {

                }

                @Override
                public void rejectPackage(Long customerID, Long packageID) {
                }

                @Override
                public void confirmPackage(Long customerID, Long packageID) {

                }

                @Override
                public void openNavigationMap(Address receiverAddress) {

                }

                @Override
                public void editShipmentType(Package package_) {

                }
            };
    /**
     * Passed to each adapter built here as its pagination hook.
     */
    private ListsPaginationController listsPaginationController = new ListsPaginationController() {
        @Override
        public void nextPage() {
            // The page number is incremented only when the request succeeds, so a failed page
            // is not skipped.
            loadPackagesNeedApprovalNextPage();
        }
    };

    /**
     * Goes straight to composing the invite, which relies on the number and names already stored
     * by the card callback.
     */
    private void checkSendSMSPermissionAndInviteFriendsViaSMSMessage() {
        sendInviteSMSMessage();
    }

    /**
     * Picks the template by sender name. A non-blank senderName gives sms_message with receiver,
     * sender and SaaS name; a null or whitespace-only name such as "  " gives the without-sender
     * template with receiver and SaaS name.
     */
    private void sendInviteSMSMessage() {
        String SaasName = Utils.getUserSaasName(sharedPreferences);
        // A null or blank SaaS name is replaced so the format argument is never null.
        if (SaasName == null || SaasName.trim().isEmpty()) {
            SaasName = "";
        }
        String smsBody = "";
        if (senderName != null && !senderName.trim().isEmpty())

            smsBody = getResources().getString(R.string.sms_message, receiverName, senderName, SaasName);
        else {
            smsBody = getResources().getString(R.string.sms_message_without_sender, receiverName, SaasName);

        }

        sendSms(smsBody);
    }

    /**
     * Does nothing when no number has been stored. Otherwise it opens an SMS app prefilled through
     * the sms_body extra, or shows a toast when no app handles the smsto URI.
     */
    public void sendSms(String smsBody) {
        if (smsPhoneNumber != null) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: " + smsPhoneNumber));
            smsIntent.putExtra("sms_body", smsBody);
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            } else {
                Toast.makeText(this, getResources().getString(R.string.sms_app_not_found_msg),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call, so no call
     * permission is involved.
     */
    private void handleCallPhone(String name) {

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + name));
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before bindUiComponents so ButterKnife can find the views.
        // Binding also sets context, which the first load needs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_approval_history);
        bindUiComponents();
        loadPackagesNeedApproval();
    }

    /**
     * Loads a page behind a progress dialog. The first load and a refresh create the adapter; a
     * load with an adapter appends to it.
     */
    private void loadPackagesNeedApproval() {
        // The dialog is hidden in both the response and the failure callbacks.
        Utils.showPalShipDialog(context);

        getHandlerService().getAllPackagesNeedApproval(currentPackagesNeedApproval,
                needApprovalPackagesSize).enqueue(new Callback<List<Package>>() {
            @Override
            public void onResponse(Call<List<Package>> call, Response<List<Package>> response) {
                Utils.hidePalshipDialog();
                // A non-success code shows an error dialog and leaves the list as it was.
                if (response.isSuccessful()) {
                    needApprovalPackagesList = response.body();
                    // A null or empty body shows the empty-state text, even on a refresh of a list
                    // that previously had items.
                    if (needApprovalPackagesList != null && needApprovalPackagesList.size() > 0) {

                        showEmptyScreen(false);
                        if (handlerNeedApprovalAdapter == null) {
                            handlerNeedApprovalAdapter =
                                    new OrdersRequestsRecyclerViewAdapter(context,
                                            needApprovalPackagesList, listsPaginationController,
                                            false, OrderCardInteractionListener, null,
                                            thisActivity, null);

                            // A first page of 20 items adds the loader row so the next page can be
                            // requested; a page of 7 adds none.
                            if (needApprovalPackagesList != null && needApprovalPackagesList.size() > 0 && needApprovalPackagesList.size() % needApprovalPackagesSize == 0) {
                                handlerNeedApprovalAdapter.addLoaderView();
                            }
                            scansArchiveHistoryRecyclerView.setAdapter(handlerNeedApprovalAdapter);
                        } else {
                            // Reached when a load runs while an adapter already exists. The page
                            // is appended and the change is posted to the list.
                            handlerNeedApprovalAdapter.addAll(needApprovalPackagesList);
                            if (needApprovalPackagesList != null && needApprovalPackagesList.size() > 0 && needApprovalPackagesList.size() % needApprovalPackagesSize == 0) {
                                handlerNeedApprovalAdapter.addLoaderView();
                            }
                            Utils.postNotifyDataSetChanged(
                                    scansArchiveHistoryRecyclerView,
                                    handlerNeedApprovalAdapter);
                        }
                    } else {
                        showEmptyScreen(true);
                    }
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Package>> call, Throwable t) {
                Utils.hidePalshipDialog();
                // Any transport failure is reported with the timed-out code, whatever the actual
                // cause.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Shows exactly one of the empty-state text and the list.
     */
    private void showEmptyScreen(boolean visibility) {
        emptyNeedApprovalPackagesAppCompatTextView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        scansArchiveHistoryRecyclerView.setVisibility(visibility ? View.GONE : View.VISIBLE);
    }


    private void loadPackagesNeedApprovalNextPage() {
        // Captures the adapter at request time. If a refresh clears or replaces it before the
        // response arrives, the response is dropped instead of being appended to the new list.
        final OrdersRequestsRecyclerViewAdapter requestAdapter = handlerNeedApprovalAdapter;

        // Requests currentPackagesNeedApproval + 1 without changing the counter yet.
        getHandlerService().getAllPackagesNeedApproval(currentPackagesNeedApproval + 1,
                needApprovalPackagesSize).enqueue(new Callback<List<Package>>() {
            @Override
            public void onResponse(Call<List<Package>> call, Response<List<Package>> response) {
                if (requestAdapter == null || requestAdapter != handlerNeedApprovalAdapter) {
                    return;
                }
                if (response.isSuccessful()) {
                    currentPackagesNeedApproval++;
                    List<Package> packagesFulfilmentStoreList = response.body();
                    // The loader row is removed before appending so it does not sit between old
                    // and new items. It is re-added only when this page is full, e.g. 20 of 20; a
                    // short or empty page ends paging.
                    handlerNeedApprovalAdapter.removeLoaderView();
                    handlerNeedApprovalAdapter.addAll(packagesFulfilmentStoreList);
                    if (packagesFulfilmentStoreList != null && packagesFulfilmentStoreList.size() > 0 && packagesFulfilmentStoreList.size() % needApprovalPackagesSize == 0) {
                        handlerNeedApprovalAdapter.addLoaderView();
                    }
                    Utils.postNotifyDataSetChanged(
                            scansArchiveHistoryRecyclerView,
                            handlerNeedApprovalAdapter);
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                    // An unauthorized response passes that code explicitly; other failures pass
                    // the response code. The counter stays unchanged in both cases.
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED);
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Package>> call, Throwable t) {
                // The counter is left unchanged, so the same page number is requested next time.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }


    private void bindUiComponents() {
        // Must run before any load or service creation, since both read context.
        context = this;
        ButterKnife.bind(this);
        packagesNeedApprovalSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimaryLight);
        packagesNeedApprovalSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the pull spinner at once, because loadPackagesNeedApproval shows its own
                // progress dialog.
                packagesNeedApprovalSwipeRefreshLayout.setRefreshing(false);
                currentPackagesNeedApproval = 1;
                // Clearing the adapter makes the reload build a new one, and makes any in-flight
                // next-page response fail its identity check.
                handlerNeedApprovalAdapter = null;
                loadPackagesNeedApproval();
            }
        });
    }

    private HandlerPackagesService getHandlerService() {
        // Built on first use from context, so bindUiComponents must already have run. Later calls
        // reuse the same service.
        if (handlerPackagesService == null)
            handlerPackagesService = new ClientJSONServicesGenerator().createService(context, HandlerPackagesService.class);
        return handlerPackagesService;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code is not compared. Any result whose first entry is granted recomposes the
        // SMS from the stored fields.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendInviteSMSMessage();
        }
    }

}
