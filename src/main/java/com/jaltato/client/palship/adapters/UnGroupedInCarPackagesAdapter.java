/*
 * Binds each Package in a list to a delivery card for a driver's in-car packages screen.
 * onCreateViewHolder inflates one card layout, and onBindViewHolder fills its text. It then sets
 * what is visible from orderStatus, inCarFilteringType, the package's own status and the stored
 * user's currency. It also wires click handlers that forward the bound package, or its id, to
 * OrderCardInteractionListener or OnOpenPackageNotesInteractionListener. The list is held by
 * reference. setPackages swaps it, and getItemCount and onBindViewHolder read whichever list is
 * current.
 */
package com.jaltato.client.palship.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.AppSharedMethods;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.viewholder.DriverPackageOrdersRecyclerViewHolder;
import com.jaltato.client.palship.listeners.HandleAddPackageToArchive;
import com.jaltato.client.palship.listeners.OnOpenPackageNotesInteractionListener;
import com.jaltato.client.palship.listeners.OrderCardInteractionListener;
import com.jaltato.client.palship.models.enums.Currency;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.InCarFilteringType;
import com.jaltato.client.palship.models.enums.OrderStatus;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.models.server.side.models.User;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;

import java.util.List;

public class UnGroupedInCarPackagesAdapter extends RecyclerView.Adapter<DriverPackageOrdersRecyclerViewHolder> {

    private static final int REQUEST_PHONE_CALL = 1;

    private static final String LOG_TAG = OrdersRequestsRecyclerViewAdapter.class.getSimpleName();

    /**
     * Used for string resources, shared preferences and the note text resizing helper during
     * binding.
     */
    private Context context;

    /**
     * Shared with the caller, not copied; positions passed to onBindViewHolder index straight into
     * it.
     */
    private List<Package> packageList;

    /**
     * Handed to IntentIntegrator when the card's scanner icon starts a barcode scan.
     */
    private Activity activity;
    private boolean showAcceptAndRejectButtons;
    private OrderCardInteractionListener orderCardInteractionListener;
    /**
     * Null hides the add-note button and the sender phone block; IN_CAR is the only value that
     * shows the add-note button.
     */
    private OrderStatus orderStatus;
    /**
     * Picks which card actions and labels appear: RETURNED hides the action-panel toggle, FAILED
     * shows the attempt count and a "fail again" label.
     */
    private InCarFilteringType inCarFilteringType;

    private HandleAddPackageToArchive handleAddPackageToArchive;
    private OnOpenPackageNotesInteractionListener onOpenPackageNotesInteractionListener;
    /**
     * Stores every argument as given, and no argument is checked for null. Only the notes,
     * make-delivery and action-panel clicks test their listener before calling it.
     */
    public UnGroupedInCarPackagesAdapter(Context context, List<Package> packages, Activity activity, OrderCardInteractionListener OrderCardInteractionListener, OrderStatus orderStatus, InCarFilteringType inCarFilteringType, OnOpenPackageNotesInteractionListener onOpenPackageNotesInteractionListener) {
        this.context = context;
        this.packageList = packages;
        this.activity = activity;
        this.orderCardInteractionListener = OrderCardInteractionListener;
        this.orderStatus = orderStatus;
        this.inCarFilteringType = inCarFilteringType;
        this.onOpenPackageNotesInteractionListener = onOpenPackageNotesInteractionListener;

    }

