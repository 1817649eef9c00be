/*
 * Asks the driver why a package could not be delivered and hands the answer to a
 * ReturnPackageClickAction. Each entry of the reasons map becomes a radio button tagged with its
 * key. Choosing a button copies its label into the note field and stores the key in noteKey,
 * except for the "other" label, which empties the note instead. A text watcher on the note keeps
 * the confirm view usable only for a non-blank note, and drops the chosen reason once the note is
 * emptied. On confirm, the package id, the note text and noteKey go to the callback and the dialog
 * closes.
 */
package com.jaltato.client.palship.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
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

/**
 * dialog to add the reason of a failed delivery attempt: a preset reason from the server or a typed note
 */
public class AddFailerToDeleiveryNoteDialog extends Dialog implements View.OnClickListener {

    //VIEWS :
    @BindView(R.id.appcompat_edit_txt_note_msg_dialog_fail_package_dialog)
    AppCompatEditText failNoteAppCompatEditText;
    @BindView(R.id.appcompat_button_submit_note_dialog_fail_package_dialog)
    AppCompatTextView submitFailNoteAppCompatTextView;
    @BindView(R.id.radio_group_fail_package_notes)
    RadioGroup failNotesRadioGroup;

    //DATA MEMBERS :
    private Context context;
    /**
     * Passed back unchanged to the callback on confirm.
     */
    private Long packageId;
    private ReturnPackageClickAction failPackageClickAction;
    /**
     * Maps each reason key to the label shown on its radio button.
     */
    private HashMap<String, String> failureList;
    /**
     * Key of the chosen reason. It is empty when no reason is chosen or the choice was cleared,
     * and it is sent as is on confirm.
     */
    private String noteKey = "";
    /**
     * True while the "other" option empties the note, so the text watcher keeps it selected.
     */
    private boolean keepSelectionOnEmptyNote = false;

    //METHODS :
    public AddFailerToDeleiveryNoteDialog(@NonNull Context context,
                                          ReturnPackageClickAction failPackageClickAction,
                                          Long packageId,
                                          HashMap<String, String> failureNotes) {
        super(context);
        this.context = context;
        this.failPackageClickAction = failPackageClickAction;
        this.packageId = packageId;
        this.failureList = failureNotes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fail_package_note);
        // Must come after setContentView, because the annotated views are looked up in the dialog
        // window's content.
        ButterKnife.bind(this);

        setupOnClickActions();
        handleFailPackageNotes();
    }

    private void handleFailPackageNotes() {
        if (failureList != null && failureList.size() != 0) {
            // Both lists come from the same unchanged HashMap, so they iterate in the same order
            // and index i pairs a label with its key. The buttons appear in the map's iteration
            // order.
            List<String> values = new ArrayList<>(failureList.values());
            List<String> keys = new ArrayList<>(failureList.keySet());

            for (int i = 0; i < values.size(); i++) {
                RadioButton radioButton = new RadioButton(context);
                radioButton.setText(values.get(i));
                radioButton.setTag(keys.get(i));
                // Button ids are the list positions 0 to size-1, and the checked-change listener
                // below finds the button again by that id.
                radioButton.setId(i);
                failNotesRadioGroup.addView(radioButton);
            }

            failNotesRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                RadioButton radioButton = findViewById(checkedId);
                // clearCheck reports checkedId -1, and no view has that id. The note and the key
                // are then reset to empty.
                if (radioButton == null) {
                    failNoteAppCompatEditText.getText().clear();
                    noteKey = "";
                    return;
                }
                noteKey = (String) radioButton.getTag();

                // The "other" reason empties the note so the driver can type one.
                if (!radioButton.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.other_label))) {
                    failNoteAppCompatEditText.setText(radioButton.getText());
                } else {
                    // setText calls the text watcher before it returns. The flag is set only
                    // around this call, so that call does not clear the check and key just chosen.
                    keepSelectionOnEmptyNote = true;
                    failNoteAppCompatEditText.setText("");
                    keepSelectionOnEmptyNote = false;
                }
            });
        }
    }

    private void setupOnClickActions() {
        submitFailNoteAppCompatTextView.setOnClickListener(this);

        failNoteAppCompatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String failNote = editable.toString().trim();
                // A blank note drops the chosen reason. For example, deleting the copied label
                // clears the check, and the listener above then resets noteKey to empty.
                if (failNote.isEmpty() && !keepSelectionOnEmptyNote) {
                    failNotesRadioGroup.clearCheck();
                }

                // Confirm is enabled only while the trimmed note is non-empty.
                submitFailNoteAppCompatTextView.setTextColor(context.getResources().getColor(failNote.isEmpty() ? R.color.lorem : R.color.mainlyGreen));
                submitFailNoteAppCompatTextView.setEnabled(!failNote.isEmpty());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view has this listener. The note is sent untrimmed, and noteKey is
        // empty when the driver only typed. The dialog closes even when there is no callback.
        if (failPackageClickAction != null) {
            failPackageClickAction.failAgainPackage(packageId, failNoteAppCompatEditText.getText().toString(), noteKey);
        }
        dismiss();
    }
}
