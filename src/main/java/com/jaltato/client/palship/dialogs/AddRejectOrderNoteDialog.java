/*
 * Collects a reject note for a whole customer order or for one of its packages and reports it to a
 * RejectOrderClickAction. A watcher on the note field enables the confirm view only while the
 * trimmed note is non-empty. Confirm and cancel share one click handler. Confirm sends the note
 * through rejectPackage when the return type is PACKAGE and through rejectCustomer otherwise, and
 * both buttons close the dialog.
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
import com.jaltato.client.palship.listeners.RejectOrderClickAction;
import com.jaltato.client.palship.models.enums.ReturnType;

/**
 * dialog to add the reject reason of a customer order or of one of its packages
 */
public class AddRejectOrderNoteDialog extends Dialog implements View.OnClickListener {

    //VIEWS :
    @BindView(R.id.appcompat_edit_txt_note_msg_dialog_reject_order_dialog)
    AppCompatEditText rejectNoteAppCompatEditText;
    @BindView(R.id.appcompat_button_submit_note_dialog_reject_order_dialog)
    AppCompatTextView submitRejectNoteAppCompatTextView;
    @BindView(R.id.appcompat_button_cancel_note_dialog_reject_order_dialog)
    AppCompatTextView cancelAppCompatTextView;

    //DATA MEMBERS :
    private Context context;
    private RejectOrderClickAction rejectOrderClickAction;
    private Long customerId;
    /**
     * Null when the whole customer order is rejected.
     */
    private Long packageId;
    /**
     * Chooses the callback that confirm uses. Any value other than PACKAGE, null included, rejects
     * the whole customer.
     */
    private ReturnType returnType;

    //METHODS :
    public AddRejectOrderNoteDialog(@NonNull Context context,
                                    RejectOrderClickAction rejectOrderClickAction,
                                    Long customerId,
                                    Long packageId,
                                    ReturnType returnType) {
        super(context);
        this.context = context;
        this.rejectOrderClickAction = rejectOrderClickAction;
        this.customerId = customerId;
        this.packageId = packageId;
        this.returnType = returnType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reject_order_note);
        // Must come after setContentView, so the annotated views can be found in the window.
        ButterKnife.bind(this);

        setupOnClickActions();
    }

    private void setupOnClickActions() {
        submitRejectNoteAppCompatTextView.setOnClickListener(this);
        cancelAppCompatTextView.setOnClickListener(this);

        rejectNoteAppCompatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String rejectNote = "";
                // A missing text counts as an empty note. A note of only spaces also trims to
                // length 0 and disables confirm.
                if (rejectNoteAppCompatEditText.getText() != null) {
                    rejectNote = rejectNoteAppCompatEditText.getText().toString().trim();
                }

                // Confirm is enabled only while the trimmed note is non-empty.
                if (rejectNote.length() > 0) {
                    submitRejectNoteAppCompatTextView.setTextColor(context.getResources().getColor(R.color.mainlyGreen));
                    submitRejectNoteAppCompatTextView.setEnabled(true);
                } else {
                    submitRejectNoteAppCompatTextView.setTextColor(context.getResources().getColor(R.color.lorem));
                    submitRejectNoteAppCompatTextView.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Because of the id check, cancel reaches only the dismiss below. Confirm with no callback
        // also just closes the dialog.
        if (v.getId() == R.id.appcompat_button_submit_note_dialog_reject_order_dialog && rejectOrderClickAction != null) {
            // The note is sent as typed, without trimming.
            String note = rejectNoteAppCompatEditText.getText() != null ?
                    rejectNoteAppCompatEditText.getText().toString()
                    : "";
            if (returnType == ReturnType.PACKAGE) {
                // packageId is read only on this path, so it may be null when a whole customer is
                // rejected.
                rejectOrderClickAction.rejectPackage(customerId, packageId, note);
            } else {
                rejectOrderClickAction.rejectCustomer(customerId, note);
            }
        }
        dismiss();
    }
}
