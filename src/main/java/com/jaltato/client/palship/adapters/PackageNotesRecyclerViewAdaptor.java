/*
 * Shows one of two lists in the same one-row layout, chosen once by isPackageNotes: plain note
 * strings, or CustomPackage barcodes with an upload-image link. getItemCount and onBindViewHolder
 * both branch on that flag, so the other list is never displayed. In barcode mode each row's link
 * is enabled only while its package has no image, and clicking it passes that barcode to the
 * upload listener.
 */
package com.jaltato.client.palship.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.adapters.viewholder.PackageNoteItemViewHolder;
import com.jaltato.client.palship.listeners.OnUploadBarcodeImageInteractionListener;
import com.jaltato.client.palship.models.server.side.models.CustomPackage;

import java.util.List;

public class PackageNotesRecyclerViewAdaptor extends RecyclerView.Adapter<PackageNoteItemViewHolder> {

    private final Context context;
    private List<CustomPackage> packageBarcodes;
    private List<String> packageNotes;
    private boolean isPackageNotes = true;
    private OnUploadBarcodeImageInteractionListener onUploadBarcodeImageInteractionListener;

    /**
     * The list parameter named packageBarcodes is stored as packageNotes, and the one named
     * barcodes is stored as packageBarcodes.
     */
    public PackageNotesRecyclerViewAdaptor(Context context, List<CustomPackage> barcodes, List<String> packageBarcodes,
                                           boolean isPackageNotes, OnUploadBarcodeImageInteractionListener onUploadBarcodeImageInteractionListener) {
        this.context = context;
        this.packageBarcodes = barcodes;
        this.packageNotes = packageBarcodes;
        this.isPackageNotes = isPackageNotes;
        this.onUploadBarcodeImageInteractionListener = onUploadBarcodeImageInteractionListener;
    }

    @NonNull
    @Override
    public PackageNoteItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_note_item_view, parent, false);
        return new PackageNoteItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull PackageNoteItemViewHolder holder, int position) {
        if (isPackageNotes) {
            // getItemCount is 0 for a null or empty list, so binding with no data is not normally
            // reached; this guard only returns early.
            if (this.packageNotes == null || this.packageNotes.size() == 0) {
                return;
            }

            // Notes are trimmed before display, so "  fragile " shows as "fragile".
            String packageNote = this.packageNotes.get(position).trim();
            holder.getPackageNotePointDetailsAppCompatTextView().setText(packageNote);
            // GONE hides the upload link and removes its space, since notes have no image to
            // upload.
            holder.getUploadImageToInsertedBarcodeAppCompatTextView().setVisibility(View.GONE);
        } else {
            if (this.packageBarcodes == null || this.packageBarcodes.size() == 0) {
                return;
            }

            holder.getUploadImageToInsertedBarcodeAppCompatTextView().setVisibility(View.VISIBLE);
            CustomPackage customPackage = this.packageBarcodes.get(position);
            holder.getPackageNotePointDetailsAppCompatTextView().setText(customPackage.getBarcode().trim());
            // Once an image is added the link is disabled. A disabled view does not run its click
            // listener, so a listener left from an earlier bind of this holder cannot fire.
            if (customPackage.isAddedImage()) {
                holder.getUploadImageToInsertedBarcodeAppCompatTextView().setEnabled(false);
            } else {
                holder.getUploadImageToInsertedBarcodeAppCompatTextView().setEnabled(true);
                holder.getUploadImageToInsertedBarcodeAppCompatTextView()
                        .setOnClickListener(view -> onUploadBarcodeImageInteractionListener.uploadImageForBarcode(customPackage.getBarcode()));
            }
        }
    }

    @Override
    public int getItemCount() {
        if (isPackageNotes) {
            return this.packageNotes == null ? 0 : packageNotes.size();
        }
        return this.packageBarcodes == null ? 0 : packageBarcodes.size();
    }

    /**
     * Replaces the list reference without any notify call; the caller must notify for new rows to
     * appear.
     */
    public void setPackageBarcodes(List<CustomPackage> packageBarcodes) {
        this.packageBarcodes = packageBarcodes;
    }

    public void setPackageNotes(List<String> packageNotes) {
        this.packageNotes = packageNotes;
    }

    @Override
    public int getItemViewType(int position) {

        // Both modes share one layout, so every row keeps the default view type.
        return super.getItemViewType(position);

    }
}
