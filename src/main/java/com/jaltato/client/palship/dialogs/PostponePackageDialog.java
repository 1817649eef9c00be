/*
 * Collects a postponement reason and a future date for one package, then reports them through
 * ReturnPackageClickAction. onCreate inflates the layout, binds views, wires the listeners, and
 * adds one radio option per entry in failureList. Choosing an option fills the note text, and
 * clearing the note unchecks the option. The radio listener and the text watcher coordinate
 * through the keepSelectionOnEmptyNote flag. Submit is enabled only with a non-blank note and a
 * picked date. A click passes the package id, note, option key and date to the callback, then
 * dismisses the dialog.
 */
package com.jaltato.client.palship.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.DateFormater;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.listeners.ReturnPackageClickAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PostponePackageDialog extends Dialog implements View.OnClickListener {
    private static final String LOG_TAG = "PostponePackageDialog";
    @BindView(R.id.appcompat_edit_txt_note_msg_dialog_postpone_package_dialog)
    AppCompatEditText postponePackageNoteAppCompatEditText;
    @BindView(R.id.appcompat_button_submit_note_dialog_postpone_package_dialog)
    AppCompatTextView submitPostponeNoteAppCompatTextView;
    @BindView(R.id.linear_layout_date_time_picker_postpone_package_layout)
    LinearLayout openDatePickerDialogLinearLayout;
    @BindView(R.id.appcompat_txt_view_selected_postpone_date_postpone_package_view)
    AppCompatTextView selectedPostponeDateAppCompatTextView;
    @BindView(R.id.radio_group_postpone_package_notes)
    RadioGroup postponePackageNotesRadioGroup;
    private Context context;
    private Long packageId;
    private ReturnPackageClickAction postponeOrderClickAction;
    private HashMap<String,String>  failureList;
    /**
     * Tag, that is the failureList key, of the checked option; "" when nothing is checked. It is
     * sent with the note on submit.
     */
    private String noteKey = "";
    /**
     * Null until the date row is first tapped; after that it holds today or the last picked date.
     */
    private Calendar dateCalender;
    /**
     * Set only by the picker callback; submit needs it together with a non-empty note.
     */
    private boolean isDateSelected = false;
    /**
     * True while the "other" option empties the note, so the text watcher keeps it selected.
     */
    private boolean keepSelectionOnEmptyNote = false;
    /**
     * Copies the year, month (0-based, as Calendar uses) and day into dateCalender, which already
     * exists because the picker opens only after it is created. It then refreshes the label and
     * the submit state.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            isDateSelected = true;
            dateCalender.set(Calendar.YEAR, year);
            dateCalender.set(Calendar.MONTH, monthOfYear);
            dateCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateSelectedPostponeDate();
        }
    };

    public PostponePackageDialog(Context context, ReturnPackageClickAction returnOrderClickAction, Long packageId, HashMap<String,String> failureList) {
        super(context);
        this.context = context;
        this.postponeOrderClickAction = returnOrderClickAction;
        this.packageId = packageId;
        this.failureList = failureList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_postpone_package_layout);
        ButterKnife.bind(this);
        setupOnClickActions();
        handlePostponePackageNotes();
    }

    /**
     * With a null or empty map no options are added and no checked listener is set.
     */
    private void handlePostponePackageNotes() {
        if (failureList != null && failureList.size() != 0) {
          // values() and keySet() of the same unchanged HashMap iterate in the same order, so
          // index i pairs each label with its own key.
          List<String> failureStrList = new ArrayList<>(failureList.values());
          List<String> failureKeyStrList = new ArrayList<>(failureList.keySet());
                for (int i = 0; i < failureStrList.size(); i++){
                    RadioButton radioButton = new RadioButton(context);
                    radioButton.setText(failureStrList.get(i));
                    radioButton.setTag(failureKeyStrList.get(i));
                    // Ids are the indexes 0 to n-1; getCheckedRadioButtonId returns one of them,
                    // which findViewById below resolves.
                    radioButton.setId(i);
                    postponePackageNotesRadioGroup.addView(radioButton);
                }

                postponePackageNotesRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    RadioButton checked = findViewById(postponePackageNotesRadioGroup.getCheckedRadioButtonId());
                    // After clearCheck the checked id is -1 and findViewById returns null, so the
                    // key and note are reset.
                    if (checked == null){
                        noteKey = "";
                        postponePackageNoteAppCompatEditText.getText().clear();
                        return;
                    }
                    noteKey = (String) checked.getTag();

                    // An option whose label is not the "other" label (compared ignoring case)
                    // copies that label into the note. The "other" option empties the note for
                    // free typing.
                    if (checked.getText() != null && !checked.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.other_label)))
                        postponePackageNoteAppCompatEditText.setText(checked.getText());
                    else {
                        // setText triggers the text watcher synchronously, so the flag is raised
                        // only around it to keep "other" checked despite the now empty note.
                        keepSelectionOnEmptyNote = true;
                        postponePackageNoteAppCompatEditText.setText("");
                        keepSelectionOnEmptyNote = false;
                    }


                });


        }
    }

    /**
     * Re-checks submit after showing the date, because picking a date can complete the
     * requirements when a note already exists.
     */
    private void updateSelectedPostponeDate() {
        SimpleDateFormat formatter = new SimpleDateFormat(DateFormater.Template.STRING_DAY_MONTH_YEAR.get(), Locale.getDefault());
        selectedPostponeDateAppCompatTextView.setText(formatter.format(dateCalender.getTime()));

        handleSubmitEnability(postponePackageNoteAppCompatEditText.getText() != null ?
                postponePackageNoteAppCompatEditText.getText().toString().trim() : "");
    }

    private void setupOnClickActions() {
        submitPostponeNoteAppCompatTextView.setOnClickListener(this);
        postponePackageNoteAppCompatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String noteString = postponePackageNoteAppCompatEditText.getText() != null ?
                        postponePackageNoteAppCompatEditText.getText().toString().trim() : "";
                // Emptying the note by hand unchecks any option. Through the checked listener this
                // resets noteKey to "", so a typed note is never sent with a stale key.
                if (noteString.trim().isEmpty() && postponePackageNotesRadioGroup != null && !keepSelectionOnEmptyNote)
                    postponePackageNotesRadioGroup.clearCheck();


                handleSubmitEnability(noteString);
            }
        });

        openDatePickerDialogLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar is created on first open, so the picker opens on today or on the chosen date.
                if (dateCalender == null)
                    dateCalender = Calendar.getInstance();
                DatePickerDialog datePicker = new DatePickerDialog(context, datePickerListener, dateCalender.get(Calendar.YEAR)
                        , dateCalender.get(Calendar.MONTH),
                        dateCalender.get(Calendar.DAY_OF_MONTH));
                // Minimum is now plus 86,400,000 ms (1*24*60*60*1000, within int range), so today
                // cannot be picked and tomorrow is the earliest date.
                datePicker.getDatePicker().setMinDate(System.currentTimeMillis() + (1 * 24 * 60 * 60 * 1000));
                datePicker.show();
            }
        });
    }


    /**
     * Green and enabled only when the trimmed note is non-empty and a date was picked. For
     * example, a note of "  " trims to "" and keeps submit disabled even with a date.
     */
    private void handleSubmitEnability(String noteString) {
        if (noteString.length() > 0 && isDateSelected) {
            submitPostponeNoteAppCompatTextView.setTextColor(context.getResources().getColor(R.color.mainlyGreen));
            submitPostponeNoteAppCompatTextView.setEnabled(true);
        } else {
            submitPostponeNoteAppCompatTextView.setTextColor(context.getResources().getColor(R.color.lorem));
            submitPostponeNoteAppCompatTextView.setEnabled(false);
        }
    }

    /**
     * Sends the untrimmed note text, the option key, and the date, which is null if the picker was
     * never opened. The dialog is dismissed even when no callback was given.
     */
    @Override
    public void onClick(View view) {
        if (postponeOrderClickAction != null)
            postponeOrderClickAction.postponePackage(packageId, postponePackageNoteAppCompatEditText.getText().toString(), noteKey,dateCalender!=null?dateCalender.getTime():null);
        this.dismiss();
    }
}
