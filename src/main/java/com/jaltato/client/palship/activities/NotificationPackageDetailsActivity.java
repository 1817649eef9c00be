/*
 * Shows the package behind a push notification and lets the user confirm a pending COD change
 * request for it. onCreate binds the views and reads the NotificationMessage extra, which supplies
 * both the request id and the package id. It then starts fetching that package, wires the confirm
 * button and marks the notification read on a background thread. The fetched package is kept in
 * packageInfo, which gates the confirm click. fillUiData renders it together with the old and new
 * COD values carried by the notification. Both Retrofit services are created lazily on first use
 * and cached.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.fcm.NotificationMessage;
import com.jaltato.client.palship.models.enums.CodChangeRequestStatus;
import com.jaltato.client.palship.models.server.side.models.CodChangeRequest;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.services.NotificationService;
import com.jaltato.client.palship.services.PackagesService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationPackageDetailsActivity extends LocaleChangeSupportActivityBase {
    private static final String LOG_TAG = NotificationPackageDetailsActivity.class.getSimpleName();
    /**
     * Holds the activity itself and is set in onCreate before any service is created, because the
     * service generator and the progress and error dialogs all take it.
     */
    private Context context;

    private AppCompatTextView customerNameAppCompatTextView;
    private AppCompatTextView packageFromNameAppCompatTextView;
    private AppCompatTextView packageDetailsAppCompatTextView;
    private AppCompatTextView packageBarcodeAppCompatTextView;
    private AppCompatTextView packagePreviousCodAppCompatTextView;
    private AppCompatTextView packageNewCodAppCompatTextView;
    private AppCompatTextView packageToAppCompatTextView;

    /**
     * Its visibility follows the change request status in fillUiData, and clicks do nothing until
     * packageInfo has loaded.
     */
    private AppCompatButton confirmCodChangedAppCompatButton;
    private PackagesService packagesService;
    private NotificationService notificationService;
    /**
     * Stays null until a getPackageById response succeeds; Retrofit's enqueue delivers that
     * callback on the main thread.
     */
    private Package packageInfo;
    private NotificationMessage notificationMessage;

    /**
     * Copied from the notification's request id and sent to confrimCodChanged, so it is not the
     * package id; it stays 0 when the intent has no notification extra.
     */
    private long changeCodRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_package_details);
        // Must come before getIntentData, since the fetch started there uses context for the
        // dialog and for creating the service.
        context = this;
        bindUiComponents();
        // Views are bound first so any response can reach fillUiData, and notificationMessage is
        // read here before setNotificationAsRead checks it.
        getIntentData();
        setupUiClickActions();
        setNotificationAsRead();
    }

    private void setNotificationAsRead(){
        // execute() blocks, so it runs on a plain thread. Marking read is best effort: the
        // response is not checked and exceptions are only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Notifications already flagged as read send no request.
                if(notificationMessage != null && !notificationMessage.isRead()){
                    try{
                        getNotificationService().setNotificationAsRead(notificationMessage.getId()).execute();
                    }catch (Exception ex){
                        Log.e(LOG_TAG,ex.getMessage(),ex);
                    }
                }
            }
        }).start();
    }

    private void setupUiClickActions() {
        confirmCodChangedAppCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the package details arrive there is nothing to confirm, so the click is
                // ignored.
                if(packageInfo != null){
                    sendCodChangeConfirmation();
                }
            }
        });
    }

    private void sendCodChangeConfirmation() {
        Utils.showPalShipDialog(context);
        // Both outcomes hide the dialog first. A 2xx response closes the screen, another status
        // shows an error with that code, and a transport failure is reported with the timeout
        // code.
        getPackagesService().confrimCodChanged(changeCodRequestId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();
                if(response.isSuccessful()){
                    finish();
                }else{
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

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null){
            return;
        }
        try{
            // If the extra holds another type, the cast throws and is caught below, which leaves
            // the screen empty and unloaded.
            notificationMessage = (NotificationMessage) intent.getSerializableExtra("info_update_filter");
            if(notificationMessage != null){
                changeCodRequestId = notificationMessage.getRequestId();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The worker thread does no network work itself; getPackageDetailsById
                        // posts straight back to the UI thread.
                        getPackageDetailsById(notificationMessage.getPackageId());
                    }
                }).start();
            }
        }catch (Exception ex){
            Log.e(LOG_TAG, ex.getMessage(), ex);
        }
    }

    private void getPackageDetailsById(final long packageId) {
        // The dialog has to be shown on the UI thread; enqueue then runs the request
        // asynchronously and returns at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showPalShipDialog(context);
                getPackagesService().getPackageById(packageId).enqueue(new Callback<Package>() {
                    @Override
                    public void onResponse(Call<Package> call, Response<Package> response) {
                        Utils.hidePalshipDialog();
                        if(response.isSuccessful()){
                            // The body may be null; fillUiData skips the package fields in that
                            // case but still updates the COD views.
                            packageInfo = response.body();
                            fillUiData(packageInfo);
                        }else{
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<Package> call, Throwable t) {
                        Utils.hidePalshipDialog();
                        Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                    }
                });
            }
        });
    }

    private void fillUiData(Package packageInfo) {
        if(packageInfo != null){
            CodChangeRequest codChangeRequest = packageInfo.getCodChangeRequest();
            // With no change request, the button keeps whatever visibility the layout gives it.
            if(codChangeRequest != null){
                if(codChangeRequest.getStatus() == CodChangeRequestStatus.PENDING){
                    confirmCodChangedAppCompatButton.setVisibility(View.VISIBLE);
                }else{
                    confirmCodChangedAppCompatButton.setVisibility(View.GONE);
                }
            }
            // The regex strips only trailing whitespace: a name ending in two spaces loses them,
            // while spaces inside it stay.
            customerNameAppCompatTextView.setText(getResources().getString(R.string.cod_package_details_msg, packageInfo.getCustomer().getName().replaceAll("\\s+$", "")));
            packageFromNameAppCompatTextView.setText(getResources().getString(R.string.customer_name_from_label, packageInfo.getSenderName()));
            packageToAppCompatTextView.setText(getResources().getString(R.string.customer_name_to_label, packageInfo.getReceiverName()));
            // The description row is hidden when the description is null or whitespace only.
            if(packageInfo.getDescription() != null && !packageInfo.getDescription().trim().isEmpty()){
                packageDetailsAppCompatTextView.setVisibility(View.VISIBLE);
                packageDetailsAppCompatTextView.setText(getResources().getString(R.string.package_details_msg, packageInfo.getDescription()));
            }else{
                packageDetailsAppCompatTextView.setVisibility(View.GONE);
            }
            packageBarcodeAppCompatTextView.setText(getResources().getString(R.string.package_barcode_msg, packageInfo.getBarcode()));
        }
        // The COD values come from the notification, not the package, and appear only for
        // CHANGE_COD notifications; concatenating with an empty string turns the numbers into
        // text.
        if(notificationMessage != null && notificationMessage.getAppNotificationType().equals(NotificationMessage.ApplicationNotificationType.CHANGE_COD)){
            packagePreviousCodAppCompatTextView.setVisibility(View.VISIBLE);
            packageNewCodAppCompatTextView.setVisibility(View.VISIBLE);
            packagePreviousCodAppCompatTextView.setText(getResources().getString(R.string.package_previous_cod_msg, notificationMessage.getOldCod() + ""));
            packageNewCodAppCompatTextView.setText(getResources().getString(R.string.package_new_cod_msg, notificationMessage.getNewCod() + ""));
        }else{
            packagePreviousCodAppCompatTextView.setVisibility(View.GONE);
            packageNewCodAppCompatTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The service is created once per activity and reused by both the fetch and the confirmation.
     */
    private PackagesService getPackagesService() {
        if (packagesService == null) {
            packagesService = new ClientJSONServicesGenerator().createService(context, PackagesService.class);
        }
        return packagesService;
    }

    private void bindUiComponents() {
        customerNameAppCompatTextView = findViewById(R.id.appcompat_txt_view_notification_cod_changed_label);
        packageFromNameAppCompatTextView = findViewById(R.id.appcompat_txt_view_package_customer_name_notification_package_details_activity);
        packageDetailsAppCompatTextView = findViewById(R.id.appcompat_txt_view_package_details_notification_package_details_activity);
        packageBarcodeAppCompatTextView = findViewById(R.id.appcompat_txt_view_package_barcode_notification_package_details_activity);
        packagePreviousCodAppCompatTextView = findViewById(R.id.appcompat_txt_view_package_previous_cod_notification_package_details_activity);
        packageNewCodAppCompatTextView = findViewById(R.id.appcompat_txt_view_package_new_cod_notification_package_details_activity);
        packageToAppCompatTextView = findViewById(R.id.appcompat_txt_view_package_customer_name_to_notification_package_details_activity);
        confirmCodChangedAppCompatButton = findViewById(R.id.appcompat_btn_confirm_cod_changed_notification_package_details_activity);
    }

    private NotificationService getNotificationService() {
        if (notificationService == null) {
            notificationService = new ClientJSONServicesGenerator().createService(context, NotificationService.class);
        }
        return notificationService;
    }
}
