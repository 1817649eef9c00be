/*
 * Shows a searchable, paged list of selectable items and returns the one the user picks to the
 * calling screen as an activity result. Intent extras choose one of two modes. In normal mode,
 * SpinnerItem pages are fetched by type and filtered by a region or city id. In the other mode,
 * NamedObject pages are fetched and each one's village becomes a row, and namedObjects is kept in
 * the same order as the rows. loadData replaces the adapter with page one, and the adapter's
 * pagination callback bumps currentPage and has loadDataNextPage append the next page.
 */
package com.jaltato.client.palship.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.SpinnerItemsRecyclerViewAdapter;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OnSpinnerItemClickAction;
import com.jaltato.client.palship.models.enums.SpinnerItemType;
import com.jaltato.client.palship.models.server.side.models.NamedObject;
import com.jaltato.client.palship.models.server.side.models.SpinnerItem;
import com.jaltato.client.palship.services.PackagesService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectSpinnerItemActivity extends LocaleChangeSupportActivityBase {

    private static final String LOG_TAG = SelectSpinnerItemActivity.class.getSimpleName();

    /**
     * Key of the SpinnerItemType extra; in normal mode the type also decides whether a region id
     * or a city id is read from the intent.
     */
    public static final String PARAM_SPINNER_TYPE = "SelectSpinnerItemActivity_spinner.type";
    /**
     * Key of the mode flag; when the extra is absent the activity runs in normal mode.
     */
    public static final String PARAM_IS_NORMAL_SCENARIO = "SelectSpinnerItemActivity_spinner.is_normal";
    public static final String PARAM_REGION_ID = "SelectSpinnerItemActivity.region_id";
    public static final String PARAM_CITY_ID = "SelectSpinnerItemActivity.city_id";

    private Context context;
    private Activity activity;

    private SpinnerItemType spinnerItemType;
    /**
     * Set only in normal mode, regionId for CITY and cityId for VILLAGE; an absent extra yields
     * -1, and both are sent to the query as they stand, null included.
     */
    private Long regionId;
    private Long cityId;
    private boolean isNormalScenario = true;

    private AppCompatEditText searchSpinnerItemsAppCompatEditText;
    private AppCompatImageButton forceSearchAppCompatImageButton;
    private RecyclerView spinerItemsRecyclerView;
    /**
     * In the village mode spinnerItems and namedObjects hold the same rows in the same order, and
     * the click handler relies on that to map a position back to its NamedObject.
     */
    private List<SpinnerItem> spinnerItems;
    private List<NamedObject> namedObjects;
    private SpinnerItemsRecyclerViewAdapter spinnerItemsRecyclerViewAdapter;
    private PackagesService packagesService;

    /**
     * Holds the last text typed; it stays null until the field first changes, and the search
     * button ignores clicks until then.
     */
    private String searchKey;
    private int pageSize = Configurations.ApisAndPaginationConfigurations.DEFAULT_PAGE_SIZE;
    /**
     * 1-based page number, reset to 1 for every fresh load, raised by the pagination callback and
     * lowered again when a next-page request fails.
     */
    private int currentPage = 1;

    /**
     * Builds the result intent from the clicked row and closes the screen, so the caller receives
     * exactly one selection.
     */
    private OnSpinnerItemClickAction onSpinnerItemClickAction = new OnSpinnerItemClickAction() {
        @Override
        public void handleReturnSelectedItem(SpinnerItem spinnerItem, int selectedItemPos) {
            Intent intent = new Intent();
            if (isNormalScenario) {
                intent.putExtra("fillPackageDetailsActivity.spinner_item", spinnerItem);
            }
            else {
                // selectedItemPos indexes namedObjects directly, which holds because the shown
                // rows were converted from that list in order and later pages are appended to
                // both.
                NamedObject namedObject = namedObjects.get(selectedItemPos);
                intent.putExtra("fillPackageDetailsActivity.named_object", namedObject);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Invoked by the adapter when more rows are wanted, such as when the loader row is reached.
     */
    private ListsPaginationController paginationController = new ListsPaginationController() {
        @Override
        public void nextPage() {
            // The counter is raised before the request so the call asks for the following page;
            // the failure callbacks undo this.
            currentPage++;
            loadDataNextPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_spinner_item);
        context = this;
        activity = this;
        currentPage = 1;
        getIntentData();
        // bindUiData has to run before the adapter setup and the listeners, because both use the
        // views it looks up.
        bindUiData();
        // The first adapter is created before any data has arrived, and onResume then replaces it
        // with page one.
        handleSetupAdapter();
        handleSearchTextWatcher();
    }

    private void handleSearchTextWatcher() {
        searchSpinnerItemsAppCompatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only records the text; no request is sent until the Done key or the search
                // button is used.
                searchKey = s.toString();
            }
        });

        forceSearchAppCompatImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchKey == null){
                    return;
                }
                currentPage = 1;
                loadData();
            }
        });

        searchSpinnerItemsAppCompatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action reruns the search from page one; returning false
                // leaves the event unconsumed so the default editor handling still runs.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    currentPage = 1;
                    loadData();
                }
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        // Every resume, including the first one after onCreate, reloads page one with the current
        // search key, so pages appended earlier are dropped.
        super.onResume();
        currentPage = 1;
        loadData();
    }

    //region LoadData
    private void loadData () {
        // A progress dialog is shown here and hidden in each callback below.
        Utils.showPalShipDialog(context);
        if (!isNormalScenario){
            // The village mode sends only the search key and the paging values, not the type or
            // the region and city ids.
            getPackagesService().getVillagesWithCityAndRegion(searchKey, currentPage, pageSize).enqueue(new Callback<List<NamedObject>>() {
                @Override
                public void onResponse(Call<List<NamedObject>> call, Response<List<NamedObject>> response) {
                    Utils.hidePalshipDialog();
                    if (response.isSuccessful()){
                        namedObjects = response.body();
                        spinnerItems = convertNamedObjectToSpinnerVillages(namedObjects);
                        if (spinnerItems == null) {
                            spinnerItems = new ArrayList<>();
                        }
                        // An empty or null body gives an empty list, so the adapter is still
                        // replaced and earlier rows are cleared.
                        if(spinnerItems != null) {
                            spinnerItemsRecyclerViewAdapter = new SpinnerItemsRecyclerViewAdapter(spinnerItems, paginationController, onSpinnerItemClickAction, spinnerItemType);
                            // A loader row is added only when the row count is a non-zero multiple
                            // of pageSize. With pageSize 20, a page of 20 gets one, while pages of
                            // 13 or 0 rows do not, which ends paging.
                            if (spinnerItems != null && spinnerItems.size() > 0 && spinnerItems.size() % pageSize == 0) {
                                spinnerItemsRecyclerViewAdapter.addLoaderView();
                            }
                            spinerItemsRecyclerView.setAdapter(spinnerItemsRecyclerViewAdapter);
                        }
                    }
                    else {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                }

                @Override
                public void onFailure(Call<List<NamedObject>> call, Throwable t) {
                    Utils.hidePalshipDialog();
                    // Any transport failure is reported with the timed-out code, whatever its real
                    // cause.
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                }
            });
        }else {
            getPackagesService().getPackageSpinnerSelectionData(spinnerItemType, searchKey, regionId, cityId, currentPage, pageSize)
                    .enqueue(new Callback<List<SpinnerItem>>() {
                        @Override
                        public void onResponse(Call<List<SpinnerItem>> call, Response<List<SpinnerItem>> response) {
                            Utils.hidePalshipDialog();
                            if(response.isSuccessful()){
                                spinnerItems = response.body();
                                spinnerItemsRecyclerViewAdapter = new SpinnerItemsRecyclerViewAdapter(spinnerItems, paginationController, onSpinnerItemClickAction, spinnerItemType);
                                if(spinnerItems != null && spinnerItems.size() > 0 && spinnerItems.size() % pageSize == 0){
                                    spinnerItemsRecyclerViewAdapter.addLoaderView();
                                }
                                spinerItemsRecyclerView.setAdapter(spinnerItemsRecyclerViewAdapter);
                            }
                            else {
                                Utils.showNetworkErrorDialog(context, response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<List<SpinnerItem>> call, Throwable t) {
                            Utils.hidePalshipDialog();
                            Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                        }
                    });
        }
    }

    /**
     * Appends the current page to the existing adapter instead of replacing it; no progress dialog
     * is shown before these requests.
     */
    private void loadDataNextPage () {
        if (!isNormalScenario){
            getPackagesService().getVillagesWithCityAndRegion(searchKey, currentPage, pageSize).enqueue(new Callback<List<NamedObject>>() {
                @Override
                public void onResponse(Call<List<NamedObject>> call, Response<List<NamedObject>> response) {
                    if (response.isSuccessful()){
                        List<NamedObject> namedObjectsPage = response.body();
                        if (namedObjectsPage != null && namedObjectsPage.size() > 0) {
                            // namedObjects grows by the same page as the rows so the click
                            // handler's position lookup stays correct.
                            namedObjects.addAll(namedObjectsPage);
                        }
                        List<SpinnerItem> spinnerItemsNextPage = convertNamedObjectToSpinnerVillages(namedObjectsPage);
                        // Append to the shown list so positions keep matching namedObjects
                        spinnerItemsRecyclerViewAdapter.removeLoaderView();
                        if(spinnerItemsNextPage != null) {
                            spinnerItemsRecyclerViewAdapter.addAll(spinnerItemsNextPage);
                            // A full page, such as 20 of 20, puts the loader row back at the end.
                            // A short page leaves it off, and an empty page converts to null so
                            // nothing is appended.
                            if (spinnerItemsNextPage.size() % pageSize == 0) {
                                spinnerItemsRecyclerViewAdapter.addLoaderView();
                            }
                        }
                        Utils.postNotifyDataSetChanged(spinerItemsRecyclerView, spinnerItemsRecyclerViewAdapter);
                    }
                    else {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                }

                @Override
                public void onFailure(Call<List<NamedObject>> call, Throwable t) {
                    // Rolling the counter back makes the next pagination attempt request the same
                    // page again.
                    currentPage--;
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                }
            });
        }else {
            getPackagesService().getPackageSpinnerSelectionData(spinnerItemType, searchKey, regionId, cityId, currentPage, pageSize)
                    .enqueue(new Callback<List<SpinnerItem>>() {
                        @Override
                        public void onResponse(Call<List<SpinnerItem>> call, Response<List<SpinnerItem>> response) {
                            Utils.hidePalshipDialog();
                            if(response.isSuccessful()){
                                List<SpinnerItem> spinnerItemsNextPage = response.body();
                                spinnerItemsRecyclerViewAdapter.removeLoaderView();
                                // The loader row is removed before appending so it does not end up
                                // in the middle of the list, and it is re-added after the new rows
                                // only if this page was full.
                                spinnerItemsRecyclerViewAdapter.addAll(spinnerItemsNextPage);
                                if(spinnerItemsNextPage != null && spinnerItemsNextPage.size() > 0 && spinnerItemsNextPage.size() % pageSize == 0){
                                    spinnerItemsRecyclerViewAdapter.addLoaderView();
                                }
                                Utils.postNotifyDataSetChanged(spinerItemsRecyclerView, spinnerItemsRecyclerViewAdapter);
                            }
                            else {
                                Utils.showNetworkErrorDialog(context, response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<List<SpinnerItem>> call, Throwable t) {
                            // Same rollback as in the village branch, so a retry fetches the page
                            // that failed.
                            currentPage--;
                            Utils.hidePalshipDialog();
                            Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                        }
                    });
        }
    }
    //endregion

    private PackagesService getPackagesService() {
        // Created lazily on first use, then reused for every request of this activity.
        if (packagesService == null) {
            packagesService = new ClientJSONServicesGenerator().createService(context, PackagesService.class);
        }
        return packagesService;
    }

    //region Bind rUI data
    private void bindUiData() {
        spinerItemsRecyclerView = findViewById(R.id.recycler_view_spinner_items_activity);
        forceSearchAppCompatImageButton = findViewById(R.id.appcompat_img_view_search_icon_spinner_activity);
        searchSpinnerItemsAppCompatEditText = findViewById(R.id.appcompat_edit_txt_search_spinner_activity);
    }
    //endregion

    //region Handle setup adapter
    private void handleSetupAdapter(){
        spinnerItemsRecyclerViewAdapter = new SpinnerItemsRecyclerViewAdapter(spinnerItems, paginationController, onSpinnerItemClickAction, spinnerItemType);
        spinerItemsRecyclerView.setAdapter(spinnerItemsRecyclerViewAdapter);
    }
    //endregion

    //region Handle get intent data
    private void getIntentData(){
        Intent intent = getIntent();
        // Without an intent the defaults remain: normal mode, no type and no ids.
        if(intent == null){
            return;
        }
        try {
            spinnerItemType = (SpinnerItemType) intent.getSerializableExtra(PARAM_SPINNER_TYPE);
            isNormalScenario = intent.getBooleanExtra(PARAM_IS_NORMAL_SCENARIO, true);
            if (isNormalScenario){
                // Only CITY and VILLAGE read a parent id; every other type leaves both ids null.
                switch (spinnerItemType){
                    case CITY:
                        regionId = intent.getLongExtra(PARAM_REGION_ID, -1);
                        break;
                    case VILLAGE:
                        cityId = intent.getLongExtra(PARAM_CITY_ID, -1);
                        break;
                }
            }
        }
        catch (Exception ex){
            // A failure here is only logged, and the fields keep whatever was set before the
            // exception.
            Log.e(LOG_TAG, ex.getMessage(), ex);
        }
    }
    //endregion

    //region Handle items convertion
    private List<SpinnerItem> convertNamedObjectToSpinnerVillages(List<NamedObject> namedObjects){
        // Returns null rather than an empty list for null or empty input, and the callers check
        // for that.
        if(namedObjects == null || namedObjects.size() == 0){
            return null;
        }
        List<SpinnerItem> spinnerItems = new ArrayList<>(namedObjects.size());
        for (int i = 0 ; i < namedObjects.size(); i++){
            // The NamedObject at each index gives its village as the row at the same index,
            // keeping both lists aligned.
            spinnerItems.add(i, namedObjects.get(i).getVillage());
        }
        return spinnerItems;
    }


    //endregion
}
