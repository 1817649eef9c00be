/*
 * Shows a dialog where the user writes a return note for one package, optionally by picking a
 * preset reason, and on submit hands the package id, the note text, the chosen reason key and the
 * bill-paid checkbox state to a listener. onCreate binds the views, attaches the submit click
 * handler and a text watcher, then adds one radio button per entry of the supplied map. The radio
 * listener and the text watcher are linked through noteKey and keepSelectionOnEmptyNote: picking a
 * preset copies its label into the note, and emptying the note clears the selection, except while
 * the "other" option blanks the field itself. After each text change, submit is enabled only when
 * the trimmed note is non-empty.
 */
package com.jaltato.client.palship.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.listeners.ReturnPackageClickAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * dialog to add failed attempt info
 */
public class AddReturnPackageNoteDialog extends Dialog implements View.OnClickListener {
    private static final String LOG_TAG = AddRejectOrderNoteDialog.class.getSimpleName();

    //VIEWS :
    @BindView(R.id.appcompat_edit_txt_note_msg_dialog_return_package_dialog)
    AppCompatEditText returnPackageNoteAppCompatEditText;
    @BindView(R.id.appcompat_button_submit_note_dialog_return_package_dialog)
    AppCompatTextView submitReturnNoteAppCompatTextView;
    @BindView(R.id.check_box_bill_paid_return_package_dialog)
    CheckBox billPaidCheckBox;
    @BindView(R.id.radio_group_return_package_notes)
    RadioGroup returnPackageNotesRadioGroup;

    //DATA MEMBERS :
    private Context context;
    /**
     * Not read by the dialog itself; it is passed back to the listener unchanged on submit.
     */
    private Long packageId;
    private ReturnPackageClickAction returnOrderClickAction;
    /**
     * Keys become radio button tags and are reported back as noteKey; values become the button
     * labels. A null or empty map means no preset buttons and no radio listener.
     */
    private HashMap<String, String> failureList;
    /**
     * Stays "" until a preset reason is picked, and goes back to "" when the selection is cleared.
     */
    private String noteKey = "";
    /**
     * True while the "other" option empties the note, so the text watcher keeps it selected.
     */
    private boolean keepSelectionOnEmptyNote = false;

    //METHODS :
    public AddReturnPackageNoteDialog(@NonNull Context context,
                                      ReturnPackageClickAction returnOrderClickAction,
                                      Long packageId,
                                      HashMap<String, String> failureNotes) {
        super(context);
        this.context = context;
        this.returnOrderClickAction = returnOrderClickAction;
        this.packageId = packageId;
        this.failureList = failureNotes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_return_package_note);
        // Must follow setContentView, because the binding looks the views up in the window's decor
        // view and would fail if they were not there yet.
        ButterKnife.bind(this);

        setupOnClickActions();
        handleReutrnPackageNotes();

    }

    private void handleReutrnPackageNotes() {
        if (failureList != null && failureList.size() != 0) {
            // Both lists are copied from the same unmodified HashMap, and the loop relies on
            // values() and keySet() iterating in the same order so that index i pairs a label with
            // its key. Buttons appear in hash order, not in any order the caller chose.
            List<String> values = new ArrayList<>(failureList.values());
            List<String> keys = new ArrayList<>(failureList.keySet());

            for (int i = 0; i < values.size(); i++) {
                RadioButton radioButton = new RadioButton(context);
                radioButton.setText(values.get(i));
                radioButton.setTag(keys.get(i));
                // Ids are the loop indices, so three entries give ids 0, 1 and 2; the radio
                // listener resolves the checked button through this id with findViewById.
                radioButton.setId(i);
                returnPackageNotesRadioGroup.addView(radioButton);
            }

            returnPackageNotesRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // get the selected radiobutton by id
                    int selectedId = returnPackageNotesRadioGroup.getCheckedRadioButtonId();
                    // When clearCheck() leaves nothing checked, getCheckedRadioButtonId() returns
                    // -1, which matches no view, so radioButton is null.
                    RadioButton radioButton = findViewById(selectedId);
                    // Selection was cleared: empty the note and forget the preset key so a
                    // free-typed note is submitted with key "".
                    if (radioButton == null) {
                        Objects.requireNonNull(returnPackageNoteAppCompatEditText.getText()).clear();
                        noteKey = "";
                        return;
                    }
                    // A null tag (from a null map key) leaves noteKey at its previous value.
                    if (radioButton.getTag() != null) {
                        noteKey = (String) radioButton.getTag();
                    }

                    // Labels are compared case-insensitively with the "other" string resource; any
                    // other label is copied into the note, which makes submit enabled through the
                    // watcher.
                    if (radioButton.getText() != null &&
                            !radioButton.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.other_label))) {
                        returnPackageNoteAppCompatEditText.setText(radioButton.getText());
                    } else {
                        // setText runs the watcher synchronously, so the flag must be set before
                        // and reset right after; while it is true, the empty text disables submit
                        // but does not clear the "other" selection, leaving the user to type a
                        // custom note.
                        keepSelectionOnEmptyNote = true;
                        returnPackageNoteAppCompatEditText.setText("");
                        keepSelectionOnEmptyNote = false;
                    }
                }
            });
        }

    }

    private void setupOnClickActions() {
        submitReturnNoteAppCompatTextView.setOnClickListener(this);

        returnPackageNoteAppCompatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String returnNote = "";
                if (returnPackageNoteAppCompatEditText.getText() != null) {
                    returnNote = returnPackageNoteAppCompatEditText.getText().toString().trim();
                }
                // The note is empty or only whitespace and the user emptied it, so the selection
                // is cleared; that fires the radio listener's null branch, which resets noteKey to
                // "".
                if (returnNote.trim().isEmpty() && !keepSelectionOnEmptyNote) {
                    if (returnPackageNotesRadioGroup != null) {
                        returnPackageNotesRadioGroup.clearCheck();
                    }
                }

                // returnNote is already trimmed, so a note of "   " keeps submit disabled.
                if (returnNote.length() > 0) {
                    submitReturnNoteAppCompatTextView.setTextColor(context.getResources().getColor(R.color.mainlyGreen));
                    submitReturnNoteAppCompatTextView.setEnabled(true);
                } else {
                    submitReturnNoteAppCompatTextView.setTextColor(context.getResources().getColor(R.color.lorem));
                    submitReturnNoteAppCompatTextView.setEnabled(false);

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no listener the dialog only dismisses.
        if (returnOrderClickAction != null) {
            // The note is sent untrimmed, although the enable check used the trimmed text.
            String note = returnPackageNoteAppCompatEditText.getText() != null ?
                    returnPackageNoteAppCompatEditText.getText().toString()
                    : "";
            // noteKey is the last preset picked, even if the user edited its text afterwards, or
            // "" if the selection was cleared.
            returnOrderClickAction.returnPackage(packageId, note, noteKey, billPaidCheckBox.isChecked());
        }
        // Runs whether or not a listener was given.
        dismiss();
    }
}
