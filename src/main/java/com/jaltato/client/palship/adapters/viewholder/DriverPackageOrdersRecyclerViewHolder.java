/*
 * Holds the child views of one order card in a RecyclerView list so the card can be rebound to
 * different orders without searching its view tree again. The constructor resolves each view field
 * once by resource id, looking only inside the item view it is given. The getters hand those
 * cached references out, and most fields also have a setter that only swaps the stored reference.
 * Because RecyclerView reuses a holder for many list positions, any text, visibility or checked
 * state left on these views carries over to the next order bound to this holder unless binding
 * code resets it.
 */
package com.jaltato.client.palship.adapters.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;

/**
 * Extends RecyclerView.ViewHolder, so the base class keeps the itemView passed to the constructor
 * and tracks the holder's adapter position. The view references here stay tied to that one
 * itemView for the holder's whole life.
 */
public class DriverPackageOrdersRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fixed tag string equal to the class's simple name, kept as a compile-time constant.
     */
    private static final String LOG_TAG = "DriverPackageOrdersRecyclerViewHolder";
    //UI Components
    protected RelativeLayout scanBarcodeAndInsertContainerRelativeLayout;
    /**
     * Fields marked protected can be read and reassigned directly by subclasses and by classes in
     * this package, bypassing the getters and setters. Private fields can only be reached through
     * the accessors below.
     */
    protected LinearLayout scanBarcodeLinearLayout;
    /**
     * Private and given a getter but no setter, so after construction this reference can only be
     * the view the constructor found.
     */
    private AppCompatTextView insertPackageCodeAppCompatTextView;
    protected AppCompatImageView openMapSenderLocationAppCompatImageView;
    protected AppCompatImageView openMapReceiverLocationAppCompatImageView;
    /**
     * A CheckBox keeps its checked state when the holder is recycled, so a box ticked for one
     * order will still be ticked when this holder shows another order unless binding code sets the
     * state again.
     */
    protected CheckBox addPackageToArchiveCheckBox;
    protected LinearLayout contactByLinearLayout;
    /**
     * Declared as a LinearLayout rather than a Button, so the view behind this id must be a
     * LinearLayout or a subclass of it. Otherwise the generic findViewById result fails its cast
     * when assigned in the constructor.
     */
    private LinearLayout printAwbButton;


    /**
     * Protected with a getter but no setter, so only subclasses or package classes can replace
     * this reference after construction.
     */
    protected LinearLayout addPackageNoteLinearLayout;

    private LinearLayout supplierInvoiceContainer;
    private AppCompatTextView supplierInvoiceAppCompatTextView;
    /**
     * Text view for the failure count label, resolved from a layout id whose name carries the same
     * spelling as the field.
     */
    private AppCompatTextView numberOfFailersAppCompatTextView;
    protected AppCompatImageView senderWhatsAppAppCompatImageView;
    /**
     * The sender and receiver each have two WhatsApp-style icons: a plain one and one whose field
     * name ends in Israel. The Israel variants have getters only.
     */
    protected AppCompatImageView senderWhatsIsraelAppAppCompatImageView;
    protected AppCompatImageView senderPhoneAppCompatImageView;
    protected AppCompatImageView senderSMSAppCompatImageView;
    protected AppCompatImageView receiverWhatsAppAppCompatImageView;
    protected AppCompatImageView receiverWhatsAppIsraelAppCompatImageView;
    protected AppCompatImageView receiverPhoneAppCompatImageView;
    /**
     * Second receiver phone icon, separate from receiverPhoneAppCompatImageView, so binding code
     * can show or hide each one on its own.
     */
    protected AppCompatImageView receiverPhone2AppCompatImageView;
    protected AppCompatImageView receiverSMSAppCompatImageView;
    private AppCompatTextView editCodAppCompatTextView;
    private AppCompatTextView editShipmentTypeTextView;

    /**
     * The barcode container and its value text are separate fields, so the value can be updated
     * while the container's visibility is controlled independently.
     */
    private RelativeLayout barcodeContainerRelativeLayout;
    private AppCompatTextView barcodeValueAppCompatTextView;

    /**
     * Protected FrameLayout slot resolved from the package_details_view_holder id. As a
     * FrameLayout it can hold child views that are added to it at run time.
     */
    protected FrameLayout packageDetailsViewFrameLayout;

    /**
     * The quantity container and the quantity text view are both protected and both have setters,
     * so a subclass can reach them either directly or through the accessors.
     */
    protected LinearLayout containerQuantityLabel;
    protected AppCompatTextView textViewQuantity;
    private AppCompatImageView receiverCallPhoneIconAppCompatImageView;
    private AppCompatTextView receiverPhoneNumberAppCompatTextView;
    private AppCompatTextView receiverNameAppCompatTextView;
    /**
     * Field name spelled Lavel, matching its getter and setter; renaming any of the three means
     * renaming all of them together.
     */
    private AppCompatTextView receiverLavelAppCompatTextView;
    private AppCompatTextView orderDeliveryPointAddressAppCompatTextView;
    private AppCompatTextView paymentTypeAppCompatTextView;
    private RelativeLayout senderPhoneNumberContainerRelativeLayout;
    /**
     * Phone icon for a second sender number, kept apart from senderPhoneAppCompatImageView so the
     * two numbers can be shown or hidden separately.
     */
    protected AppCompatImageView secondSenderPhoneAppCompatImageView;
    private RelativeLayout packageCostContainerRelativeLayout;
    private LinearLayout paymentTypeContainer;
    private RelativeLayout returnPackageRelativeLayout;
    private AppCompatTextView returnPackageAppCompatTextView;
    /**
     * Field name spelled AppComat, and its getter and setter repeat that spelling, so callers must
     * use it exactly as written.
     */
    private AppCompatTextView postponePackageAppComatTextView;
    private AppCompatImageView dismissReturnPackageAppCompatImageView;
    private AppCompatTextView failToDeliverAppCompatTextView;
    private AppCompatTextView checkInTextView;
    private LinearLayout deliveryPointAddressContainerLinearLayout;
    private AppCompatTextView customerPhoneNumberAppCompatTextView;
    private AppCompatTextView customerNameAppCompatTextView;
    private AppCompatTextView orderPickupPointAppCompatTextView;
    private AppCompatTextView packagesNumberAppCompatTextView;
    private AppCompatImageView callCustomerAppCompatImageView;
    private AppCompatImageView pointsIndicatorAppCompatImageView;
    private AppCompatImageView scannerAppCompatImageView;
    private AppCompatTextView orderConfirmationClickableTextAppCompatTextView;
    /**
     * The note text and its container (noteContainerRelativeLayout) are both protected, so
     * subclasses can fill in the note and toggle its container without the accessors.
     */
    protected AppCompatTextView noteDescriptionAppCompatTextView;
    private LinearLayout customerPhoneComponentsLinearLayout;
    private RelativeLayout rejectOrderRelativeLayout;
    private AppCompatTextView rejectAndDetailsTextView;
    private AppCompatTextView pickupAcceptedPackagesTextView;
    private AppCompatImageView dismissPopupAppCompatImageView;
    private AppCompatTextView packageCostAppCompatTextView;
    private LinearLayout lineDividerLinearLayout;
    protected RelativeLayout noteContainerRelativeLayout;
    /**
     * Field name spelled Continer; it holds the card's outer FrameLayout looked up by id inside
     * itemView.
     */
    private FrameLayout itemContinerFrameLayout;
    private RelativeLayout senderPackagesCountContainer;
    private AppCompatTextView senderPackagesCountAppCompatTextView;
    /**
     * Last field resolved in the constructor; any new view field needs a matching findViewById
     * there or it stays null.
     */
    private AppCompatImageView fingerprintIconAppCompatImageView;

    /**
     * Resolves every view field from itemView in one pass, so later binds cost only field reads
     * instead of tree searches. itemView must not be null, because every lookup below calls a
     * method on it.
     */
    public DriverPackageOrdersRecyclerViewHolder(View itemView) {
        // Must run before anything else in the constructor, since Java requires the superclass
        // constructor first and the base ViewHolder stores itemView there for later use by
        // RecyclerView.
        super(itemView);

        //UI Components
        scanBarcodeAndInsertContainerRelativeLayout = itemView.findViewById(R.id.relative_layout_pickups_main_actions_categorized_order_card_layout);
        // findViewById searches only this item's own view tree, so each holder gets references to
        // its own card's views and never to another card's. If the inflated layout lacks an id,
        // the lookup returns null and the field stays null.
        scanBarcodeLinearLayout = itemView.findViewById(R.id.linear_layout_scan_customer_categorized_order_card_layout);
        insertPackageCodeAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_insert_customer_package_categorized_order_card_layout);
        openMapSenderLocationAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_location_icon_sender_order_card);
        openMapReceiverLocationAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_location_icon_receiver_order_card);
        addPackageToArchiveCheckBox = itemView.findViewById(R.id.checkbox_add_package_to_archive_list);
        contactByLinearLayout = itemView.findViewById(R.id.linear_layout_contact_by_container_order_fragment);
        // The result is assigned to a LinearLayout field, so the generic return type of
        // findViewById is cast to LinearLayout here. A view of another class under this id throws
        // ClassCastException while the holder is being built.
        printAwbButton = itemView.findViewById(R.id.linear_layout_print_awb);

        addPackageNoteLinearLayout = itemView.findViewById(R.id.linear_layout_add_note_to_package_categorized_order_card_layout);

        supplierInvoiceContainer = itemView.findViewById(R.id.linear_layout_supplier_invoice_container);
        supplierInvoiceAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_supplier_invoice);
        numberOfFailersAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_number_of_failer_label_order_card_layout);
        senderWhatsAppAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_whatsapp_icon_sender_order_card);
        // The sender and receiver icon lookups read parallel ids, one per contact channel. Each
        // channel icon is therefore a separate view that can be hidden or shown on its own.
        senderWhatsIsraelAppAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_whatsapp_israel_icon_sender_order_card);
        senderPhoneAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_phone_icon_sender_order_card);
        senderSMSAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_sms_icon_sender_order_card);
        receiverWhatsAppAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_whatsapp_icon_receiver_order_card);
        receiverWhatsAppIsraelAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_whatsapp_israel_icon_receiver_order_card);
        receiverPhoneAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_phone_icon_receiver_order_card);
        receiverPhone2AppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_receiver_phone_2_card);
        // The id name is spelled recevier, unlike the other receiver ids, so searching for
        // receiver ids by name alone will miss this one.
        receiverSMSAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_sms_icon_recevier_order_card);
        editCodAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_edit_package_cod_text_order_card_layout);
        editShipmentTypeTextView = itemView.findViewById(R.id.appcompat_txt_view_edit_shipment_type_order_card_layout);
        barcodeContainerRelativeLayout = itemView.findViewById(R.id.relative_layout_package_barcode_container);
        // The barcode value text comes from an id whose name differs in pattern from its
        // container's id, so the two are looked up separately rather than derived from each other.
        barcodeValueAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_package_barcode_value_customer_to_hun_fragment);

        // The details slot is resolved like the other views, so it refers to the FrameLayout
        // already present in the item's layout, not to a new container.
        packageDetailsViewFrameLayout = itemView.findViewById(R.id.package_details_view_holder);

        containerQuantityLabel = itemView.findViewById(R.id.container_quantity_label);
        textViewQuantity = itemView.findViewById(R.id.text_view_quantity);
        receiverCallPhoneIconAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_receiver_call_icon_order_card_layout);
        receiverPhoneNumberAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_receiver_phone_number_order_card_layout);
        receiverNameAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_receiver_name_from_customer_to_hun_fragment);
        receiverLavelAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_receiver_label_package_card_item);
        orderDeliveryPointAddressAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_order_to_info_to_customer_to_hun_fragment);
        paymentTypeAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_payment_type);
        senderPhoneNumberContainerRelativeLayout = itemView.findViewById(R.id.relative_layout_sender_phone_number_container);
        // The second sender phone icon has its own id, separate from the first sender phone id
        // looked up above.
        secondSenderPhoneAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_phone_icon_second_sender_order_card);
        packageCostContainerRelativeLayout = itemView.findViewById(R.id.relative_layout_package_cost_container);
        paymentTypeContainer = itemView.findViewById(R.id.linear_layout_payment_method_container);
        returnPackageRelativeLayout = itemView.findViewById(R.id.relative_layout_return_package_order_card_layout);
        returnPackageAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_return_package_text_order_card_layout);
        postponePackageAppComatTextView = itemView.findViewById(R.id.appcompat_txt_view_postpone_package_text_order_card_layout);
        dismissReturnPackageAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_dismiss_popup_return_package_card_layout);
        failToDeliverAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_fail_package_text_order_card_layout);
        // The check-in text view id has no card-layout suffix, unlike most ids here, but it is
        // still looked up only inside this itemView.
        checkInTextView = itemView.findViewById(R.id.appcompat_txt_view_check_in);
        deliveryPointAddressContainerLinearLayout = itemView.findViewById(R.id.linear_layout_delivery_point_address_container);
        customerPhoneNumberAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_customer_phone_number_order_card_layout);
        customerNameAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_customer_name_order_card_layout);
        orderPickupPointAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_order_from_info_from_customer_to_hun_fragment);
        packagesNumberAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_number_of_packages_from_customer_to_hun_fragment);
        callCustomerAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_call_icon_order_card_layout);
        pointsIndicatorAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_order_vertical_points_icon_card_order_layout);
        scannerAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_scanner_order_card_layout);
        orderConfirmationClickableTextAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_order_confirmation_clickable_txt_order_card_layout);
        // The note text and note container ids both end in accepted_fragment, and the two lookups
        // are independent, so either can be null without affecting the other.
        noteDescriptionAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_package_note_accepted_fragment);
        customerPhoneComponentsLinearLayout = itemView.findViewById(R.id.linear_layout_customer_phone_components_order_card_layout);
        rejectOrderRelativeLayout = itemView.findViewById(R.id.relative_layout_reject_order_card_layout);
        rejectAndDetailsTextView = itemView.findViewById(R.id.appcompat_txt_view_reject_details_text_order_card_layout);
        pickupAcceptedPackagesTextView = itemView.findViewById(R.id.appcompat_txt_view_pickup_accepted_packages_card_layout);
        dismissPopupAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_dismiss_popup_order_card_layout);
        packageCostAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_package_cost_from_customer_to_hun_fragment);
        lineDividerLinearLayout = itemView.findViewById(R.id.linear_layout_line_divider_order_card);
        noteContainerRelativeLayout = itemView.findViewById(R.id.relative_layout_package_note_container_accepted_fragment);
        // The id name is spelled cutomer; the field and the id must stay paired as written for the
        // lookup to succeed.
        itemContinerFrameLayout = itemView.findViewById(R.id.frame_layout_cutomer_item_container_orders_view_holder);
        senderPackagesCountContainer = itemView.findViewById(R.id.relative_layout_package_count_container);
        senderPackagesCountAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_sender_package_count);
        // Final lookup; once the constructor returns, each field refers to a view in this
        // itemView, or is null where the layout lacks that id.
        fingerprintIconAppCompatImageView = itemView.findViewById(R.id.appcompat_img_view_fingerprint_order_card_layout);
    }

    /**
     * Getter only: the Israel-variant sender icon has no public setter, so outside this package
     * and its subclasses the reference cannot be swapped.
     */
    public AppCompatImageView getSenderWhatsIsraelAppAppCompatImageView() {
        return senderWhatsIsraelAppAppCompatImageView;
    }

    /**
     * Receiver counterpart of the Israel-variant sender icon getter, also read-only to outside
     * callers.
     */
    public AppCompatImageView getReceiverWhatsAppIsraelAppCompatImageView() {
        return receiverWhatsAppIsraelAppCompatImageView;
    }

    public AppCompatTextView getNumberOfFailersAppCompatTextView() {
        return numberOfFailersAppCompatTextView;
    }

    /**
     * Setters in this class only overwrite the cached field; they do not add the new view to
     * itemView or remove the old one. Passing null makes later getter calls return null.
     */
    public void setNumberOfFailersAppCompatTextView(AppCompatTextView numberOfFailersAppCompatTextView) {
        this.numberOfFailersAppCompatTextView = numberOfFailersAppCompatTextView;
    }


    /**
     * Returns the same CheckBox instance for every position this holder is bound to, so a listener
     * attached in one bind stays attached in later binds unless it is replaced.
     */
    public CheckBox getAddPackageToArchiveCheckBox() {
        return addPackageToArchiveCheckBox;
    }

    public void setAddPackageToArchiveCheckBox(CheckBox addPackageToArchiveCheckBox) {
        this.addPackageToArchiveCheckBox = addPackageToArchiveCheckBox;
    }

    /**
     * The edit-COD text view is private, so callers outside reach it only through this getter and
     * the setter below.
     */
    public AppCompatTextView getEditCodAppCompatTextView() {
        return editCodAppCompatTextView;
    }

    public void setEditCodAppCompatTextView(AppCompatTextView editCodAppCompatTextView) {
        this.editCodAppCompatTextView = editCodAppCompatTextView;
    }

    /**
     * Returns the barcode container, letting callers hide the whole barcode block rather than just
     * blanking the value text.
     */
    public RelativeLayout getBarcodeContainerRelativeLayout() {
        return barcodeContainerRelativeLayout;
    }

    public void setBarcodeContainerRelativeLayout(RelativeLayout barcodeContainerRelativeLayout) {
        this.barcodeContainerRelativeLayout = barcodeContainerRelativeLayout;
    }

    /**
     * Returns the barcode value text view found inside this item's layout.
     */
    public AppCompatTextView getBarcodeValueAppCompatTextView() {
        return barcodeValueAppCompatTextView;
    }

    public void setBarcodeValueAppCompatTextView(AppCompatTextView barcodeValueAppCompatTextView) {
        this.barcodeValueAppCompatTextView = barcodeValueAppCompatTextView;
    }

    /**
     * Returns the divider layout so callers can set its visibility together with the sections
     * around it.
     */
    public LinearLayout getLineDividerLinearLayout() {
        return lineDividerLinearLayout;
    }

    public void setLineDividerLinearLayout(LinearLayout lineDividerLinearLayout) {
        this.lineDividerLinearLayout = lineDividerLinearLayout;
    }

    /**
     * The package cost container and the cost text (getPackageCostAppCompatTextView) are separate,
     * so the amount can be changed without affecting whether the block is shown.
     */
    public RelativeLayout getPackageCostContainerRelativeLayout() {
        return packageCostContainerRelativeLayout;
    }

    public void setPackageCostContainerRelativeLayout(RelativeLayout packageCostContainerRelativeLayout) {
        this.packageCostContainerRelativeLayout = packageCostContainerRelativeLayout;
    }

    public LinearLayout getDeliveryPointAddressContainerLinearLayout() {
        return deliveryPointAddressContainerLinearLayout;
    }

    public void setDeliveryPointAddressContainerLinearLayout(LinearLayout deliveryPointAddressContainerLinearLayout) {
        this.deliveryPointAddressContainerLinearLayout = deliveryPointAddressContainerLinearLayout;
    }

    public AppCompatTextView getOrderDeliveryPointAddressAppCompatTextView() {
        return orderDeliveryPointAddressAppCompatTextView;
    }

    public void setOrderDeliveryPointAddressAppCompatTextView(AppCompatTextView orderDeliveryPointAddressAppCompatTextView) {
        this.orderDeliveryPointAddressAppCompatTextView = orderDeliveryPointAddressAppCompatTextView;
    }

    /**
     * The return-package layout, its text, and its dismiss icon each have their own getter and
     * setter, so callers can treat the pieces separately.
     */
    public RelativeLayout getReturnPackageRelativeLayout() {
        return returnPackageRelativeLayout;
    }

    public void setReturnPackageRelativeLayout(RelativeLayout returnPackageRelativeLayout) {
        this.returnPackageRelativeLayout = returnPackageRelativeLayout;
    }

    public AppCompatTextView getReturnPackageAppCompatTextView() {
        return returnPackageAppCompatTextView;
    }

    public void setReturnPackageAppCompatTextView(AppCompatTextView returnPackageAppCompatTextView) {
        this.returnPackageAppCompatTextView = returnPackageAppCompatTextView;
    }

    public AppCompatImageView getDismissReturnPackageAppCompatImageView() {
        return dismissReturnPackageAppCompatImageView;
    }

    public void setDismissReturnPackageAppCompatImageView(AppCompatImageView dismissReturnPackageAppCompatImageView) {
        this.dismissReturnPackageAppCompatImageView = dismissReturnPackageAppCompatImageView;
    }

    /**
     * Returns the container around the sender phone number rather than a single icon, so hiding it
     * affects everything inside that container at once.
     */
    public RelativeLayout getSenderPhoneNumberContainerRelativeLayout() {
        return senderPhoneNumberContainerRelativeLayout;
    }

    public void setSenderPhoneNumberContainerRelativeLayout(RelativeLayout senderPhoneNumberContainerRelativeLayout) {
        this.senderPhoneNumberContainerRelativeLayout = senderPhoneNumberContainerRelativeLayout;
    }

    public AppCompatTextView getPackageCostAppCompatTextView() {
        return packageCostAppCompatTextView;
    }

    public void setPackageCostAppCompatTextView(AppCompatTextView packageCostAppCompatTextView) {
        this.packageCostAppCompatTextView = packageCostAppCompatTextView;
    }

    /**
     * The reject-details text, reject container and dismiss icon are held in three separate
     * fields, each with its own getter and setter.
     */
    public AppCompatTextView getRejectAndDetailsTextView() {
        return rejectAndDetailsTextView;
    }

    public void setRejectAndDetailsTextView(AppCompatTextView rejectAndDetailsTextView) {
        this.rejectAndDetailsTextView = rejectAndDetailsTextView;
    }

    public AppCompatTextView getPickupAcceptedPackagesTextView() {
        return pickupAcceptedPackagesTextView;
    }

    public void setPickupAcceptedPackagesTextView(AppCompatTextView pickupAcceptedPackagesTextView) {
        this.pickupAcceptedPackagesTextView = pickupAcceptedPackagesTextView;
    }

    public AppCompatTextView getCustomerNameAppCompatTextView() {
        return customerNameAppCompatTextView;
    }

    public void setCustomerNameAppCompatTextView(AppCompatTextView customerNameAppCompatTextView) {
        this.customerNameAppCompatTextView = customerNameAppCompatTextView;
    }

    public AppCompatTextView getOrderPickupPointAppCompatTextView() {
        return orderPickupPointAppCompatTextView;
    }

    public void setOrderPickupPointAppCompatTextView(AppCompatTextView orderPickupPointAppCompatTextView) {
        this.orderPickupPointAppCompatTextView = orderPickupPointAppCompatTextView;
    }

    /**
     * Returns the text view for the package number from this card's layout.
     */
    public AppCompatTextView getPackagesNumberAppCompatTextView() {
        return packagesNumberAppCompatTextView;
    }

    public void setPackagesNumberAppCompatTextView(AppCompatTextView packagesNumberAppCompatTextView) {
        this.packagesNumberAppCompatTextView = packagesNumberAppCompatTextView;
    }

    public AppCompatImageView getCallCustomerAppCompatImageView() {
        return callCustomerAppCompatImageView;
    }

    public void setCallCustomerAppCompatImageView(AppCompatImageView callCustomerAppCompatImageView) {
        this.callCustomerAppCompatImageView = callCustomerAppCompatImageView;
    }

    /**
     * Returns the image view resolved from the vertical-points icon id.
     */
    public AppCompatImageView getPointsIndicatorAppCompatImageView() {
        return pointsIndicatorAppCompatImageView;
    }

    public void setPointsIndicatorAppCompatImageView(AppCompatImageView pointsIndicatorAppCompatImageView) {
        this.pointsIndicatorAppCompatImageView = pointsIndicatorAppCompatImageView;
    }

    public AppCompatImageView getScannerAppCompatImageView() {
        return scannerAppCompatImageView;
    }

    public void setScannerAppCompatImageView(AppCompatImageView scannerAppCompatImageView) {
        this.scannerAppCompatImageView = scannerAppCompatImageView;
    }

    /**
     * Returns the clickable confirmation text view; any listener set on it persists across rebinds
     * of this holder.
     */
    public AppCompatTextView getOrderConfirmationClickableTextAppCompatTextView() {
        return orderConfirmationClickableTextAppCompatTextView;
    }

    public void setOrderConfirmationClickableTextAppCompatTextView(AppCompatTextView orderConfirmationClickableTextAppCompatTextView) {
        this.orderConfirmationClickableTextAppCompatTextView = orderConfirmationClickableTextAppCompatTextView;
    }

    /**
     * Returns the layout grouping the customer phone views, so they can all be shown or hidden
     * through one container.
     */
    public LinearLayout getCustomerPhoneComponentsLinearLayout() {
        return customerPhoneComponentsLinearLayout;
    }

    public void setCustomerPhoneComponentsLinearLayout(LinearLayout customerPhoneComponentsLinearLayout) {
        this.customerPhoneComponentsLinearLayout = customerPhoneComponentsLinearLayout;
    }

    public RelativeLayout getRejectOrderRelativeLayout() {
        return rejectOrderRelativeLayout;
    }

    public void setRejectOrderRelativeLayout(RelativeLayout rejectOrderRelativeLayout) {
        this.rejectOrderRelativeLayout = rejectOrderRelativeLayout;
    }

    public AppCompatImageView getDismissPopupAppCompatImageView() {
        return dismissPopupAppCompatImageView;
    }

    public void setDismissPopupAppCompatImageView(AppCompatImageView dismissPopupAppCompatImageView) {
        this.dismissPopupAppCompatImageView = dismissPopupAppCompatImageView;
    }

    public AppCompatTextView getCustomerPhoneNumberAppCompatTextView() {
        return customerPhoneNumberAppCompatTextView;
    }

    public void setCustomerPhoneNumberAppCompatTextView(AppCompatTextView customerPhoneNumberAppCompatTextView) {
        this.customerPhoneNumberAppCompatTextView = customerPhoneNumberAppCompatTextView;
    }

    /**
     * Accessor names repeat the AppComat spelling of the field.
     */
    public AppCompatTextView getPostponePackageAppComatTextView() {
        return postponePackageAppComatTextView;
    }

    public void setPostponePackageAppComatTextView(AppCompatTextView postponePackageAppComatTextView) {
        this.postponePackageAppComatTextView = postponePackageAppComatTextView;
    }

    /**
     * The getter and setter give outside callers the same access to this protected FrameLayout
     * that subclasses already have directly.
     */
    public FrameLayout getPackageDetailsViewFrameLayout() {
        return packageDetailsViewFrameLayout;
    }

    public void setPackageDetailsViewFrameLayout(FrameLayout packageDetailsViewFrameLayout) {
        this.packageDetailsViewFrameLayout = packageDetailsViewFrameLayout;
    }

    public AppCompatTextView getReceiverPhoneNumberAppCompatTextView() {
        return receiverPhoneNumberAppCompatTextView;
    }

    public void setReceiverPhoneNumberAppCompatTextView(AppCompatTextView receiverPhoneNumberAppCompatTextView) {
        this.receiverPhoneNumberAppCompatTextView = receiverPhoneNumberAppCompatTextView;
    }

    public AppCompatImageView getReceiverCallPhoneIconAppCompatImageView() {
        return receiverCallPhoneIconAppCompatImageView;
    }

    public void setReceiverCallPhoneIconAppCompatImageView(AppCompatImageView receiverCallPhoneIconAppCompatImageView) {
        this.receiverCallPhoneIconAppCompatImageView = receiverCallPhoneIconAppCompatImageView;
    }

    public AppCompatTextView getReceiverNameAppCompatTextView() {
        return receiverNameAppCompatTextView;
    }

    public void setReceiverNameAppCompatTextView(AppCompatTextView receiverNameAppCompatTextView) {
        this.receiverNameAppCompatTextView = receiverNameAppCompatTextView;
    }

    /**
     * Accessors keep the Lavel spelling of the field they wrap.
     */
    public AppCompatTextView getReceiverLavelAppCompatTextView() {
        return receiverLavelAppCompatTextView;
    }

    public void setReceiverLavelAppCompatTextView(AppCompatTextView receiverLavelAppCompatTextView) {
        this.receiverLavelAppCompatTextView = receiverLavelAppCompatTextView;
    }

    /**
     * Accessors keep the Continer spelling; they return the outer FrameLayout resolved in the
     * constructor.
     */
    public FrameLayout getItemContinerFrameLayout() {
        return itemContinerFrameLayout;
    }

    public void setItemContinerFrameLayout(FrameLayout itemContinerFrameLayout) {
        this.itemContinerFrameLayout = itemContinerFrameLayout;
    }

    public RelativeLayout getNoteContainerRelativeLayout() {
        return noteContainerRelativeLayout;
    }

    public void setNoteContainerRelativeLayout(RelativeLayout noteContainerRelativeLayout) {
        this.noteContainerRelativeLayout = noteContainerRelativeLayout;
    }

    public AppCompatTextView getNoteDescriptionAppCompatTextView() {
        return noteDescriptionAppCompatTextView;
    }

    public void setNoteDescriptionAppCompatTextView(AppCompatTextView noteDescriptionAppCompatTextView) {
        this.noteDescriptionAppCompatTextView = noteDescriptionAppCompatTextView;
    }

    /**
     * The sender WhatsApp, phone and SMS icon accessors follow one pattern, each returning its own
     * protected field.
     */
    public AppCompatImageView getSenderWhatsAppAppCompatImageView() {
        return senderWhatsAppAppCompatImageView;
    }

    public void setSenderWhatsAppAppCompatImageView(AppCompatImageView senderWhatsAppAppCompatImageView) {
        this.senderWhatsAppAppCompatImageView = senderWhatsAppAppCompatImageView;
    }

    public AppCompatImageView getSenderPhoneAppCompatImageView() {
        return senderPhoneAppCompatImageView;
    }

    public void setSenderPhoneAppCompatImageView(AppCompatImageView senderPhoneAppCompatImageView) {
        this.senderPhoneAppCompatImageView = senderPhoneAppCompatImageView;
    }

    public AppCompatImageView getSenderSMSAppCompatImageView() {
        return senderSMSAppCompatImageView;
    }

    public void setSenderSMSAppCompatImageView(AppCompatImageView senderSMSAppCompatImageView) {
        this.senderSMSAppCompatImageView = senderSMSAppCompatImageView;
    }

    /**
     * Receiver-side channel accessors mirror the sender-side ones above, each with a getter and
     * setter.
     */
    public AppCompatImageView getReceiverWhatsAppAppCompatImageView() {
        return receiverWhatsAppAppCompatImageView;
    }

    public void setReceiverWhatsAppAppCompatImageView(AppCompatImageView receiverWhatsAppAppCompatImageView) {
        this.receiverWhatsAppAppCompatImageView = receiverWhatsAppAppCompatImageView;
    }

    public AppCompatImageView getReceiverPhoneAppCompatImageView() {
        return receiverPhoneAppCompatImageView;
    }

    public void setReceiverPhoneAppCompatImageView(AppCompatImageView receiverPhoneAppCompatImageView) {
        this.receiverPhoneAppCompatImageView = receiverPhoneAppCompatImageView;
    }

    public AppCompatImageView getReceiverSMSAppCompatImageView() {
        return receiverSMSAppCompatImageView;
    }

    public void setReceiverSMSAppCompatImageView(AppCompatImageView receiverSMSAppCompatImageView) {
        this.receiverSMSAppCompatImageView = receiverSMSAppCompatImageView;
    }

    /**
     * Returns the layout holding the contact options, so a caller can show or hide all of them
     * together.
     */
    public LinearLayout getContactByLinearLayout() {
        return contactByLinearLayout;
    }

    public void setContactByLinearLayout(LinearLayout contactByLinearLayout) {
        this.contactByLinearLayout = contactByLinearLayout;
    }

    public AppCompatTextView getFailToDeliverAppCompatTextView() {
        return failToDeliverAppCompatTextView;
    }

    public void setFailToDeliverAppCompatTextView(AppCompatTextView failToDeliverAppCompatTextView) {
        this.failToDeliverAppCompatTextView = failToDeliverAppCompatTextView;
    }

    /**
     * Getter only; the add-note layout, the two map icons and the scan and insert views below have
     * no setters, so outside callers cannot replace these references.
     */
    public LinearLayout getAddPackageNoteLinearLayout() {
        return addPackageNoteLinearLayout;
    }

    /**
     * Returns the sender map icon; the receiver map icon has a matching getter below.
     */
    public AppCompatImageView getOpenMapSenderLocationAppCompatImageView() {
        return openMapSenderLocationAppCompatImageView;
    }

    public AppCompatImageView getOpenMapReceiverLocationAppCompatImageView() {
        return openMapReceiverLocationAppCompatImageView;
    }

    /**
     * Returns the container looked up from the pickups-main-actions id. The scan layout and insert
     * text have their own getters after it.
     */
    public RelativeLayout getScanBarcodeAndInsertContainerRelativeLayout() {
        return scanBarcodeAndInsertContainerRelativeLayout;
    }

    public LinearLayout getScanBarcodeLinearLayout() {
        return scanBarcodeLinearLayout;
    }

    /**
     * Returns the private insert-code text view, which has no setter anywhere in this class.
     */
    public AppCompatTextView getInsertPackageCodeAppCompatTextView() {
        return insertPackageCodeAppCompatTextView;
    }

    /**
     * The sender package count text and its container have separate accessors, so the count can be
     * written while the container's visibility is set on its own.
     */
    public AppCompatTextView getSenderPackagesCountAppCompatTextView() {
        return senderPackagesCountAppCompatTextView;
    }

    public void setSenderPackagesCountAppCompatTextView(AppCompatTextView senderPackagesCountAppCompatTextView) {
        this.senderPackagesCountAppCompatTextView = senderPackagesCountAppCompatTextView;
    }

    public RelativeLayout getSenderPackagesCountContainer() {
        return senderPackagesCountContainer;
    }

    public void setSenderPackagesCountContainer(RelativeLayout senderPackagesCountContainer) {
        this.senderPackagesCountContainer = senderPackagesCountContainer;
    }

    /**
     * Returns the fingerprint icon resolved in the constructor; setting it replaces only the
     * cached reference.
     */
    public AppCompatImageView getFingerprintIconAppCompatImageView() {
        return fingerprintIconAppCompatImageView;
    }

    public void setFingerprintIconAppCompatImageView(AppCompatImageView fingerprintIconAppCompatImageView) {
        this.fingerprintIconAppCompatImageView = fingerprintIconAppCompatImageView;
    }

    /**
     * Returns the check-in text view, whose id lacks the card-layout suffix most others use.
     */
    public AppCompatTextView getCheckInTextView() {
        return checkInTextView;
    }

    public void setCheckInTextView(AppCompatTextView checkInTextView) {
        this.checkInTextView = checkInTextView;
    }

    /**
     * Returns the LinearLayout stored under the print name; the getter's return type matches the
     * field's declared type.
     */
    public LinearLayout getPrintAwbButton() {
        return printAwbButton;
    }

    public void setPrintAwbButton(LinearLayout printAwbButton) {
        this.printAwbButton = printAwbButton;
    }

    /**
     * The quantity container and text getters return protected fields, so subclasses may use the
     * fields or these accessors with the same result.
     */
    public LinearLayout getContainerQuantityLabel() {
        return containerQuantityLabel;
    }

    public void setContainerQuantityLabel(LinearLayout containerQuantityLabel) {
        this.containerQuantityLabel = containerQuantityLabel;
    }

    public AppCompatTextView getTextViewQuantity() {
        return textViewQuantity;
    }

    public void setTextViewQuantity(AppCompatTextView textViewQuantity) {
        this.textViewQuantity = textViewQuantity;
    }

    /**
     * Returns the second sender phone icon, kept apart from the first so each number's icon can be
     * shown or hidden alone.
     */
    public AppCompatImageView getSecondSenderPhoneAppCompatImageView() {
        return secondSenderPhoneAppCompatImageView;
    }

    public void setSecondSenderPhoneAppCompatImageView(AppCompatImageView secondSenderPhoneAppCompatImageView) {
        this.secondSenderPhoneAppCompatImageView = secondSenderPhoneAppCompatImageView;
    }

    /**
     * The payment type text and its container have separate accessors, so the label can change
     * without touching the container's visibility.
     */
    public AppCompatTextView getPaymentTypeAppCompatTextView() {
        return paymentTypeAppCompatTextView;
    }

    public void setPaymentTypeAppCompatTextView(AppCompatTextView paymentTypeAppCompatTextView) {
        this.paymentTypeAppCompatTextView = paymentTypeAppCompatTextView;
    }

    public LinearLayout getPaymentTypeContainer() {
        return paymentTypeContainer;
    }

    public void setPaymentTypeContainer(LinearLayout paymentTypeContainer) {
        this.paymentTypeContainer = paymentTypeContainer;
    }

    /**
     * The supplier invoice container and its text view are paired the same way as the payment and
     * cost fields, with separate accessors for block and value.
     */
    public LinearLayout getSupplierInvoiceContainer() {
        return supplierInvoiceContainer;
    }

    public void setSupplierInvoiceContainer(LinearLayout supplierInvoiceContainer) {
        this.supplierInvoiceContainer = supplierInvoiceContainer;
    }

    public AppCompatTextView getSupplierInvoiceAppCompatTextView() {
        return supplierInvoiceAppCompatTextView;
    }

    public void setSupplierInvoiceAppCompatTextView(AppCompatTextView supplierInvoiceAppCompatTextView) {
        this.supplierInvoiceAppCompatTextView = supplierInvoiceAppCompatTextView;
    }

    /**
     * Returns the second receiver phone icon, separate from getReceiverPhoneAppCompatImageView.
     */
    public AppCompatImageView getReceiverPhone2AppCompatImageView() {
        return receiverPhone2AppCompatImageView;
    }

    public void setReceiverPhone2AppCompatImageView(AppCompatImageView receiverPhone2AppCompatImageView) {
        this.receiverPhone2AppCompatImageView = receiverPhone2AppCompatImageView;
    }

    /**
     * Returns the edit-shipment-type text view from this card; like other listener targets here,
     * anything attached to it stays in place while the holder is reused.
     */
    public AppCompatTextView getEditShipmentTypeTextView() {
        return editShipmentTypeTextView;
    }

    /**
     * Only the cached reference changes here; the view that was in itemView stays where it is, so
     * later calls act on the new reference.
     */
    public void setEditShipmentTypeTextView(AppCompatTextView editShipmentTypeTextView) {
        this.editShipmentTypeTextView = editShipmentTypeTextView;
    }
}
