/*
 * Lists a package's notes and lets the user add a new one. The package id comes from the intent.
 * Every onResume reloads the notes on a background thread with a blocking call and hands the list
 * to the adapter on the UI thread. A text watcher keeps packageNewNote in step with the edit
 * field, and both the save view and the keyboard's done action submit it. A successful submit
 * returns the note to the caller and closes the screen. isActiveWindow, true between onResume and
 * onStop, decides whether the progress dialog is shown or hidden.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.PackageNotesRecyclerViewAdaptor;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.services.PackagesService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackageNotesActivity extends LocaleChangeSupportActivityBase {
    /**
     * Assigned in onResume rather than onCreate, so it is set for every load and submit that
     * follows a resume.
     */
    private Context context;

    /**
     * Holds -1 when the intent carries no id.
     */
    private long packageId;

    private AppCompatEditText addPackageNoteAppCompatEditText;
    private AppCompatTextView saveNewNoteAppCompatTextView;
    private AppCompatTextView emptyNotesAppCompatTextView;
    private RecyclerView packagePreviousNotesRecyclerView;

    private PackagesService packagesService;
    private PackageNotesRecyclerViewAdaptor packageNotesRecyclerViewAdaptor;
    /**
     * Mirrors the edit field's text and stays empty until the user types.
     */
    private String packageNewNote = "";
    /**
     * When false the screen is stopped, and no progress dialog is shown or hidden.
     */
    private boolean isActiveWindow = true;

    /**
     * Intent keys: the caller passes the package id under the first, and the added note comes back
     * under the second.
     */
    public static final String PARAM_PACKAGE_ID = "PackageNotesActivity.package_id";
    public static final String PARAM_NEW_NOTE = "packageNotesActivity.new_package";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_package_notes);

        getIntentData();
        // Must run before the watcher, listener and adapter setup, which all use the bound views.
        bindUiComponents();
        handleEditTextWatcher();
        setupUiActionListeners();
        initAdaptor();
    }

    private void setupUiActionListeners(){
        saveNewNoteAppCompatTextView.setOnClickListener(view -> addNoteToPackage() );
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
        isActiveWindow = true;
        // The load runs on every resume, so the list refreshes when the user returns to the
        // screen.
        loadPackageNotes();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActiveWindow = false;
    }

    private void loadPackageNotes(){

        if(isActiveWindow){
            Utils.showPalShipDialog(this);
        }

        new Thread(() -> {

            // The call is built and executed on the worker thread because execute blocks until the
            // server answers.
            Call<List<String>> packageNotesCall = getPackagesService().getPackageNotesById(packageId);

            try {
                Response<List<String>> packageNotes = packageNotesCall.execute();
                // The dialog is hidden before the status is checked, so it closes on both success
                // and error responses.
                runOnUiThread(() -> {
                    if(isActiveWindow){
                        Utils.hidePalshipDialog();
                    }
                });

                if(packageNotes.isSuccessful()){

                    List<String> notesList = packageNotes.body();

                    // A null body or an empty list shows the empty-notes text instead of the list.
                    if (notesList != null && notesList.size() > 0) {

                        runOnUiThread(() -> {
                            // initAdaptor normally creates the adapter already, so the else branch
                            // replaces its list, and notifyDataSetChanged then redraws it.
                            if (packageNotesRecyclerViewAdaptor == null) {
                                packageNotesRecyclerViewAdaptor = new PackageNotesRecyclerViewAdaptor(context, null, notesList, true, null);
                            } else {
                                packageNotesRecyclerViewAdaptor.setPackageNotes(notesList);
                            }
                            emptyNotesAppCompatTextView.setVisibility(View.GONE);
                            packagePreviousNotesRecyclerView.setVisibility(View.VISIBLE);
                            packageNotesRecyclerViewAdaptor.notifyDataSetChanged();
                        });

                    } else {
                        runOnUiThread(() -> {
                            emptyNotesAppCompatTextView.setVisibility(View.VISIBLE);
                            packagePreviousNotesRecyclerView.setVisibility(View.GONE);
                        });
                    }
                }else{
                    // A non-2xx response shows an error built from the HTTP code and the message.
                    runOnUiThread(() -> Utils.showNetworkErrorDialog(context, packageNotes.code(), packageNotes.message()) );
                }
            } catch (IOException e) {

                runOnUiThread(() -> {
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                });
            }

        }).start();
    }

    /**
     * Sends the current text. A successful response returns RESULT_OK with the note. An error
     * status or a transport failure shows an error and keeps the screen open.
     */
    private void addNoteToPackage() {

        if(isActiveWindow){
            Utils.showPalShipDialog(context);
        }

        HashMap<String, String> requestBody = new HashMap<>();
        // The request body is a single-entry map under the key "note", holding the text as typed.
        requestBody.put("note", packageNewNote);

        Call<ResponseBody> response = getPackagesService().insertPackageNoteById(packageId, requestBody);
        response.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(isActiveWindow){
                    Utils.hidePalshipDialog();
                }

                if (!response.isSuccessful()) {
                    Utils.showNetworkErrorDialog(context, response.code(), response.message());
                    return;
                }

                Intent i = new Intent();
                // The caller receives exactly the text that was sent.
                i.putExtra(PARAM_NEW_NOTE, packageNewNote);
                setResult(RESULT_OK, i);
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if(isActiveWindow){
                    Utils.hidePalshipDialog();
                }

                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    private PackagesService getPackagesService() {
        if (packagesService == null) {
            packagesService = new ClientJSONServicesGenerator().createService(context, PackagesService.class);
        }
        return packagesService;
    }

    private void initAdaptor() {
        packageNotesRecyclerViewAdaptor = new PackageNotesRecyclerViewAdaptor(this, null, new ArrayList<>(), true, null);
        packagePreviousNotesRecyclerView.setAdapter(packageNotesRecyclerViewAdaptor);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) return;

        try {
            // getLongExtra returns -1 when the key is absent.
            packageId = intent.getLongExtra(PARAM_PACKAGE_ID, -1);
        } catch (Exception ignored) {
        }
    }

    private void handleEditTextWatcher() {
        addPackageNoteAppCompatEditText.setOnEditorActionListener((view, actionId, event) -> {

            //send addNotePackage for IME_ACTION_DONE
            if (actionId == EditorInfo.IME_ACTION_DONE && !packageNewNote.isEmpty()) {
                addNoteToPackage();
            }
            // Returning false leaves the editor's default done handling in place.
            return false;
        });

        addPackageNoteAppCompatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                packageNewNote = charSequence.toString(); //update the package note
                //show the save button only while there is a note
                saveNewNoteAppCompatTextView.setVisibility(packageNewNote.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    private void bindUiComponents() {
        addPackageNoteAppCompatEditText = findViewById(R.id.appcompat_edit_txt_note_msg_package_notes_activity);
        // Sets the keyboard's action to done, which the editor action listener in
        // handleEditTextWatcher reacts to.
        addPackageNoteAppCompatEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        packagePreviousNotesRecyclerView = findViewById(R.id.recycler_view_list_package_note_activity);
        saveNewNoteAppCompatTextView = findViewById(R.id.appcompat_button_submit_note_package_activity);
        emptyNotesAppCompatTextView = findViewById(R.id.appcompat_txt_view_empty_notes);
    }
}
