/*
 * Shows scanned package barcodes as numbered cards in one of three modes fixed at construction:
 * sub-bundle, draft package invoice scan, or plain. The list passed in is held by reference and
 * changed by the PagingAdapter methods addAll, addLoaderView and removeLoaderView. A loading row
 * is a Package whose id is ID_LOADING_VIEW, and getItemViewType maps that row to LOADER_VIEW_TYPE.
 * Binding colours each card from the package's scanned, rejected, submitted and image state, and
 * sends attachment and barcode-image taps to the upload listener.
 */
package com.jaltato.client.palship.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.adapters.viewholder.ScannedBarcodesCardViewHolder;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OnUploadBarcodeImageInteractionListener;
import com.jaltato.client.palship.listeners.PagingAdapter;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.server.side.models.Package;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ScannedItemsBarcodesRecyclerViewAdaptor extends RecyclerView.Adapter<ScannedBarcodesCardViewHolder> implements PagingAdapter<Package> {
    private static final String LOG_TAG = ScannedItemsBarcodesRecyclerViewAdaptor.class.getSimpleName();
    /**
     * Held by reference, so appends and clears here also change the caller's list; it may be null
     * until addAll or updateList supplies one.
     */
    private List<Package> packageProductsList;
    private ListsPaginationController listsPaginationController;
    private Context context;
    /**
     * Together with isDraftPackageInvoiceScan, this chooses the card layout in onCreateViewHolder
     * and the extras that onBindViewHolder sets.
     */
    private Boolean isSubBundle;
    private Boolean isDraftPackageInvoiceScan;
    private DriverDeliveryType driverDeliveryType;
    private OnUploadBarcodeImageInteractionListener onUploadBarcodeImageInteractionListener;


    public ScannedItemsBarcodesRecyclerViewAdaptor(Context context, List<Package> packageProductsList, ListsPaginationController listsPaginationController,
                                                   DriverDeliveryType driverDeliveryType, Boolean isSubBundle, Boolean isDraftPackageInvoiceScan,
                                                   OnUploadBarcodeImageInteractionListener onUploadBarcodeImageInteractionListener) {

        this.context = context;
        this.packageProductsList = packageProductsList;
        this.listsPaginationController = listsPaginationController;
        this.driverDeliveryType = driverDeliveryType;
        this.onUploadBarcodeImageInteractionListener = onUploadBarcodeImageInteractionListener;
        this.isSubBundle = isSubBundle;
        this.isDraftPackageInvoiceScan = isDraftPackageInvoiceScan;

    }

    @Override
    public void addAll(List<Package> objects) {
        if (objects == null) {
            return;
        }
        if (this.packageProductsList == null) {
            this.packageProductsList = objects;
        } else {
            this.packageProductsList.addAll(objects);
        }

    }

    /**
     * Replaces the contents in place: the existing list is cleared and refilled, so any outside
     * holder of that list sees the new items. A fresh ArrayList is made only when there is no
     * list. No notify call is made.
     */
    public void updateList(List<Package> newList) {
        if (this.packageProductsList != null) {
            this.packageProductsList.clear();
        } else {
            this.packageProductsList = new ArrayList<>();
        }
        this.packageProductsList.addAll(newList);

    }

    public List<Package> getPackageProductsList() {
        return packageProductsList;
    }

    @Override
    public void removeLoaderView() {
        if (this.packageProductsList == null) {
            return;
        }
        synchronized (this) {
            try {
                ListIterator<Package> iterator = this.packageProductsList.listIterator();
                while (iterator.hasNext()) {
                    Package packageProduct = iterator.next();
                    if (packageProduct.getId() == Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW) {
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
        Package loadingViewItem = new Package();
        loadingViewItem.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);

        int size = packageProductsList.size();
        packageProductsList.add(size, loadingViewItem);
    }

    @Override
    public int getItemCount() {
        if (this.packageProductsList == null) {
            return 0;
        }
        return this.packageProductsList.size();

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Package package_ = packageProductsList.get(position);
        if (package_ != null && package_.getId() == Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW) {
            return Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public ScannedBarcodesCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // In sub-bundle or draft mode every view type, including the loader type, gets the
        // sub-bundle card layout; the loading layout is used only in plain mode.
        if (isSubBundle || isDraftPackageInvoiceScan) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scanned_sub_bundle_card_view_holder, parent, false);
        } else {
            if (viewType == Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pal_ship_loading_view, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scanned_barcodes_card_view_holder, parent, false);
            }
        }
        ScannedBarcodesCardViewHolder vh = new ScannedBarcodesCardViewHolder(view);

        return vh;
    }


    @Override
    public void onBindViewHolder(ScannedBarcodesCardViewHolder holder, final int position) {
        // Reads the item through the holder's current adapter position rather than the position
        // argument.
        Package packageProduct = packageProductsList.get(holder.getAdapterPosition());

        // Loader rows and null entries are skipped, so their views keep whatever the inflated
        // layout shows.
        if (packageProduct != null && (packageProduct.getId() != Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            if (holder.getBarcodePositionAppCompatTextView() != null) {
                // Card numbers start at one: adapter position 0 shows "1" and position 4 shows
                // "5".
                holder.getBarcodePositionAppCompatTextView().setText((holder.getAdapterPosition() + 1) + "");
            }
            holder.getBarcodeValueAppCompatTextView().setText(packageProduct.getBarcode());

            // Sub-bundle cards use the scanned colour when getScanned() is true and white
            // otherwise, and they also show the package status text.
            if (isSubBundle) {
                if (packageProduct.getScanned()) {
                    holder.getContainerCardView().setCardBackgroundColor(ContextCompat.getColor(context, R.color.subBundleScannedItem));
                } else {
                    holder.getContainerCardView().setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
            }
            if (isSubBundle && holder.getStatusTextField() != null) {
                holder.getStatusTextField().setVisibility(View.VISIBLE);
                holder.getStatusTextField().setText(packageProduct.getStatus());
            }
            // Draft mode shows the attachment button. Its click reports the holder's adapter
            // position at click time, so the position is still correct after items shift.
            if (isDraftPackageInvoiceScan && holder.getStatusTextField() != null) {
                holder.getAddAttachmentButton().setVisibility(View.VISIBLE);
                holder.getAddAttachmentButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onUploadBarcodeImageInteractionListener != null) {
                            onUploadBarcodeImageInteractionListener.uploadDraftPackageAttachment(holder.getAdapterPosition());
                        }
                    }
                });

                // In draft mode the colour order is: rejected beats submitted, then an uploaded
                // draft image gives the scanned colour, otherwise white. For example, a package
                // that is both rejected and submitted gets the rejected colour.
                if(packageProduct.getIsRejected() || packageProduct.getIsSubmitted()) {
                    if(packageProduct.getIsRejected())
                        holder.getContainerCardView().setCardBackgroundColor(context.getResources().getColor( R.color.rejected_draft_card_background_color));
                    else  if(packageProduct.getIsSubmitted())
                        holder.getContainerCardView().setCardBackgroundColor(context.getResources().getColor( R.color.submitted_draft_card_background_color));

                } else if (packageProduct.getDraftPackageImageUrl() != null) {
                    holder.getContainerCardView().setCardBackgroundColor(context.getResources().getColor( R.color.subBundleScannedItem));
                } else {
                    holder.getContainerCardView().setCardBackgroundColor(context.getResources().getColor( R.color.white));
                }
            }
            // The barcode-image upload control appears only for DRIVER_TO_STORE deliveries that
            // have a listener, and its click passes the Package captured at bind time. In every
            // other case it is hidden when the view exists, so recycled rows don't keep it
            // visible.
            if (onUploadBarcodeImageInteractionListener != null && driverDeliveryType != null && driverDeliveryType == DriverDeliveryType.DRIVER_TO_STORE) {
                holder.getUploadBarcodeImageAppCompatTextView().setVisibility(View.VISIBLE);
                holder.getUploadBarcodeImageAppCompatTextView().setOnClickListener(view -> {
                    onUploadBarcodeImageInteractionListener.uploadBarcodeImage(packageProduct);
                });
            } else if (holder.getUploadBarcodeImageAppCompatTextView() != null) {
                holder.getUploadBarcodeImageAppCompatTextView().setVisibility(View.GONE);
            }
        }

    }
}
