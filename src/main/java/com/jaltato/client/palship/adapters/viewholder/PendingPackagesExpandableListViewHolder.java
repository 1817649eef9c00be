/*
 * Caches the child views of one pending-package card so a RecyclerView adapter can fill them on
 * each bind without searching the layout again. The constructor resolves every field once from the
 * inflated item view by resource id. After that, each getter hands back the cached reference, and
 * each setter replaces only that field, leaving the view tree of itemView as it is. The holder
 * keeps no package data of its own: callers read views through the getters and set their text,
 * visibility and listeners.
 */
package com.jaltato.client.palship.adapters.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;

/**
 * View holder for a pending package card item
 */
public class PendingPackagesExpandableListViewHolder extends RecyclerView.ViewHolder
{
    private static final String LOG_TAG = DriverPackageOrdersRecyclerViewHolder.class.getSimpleName();

    /**
     * Protected rather than private, so subclasses and other classes in this package can read or
     * reassign it directly as well as through its getter and setter; both paths share this one
     * field.
     */
    protected FrameLayout packageDetailsViewFrameLayout;
    /**
     * Each of these fields starts as the view findViewById returned in the constructor, which is
     * null when the layout inflated for itemView has no view with the matching id; binding code
     * that calls methods on a field must allow for that.
     */
    private RelativeLayout barcodeContainerRelativeLayout;
    private AppCompatTextView barcodeValueAppCompatTextView;
    private AppCompatImageView receiverCallPhoneIconAppCompatImageView;
    private AppCompatTextView receiverPhoneNumberAppCompatTextView;
    private AppCompatTextView receiverNameAppCompatTextView;

    private AppCompatTextView receiverLavelAppCompatTextView;
    private AppCompatTextView orderDeliveryPointAddressAppCompatTextView;
    private RelativeLayout senderPhoneNumberContainerRelativeLayout;
    private RelativeLayout packageCostContainerRelativeLayout;
    private LinearLayout deliveryPointAddressContainerLinearLayout;

    private AppCompatTextView customerPhoneNumberAppCompatTextView;
    private LinearLayout contactOptions;

    private AppCompatTextView customerNameAppCompatTextView;
    private AppCompatTextView orderPickupPointAppCompatTextView;
    private AppCompatTextView packagesNumberAppCompatTextView;
    private AppCompatImageView callCustomerAppCompatImageView;
    private AppCompatImageView pointsIndicatorAppCompatImageView;
    private AppCompatTextView orderConfirmationClickableTextAppCompatTextView;
    private LinearLayout customerPhoneComponentsLinearLayout;
    private RelativeLayout rejectOrderRelativeLayout;
    private AppCompatTextView rejectAndDetailsTextView;
    private AppCompatImageView dismissPopupAppCompatImageView;
    private AppCompatTextView packageCostAppCompatTextView;
    private LinearLayout lineDividerLinearLayout;
    private RelativeLayout senderNameContainerRelativeLayout;
    private RelativeLayout fromAddressContainerRelativeLayout;
    private LinearLayout middleDividerLinearLayout;
    private RelativeLayout receiverPhoneNumberContainer;

