/*
 * Shows a paged list of drivers as cards in a RecyclerView, and each card's scan icon starts a
 * barcode scan of type VERIFY_DRIVER. Paging works through a sentinel Driver whose id equals
 * ID_LOADING_VIEW. addLoaderView appends the sentinel, and getItemViewType maps it to
 * LOADER_VIEW_TYPE so a loading layout is inflated. Binding that row asks the
 * ListsPaginationController for the next page. The list given to the constructor is kept by
 * reference, so addAll, addLoaderView and removeLoaderView change that same list object.
 */
package com.jaltato.client.palship.adapters.handler.adaptors;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.activities.handler.activities.HandlerScannerActivity;
import com.jaltato.client.palship.adapters.viewholder.handler.view.holders.HandlerPackageStatusCardViewHolder;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.PagingAdapter;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.enums.handler.enums.HandlerPackagesStatus;
import com.jaltato.client.palship.models.server.side.models.Driver;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;

import java.util.List;
import java.util.ListIterator;

public class HandlerDriverContainersRecyclerViewAdaptor extends RecyclerView.Adapter<HandlerPackageStatusCardViewHolder> implements PagingAdapter<Driver> {

    private Context context;
    /**
     * Holds real drivers and any loader sentinels, the sentinel normally sitting last. None of the
     * methods here notify RecyclerView, so callers must notify after changing it.
     */
    private List<Driver> driverContainerList;
    /**
     * May be null. In that case a bound loader row removes itself instead of requesting another
     * page.
     */
    private ListsPaginationController listsPaginationController;
    private HandlerPackagesStatus handlerPackagesStatus;
    private Activity parentActivity;

    public HandlerDriverContainersRecyclerViewAdaptor(Activity parentActivity, Context context, List<Driver> driverList, ListsPaginationController
            listsPaginationController, HandlerPackagesStatus handlerPackagesStatus) {
        this.context = context;
        this.driverContainerList = driverList;
        this.listsPaginationController = listsPaginationController;
        this.handlerPackagesStatus = handlerPackagesStatus;
        this.parentActivity = parentActivity;
    }

    /**
     * Both view types produce the same holder class. The card getters are only used for real
     * drivers, because onBindViewHolder returns early for the sentinel.
     */
    @Override
    public HandlerPackageStatusCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pal_ship_loading_view, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.handler_package_status_card_layout, parent, false);
        }
        return new HandlerPackageStatusCardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HandlerPackageStatusCardViewHolder holder, int position) {

        // RecyclerView binds the sentinel only once it lays out the last row, so binding it is the
        // signal that the end of the list was reached.
        Driver driver = driverContainerList.get(position);
        if (driver.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            if (listsPaginationController != null) {
                listsPaginationController.nextPage();
                return;
            } else {
                // The removal and notify are posted to run after the current layout pass, because
                // RecyclerView rejects data change notifications made while it is computing a
                // layout.
                holder.itemView.post(() -> {
                    removeLoaderView();
                    notifyDataSetChanged();
                });
                return;
            }
        }

        // This card layout is shared with the package status list, so the parts that are not used
        // for drivers are hidden on every bind.
        holder.getPackageErrorStatusAppCompatTextView().setVisibility(View.GONE);
        holder.getVerticalPointIndicatorAppCompatTextView().setVisibility(View.GONE);

        holder.getUserNameAppCompatTextView().setText(driver.getName());
        // With a vehicle of brand "X" and plate "12", the text reads container_msg + ": X 12".
        // Without a vehicle it ends in ": " followed by a single space.
        holder.getPackageContainerAppCompatTextView().setText(context.getResources().getString(R.string.container_msg).concat(": ").concat(driver.getVehicle() != null ? driver.getVehicle().getBrand().concat(" ").concat(driver.getVehicle().getPlateNo()) : " "));
        // Appending the package count to "" turns the number into text. The field is left empty
        // when there is no vehicle.
        holder.getNumberOfScannedPackagesAppCompatTextView().setText(driver.getVehicle() != null ? driver.getVehicle().getNoOfPkgs() + "" : "");
        // The listener does not read the bound driver, so every row starts the same scan.
        holder.getScanPackageAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The integrator is built on parentActivity rather than on context, so the scan is
                // launched from that activity.
                IntentIntegrator integrator = new IntentIntegrator(parentActivity);
                integrator.setCaptureActivity(HandlerScannerActivity.class);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setScanningType(ScanBarcodeType.VERIFY_DRIVER);
                integrator.setPrompt("Scan");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan(1);
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so RecyclerView can lay out before any data is supplied.
        if (driverContainerList == null) {
            return 0;
        }
        return driverContainerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Real drivers fall back to the base adapter's default view type, which is 0.
        Driver driver = driverContainerList.get(position);
        if (driver != null && driver.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            return Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    /**
     * If no list exists yet, the results list itself is adopted. Otherwise results are appended
     * after the current items, including any sentinel still present, so removeLoaderView must run
     * first to keep the loader last.
     */
    @Override
    public void addAll(List<Driver> results) {
        if (results == null)
            return;

        if (driverContainerList == null) {
            driverContainerList = results;
        } else {
            driverContainerList.addAll(results);
        }
    }

    /**
     * Swaps the list without notifying, so the rows on screen stay stale until a notify call.
     */
    public void setDriverContainerList(List<Driver> driverContainerList) {
        this.driverContainerList = driverContainerList;
    }

    @Override
    public void removeLoaderView() {
        if (driverContainerList == null) {
            return;
        }
        // Removing through the iterator avoids a ConcurrentModificationException, and the break
        // stops after the first sentinel found. A fixed-size or unmodifiable list throws on
        // remove; that exception, or one from a driver with a null id, is logged and not rethrown.
        synchronized (this) {
            try {
                ListIterator<Driver> l = driverContainerList.listIterator();
                while (l.hasNext()) {
                    Driver object = l.next();
                    if (object.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
                        l.remove();
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(HandlerDriverContainersRecyclerViewAdaptor.LOG_TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void addLoaderView() {
        Driver driver = new Driver();
        driver.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);
        driverContainerList.add(driverContainerList.size(), driver);
    }

    private static final String LOG_TAG = HandlerPackagesStatusRecyclerViewAdaptor.class.getSimpleName();

}
