/*
 * Caches the views of one package-status card: a rounded profile image, text views, and image
 * views. The constructor resolves all eight views from the item layout once. Each getter returns
 * the stored reference and each setter swaps it, so whoever fills the card works only through
 * these accessors. No state is kept apart from the view references.
 */
package com.jaltato.client.palship.adapters.viewholder.handler.view.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class HandlerPackageStatusCardViewHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = "HandlerPackageStatusCardViewHolder";
    /**
     * RoundedImageView comes from the makeramen library, so the layout element under its id must
     * be that type.
     */
    protected RoundedImageView userProfileImageRoundedImageView;
    protected AppCompatTextView userNameAppCompatTextView;
    protected AppCompatTextView packageContainerAppCompatTextView;
    protected AppCompatTextView numberOfScannedPackagesAppCompatTextView;
    /**
     * Typed AppCompatImageView whatever its name says, so callers must treat it as an image view,
     * for example by setting a drawable and not text.
     */
    protected AppCompatImageView packageErrorStatusAppCompatTextView;
    protected AppCompatImageView verticalPointIndicatorAppCompatTextView;
    protected AppCompatImageView scanPackageAppCompatImageView;
    /**
     * Typed AppCompatTextView whatever its name says, so the layout element under its id must be a
     * text view.
     */
    protected AppCompatTextView packageNextDestinationAppCompatImageView;

    /**
     * Assignments use findViewById's inferred generic type, so a view of the wrong class fails
     * with ClassCastException when the constructor runs. A missing id leaves its field null, and
     * that null shows up only when the view is first used.
     */
    public HandlerPackageStatusCardViewHolder(View itemView) {
        super(itemView);
        userProfileImageRoundedImageView = itemView.findViewById(R.id.rounded_img_view_customer_img_package_status_card_layout);
        userNameAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_customer_name_package_status_card_layout);
        packageContainerAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_container_info_package_status_card_layout);
        numberOfScannedPackagesAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_number_of_packages_scanned_packages_package_status_card_layout);
        packageErrorStatusAppCompatTextView = itemView.findViewById(R.id.appcompat_img_view_package_error_status_package_status_card_layout);
        verticalPointIndicatorAppCompatTextView = itemView.findViewById(R.id.appcompat_img_view_package_status_vertical_indecator_package_status_card_layout);
        scanPackageAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_scanner_package_status_card_layout);
        packageNextDestinationAppCompatImageView =itemView.findViewById(R.id.appcompat_txt_view_next_destination_scanned_packages_package_status_card_layout);
    }

    public RoundedImageView getUserProfileImageRoundedImageView() {
        return userProfileImageRoundedImageView;
    }

    public void setUserProfileImageRoundedImageView(RoundedImageView userProfileImageRoundedImageView) {
        this.userProfileImageRoundedImageView = userProfileImageRoundedImageView;
    }

    public AppCompatTextView getUserNameAppCompatTextView() {
        return userNameAppCompatTextView;
    }

    public void setUserNameAppCompatTextView(AppCompatTextView userNameAppCompatTextView) {
        this.userNameAppCompatTextView = userNameAppCompatTextView;
    }

    public AppCompatTextView getPackageContainerAppCompatTextView() {
        return packageContainerAppCompatTextView;
    }

    public void setPackageContainerAppCompatTextView(AppCompatTextView packageContainerAppCompatTextView) {
        this.packageContainerAppCompatTextView = packageContainerAppCompatTextView;
    }

    public AppCompatTextView getNumberOfScannedPackagesAppCompatTextView() {
        return numberOfScannedPackagesAppCompatTextView;
    }

    public void setNumberOfScannedPackagesAppCompatTextView(AppCompatTextView numberOfScannedPackagesAppCompatTextView) {
        this.numberOfScannedPackagesAppCompatTextView = numberOfScannedPackagesAppCompatTextView;
    }

    /**
     * Returns an AppCompatImageView, matching the field's declared type and not the TextView
     * wording of the method name.
     */
    public AppCompatImageView getPackageErrorStatusAppCompatTextView() {
        return packageErrorStatusAppCompatTextView;
    }

    public void setPackageErrorStatusAppCompatTextView(AppCompatImageView packageErrorStatusAppCompatTextView) {
        this.packageErrorStatusAppCompatTextView = packageErrorStatusAppCompatTextView;
    }

    public AppCompatImageView getVerticalPointIndicatorAppCompatTextView() {
        return verticalPointIndicatorAppCompatTextView;
    }

    public void setVerticalPointIndicatorAppCompatTextView(AppCompatImageView verticalPointIndicatorAppCompatTextView) {
        this.verticalPointIndicatorAppCompatTextView = verticalPointIndicatorAppCompatTextView;
    }

    public AppCompatImageView getScanPackageAppCompatImageView() {
        return scanPackageAppCompatImageView;
    }

    public void setScanPackageAppCompatImageView(AppCompatImageView scanPackageAppCompatImageView) {
        this.scanPackageAppCompatImageView = scanPackageAppCompatImageView;
    }

    /**
     * Returns an AppCompatTextView, matching the field's declared type and not the ImageView
     * wording of the method name.
     */
    public AppCompatTextView getPackageNextDestinationAppCompatImageView() {
        return packageNextDestinationAppCompatImageView;
    }

    public void setPackageNextDestinationAppCompatImageView(AppCompatTextView packageNextDestinationAppCompatImageView) {
        this.packageNextDestinationAppCompatImageView = packageNextDestinationAppCompatImageView;
    }
}
