/*
 * Caches the views of one order-request package card in a RecyclerView list. These are two images
 * (the barcode and a control for opening the package's products), four text views for barcode
 * value, name, weight and dimensions, a check-in image and a print-selection checkbox. The
 * constructor resolves them all from the inflated card once. Each view then has a getter/setter
 * pair that exposes it to the binding code.
 */
package com.jaltato.client.palship.adapters.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;

public class OrderRequestDetailsCardViewHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = "OrderRequestDetailsCardViewHolder";
    private AppCompatImageView barcodeImgAppCompatImageView , openPackageProductsViewAppCompatImgView;
    private AppCompatTextView barcodeNumberAppCompatTextView , packageNameAppCompatTextView,
            packageWeightAppCompatTextView , packageDimensionsAppCompatTextView  ;
    /**
     * Looked up by a short id, unlike the other card-specific ids. The card layout must still
     * declare that id, or this field stays null.
     */
    private AppCompatImageView checkInAppCompatImgView;


    /**
     * The checkbox belongs to the holder's view, not to the data item. When RecyclerView reuses
     * this holder, its checked state stays whatever the last bound position left until binding
     * sets it again.
     */
    private AppCompatCheckBox isItemSelectedToPrintAppCompatCheckBox;

     /**
      * All eight lookups run against itemView, so the holder must be built from the order-request
      * details card layout. Any id missing there leaves its field null, and the matching getter
      * returns null.
      */
     public OrderRequestDetailsCardViewHolder(@NonNull View itemView) {
        super(itemView);

         barcodeImgAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_barcode_img_order_request_details_card);
         barcodeNumberAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_barcode_value_order_request_details_card);
         packageNameAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_package_name_order_request_details_card_details);
         packageWeightAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_package_weight_order_request_details_card_details);
         packageDimensionsAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_package_dimensions_order_request_details_card_details);
         isItemSelectedToPrintAppCompatCheckBox = itemView.findViewById(R.id.checkbox_select_to_print_order_request_details_card);
         openPackageProductsViewAppCompatImgView = itemView.findViewById(R.id.appcompat_img_view_show_package_products_list_order_request_details_card_layout);
         checkInAppCompatImgView = itemView.findViewById(R.id.img_check_in);

     }

    /**
     * The setters swap only the stored reference, and the card's view hierarchy keeps the original
     * view. A replacement view must already be attached to be seen.
     */
    public AppCompatImageView getOpenPackageProductsViewAppCompatImgView() {
        return openPackageProductsViewAppCompatImgView;
    }

    public void setOpenPackageProductsViewAppCompatImgView(AppCompatImageView openPackageProductsViewAppCompatImgView) {
        this.openPackageProductsViewAppCompatImgView = openPackageProductsViewAppCompatImgView;
    }

    public AppCompatImageView getBarcodeImgAppCompatImageView() {
        return barcodeImgAppCompatImageView;
    }

    public void setBarcodeImgAppCompatImageView(AppCompatImageView barcodeImgAppCompatImageView) {
        this.barcodeImgAppCompatImageView = barcodeImgAppCompatImageView;
    }

    public AppCompatTextView getBarcodeNumberAppCompatTextView() {
        return barcodeNumberAppCompatTextView;
    }

    public void setBarcodeNumberAppCompatTextView(AppCompatTextView barcodeNumberAppCompatTextView) {
        this.barcodeNumberAppCompatTextView = barcodeNumberAppCompatTextView;
    }

    public AppCompatTextView getPackageNameAppCompatTextView() {
        return packageNameAppCompatTextView;
    }

    public void setPackageNameAppCompatTextView(AppCompatTextView packageNameAppCompatTextView) {
        this.packageNameAppCompatTextView = packageNameAppCompatTextView;
    }

    public AppCompatTextView getPackageWeightAppCompatTextView() {
        return packageWeightAppCompatTextView;
    }

    public void setPackageWeightAppCompatTextView(AppCompatTextView packageWeightAppCompatTextView) {
        this.packageWeightAppCompatTextView = packageWeightAppCompatTextView;
    }

    public AppCompatTextView getPackageDimensionsAppCompatTextView() {
        return packageDimensionsAppCompatTextView;
    }

    public void setPackageDimensionsAppCompatTextView(AppCompatTextView packageDimensionsAppCompatTextView) {
        this.packageDimensionsAppCompatTextView = packageDimensionsAppCompatTextView;
    }

    public AppCompatCheckBox getIsItemSelectedToPrintAppCompatCheckBox() {
        return isItemSelectedToPrintAppCompatCheckBox;
    }

    public void setIsItemSelectedToPrintAppCompatCheckBox(AppCompatCheckBox isItemSelectedToPrintAppCompatCheckBox) {
        this.isItemSelectedToPrintAppCompatCheckBox = isItemSelectedToPrintAppCompatCheckBox;
    }

    public AppCompatImageView getCheckInAppCompatImgView() {
        return checkInAppCompatImgView;
    }

    public void setCheckInAppCompatImgView(AppCompatImageView checkInAppCompatImgView) {
        this.checkInAppCompatImgView = checkInAppCompatImgView;
    }
}