    @Override
    public DriverPackageOrdersRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cardView;
            // Every view type gets the same card layout, so all later visibility choices happen
            // per bind.
            cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoriesed_order_card_layout, parent, false);
        return new DriverPackageOrdersRecyclerViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(final DriverPackageOrdersRecyclerViewHolder holder, int position) {

        // Each click handler below captures this package, so an action always targets the package
        // bound at this moment. Handlers are reassigned on every bind, which keeps recycled
        // holders from acting on an earlier package.
        Package packageItem = packageList.get(position);

        // Notes are shown trimmed. When the trimmed text is longer than 40 characters, it is
        // passed to Utils.makeResizableTextView with the more_msg label.
        if (packageItem != null && packageItem.getNotes() != null && !packageItem.getNotes().isEmpty()) {
            holder.getNoteContainerRelativeLayout().setVisibility(View.VISIBLE);
            holder.getNoteDescriptionAppCompatTextView().setText(packageItem.getNotes().trim());
            if(packageItem.getNotes().trim().length() > 40){
                Utils.makeResizableTextView(holder.getNoteDescriptionAppCompatTextView(),1, context.getResources().getString(R.string.more_msg), true, context, true);
            }
        } else {
            // Holders are recycled, so the text is cleared here to avoid showing a note from a
            // previously bound package.
            holder.getNoteDescriptionAppCompatTextView().setText("");
            holder.getNoteContainerRelativeLayout().setVisibility(View.VISIBLE);
        }
        holder.getDeliveryPointAddressContainerLinearLayout().setVisibility(View.VISIBLE);
        holder.getLineDividerLinearLayout().setVisibility(View.VISIBLE);
        holder.getLineDividerLinearLayout().setVisibility(View.VISIBLE);
        holder.getCustomerNameAppCompatTextView().setText(packageItem.getSenderName());
        holder.getOpenMapReceiverLocationAppCompatImageView().setVisibility(View.VISIBLE);
        holder.getOpenMapSenderLocationAppCompatImageView().setVisibility(View.VISIBLE);

        if (orderStatus != null) {
            holder.getAddPackageNoteLinearLayout().setVisibility(orderStatus == OrderStatus.IN_CAR ? View.VISIBLE : View.GONE);
            // Sends the package id with two zero arguments to openNotes, and does nothing if no
            // notes listener was supplied.
            holder.getAddPackageNoteLinearLayout().setOnClickListener(v -> {

                if (onOpenPackageNotesInteractionListener != null) {
                    onOpenPackageNotesInteractionListener.openNotes(0, 0, packageItem.getId());
                }

            });
            holder.getCustomerPhoneNumberAppCompatTextView().setText(packageItem.getSenderPhone());
        } else {
            holder.getAddPackageNoteLinearLayout().setVisibility(View.GONE);
            holder.getSenderPhoneNumberContainerRelativeLayout().setVisibility(View.GONE);
        }

        // Origin and destination addresses must be non-null here. The text is "city - village -
        // line1", and " - line2" is added only when line2 is non-blank. Example: "A", "B", "C", "
        // " gives "A - B - C".
        String pickUpAddress = packageItem.getOriginAddress().getCity() + " - " + packageItem.getOriginAddress().getVillage() + " - " + packageItem.getOriginAddress().getAddressLine1() +
                (packageItem.getOriginAddress().getAddressLine2() != null && !packageItem.getOriginAddress().getAddressLine2().trim().isEmpty() ?   " - " +packageItem.getOriginAddress().getAddressLine2(): "");


        String destinationAddress = packageItem.getDestinationAddress().getCity() + " - " + packageItem.getDestinationAddress().getVillage() + " - " + packageItem.getDestinationAddress().getAddressLine1() +
                (packageItem.getDestinationAddress().getAddressLine2() != null && !packageItem.getDestinationAddress().getAddressLine2().trim().isEmpty() ?   " - " +packageItem.getDestinationAddress().getAddressLine2(): "");

        holder.getOrderPickupPointAppCompatTextView().setText(pickUpAddress);
        holder.getOrderDeliveryPointAddressAppCompatTextView().setText(destinationAddress);
        holder.getReceiverPhoneNumberAppCompatTextView().setText(packageItem.getReceiverPhone());
        holder.getReceiverNameAppCompatTextView().setText(packageItem.getReceiverName());

        holder.getReceiverPhoneAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                orderCardInteractionListener.makeCallPhone(packageItem.getReceiverPhone());

            }
        });


        holder.getReceiverSMSAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The SMS names the business sender when that name is non-blank, and falls back to
                // the sender name otherwise.
                orderCardInteractionListener.sendSms(packageItem.getReceiverPhone(),packageItem.getBusinessSenderName() != null && !packageItem.getBusinessSenderName().trim().isEmpty() ? packageItem.getBusinessSenderName(): packageItem.getSenderName(),packageItem.getReceiverName());

            }
        });

        // Read once per bind from shared preferences; the WhatsApp handlers and both currency
        // checks below use this user and require it to be non-null.
        User user = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context));

        holder.getReceiverWhatsAppAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The receiver number is formatted for WhatsApp with the user's currency before
                // being sent on.
                orderCardInteractionListener.sendWhatsAppSms(AppSharedMethods.formatNumberForWhatsApp(packageItem.getReceiverPhone(),user.getCurrency()));

            }
        });
        // A null currency or NIS shows the extra WhatsApp button; any other currency hides it.
        // Currency.valueOf throws IllegalArgumentException for a name the enum lacks.
        if (user.getCurrency() != null && Currency.valueOf(user.getCurrency()) != Currency.NIS) {

            holder.getReceiverWhatsAppIsraelAppCompatImageView().setVisibility(View.GONE);
        }else{
            holder.getReceiverWhatsAppIsraelAppCompatImageView().setVisibility(View.VISIBLE);

            holder.getReceiverWhatsAppIsraelAppCompatImageView().setOnClickListener(v -> {
                // The 0 check runs on the result of Utils.replaceArabicNumbers, not on the raw
                // phone text.
                String phoneNumber = Utils.replaceArabicNumbers(packageItem.getReceiverPhone());
                // Local numbers starting with 0 get the 972 country code
                if (phoneNumber != null && !phoneNumber.isEmpty() && phoneNumber.charAt(0) == '0') {
                    // Because index 0 is known to be '0', replaceFirst swaps exactly that digit.
                    // Example: "0501234567" becomes "972501234567", while "+972..." is left
                    // unchanged.
                    phoneNumber = phoneNumber.replaceFirst("0", "972");
                }
                orderCardInteractionListener.sendWhatsAppSms(phoneNumber);

            });
        }
        // A count of zero or less is shown as 1. Example: getProductsNo() of 0 displays the string
        // formatted with 1.
        holder.getPackagesNumberAppCompatTextView().setText(context.getResources().getString(R.string.number_of_products, (packageItem.getProductsNo() > 0 ? packageItem.getProductsNo() : 1)));
        holder.getBarcodeContainerRelativeLayout().setVisibility(View.VISIBLE);
        // The leading space separates the barcode from its label in the same text view.
        holder.getBarcodeValueAppCompatTextView().setText(" " + packageItem.getBarcode());
        holder.getScannerAppCompatImageView().setVisibility(View.GONE);
        holder.getPointsIndicatorAppCompatImageView().setVisibility(View.VISIBLE);
        holder.getOrderConfirmationClickableTextAppCompatTextView().setVisibility(View.VISIBLE);
        holder.getOrderConfirmationClickableTextAppCompatTextView().setText(context.getResources().getString(R.string.make_delivery_msg));
        // The cost block appears only for a positive COD amount, and the number is shown through
        // string concatenation.
        if (packageItem.getCod() > 0) {
            holder.getPackageCostContainerRelativeLayout().setVisibility(View.VISIBLE);
            holder.getPackageCostAppCompatTextView().setText(""+packageItem.getCod());
        } else {
            holder.getPackageCostContainerRelativeLayout().setVisibility(View.GONE);
        }
        // Overrides the visibility set above, so COD packages never show the make-delivery action.
        holder.getOrderConfirmationClickableTextAppCompatTextView().setVisibility(packageItem.isCodPackage()?View.GONE:View.VISIBLE);
        holder.getOrderConfirmationClickableTextAppCompatTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderCardInteractionListener != null) {
                    orderCardInteractionListener.makeDeliveryClickListener(packageItem);
                }

            }
        });
        // Overrides the VISIBLE set earlier. The toggle that opens the action panel is hidden for
        // COD packages and under the RETURNED filter.
        holder.getPointsIndicatorAppCompatImageView().setVisibility((packageItem.isCodPackage() || (inCarFilteringType!=null && inCarFilteringType == InCarFilteringType.RETURNED))?View.GONE:View.VISIBLE);
        // Collapsed on every bind so a recycled card never shows the panel opened for another
        // package.
        holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);
        holder.getPointsIndicatorAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.getReturnPackageRelativeLayout().setVisibility(View.VISIBLE);
                // getDriverPackageStatus must be non-null. Statuses are compared by their string
                // forms, and edit COD is offered only for TO_DELIVER, FAILED or POSTPONED.
                String currentStatus = packageItem.getDriverPackageStatus().toString();
                if (currentStatus.equals(Configurations.DriverPackageStatus.TO_DELIVER.toString()) || currentStatus.equals(Configurations.DriverPackageStatus.FAILED.toString()) || currentStatus.equals(Configurations.DriverPackageStatus.POSTPONED.toString())) {
                    holder.getEditCodAppCompatTextView().setVisibility(View.VISIBLE);
                } else {
                    holder.getEditCodAppCompatTextView().setVisibility(View.GONE);
                }
            }
        });

        // The attempt count appears only under the FAILED filter, using getFailuresNumber in the
        // attempts_label format.
        if (inCarFilteringType == InCarFilteringType.FAILED) {
            holder.getNumberOfFailersAppCompatTextView().setVisibility(View.VISIBLE);
            holder.getNumberOfFailersAppCompatTextView().setText(context.getResources().getString(R.string.attempts_label, packageItem.getFailuresNumber()));
        } else {
            holder.getNumberOfFailersAppCompatTextView().setVisibility(View.GONE);
        }
        // A package whose status equals RETURNED cannot be returned again, so that action is
        // hidden.
        if (packageItem.getStatus() != null && packageItem.getStatus().equals(Configurations.DriverPackageStatus.RETURNED))
            holder.getReturnPackageAppCompatTextView().setVisibility(View.GONE);
        else holder.getReturnPackageAppCompatTextView().setVisibility(View.VISIBLE);

        // Same rule for postponing: an already POSTPONED package does not show the postpone
        // action.
        if (packageItem.getStatus() != null && packageItem.getStatus().equals(Configurations.DriverPackageStatus.POSTPONED))
            holder.getPostponePackageAppComatTextView().setVisibility(View.GONE);
        else holder.getPostponePackageAppComatTextView().setVisibility(View.VISIBLE);
        // The fail action exists only under the TO_DELIVER, POSTPONED and FAILED filters. Under
        // FAILED it reads fail_again_msg, otherwise fail_label.
        if (inCarFilteringType != null && (inCarFilteringType == InCarFilteringType.TO_DELIVER || inCarFilteringType == InCarFilteringType.POSTPONED || inCarFilteringType == InCarFilteringType.FAILED)) {

            holder.getFailToDeliverAppCompatTextView().setText(inCarFilteringType == InCarFilteringType.FAILED ? context.getResources().getString(R.string.fail_again_msg) : context.getResources().getString(R.string.fail_label));
            holder.getFailToDeliverAppCompatTextView().setVisibility(View.VISIBLE);
        } else {
            holder.getFailToDeliverAppCompatTextView().setVisibility(View.GONE);
        }

        // Each panel action collapses the panel before calling the listener with the package id,
        // and nothing is sent if the listener is null.
        holder.getReturnPackageAppCompatTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);
                if (orderCardInteractionListener != null) {
                    orderCardInteractionListener.returnPackage(packageItem.getId());
                }
            }
        });
        holder.getEditCodAppCompatTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);
                if (orderCardInteractionListener != null) {
                    orderCardInteractionListener.editCod(packageItem.getId());
                }
            }
        });

        holder.getPostponePackageAppComatTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);
                if (orderCardInteractionListener != null) {
                    orderCardInteractionListener.postPonePackage(packageItem.getId());
                }
            }
        });

        holder.getFailToDeliverAppCompatTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);
                if (orderCardInteractionListener != null) {
                    orderCardInteractionListener.failToDeleiver(packageItem.getId());
                }
            }
        });
        // Dismiss only collapses the panel; no listener is called.
        holder.getDismissReturnPackageAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);
            }
        });
        holder.getScannerAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Configures a scan tied to this package as a parcel scan for driver-to-customer
                // delivery, launched through the stored activity with the value 178. Of the two
                // setBeepEnabled calls, the later false is the one left in effect.
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setScanningType(ScanBarcodeType.PARCELS);
                integrator.setDriverDeliveryType(DriverDeliveryType.DRIVER_TO_CUSTOMER);
                integrator.setPackageItem(packageItem);
                integrator.setPrompt("Scan");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan(178);
            }
        });

        holder.getSenderPhoneAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sender contact actions use the customer's phone, not the sender phone shown in
                // the text field set earlier.
                orderCardInteractionListener.makeCallPhone(packageItem.getCustomer().getPhone());

            }
        });


        holder.getSenderSMSAppCompatImageView().setOnClickListener(view -> {
            // The second argument is always empty here, unlike the receiver SMS, which passes a
            // business or sender name.
            orderCardInteractionListener.sendSms(packageItem.getCustomer().getPhone(), "", packageItem.getSenderName());

        });


        holder.getSenderWhatsAppAppCompatImageView().setOnClickListener(view -> {
            orderCardInteractionListener.sendWhatsAppSms(AppSharedMethods.formatNumberForWhatsApp(packageItem.getCustomer().getPhone(), user.getCurrency()));
        });



        holder.getOpenMapSenderLocationAppCompatImageView().setOnClickListener(view -> {
            // The map opens only when the address exists and both coordinates are non-zero.
            // Example: latitude 31.9 with longitude 0.0 is reported as unavailable.
            if(packageItem.getOriginAddress() == null || packageItem.getOriginAddress().getLongitude() == 0.00 || packageItem.getOriginAddress().getLatitude() == 0.00){
                orderCardInteractionListener.showUnavailableAddress();
            } else {
                orderCardInteractionListener.openNavigationMap(packageItem.getOriginAddress());
            }

        });

        holder.getOpenMapReceiverLocationAppCompatImageView().setOnClickListener(view -> {
            // Same rule for the destination: a null address or either coordinate equal to 0.0
            // shows the unavailable message.
            if(packageItem.getDestinationAddress() == null || packageItem.getDestinationAddress().getLongitude() == 0.00 || packageItem.getDestinationAddress().getLatitude() == 0.00){
                orderCardInteractionListener.showUnavailableAddress();
            } else {
                orderCardInteractionListener.openNavigationMap(packageItem.getDestinationAddress());
            }

        });

        // Repeats the receiver-side currency rule for the sender's extra WhatsApp button, with the
        // same valueOf behaviour.
        if (user.getCurrency() != null && Currency.valueOf(user.getCurrency()) != Currency.NIS) {

            holder.getSenderWhatsIsraelAppAppCompatImageView().setVisibility(View.GONE);
        }else{
            holder.getSenderWhatsIsraelAppAppCompatImageView().setVisibility(View.VISIBLE);

            holder.getSenderWhatsIsraelAppAppCompatImageView().setOnClickListener(view -> {
                // Same 0-to-972 rewrite as the receiver button, applied to the customer's phone
                // after Utils.replaceArabicNumbers.
                String phoneNumber = Utils.replaceArabicNumbers(packageItem.getCustomer().getPhone());
                if (phoneNumber != null && !phoneNumber.isEmpty() && phoneNumber.charAt(0) == '0') {
                    phoneNumber = phoneNumber.replaceFirst("0", "972");
                }
                orderCardInteractionListener.sendWhatsAppSms(phoneNumber);
            });
        }

    }


    @Override
    public int getItemCount() {
        // Reads the current list reference, so the list passed in must be non-null.
        return packageList.size();
    }


    /**
     * Only swaps the reference; the RecyclerView redraws when the caller notifies it, and until
     * then positions index the new list.
     */
    public void setPackages(List<Package> packages) {
        this.packageList = packages;
    }
}
