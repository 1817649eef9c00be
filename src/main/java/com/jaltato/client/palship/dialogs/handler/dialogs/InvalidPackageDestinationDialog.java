/*
 * Shows a title-less dialog with the current destination next to a package's destination city and
 * barcode, and offers two choices that are forwarded to a listener. The constructor stores the
 * context, the package, the current destination text and the listener, and does no checking or
 * comparing. onCreate sets the layout and binds the five views through ButterKnife. A single
 * method then attaches the two click handlers and fills the three text rows. Neither choice
 * dismisses the dialog.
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
import com.jaltato.client.palship.listeners.OnInvalidPackageDestinationInteractionListener;
import com.jaltato.client.palship.models.server.side.models.Package;

public class InvalidPackageDestinationDialog extends Dialog {

    private static final String LOG_TAG = "InvalidPackageDestinationDialog";

    @BindView(R.id.appcompat_txt_view_current_destination_dialog_invalid_destination_layout)
    AppCompatTextView currentDestinationAppCompatTextView;

    @BindView(R.id.appcompat_txt_view_package_destination_dialog_invalid_destination_layout)
    AppCompatTextView packageDestinationAppCompatTextView;

    @BindView(R.id.appcompat_txt_view_package_barcode_dialog_invalid_destination_layout)
    AppCompatTextView invalidParcelBarcodeAppCompatTextView;

    @BindView(R.id.appcompat_text_view_scan_new_destination_dialog_invalid_destination_layout)
    AppCompatTextView scanNewDestinationAppCompatTextView;

    @BindView(R.id.appcompat_text_view_ignore_and_process_dialog_invalid_destination_layout)
    AppCompatTextView ignoreInvalidDestinationAndProcessAppCompatTextView;
    private Context context;
    private Package invalidDestinationPackage;
    /**
     * Displayed as given, and nothing in this class compares it with the package's destination.
     */
    private String currentDestination;
    private OnInvalidPackageDestinationInteractionListener onInvalidPackageDestinationInteractionListener;

    public InvalidPackageDestinationDialog(Context context, Package invalidDestinationPackage, String currentDestination, OnInvalidPackageDestinationInteractionListener onInvalidPackageDestinationInteractionListener) {
        super(context);
        this.context = context;
        this.invalidDestinationPackage = invalidDestinationPackage;
        this.currentDestination = currentDestination;
        this.onInvalidPackageDestinationInteractionListener = onInvalidPackageDestinationInteractionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because Android refuses feature requests after
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_invalid_destination_layout);
        ButterKnife.bind(this);
        // Runs after binding, because both the listeners and the text setters below use the bound
        // views.
        setupUiComponentsClickActions();
    }

    private void setupUiComponentsClickActions() {
        ignoreInvalidDestinationAndProcessAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without arguments, so the listener has to identify the package on its
                // own. It is not checked for null.
                onInvalidPackageDestinationInteractionListener.ignoreAndProcess();
            }
        });
        scanNewDestinationAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also argument-free, and the dialog stays open after the listener returns.
                onInvalidPackageDestinationInteractionListener.scanNewDestination();
            }
        });
        // The current destination string is formatted into the message resource exactly as it was
        // passed in.
        currentDestinationAppCompatTextView.setText(context.getResources().getString(R.string.current_destination_invalid_destination_msg, currentDestination));
        // Only the city of the destination address is shown, so the package and its destination
        // address must both be non-null here.
        packageDestinationAppCompatTextView.setText(context.getResources().getString(R.string.package_destination_msg, invalidDestinationPackage.getDestinationAddress().getCity()));
        // Reuses the barcode message resource from the flagged-package dialog, so both dialogs
        // show the barcode with the same wording.
        invalidParcelBarcodeAppCompatTextView.setText(context.getResources().getString(R.string.flagged_package_barcode_msg, invalidDestinationPackage.getBarcode()));
    }
}
