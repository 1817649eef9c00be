/*
 * Shows a list of returned packages in a RecyclerView, one row per entry, with optional fields
 * hidden when they hold no value. The adapter keeps a reference to the caller's list, and the
 * update and removeItem methods change that same list in place. Each row's context menu passes the
 * row's current adapter position to the listener as a deliver or edit action. The listener then
 * finds the package in the list that the adapter holds.
 */
package com.jaltato.client.palship.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.listeners.DistributorReturnedPackagesItemListener;
import com.jaltato.client.palship.models.server.side.models.DistributorReturnedPackage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class DistributorReturnedPackagesAdapter extends RecyclerView.Adapter<DistributorReturnedPackagesAdapter.ViewHolder> {

    /**
     * Both getItemCount and onBindViewHolder read this list directly, so it must not be null and
     * must match what the RecyclerView was last told about.
     */
    public List<DistributorReturnedPackage> distributorReturnedPackages;
    private Context context;
    private DistributorReturnedPackagesItemListener listener;

    public DistributorReturnedPackagesAdapter(List<DistributorReturnedPackage> distributorReturnedPackages, Context context, DistributorReturnedPackagesItemListener listener) {
        this.distributorReturnedPackages = distributorReturnedPackages;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public DistributorReturnedPackagesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself; the
        // parent is passed only so the row's layout params are resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_distributor_returned_package, parent, false);
        // The holder gets the adapter's context, not the parent's. That context is used for string
        // resources and for building the popup menu.
        DistributorReturnedPackagesAdapter.ViewHolder vh = new DistributorReturnedPackagesAdapter.ViewHolder(v, context, listener);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull DistributorReturnedPackagesAdapter.ViewHolder holder, int position) {
        holder.bind(distributorReturnedPackages.get(position));
    }

    public List<DistributorReturnedPackage> getDistributorReturnedPackages() {
        return distributorReturnedPackages;
    }

    /**
     * This replaces the reference without any notify call, so the caller must notify the adapter
     * afterwards or the view will show stale rows.
     */
    public void setDistributorReturnedPackages(List<DistributorReturnedPackage> distributorReturnedPackages) {
        this.distributorReturnedPackages = distributorReturnedPackages;
    }

    @Override
    public int getItemCount() {
        return distributorReturnedPackages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView textBarcode, textPackageContent, textCustomerName, textBoxes, textPallets, textSize, textDate;
        LinearLayout containerPackageContent, containerCustomerName, containerPallets, containerBoxes, containersSize;
        AppCompatImageView buttonContextMenu;
        Context context;
        DistributorReturnedPackagesItemListener listener;
        public ViewHolder(@NonNull View itemView, Context context, DistributorReturnedPackagesItemListener listener) {
            super(itemView);
            textBarcode = itemView.findViewById(R.id.text_view_barcode);
            containerPackageContent = itemView.findViewById(R.id.container_package_content);
            textPackageContent = itemView.findViewById(R.id.text_view_package_content);
            containerCustomerName = itemView.findViewById(R.id.container_customer_name);
            textCustomerName = itemView.findViewById(R.id.text_view_customer_name);
            containerBoxes = itemView.findViewById(R.id.container_boxes);
            textBoxes = itemView.findViewById(R.id.text_view_boxes);
            containerPallets = itemView.findViewById(R.id.container_pallets);
            textPallets = itemView.findViewById(R.id.text_view_pallets);
            containersSize = itemView.findViewById(R.id.container_size);
            textSize = itemView.findViewById(R.id.text_view_size);
            textDate = itemView.findViewById(R.id.text_view_date);
            buttonContextMenu = itemView.findViewById(R.id.button_context_menu);
            this.context = context;
            this.listener = listener;
        }

        /**
         * Every optional field sets VISIBLE or GONE on both branches. A recycled row therefore
         * never keeps a container that was shown or hidden for an earlier package.
         */
        public void bind(DistributorReturnedPackage distributorReturnedPackage) {
            textBarcode.setText(distributorReturnedPackage.getBarcode());

            // An empty string is treated like null, so the content container is hidden rather than
            // shown blank.
            if (distributorReturnedPackage.getContentItemName() != null && !distributorReturnedPackage.getContentItemName().isEmpty()){
                containerPackageContent.setVisibility(View.VISIBLE);
                textPackageContent.setText(distributorReturnedPackage.getContentItemName());
            } else {
                containerPackageContent.setVisibility(View.GONE);
            }

            if (distributorReturnedPackage.getCustomerName() != null && !distributorReturnedPackage.getCustomerName().isEmpty()){
                containerCustomerName.setVisibility(View.VISIBLE);
                textCustomerName.setText(distributorReturnedPackage.getCustomerName());
            } else {
                containerCustomerName.setVisibility(View.GONE);
            }

            // A count of zero hides the container just as null does. For example, 0 boxes hides
            // the row's boxes section, while 3 shows the text "3".
            if (distributorReturnedPackage.getBoxes() != null && distributorReturnedPackage.getBoxes() != 0){
                containerBoxes.setVisibility(View.VISIBLE);
                textBoxes.setText(distributorReturnedPackage.getBoxes().toString());
            } else {
                containerBoxes.setVisibility(View.GONE);
            }

            if (distributorReturnedPackage.getPallets() != null && distributorReturnedPackage.getPallets() != 0){
                containerPallets.setVisibility(View.VISIBLE);
                textPallets.setText(distributorReturnedPackage.getPallets().toString());
            } else {
                containerPallets.setVisibility(View.GONE);
            }

            if (distributorReturnedPackage.getSize() != null && !distributorReturnedPackage.getSize().isEmpty()){
                containersSize.setVisibility(View.VISIBLE);
                // The size text is "large" only when the value equals the string form of the LARGE
                // enum constant exactly. Any other non-empty value shows "small".
                if(distributorReturnedPackage.getSize().equals(Configurations.PackageSize.LARGE.toString())){
                    textSize.setText(context.getResources().getString(R.string.large));
                }else {
                    textSize.setText(context.getResources().getString(R.string.small));
                }
            } else {
                containersSize.setVisibility(View.GONE);
            }

            // A createdDate that fails to parse clears textDate, so a recycled row does not keep
            // the text from the last package it showed.
            try {
                // The input pattern expects a timestamp with milliseconds and a zone offset. The
                // output uses day-month-year with a 12-hour clock and an AM/PM marker, in the
                // device's default time zone and locale.
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ");
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy, hh:mm aa");

                String date = formatter.format(parser.parse(distributorReturnedPackage.getCreatedDate()));
                textDate.setText(date);
            } catch (ParseException e) {
                textDate.setText("");
                e.printStackTrace();
            }


            // The click listener is set again on every bind, so it replaces the one from the row's
            // previous package instead of adding a second one.
            buttonContextMenu.setOnClickListener(v -> {
                PopupMenu popup = new PopupMenu(context, buttonContextMenu);
                popup.inflate(R.menu.distributor_returned_package_context_menu);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // The position is read when the menu item is clicked, not when the row is
                        // bound, so it stays correct after earlier rows are removed. It can be
                        // RecyclerView.NO_POSITION if the row is being removed at that moment.
                        if (item.getItemId() == R.id.action_deliver_package) {
                            listener.onDeliverPackage(getAdapterPosition());
                        }else  if (item.getItemId() == R.id.action_edit_package) {
                            listener.onEditPackage(getAdapterPosition());
                        }
                        // Returning true marks every menu item as handled, including any that
                        // match neither action.
                        return true;
                    }
                });

                popup.show();
            });
        }
    }

    /**
     * The held list is emptied and refilled rather than replaced, so any caller holding the same
     * list object sees the new contents. notifyDataSetChanged then rebinds every visible row.
     */
    public void update(List<DistributorReturnedPackage> packageContents){
        distributorReturnedPackages.clear();
        distributorReturnedPackages.addAll(packageContents);
        notifyDataSetChanged();
    }

    public void removeItem(int position){
        // This is the remove-by-index overload. notifyItemRemoved moves up every later row, so
        // with five items, removing position 2 makes the item that was at 3 sit at 2.
        distributorReturnedPackages.remove(position);
        notifyItemRemoved(position);
    }
}