    /**
     * This method will initialize any component inside the item row
     */
    public PendingPackagesExpandableListViewHolder(@NonNull View itemView)
    {
        // The base constructor must run first; it keeps itemView in the ViewHolder, where
        // RecyclerView reads it to lay out, reuse and recycle this holder.
        super(itemView);
        // Each lookup searches only the subtree under itemView. The generic findViewById result is
        // cast to the field's declared type at this assignment, so a view with a matching id but
        // an incompatible class makes the constructor throw ClassCastException, while a missing id
        // leaves the field null.
        packageDetailsViewFrameLayout =
                itemView.findViewById(R.id.package_details_pending_packages_view_holder);
        // The order of these lookups carries no meaning: each one searches itemView on its own and
        // none reads a field set earlier, so lines can be moved or removed independently.
        barcodeContainerRelativeLayout=
                itemView.findViewById(R.id.relative_layout_package_barcode_container);
        barcodeValueAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_package_barcode_value_customer_to_hun_fragment);
        receiverCallPhoneIconAppCompatImageView=
                itemView.findViewById(R.id.appcompat_img_view_receiver_call_icon_pending_packages_layout);
        receiverPhoneNumberAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_receiver_phone_number_pending_packages_layout);
        receiverNameAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_receiver_name_from_customer_to_hun_fragment_pending_packages_layout);
        receiverLavelAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_receiver_label_package_card_item_pending_packages_layout);
        orderDeliveryPointAddressAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_order_to_info_to_customer_to_hun_fragment_pending_packages_layout);
        senderPhoneNumberContainerRelativeLayout=
                itemView.findViewById(R.id.relative_layout_sender_phone_number_container_pending_packages_layout);
        packageCostContainerRelativeLayout=
                itemView.findViewById(R.id.relative_layout_package_cost_container_pending_packages_layout);
        deliveryPointAddressContainerLinearLayout=
                itemView.findViewById(R.id.linear_layout_delivery_point_address_container_pending_packages_layout);

        customerPhoneNumberAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_customer_phone_number_pending_packages_layout);
        contactOptions=
                itemView.findViewById(R.id.linear_layout_contact_by_container_order_fragment);
        customerNameAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_customer_name_pending_packages_layout);

        orderPickupPointAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_order_from_info_from_customer_to_hun_fragment_pending_packages_layout);
        packagesNumberAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_number_of_packages_from_customer_to_hun_fragment_pending_packages_layout);
        callCustomerAppCompatImageView=
                itemView.findViewById(R.id.appcompat_img_view_call_icon_pending_packages_layout);
        pointsIndicatorAppCompatImageView=
                itemView.findViewById(R.id.appcompat_img_view_order_vertical_points_icon_pending_packages_layout);
        orderConfirmationClickableTextAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_order_confirmation_clickable_txt_pending_packages_layout);
        customerPhoneComponentsLinearLayout=
                itemView.findViewById(R.id.linear_layout_customer_phone_components_pending_packages_layout);
        rejectOrderRelativeLayout=
                itemView.findViewById(R.id.relative_layout_reject_pending_packages_layout);
        rejectAndDetailsTextView=
                itemView.findViewById(R.id.appcompat_txt_view_reject_details_text_pending_packages_layout);
        dismissPopupAppCompatImageView=
                itemView.findViewById(R.id.appcompat_img_view_dismiss_popup_pending_packages_layout);
        packageCostAppCompatTextView=
                itemView.findViewById(R.id.appcompat_txt_view_package_cost_from_customer_to_hun_fragment_pending_packages_layout);
        lineDividerLinearLayout=
                itemView.findViewById(R.id.linear_layout_line_divider_pending_packages_layout);

        // These ids follow a different naming pattern from the ones above; whatever their names,
        // each must exist in the card layout with a compatible view class, or the null and
        // ClassCastException outcomes described above apply.
        senderNameContainerRelativeLayout=
                itemView.findViewById(R.id.sender_name_container_relative_layout);
        fromAddressContainerRelativeLayout=
                itemView.findViewById(R.id.relative_layout_package_address_and_cost_container_pending_packages_layout);
        middleDividerLinearLayout=
                itemView.findViewById(R.id.middle_divider_linear_layout);
        receiverPhoneNumberContainer=
                itemView.findViewById(R.id.linear_layout_receiver_phone_components_pending_packages_layout);


    }
    /**
     * Returns the reference cached by the constructor, or the one last passed to the setter below;
     * no view lookup happens here, so the call is cheap inside an adapter bind.
     */
    public RelativeLayout getBarcodeContainerRelativeLayout()
    {
        return barcodeContainerRelativeLayout;
    }

    /**
     * Replaces only the cached reference. The view inside itemView is not removed, swapped or
     * updated, so after this call the getter returns the new object while the card on screen still
     * shows the old one unless the caller also places the new view in the layout.
     */
    public void setBarcodeContainerRelativeLayout(RelativeLayout barcodeContainerRelativeLayout)
    {
        this.barcodeContainerRelativeLayout = barcodeContainerRelativeLayout;
    }

    public AppCompatTextView getBarcodeValueAppCompatTextView()
    {
        return barcodeValueAppCompatTextView;
    }

    public void setBarcodeValueAppCompatTextView(AppCompatTextView barcodeValueAppCompatTextView)
    {
        this.barcodeValueAppCompatTextView = barcodeValueAppCompatTextView;
    }

    /**
     * Returns the same object that subclasses reach through the protected field, so an assignment
     * through either path is seen by the other.
     */
    public FrameLayout getPackageDetailsViewFrameLayout()
    {
        return packageDetailsViewFrameLayout;
    }

    /**
     * Passing null is accepted and clears the reference; every later call to the getter then
     * returns null until another view is set.
     */
    public void setPackageDetailsViewFrameLayout(FrameLayout packageDetailsViewFrameLayout)
    {
        this.packageDetailsViewFrameLayout = packageDetailsViewFrameLayout;
    }

    /**
     * RecyclerView reuses this holder for other rows, so text set on the returned view stays there
     * until the next bind overwrites it; a bind that skips this view leaves the previous
     * customer's name showing.
     */
    public AppCompatTextView getCustomerNameAppCompatTextView()
    {
        return customerNameAppCompatTextView;
    }

    public void setCustomerNameAppCompatTextView(AppCompatTextView customerNameAppCompatTextView)
    {
        this.customerNameAppCompatTextView = customerNameAppCompatTextView;
    }

    public AppCompatTextView getOrderPickupPointAppCompatTextView()
    {
        return orderPickupPointAppCompatTextView;
    }

    public void setOrderPickupPointAppCompatTextView(AppCompatTextView orderPickupPointAppCompatTextView)
    {
        this.orderPickupPointAppCompatTextView = orderPickupPointAppCompatTextView;
    }

    public AppCompatTextView getPackagesNumberAppCompatTextView()
    {
        return packagesNumberAppCompatTextView;
    }

    public void setPackagesNumberAppCompatTextView(AppCompatTextView packagesNumberAppCompatTextView)
    {
        this.packagesNumberAppCompatTextView = packagesNumberAppCompatTextView;
    }

    public AppCompatTextView getOrderDeliveryPointAddressAppCompatTextView()
    {
        return orderDeliveryPointAddressAppCompatTextView;
    }

    /**
     * Nothing is copied from the old view to the new one: text, visibility and listeners stay on
     * the object being replaced.
     */
    public void setOrderDeliveryPointAddressAppCompatTextView(AppCompatTextView orderDeliveryPointAddressAppCompatTextView)
    {
        this.orderDeliveryPointAddressAppCompatTextView = orderDeliveryPointAddressAppCompatTextView;
    }

    public AppCompatTextView getReceiverPhoneNumberAppCompatTextView()
    {
        return receiverPhoneNumberAppCompatTextView;
    }

    public void setReceiverPhoneNumberAppCompatTextView(AppCompatTextView receiverPhoneNumberAppCompatTextView)
    {
        this.receiverPhoneNumberAppCompatTextView = receiverPhoneNumberAppCompatTextView;
    }

    /**
     * Listeners attached to the returned icon persist across rebinds, because the same holder and
     * the same view objects serve successive rows.
     */
    public AppCompatImageView getReceiverCallPhoneIconAppCompatImageView()
    {
        return receiverCallPhoneIconAppCompatImageView;
    }

    public void setReceiverCallPhoneIconAppCompatImageView(AppCompatImageView receiverCallPhoneIconAppCompatImageView)
    {
        this.receiverCallPhoneIconAppCompatImageView = receiverCallPhoneIconAppCompatImageView;
    }

    public AppCompatTextView getReceiverLavelAppCompatTextView()
    {
        return receiverLavelAppCompatTextView;
    }

    public void setReceiverLavelAppCompatTextView(AppCompatTextView receiverLavelAppCompatTextView)
    {
        this.receiverLavelAppCompatTextView = receiverLavelAppCompatTextView;
    }

    /**
     * Returns the icon found by the customer call-icon id, a separate view from the receiver call
     * icon above, so each needs its own listener.
     */
    public AppCompatImageView getCallCustomerAppCompatImageView()
    {
        return callCustomerAppCompatImageView;
    }

    public void setCallCustomerAppCompatImageView(AppCompatImageView callCustomerAppCompatImageView)
    {
        this.callCustomerAppCompatImageView = callCustomerAppCompatImageView;
    }

    public AppCompatImageView getPointsIndicatorAppCompatImageView()
    {
        return pointsIndicatorAppCompatImageView;
    }

    public void setPointsIndicatorAppCompatImageView(AppCompatImageView pointsIndicatorAppCompatImageView)
    {
        this.pointsIndicatorAppCompatImageView = pointsIndicatorAppCompatImageView;
    }

    public AppCompatTextView getOrderConfirmationClickableTextAppCompatTextView()
    {
        return orderConfirmationClickableTextAppCompatTextView;
    }

    public void setOrderConfirmationClickableTextAppCompatTextView(AppCompatTextView orderConfirmationClickableTextAppCompatTextView)
    {
        this.orderConfirmationClickableTextAppCompatTextView = orderConfirmationClickableTextAppCompatTextView;
    }

    public LinearLayout getCustomerPhoneComponentsLinearLayout()
    {
        return customerPhoneComponentsLinearLayout;
    }

    public void setCustomerPhoneComponentsLinearLayout(LinearLayout customerPhoneComponentsLinearLayout)
    {
        this.customerPhoneComponentsLinearLayout = customerPhoneComponentsLinearLayout;
    }

    /**
     * Returns the reject container as found in the constructor; its visibility persists across
     * rebinds like that of any other view here, so a state set for one row carries into the next
     * row unless a bind resets it.
     */
    public RelativeLayout getRejectOrderRelativeLayout()
    {
        return rejectOrderRelativeLayout;
    }

    public void setRejectOrderRelativeLayout(RelativeLayout rejectOrderRelativeLayout)
    {
        this.rejectOrderRelativeLayout = rejectOrderRelativeLayout;
    }

    public AppCompatTextView getCustomerPhoneNumberAppCompatTextView()
    {
        return customerPhoneNumberAppCompatTextView;
    }

    public void setCustomerPhoneNumberAppCompatTextView(AppCompatTextView customerPhoneNumberAppCompatTextView)
    {
        this.customerPhoneNumberAppCompatTextView = customerPhoneNumberAppCompatTextView;
    }

    public AppCompatTextView getReceiverNameAppCompatTextView()
    {
        return receiverNameAppCompatTextView;
    }

    public void setReceiverNameAppCompatTextView(AppCompatTextView receiverNameAppCompatTextView)
    {
        this.receiverNameAppCompatTextView = receiverNameAppCompatTextView;
    }

    /**
     * The returned text view is a different object from the container returned by
     * getRejectOrderRelativeLayout, so changing one through its reference does not change the
     * other's own visibility value.
     */
    public AppCompatTextView getRejectAndDetailsTextView()
    {
        return rejectAndDetailsTextView;
    }

    public void setRejectAndDetailsTextView(AppCompatTextView rejectAndDetailsTextView)
    {
        this.rejectAndDetailsTextView = rejectAndDetailsTextView;
    }

    public AppCompatImageView getDismissPopupAppCompatImageView()
    {
        return dismissPopupAppCompatImageView;
    }

    public void setDismissPopupAppCompatImageView(AppCompatImageView dismissPopupAppCompatImageView)
    {
        this.dismissPopupAppCompatImageView = dismissPopupAppCompatImageView;
    }

    /**
     * Like every view here, the returned view may be changed only on the main thread, as Android
     * requires for views in a window.
     */
    public AppCompatTextView getPackageCostAppCompatTextView()
    {
        return packageCostAppCompatTextView;
    }

    public void setPackageCostAppCompatTextView(AppCompatTextView packageCostAppCompatTextView)
    {
        this.packageCostAppCompatTextView = packageCostAppCompatTextView;
    }

    public LinearLayout getDeliveryPointAddressContainerLinearLayout()
    {
        return deliveryPointAddressContainerLinearLayout;
    }

    public void setDeliveryPointAddressContainerLinearLayout(LinearLayout deliveryPointAddressContainerLinearLayout)
    {
        this.deliveryPointAddressContainerLinearLayout = deliveryPointAddressContainerLinearLayout;
    }

    /**
     * Setters in this class take the exact container class of their field, so a replacement must
     * be a RelativeLayout or a subclass here, and a LinearLayout for the LinearLayout fields.
     */
    public RelativeLayout getPackageCostContainerRelativeLayout()
    {
        return packageCostContainerRelativeLayout;
    }

    public void setPackageCostContainerRelativeLayout(RelativeLayout packageCostContainerRelativeLayout)
    {
        this.packageCostContainerRelativeLayout = packageCostContainerRelativeLayout;
    }

    public LinearLayout getLineDividerLinearLayout()
    {
        return lineDividerLinearLayout;
    }

    public void setLineDividerLinearLayout(LinearLayout lineDividerLinearLayout)
    {
        this.lineDividerLinearLayout = lineDividerLinearLayout;
    }

    public RelativeLayout getSenderPhoneNumberContainerRelativeLayout()
    {
        return senderPhoneNumberContainerRelativeLayout;
    }

    public void setSenderPhoneNumberContainerRelativeLayout(RelativeLayout senderPhoneNumberContainerRelativeLayout)
    {
        this.senderPhoneNumberContainerRelativeLayout = senderPhoneNumberContainerRelativeLayout;
    }

    /**
     * Returns the container found by its own id in the constructor; it is looked up independently
     * of the sender phone number container, so each can be shown or hidden on its own.
     */
    public RelativeLayout getSenderNameContainerRelativeLayout() {
        return senderNameContainerRelativeLayout;
    }

    public void setSenderNameContainerRelativeLayout(RelativeLayout senderNameContainerRelativeLayout) {
        this.senderNameContainerRelativeLayout = senderNameContainerRelativeLayout;
    }

    public RelativeLayout getFromAddressContainerRelativeLayout() {
        return fromAddressContainerRelativeLayout;
    }

    public void setFromAddressContainerRelativeLayout(RelativeLayout fromAddressContainerRelativeLayout) {
        this.fromAddressContainerRelativeLayout = fromAddressContainerRelativeLayout;
    }

    /**
     * Returns the middle divider, a separate view from the line divider returned by
     * getLineDividerLinearLayout, so each one's visibility is set on its own.
     */
    public LinearLayout getMiddleDividerLinearLayout() {
        return middleDividerLinearLayout;
    }

    public void setMiddleDividerLinearLayout(LinearLayout middleDividerLinearLayout) {
        this.middleDividerLinearLayout = middleDividerLinearLayout;
    }

    public RelativeLayout getReceiverPhoneNumberContainer() {
        return receiverPhoneNumberContainer;
    }

    /**
     * Stores the given container as is; no check is made that it belongs to itemView, so the
     * caller decides whether the holder and the visible card stay in step.
     */
    public void setReceiverPhoneNumberContainer(RelativeLayout receiverPhoneNumberContainer) {
        this.receiverPhoneNumberContainer = receiverPhoneNumberContainer;
    }
}
