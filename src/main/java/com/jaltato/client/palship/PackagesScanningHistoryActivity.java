/*
 * Shows the user's scanned-package history as a paged list, with pull-to-refresh and a label for
 * an empty history. onCreate binds the views and then loads page one, and a refresh resets the
 * page counter and loads page one again. Later pages are requested when the adapter calls nextPage
 * on listsPaginationController. That call increments currentHistoryListPage before loading, and
 * every failed next-page request decrements it again so the same page is requested next time. A
 * loader row is appended only when a page comes back full, which signals that another page may
 * exist.
 */
package com.jaltato.client.palship;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.adapters.ScannedPackagesHistoryAdapter;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.models.server.side.models.HistoryItem;
import com.jaltato.client.palship.services.PackagesService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackagesScanningHistoryActivity extends AppCompatActivity {

    private static final String LOG_TAG = PackagesScanningHistoryActivity.class.getSimpleName();

    @BindView(R.id.recycler_view_scans_history_activity)
    RecyclerView scanningHistoryListRecyclerView;

    @BindView(R.id.swipe_refresh_layout_scanned_packages_history_activity)
    SwipeRefreshLayout historyPackagesSwipeRefreshLayout;

    @BindView(R.id.appcompat_txt_view_empty_history_scanned_packages_activity)
    AppCompatTextView emptyHistoryLabelAppCompatTextView;

    private Context context;

    private PackagesService packagesService;

    private List<HistoryItem> packagesHistoryList;

    private ScannedPackagesHistoryAdapter scannedPackagesHistoryAdapter;
    /**
     * Pages are numbered from 1. The page size is sent to the server and also decides whether a
     * returned page was full.
     */
    private int currentHistoryListPage = 1, packagesHistoryPageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages_scanning_history);
        bindUiComponents();
        setupAndLoadHistoryList();
    }

    private void setupAndLoadHistoryList() {
        currentHistoryListPage = 1;
        getHistoryHistoryFirstPage();
    }

    private void getHistoryHistoryFirstPage() {
        // The blocking progress dialog covers first-page loads only; next-page loads show the
        // loader row instead.
        Utils.showPalShipDialog(context);
        getPackagesService().getScannedPackagesHistory(currentHistoryListPage, packagesHistoryPageSize).enqueue(new Callback<List<HistoryItem>>() {
            @Override
            public void onResponse(Call<List<HistoryItem>> call, Response<List<HistoryItem>> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    // A null or empty body shows the empty label, and any adapter already set
                    // stays attached but hidden.
                    packagesHistoryList = response.body();
                    if (packagesHistoryList != null && packagesHistoryList.size() > 0) {
                        emptyHistoryLabelAppCompatTextView.setVisibility(View.GONE);
                        scanningHistoryListRecyclerView.setVisibility(View.VISIBLE);
                        // The adapter is created on the first load. Later first-page loads, such as
                        // a refresh, replace it with a new adapter holding only page one.
                        if (scannedPackagesHistoryAdapter == null) {
                            scannedPackagesHistoryAdapter = new ScannedPackagesHistoryAdapter(context, packagesHistoryList, listsPaginationController);
                            // A count that is an exact multiple of the page size means the page
                            // was full: 20 items with a size of 20 gives 20 % 20 == 0 and adds the
                            // loader row, while 7 items gives 7 and stops paging.
                            if (packagesHistoryList != null && packagesHistoryList.size() > 0 && packagesHistoryList.size() % packagesHistoryPageSize == 0) {
                                scannedPackagesHistoryAdapter.addLoaderView();
                            }
                            scanningHistoryListRecyclerView.setAdapter(scannedPackagesHistoryAdapter);
                        } else {
                            scannedPackagesHistoryAdapter = new ScannedPackagesHistoryAdapter(context, packagesHistoryList, listsPaginationController);
                            if (packagesHistoryList != null && packagesHistoryList.size() > 0 && packagesHistoryList.size() % packagesHistoryPageSize == 0) {
                                scannedPackagesHistoryAdapter.addLoaderView();
                            }
                            scanningHistoryListRecyclerView.setAdapter(scannedPackagesHistoryAdapter);
                            Utils.postNotifyDataSetChanged(scanningHistoryListRecyclerView, scannedPackagesHistoryAdapter);
                        }
                    } else {
                        emptyHistoryLabelAppCompatTextView.setVisibility(View.VISIBLE);
                        scanningHistoryListRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // Every unsuccessful status for the first page, 401 included, goes to the same
                    // error dialog with its HTTP code.
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<HistoryItem>> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    private void loadHistoryNextPage() {
        getPackagesService().getScannedPackagesHistory(currentHistoryListPage, packagesHistoryPageSize).enqueue(new Callback<List<HistoryItem>>() {
            @Override
            public void onResponse(Call<List<HistoryItem>> call, Response<List<HistoryItem>> response) {
                if (response.isSuccessful()) {
                    List<HistoryItem> packagesList = response.body();
                    // The loader row comes off before the new items are added so it never sits
                    // between pages. It goes back on only if this page was also full.
                    scannedPackagesHistoryAdapter.removeLoaderView();
                    scannedPackagesHistoryAdapter.addAll(packagesList);
                    if (packagesList != null && packagesList.size() > 0 && packagesList.size() % packagesHistoryPageSize == 0) {
                        scannedPackagesHistoryAdapter.addLoaderView();
                    }
                    Utils.postNotifyDataSetChanged(scanningHistoryListRecyclerView, scannedPackagesHistoryAdapter);
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                    // Rolling back the counter makes the next nextPage call request this page
                    // again instead of skipping it. For example, a failure on page 3 leaves the
                    // counter at 2, so the next nextPage call asks for page 3 again.
                    currentHistoryListPage--;
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED);
                } else {
                    currentHistoryListPage--;
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<HistoryItem>> call, Throwable t) {
                // Same rollback as for an error response. The failure is reported with the
                // timed-out code whatever the throwable was.
                currentHistoryListPage--;
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    private void bindUiComponents() {
        context = this;
        ButterKnife.bind(this);

        historyPackagesSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark, R.color.colorPrimaryLight);
        historyPackagesSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; the reload shows the progress dialog from
                // getHistoryHistoryFirstPage instead.
                historyPackagesSwipeRefreshLayout.setRefreshing(false);
                setupAndLoadHistoryList();
            }
        });

    }

    private PackagesService getPackagesService() {
        // Created on first use and reused by later requests. It depends on context, which
        // bindUiComponents sets before onCreate starts any request.
        if (packagesService == null)
            packagesService = new ClientJSONServicesGenerator().createService(context, PackagesService.class);

        return packagesService;
    }

    /**
     * Given to each adapter this activity creates. Incrementing before the request means
     * loadHistoryNextPage asks for the page after the last one loaded.
     */
    private ListsPaginationController listsPaginationController = new ListsPaginationController() {
        @Override
        public void nextPage() {
            currentHistoryListPage++;
            loadHistoryNextPage();
        }
    };
}
