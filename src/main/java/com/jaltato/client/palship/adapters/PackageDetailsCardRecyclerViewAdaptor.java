/*
 * Shows a paginated list of package cards, in which a Package whose id equals ID_LOADING_VIEW
 * stands in as a loading row at the end of the list. addLoaderView appends that row.
 * getItemViewType maps it to LOADER_VIEW_TYPE so that onCreateViewHolder inflates the loading
 * layout, and binding it asks the pagination controller for the next page. addAll and
 * removeLoaderView then change the shared packageList. None of these three call a notify method,
 * so the change shows on screen only after one is called. Each real card shows the package's
 * details, opens its products screen, and has a print checkbox whose state is kept in
 * checkedPackages and reported to the print-selection listener.
 */
package com.jaltato.client.palship.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.PackageProductsListActivity;
import com.jaltato.client.palship.adapters.viewholder.OrderRequestDetailsCardViewHolder;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OnSelectPackageToPrintInteraction;
import com.jaltato.client.palship.listeners.PagingAdapter;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.enums.UserRole;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class PackageDetailsCardRecyclerViewAdaptor extends RecyclerView.Adapter<OrderRequestDetailsCardViewHolder>
        implements PagingAdapter<Package> {

    private static final String LOG_TAG = OrderRequestDetailsCardViewHolder.class.getSimpleName();
    private List<Package> packageList;
    private Context context;
    private ListsPaginationController listsPaginationController;
    private OnSelectPackageToPrintInteraction onSelectPackageToPrintInteraction;
    private CompanyConfiguration companyConfiguration;
    /**
     * Packages currently ticked for printing. The list is held by the adapter, not the views, so
     * ticks survive view recycling.
     */
    private List<Package> checkedPackages = new ArrayList<>();

    public PackageDetailsCardRecyclerViewAdaptor(Context context, List<Package> packages, ListsPaginationController listsPaginationController, OnSelectPackageToPrintInteraction onSelectPackageToPrintInteraction) {
        this.context = context;
        this.packageList = packages;
        this.listsPaginationController = listsPaginationController;
        this.onSelectPackageToPrintInteraction = onSelectPackageToPrintInteraction;
        // The company configuration is read from local storage once, here, so later changes to it
        // are not seen by this adapter.
        companyConfiguration = Utils.getCompanyConfigurationFromLocalStorage(Utils.getAppSharedPreferences(context));
    }

    @NonNull
    @Override
    public OrderRequestDetailsCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType comes from getItemViewType: the loading sentinel gets the loading layout and
        // every other item gets the card layout, and both are wrapped in the same holder type.
        View view = (viewType == Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE)
                ? LayoutInflater.from(parent.getContext()).inflate(R.layout.pal_ship_loading_view, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.order_request_details_card_layout, parent, false);
        return new OrderRequestDetailsCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderRequestDetailsCardViewHolder holder, int position) {
        final Package aPackage = packageList.get(position);

        if (aPackage.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            if (listsPaginationController != null) {
                // Binding the loading row happens when it scrolls into view at the end of the
                // list, so this is what pulls in the next page; the rest of the card binding is
                // skipped.
                this.listsPaginationController.nextPage();
                return;
            } else {
                // Without a pagination controller no next page can arrive, so the placeholder is
                // removed after the layout pass.
                holder.itemView.post(() -> {
                    removeLoaderView();
                    notifyDataSetChanged();
                });
                return;
            }
        }


        Picasso.get().load(aPackage.getBarcodeImage()).placeholder(R.drawable.barcode).into(holder.getBarcodeImgAppCompatImageView());

        holder.getPackageNameAppCompatTextView().setText(aPackage.getName());
        // The weight number is followed directly by the kg_msg string, with no separator added
        // here.
        holder.getPackageWeightAppCompatTextView().setText(aPackage.getWeight() + context.getResources().getString(R.string.kg_msg));
        // Width, height and depth are passed in that order as the format arguments of
        // product_deminsions_msg.
        holder.getPackageDimensionsAppCompatTextView().setText(context.getResources().getString(R.string.product_deminsions_msg,
                Double.toString(aPackage.getWidth()),
                Double.toString(aPackage.getHeight()), Double.toString(aPackage.getDepth())));
        holder.getBarcodeNumberAppCompatTextView().setText(aPackage.getBarcode());

        holder.getOpenPackageProductsViewAppCompatImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent packageProductsListIntent = new Intent(context, PackageProductsListActivity.class);
                packageProductsListIntent.putExtra("PackageProductsListActivity.package_id", aPackage.getId());
                // The role sent is always DRIVER, whatever the current user's role.
                packageProductsListIntent.putExtra("PackageProductsListActivity.user_type", UserRole.DRIVER.toString());
                context.startActivity(packageProductsListIntent);

            }
        });

        // The listener and the checked state are replaced on every bind so that a recycled
        // checkbox shows and reports selection for the package now bound to it.
        holder.getIsItemSelectedToPrintAppCompatCheckBox().setOnCheckedChangeListener(null);
        holder.getIsItemSelectedToPrintAppCompatCheckBox().setChecked(checkedPackages.contains(aPackage));
        holder.getIsItemSelectedToPrintAppCompatCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // onCheckedChanged fires only when the state actually changes, so a package is
                // added once when ticked and removed once when unticked. This keeps
                // checkedPackages and the listener's selection in step.
                if (isChecked) {
                    checkedPackages.add(aPackage);
                    onSelectPackageToPrintInteraction.addPackageToSelectedToPrint(aPackage);
                } else {
                    checkedPackages.remove(aPackage);
                    onSelectPackageToPrintInteraction.removePackageFromSelectedToPrint(aPackage);
                }

            }
        });

        if (companyConfiguration != null) {
            // The Boolean flags are null-checked before unboxing. Because && binds tighter than
            // ||, the check-in button shows when either trucking or distributor is true.
            if (companyConfiguration.getTrucking() != null && companyConfiguration.getTrucking() || companyConfiguration.getDistributor() != null && companyConfiguration.getDistributor()) {
                holder.getCheckInAppCompatImgView().setVisibility(View.VISIBLE);
                holder.getCheckInAppCompatImgView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSelectPackageToPrintInteraction.checkInLocation(aPackage);
                    }
                });
            } else {
                // INVISIBLE hides the button but keeps its space, so the card layout does not
                // shift between packages.
                holder.getCheckInAppCompatImgView().setVisibility(View.INVISIBLE);
            }
        } else {
            holder.getCheckInAppCompatImgView().setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so no rows are shown.
        return packageList == null ? 0 : packageList.size();
    }

    @Override
    public void addAll(List<Package> objects) {

        // A null page is ignored. If there is no list yet, the given list itself is adopted rather
        // than copied, so later changes to it by the caller also change this adapter's data.
        if (objects == null) {
            return;
        }
        if (packageList == null) {
            this.packageList = objects;
        } else {
            this.packageList.addAll(objects);
        }
    }

    @Override
    public void addLoaderView() {

        Package aPackage = new Package();
        aPackage.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);
        // Adding at index size() appends, which keeps the sentinel as the last row after a page
        // has been added.
        this.packageList.add(this.packageList.size(), aPackage);
    }

    @Override
    public void removeLoaderView() {

        if (packageList == null) {
            return;
        }
        // Only the first sentinel found is removed; the loop stops after it, so any second
        // sentinel stays. Synchronizing on the adapter keeps two calls from walking the list at
        // once.
        synchronized (this) {
            try {
                ListIterator<Package> packageListIterator = this.packageList.listIterator();
                while (packageListIterator.hasNext()) {
                    Package aPackage = packageListIterator.next();
                    if (aPackage.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
                        packageListIterator.remove();
                        break;
                    }
                }
            } catch (Exception e) {
                // A failure while removing is logged and swallowed, so the sentinel may still be
                // in the list afterwards.
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        Package aPackage = packageList.get(position);
        // Null entries and real packages fall through to the default type 0, which is never
        // LOADER_VIEW_TYPE in the check above.
        if (aPackage != null && aPackage.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            return Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE;
        } else {
            return super.getItemViewType(position);
        }
    }

}
