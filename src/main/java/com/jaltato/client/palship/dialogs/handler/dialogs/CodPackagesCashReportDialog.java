/*
 * Shows a title-less dialog with the cash total expected for cash-on-delivery packages and a field
 * for the amount actually received, then hands both values to a listener. The constructor only
 * stores the total and the listener. onCreate inflates the layout and binds the three views
 * through ButterKnife, and only then wires the click handler and text watcher, because both need
 * the bound views. Each edit copies the trimmed field text into cashAmount and switches the submit
 * view's color and enabled state. A click reports the stored total and the latest cashAmount
 * string, then dismisses the dialog.
 */
package com.jaltato.client.palship.dialogs.handler.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.listeners.FinishedUnloadingPackagesAndReportCODCash;

public class CodPackagesCashReportDialog extends Dialog implements View.OnClickListener {

    private static final String LOG_TAG = "CodPackagesCashReportDialog";
    @BindView(R.id.appcompat_txt_view_cod_amount_to_be_collected)
    AppCompatTextView totalAmountToBeCollectedAppCompatTextView;

    @BindView(R.id.appcompat_edit_txt_received_money_amount_cod_report_dialog)
    AppCompatEditText receivedAmountAppCompatEditText;

    @BindView(R.id.appcompat_button_submit_cod_packages_report)
    AppCompatTextView confirmCashReprotAppCompatTextView;

    private Context context;
    /**
     * Set once in the constructor, shown as-is and passed back unchanged on submit; typed input
     * never changes it.
     */
    private double amountToBeCollected;
    /**
     * Holds the trimmed text from the most recent afterTextChanged call and stays null until the
     * field is first edited.
     */
    private String cashAmount;
    private FinishedUnloadingPackagesAndReportCODCash finishedUnloadingPackagesAndReportCODCash;

    public CodPackagesCashReportDialog(Context context, double totalAmountToBeCollected, FinishedUnloadingPackagesAndReportCODCash finishedUnloadingPackagesAndReportCODCash) {
        super(context);
        this.context = context;
        amountToBeCollected = totalAmountToBeCollected;
        this.finishedUnloadingPackagesAndReportCODCash = finishedUnloadingPackagesAndReportCODCash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cod_packages_cash_report_dialog);
        // Runs after setContentView, so the ids looked up by the binding class already exist in
        // the window.
        ButterKnife.bind(this);
        setupOnClickActions();
    }

    private void setupOnClickActions(){
        confirmCashReprotAppCompatTextView.setOnClickListener(this);
        // Concatenation uses Double.toString, so 150 shows as "150.0" and 15000000 shows as
        // "1.5E7".
        totalAmountToBeCollectedAppCompatTextView.setText(amountToBeCollected + "");
        receivedAmountAppCompatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes input such as "   " count as empty, which leaves the submit view
                // grey and disabled.
                cashAmount = receivedAmountAppCompatEditText.getText().toString().trim();
                if (cashAmount.length() > 0) {
                    confirmCashReprotAppCompatTextView.setTextColor(context.getResources().getColor(R.color.mainlyGreen));
                    confirmCashReprotAppCompatTextView.setEnabled(true);
                } else {
                    confirmCashReprotAppCompatTextView.setTextColor(context.getResources().getColor(R.color.lorem));
                    confirmCashReprotAppCompatTextView.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A null listener only skips the report, and the dialog is still dismissed.
        if (finishedUnloadingPackagesAndReportCODCash != null) {
            // The received amount is passed on as the raw string from the field, not parsed into a
            // number.
            finishedUnloadingPackagesAndReportCODCash.reportCodCash(amountToBeCollected, cashAmount);
        }
        dismiss();
    }
}
