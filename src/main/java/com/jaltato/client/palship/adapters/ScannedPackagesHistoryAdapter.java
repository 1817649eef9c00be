/*
 * Lists scan-history entries, each with its barcode, note, scan date and time, and a barcode image
 * loaded through Picasso. Paging uses a loader row: a HistoryItem whose id equals ID_LOADING_VIEW
 * is appended, and binding that row asks the ListsPaginationController for the next page. When
 * there is no controller, the loader row removes itself after the bind pass instead.
 */
package com.jaltato.client.palship.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.DateFormater;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.adapters.viewholder.HistoryItemCardViewHolder;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.PagingAdapter;
import com.jaltato.client.palship.models.server.side.models.HistoryItem;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.ListIterator;

public class ScannedPackagesHistoryAdapter extends
        RecyclerView.Adapter<HistoryItemCardViewHolder>
        implements PagingAdapter<HistoryItem> {
    private static final String LOG_TAG = ScannedPackagesHistoryAdapter.class.getSimpleName();
    private List<HistoryItem> historyItemsList;
    private ListsPaginationController listsPaginationController;
    private Context context;

    public ScannedPackagesHistoryAdapter(Context context, List<HistoryItem> historyItemsList,
                                         ListsPaginationController listsPaginationController) {
        this.context = context;
        this.historyItemsList = historyItemsList;
        this.listsPaginationController = listsPaginationController;
    }

    @Override
    public HistoryItemCardViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {


        View view;
        // The view type comes from getItemViewType, so only loader rows get the loading layout.
        if (viewType == Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pal_ship_loading_view, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scanned_history_package_item_layout, parent, false);
        }
        HistoryItemCardViewHolder historyItemCardViewHolder = new HistoryItemCardViewHolder(view);


        return historyItemCardViewHolder;
    }


    @Override
    public void onBindViewHolder(HistoryItemCardViewHolder historyItemCardViewHolder, int i) {
        final HistoryItem historyItem = historyItemsList.get(i);

        // Binding the loader row is the paging trigger: the row is bound when the list scrolls to
        // its end, so the controller is asked for the next page and nothing else is bound.
        if (historyItem.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            if (listsPaginationController != null) {
                listsPaginationController.nextPage();
                return;
            } else {
                // Without a controller no further page can come, so the loader is dropped. The
                // removal and full refresh are posted to the row's view because RecyclerView does
                // not allow adapter change notifications while it is binding or laying out.
                historyItemCardViewHolder.itemView.post(() -> {
                    removeLoaderView();
                    notifyDataSetChanged();
                });
                return;
            }
        }
        historyItemCardViewHolder.getBarCodeNumberAppCompatTextView().setText(historyItem.getBarcode());
        // The note fills the history_action_msg string resource. The created date is formatted
        // twice, once as day-month-year and once as a time, and both go into
        // history_scanned_date_msg.
        historyItemCardViewHolder.getScannedNameAndTypeAppCompatTextView().setText(context.getResources().getString(R.string.history_action_msg, historyItem.getNote()));
        String createdDate = DateFormater.format(historyItem.getCreatedDate(), DateFormater.Template.STRING_DAY_MONTH_YEAR);
        String createdTime = DateFormater.format(historyItem.getCreatedDate(), DateFormater.Template.TIME);
        historyItemCardViewHolder.getScannedDateAppCompatTextView().setText(context.getResources().getString(R.string.history_scanned_date_msg, createdDate, createdTime));

        // Images load only for non-blank URLs; a blank one clears the recycled row's image. Errors
        // thrown while starting the load are logged and the row keeps whatever image it had.
        if (historyItem.getBarcodeImage() != null && !historyItem.getBarcodeImage().trim().isEmpty()) {
            try {

                Picasso.get().load(historyItem.getBarcodeImage())
                        .into(historyItemCardViewHolder.getBarCodeImgAppCompatImgView());


            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        } else {
            // Cancelling first keeps a pending load for the row's earlier item from filling the
            // cleared view later.
            Picasso.get().cancelRequest(historyItemCardViewHolder.getBarCodeImgAppCompatImgView());
            historyItemCardViewHolder.getBarCodeImgAppCompatImgView().setImageDrawable(null);
        }


    }

    @Override
    public int getItemCount() {
        if (historyItemsList == null) {
            return 0;
        }
        return historyItemsList.size();
    }

    @Override
    public void addAll(List<HistoryItem> objects) {
        if (objects == null) {
            return;
        }

        if (this.historyItemsList == null) {
            this.historyItemsList = objects;
        } else {
            this.historyItemsList.addAll(objects);
        }
    }

    @Override
    public void removeLoaderView() {
        if (this.historyItemsList == null) {
            return;
        }
        synchronized (this) {
            try {
                ListIterator<HistoryItem> iterator = this.historyItemsList.listIterator();
                while (iterator.hasNext()) {
                    HistoryItem pkg = iterator.next();
                    if (pkg.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
                        iterator.remove();
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void addLoaderView() {
        HistoryItem loadingViewItem = new HistoryItem();
        loadingViewItem.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);

        int size = historyItemsList.size();
        historyItemsList.add(size, loadingViewItem);
    }

    @Override
    public int getItemViewType(int position) {
        HistoryItem pkg = historyItemsList.get(position);
        if (pkg != null && pkg.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            return Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }
}
