/*
 * Shows a title-less dialog about one flagged package, with its barcode, its description when
 * there is one, and a single action that passes the package to a listener. The constructor keeps
 * the context, the package and the listener. onCreate sets the layout, binds the views through
 * ButterKnife, fills the text from the package and then attaches the click handler. The click
 * handler does not dismiss the dialog.
 */
package com.jaltato.client.palship.dialogs.handler.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.listeners.SendPackageToManagementInteractionListener;
import com.jaltato.client.palship.models.server.side.models.Package;

public class HandlerFlaggedPackageDialog extends Dialog {

    private static final String LOG_TAG = "HandlerFlaggedPackageDialog";

    @BindView(R.id.appcompat_txt_view_package_barcode_dialog_flagged_package)
    AppCompatTextView flaggedParcelBarcodeAppCompatTextView;

    @BindView(R.id.appcompat_txt_view_product_name_dialog_flagged_package)
    AppCompatTextView flaggedParcelProductNameAppCompatTextView;

    @BindView(R.id.appcompat_text_view_send_flagged_package_to_managment_dialog_flagged_package)
    AppCompatTextView sendFlaggedPackageToManagementAppCompatTextView;
    private Context context;
    /**
     * Must be non-null, because fillUiData reads it during onCreate.
     */
    private Package flaggedPackageItemDetails;
    private SendPackageToManagementInteractionListener sendPackageToManagementInteractionListener;

    public HandlerFlaggedPackageDialog(Context context, Package flaggedPackageItemDetails, SendPackageToManagementInteractionListener sendPackageToManagementInteractionListener) {
        super(context);
        this.context = context;
        this.flaggedPackageItemDetails = flaggedPackageItemDetails;
        this.sendPackageToManagementInteractionListener = sendPackageToManagementInteractionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_flagged_package_layout);
        ButterKnife.bind(this);
        fillUiData();
        setupUiComponentsClickActions();
    }

    private void fillUiData() {
        // A null or empty description hides the product-name row with GONE, so it takes no space,
        // instead of showing the message with a blank value.
        if (flaggedPackageItemDetails.getDescription() != null && !flaggedPackageItemDetails.getDescription().isEmpty()) {
            flaggedParcelProductNameAppCompatTextView.setVisibility(View.VISIBLE);
            flaggedParcelProductNameAppCompatTextView.setText(
                    context.getResources().getString(R.string.flagged_package_product_name_msg,
                            flaggedPackageItemDetails.getDescription()));
        } else {
            flaggedParcelProductNameAppCompatTextView.setVisibility(View.GONE);
        }
        // The barcode row is always filled, unlike the description row, and it is formatted into a
        // string resource placeholder.
        flaggedParcelBarcodeAppCompatTextView.setText(context.getResources().getString(R.string.flagged_package_barcode_msg, flaggedPackageItemDetails.getBarcode()));
    }

    private void setupUiComponentsClickActions() {
        sendFlaggedPackageToManagementAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends the same package object again. The listener is called without a
                // null check, and the dialog stays open.
                sendPackageToManagementInteractionListener.sendPackageToManagement(flaggedPackageItemDetails);
            }
        });
    }
}
