/*
 * Holds the two text views of a package note row, found once in the constructor. The fields are
 * final and there are no setters, so the references stay fixed for the holder's lifetime.
 */
package com.jaltato.client.palship.adapters.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;

public class PackageNoteItemViewHolder extends RecyclerView.ViewHolder {

    protected final  AppCompatTextView packageNotePointDetailsAppCompatTextView ,
            uploadImageToInsertedBarcodeAppCompatTextView  ;

    public PackageNoteItemViewHolder(@NonNull View itemView) {
        super(itemView);

        packageNotePointDetailsAppCompatTextView  = itemView.findViewById(R.id.appcompat_txt_view_package_note_msg_details);
        // The field is typed AppCompatTextView, so the layout must supply that type or a subclass
        // under this id. The generic lookup is cast when the result is assigned.
        uploadImageToInsertedBarcodeAppCompatTextView = itemView.findViewById(R.id.appcompat_img_view_package_upload_barcode_img_package_note_item_view_holder);
    }

    public AppCompatTextView getPackageNotePointDetailsAppCompatTextView() {
        return packageNotePointDetailsAppCompatTextView;
    }

    public AppCompatTextView getUploadImageToInsertedBarcodeAppCompatTextView() {
        return uploadImageToInsertedBarcodeAppCompatTextView;
    }

}
