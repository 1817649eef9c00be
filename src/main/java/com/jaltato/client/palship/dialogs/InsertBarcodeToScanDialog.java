/*
 * Asks the user to type a barcode by hand and passes it, with the customer id given at
 * construction, to a listener when submit is tapped. A text watcher enables and colours the submit
 * view depending on whether the field holds any non-blank text. onClick forwards the raw text when
 * both the listener and the text exist, then dismisses the dialog.
 */
package com.jaltato.client.palship.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.listeners.HandleInsertBarcodeInteractionListener;

public class InsertBarcodeToScanDialog extends Dialog implements android.view.View.OnClickListener {

    @BindView(R.id.appcompat_edit_txt_insert_barcode_msg_dialog)
    AppCompatEditText insertBarcodeAppCompatEditText;
    @BindView(R.id.appcompat_button_submit_barcode_dialog)
    AppCompatTextView submitBarcodeAppCompatTextView;

    private HandleInsertBarcodeInteractionListener handleInsertBarcodeInteractionListener;
    private Context context;
    /**
     * Stored boxed from the primitive constructor argument, so it is never null here; it is passed
     * back unchanged on submit.
     */
    private Long customerId;

    public InsertBarcodeToScanDialog(@NonNull Context context, long customerId, HandleInsertBarcodeInteractionListener handleInsertBarcodeInteractionListener) {
        super(context);
        this.handleInsertBarcodeInteractionListener = handleInsertBarcodeInteractionListener;
        this.context = context;
        this.customerId = customerId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_insert_barcode_to_scan);
        ButterKnife.bind(this);
        // The click listener is attached after bind, since the submit view field is only filled by
        // ButterKnife.bind.
        submitBarcodeAppCompatTextView.setOnClickListener(this);
        insertBarcodeAppCompatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank input counts as empty. "  " trims to length 0, so submit takes the lorem
                // colour and is disabled; " 12 " trims to length 2, so submit turns green and is
                // enabled.
                if (insertBarcodeAppCompatEditText.getText().toString().trim().length() > 0) {
                    submitBarcodeAppCompatTextView.setTextColor(context.getResources().getColor(R.color.mainlyGreen));
                    submitBarcodeAppCompatTextView.setEnabled(true);
                } else {
                    submitBarcodeAppCompatTextView.setTextColor(context.getResources().getColor(R.color.lorem));
                    submitBarcodeAppCompatTextView.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (handleInsertBarcodeInteractionListener != null && insertBarcodeAppCompatEditText.getText() != null) {
            // The text is sent untrimmed, so any spaces the user typed around the barcode reach
            // the listener.
            handleInsertBarcodeInteractionListener.insetBarcode(customerId, insertBarcodeAppCompatEditText.getText().toString());

        }
        dismiss();
    }
}
