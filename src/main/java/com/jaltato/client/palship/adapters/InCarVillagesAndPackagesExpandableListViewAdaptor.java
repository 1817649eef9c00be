/*
 * Feeds an ExpandableListView in which each group is a village and each child is a package card
 * for that village, found by looking up the village id in a map of package lists. getGroupCount
 * and getChildrenCount size the list from those two collections, getGroupView draws the village
 * name with its package count, and getChildView fills the card and attaches click handlers. The
 * card's visibility rules come from the order status, the in-car filter, the company configuration
 * and the stored user's currency. Taps go out through the three listener interfaces. Callers can
 * swap the data through the setters, while the configuration and language are read once at
 * construction.
 */
package com.jaltato.client.palship.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jaltato.client.palship.AppSharedMethods;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.viewholder.AcceptedVillageViewHolder;
import com.jaltato.client.palship.adapters.viewholder.DriverPackageOrdersRecyclerViewHolder;
import com.jaltato.client.palship.listeners.OnCustomerContactListener;
import com.jaltato.client.palship.listeners.OnOpenPackageNotesInteractionListener;
import com.jaltato.client.palship.listeners.OrderCardInteractionListener;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.enums.Currency;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.InCarFilteringType;
import com.jaltato.client.palship.models.enums.OrderStatus;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.models.server.side.models.User;
import com.jaltato.client.palship.models.server.side.models.Village;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;

import java.util.HashMap;
import java.util.List;

/**
 * Group and child ids are plain positions and hasStableIds is false, so the list view cannot match
 * rows across data changes and rebinds from positions alone.
 */
public class InCarVillagesAndPackagesExpandableListViewAdaptor extends BaseExpandableListAdapter
{
    private static final String LOG_TAG = PendingCustomersListExpandableListViewAdapter.class.getSimpleName();
    private Context context;
    private List<Village> villages;
    /**
     * Keyed by village id, not by group position; a village with no entry is treated as having
     * zero packages.
     */
    private HashMap<Long, List<Package>> villageCustomers;
    private Activity activity;
    private OrderCardInteractionListener orderCardInteractionListener;
    /**
     * When non-null, the add-note action is shown only for IN_CAR and the sender phone text is
     * filled. When null, both the add-note action and the sender phone container are hidden.
     */
    private OrderStatus orderStatus;
    private ExpandableListView expandableListView;
    /**
     * Chooses which per-card actions appear: the fail button, its label, the failure-count text
     * and the points menu all depend on it. It may be null, which behaves like a filter outside
     * every named case.
     */
    private InCarFilteringType inCarFilteringType;
    private OnOpenPackageNotesInteractionListener onOpenPackageNotesInteractionListener;
    private OnCustomerContactListener onCustomerContactListener;
    /**
     * Loaded once in the constructor. It may be null, in which case the fail button stays enabled
     * and the check-in visibility is left as the recycled view had it.
     */
    private CompanyConfiguration companyConfiguration;
    /**
     * Empty when the preference is missing, which makes payment types fall back to their English
     * label.
     */
    protected String languageCode;


    /**
     * Stores the references it is given rather than copies, so later changes to the passed list or
     * map show up on the next rebind. It also reads shared preferences, so it needs a live
     * context.
     */
    public InCarVillagesAndPackagesExpandableListViewAdaptor(Context context, ExpandableListView expandableListView, List<Village> listDataHeader, HashMap<Long, List<Package>> listChildData, Activity activity, OrderCardInteractionListener orderCardInteractionListener, OrderStatus orderStatus, InCarFilteringType inCarFilteringType, OnOpenPackageNotesInteractionListener onOpenPackageNotesInteractionListener, OnCustomerContactListener onCustomerContactListener)
    {
        this.context = context;
        this.villages = listDataHeader;
        this.villageCustomers = listChildData;
        this.activity = activity;
        this.orderCardInteractionListener = orderCardInteractionListener;
        this.orderStatus = orderStatus;
        this.expandableListView = expandableListView;
        this.inCarFilteringType = inCarFilteringType;
        this.onOpenPackageNotesInteractionListener = onOpenPackageNotesInteractionListener;
        this.onCustomerContactListener = onCustomerContactListener;
        // Read only here, so a configuration saved after the adapter is built has no effect until
        // a new adapter is created.
        companyConfiguration = Utils.getCompanyConfigurationFromLocalStorage(Utils.getAppSharedPreferences(context));
        languageCode = Utils.getAppSharedPreferences(context).getString("com.jaltato.client.palship.prefs.language", "");
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon)
    {
        // Returns null instead of throwing when either collection is missing, the village slot is
        // null, or the village has no package list. The child index itself is not range-checked.
        if (villageCustomers == null || villages == null || villages.get(groupPosition) == null || villageCustomers.get(villages.get(groupPosition).getId()) == null)
            return null;
        return villageCustomers.get(villages.get(groupPosition).getId())
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // The position inside the group is used as the id, so the same id repeats across villages;
        // with hasStableIds false this is acceptable to the list view.
        return childPosition;
    }

    /**
     * Every visibility change below is made in both directions, because convertView may be a
     * recycled card that still carries the previous package's state. A branch that only showed a
     * view would leave it shown for later packages.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {

        // Resolved through getChild, so the village-id lookup rules there decide which package is
        // bound here.
        final Package packageItem = (Package) getChild(groupPosition, childPosition);

        // Inflation happens only for a new row. A recycled row keeps its inflated hierarchy and
        // just gets rebound.
        if (convertView == null)
        {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.categoriesed_order_card_layout, null);
        }

        // A fresh holder is built over the row on every bind instead of being cached on the view,
        // so its getters always point at this row's children.
        final DriverPackageOrdersRecyclerViewHolder holder = new DriverPackageOrdersRecyclerViewHolder(convertView);

        // Resets the background on each bind so a recycled card does not keep a background set
        // elsewhere.
        holder.getItemContinerFrameLayout()
                .setBackground(ContextCompat.getDrawable(context, R.drawable.order_cards_background));

        // A note counts only when it is non-null and not empty. The text shown is trimmed, so
        // leading and trailing spaces do not display.
        if (packageItem != null && packageItem.getNotes() != null && !packageItem.getNotes()
                .isEmpty())
        {
            holder.getNoteContainerRelativeLayout()
                    .setVisibility(View.VISIBLE);
            holder.getNoteDescriptionAppCompatTextView()
                    .setText(packageItem.getNotes()
                            .trim());
            // The 40-character threshold is measured after trimming. For example, a 41-character
            // note gets the collapsible "more" treatment, while a 40-character one is shown as
            // plain text.
            if (packageItem.getNotes()
                    .trim().length() > 40)
            {
                // Hands the note view, the value 1 and the localized more_msg label to the shared
                // utility, which attaches the expandable text behaviour.
                Utils.makeResizableTextView(holder.getNoteDescriptionAppCompatTextView(), 1, context.getResources()
                        .getString(R.string.more_msg), true, context, true);
            }
        } else
        {
            // Clearing the text matters because the row may be reused from a package that had a
            // note.
            holder.getNoteDescriptionAppCompatTextView()
                    .setText("");
            holder.getNoteContainerRelativeLayout()
                    .setVisibility(View.VISIBLE);
        }
        holder.getDeliveryPointAddressContainerLinearLayout()
                .setVisibility(View.VISIBLE);
        holder.getLineDividerLinearLayout()
                .setVisibility(View.VISIBLE);
        holder.getLineDividerLinearLayout()
                .setVisibility(View.VISIBLE);

        // The card's main name line shows the sender name, not the receiver name.
        holder.getCustomerNameAppCompatTextView()
                .setText(packageItem.getSenderName());
        holder.getOpenMapReceiverLocationAppCompatImageView()
                .setVisibility(View.VISIBLE);
        holder.getOpenMapSenderLocationAppCompatImageView()
                .setVisibility(View.VISIBLE);

        // The note button's click handler is attached only on this branch. When orderStatus is
        // null the button is hidden, so it needs no handler.
        if (orderStatus != null)
        {
            holder.getAddPackageNoteLinearLayout()
                    .setVisibility(orderStatus == OrderStatus.IN_CAR ? View.VISIBLE : View.GONE);
            // Passes both positions along with the package id, so the listener can find the row
            // again as well as the package.
            holder.getAddPackageNoteLinearLayout()
                    .setOnClickListener(view ->
                    {
                        if (onOpenPackageNotesInteractionListener != null)
                            onOpenPackageNotesInteractionListener.openNotes(groupPosition, childPosition, packageItem.getId());
                    });
            holder.getCustomerPhoneNumberAppCompatTextView()
                    .setText(packageItem.getSenderPhone());
        } else
        {
            holder.getAddPackageNoteLinearLayout()
                    .setVisibility(View.GONE);
            holder.getSenderPhoneNumberContainerRelativeLayout()
                    .setVisibility(View.GONE);
        }

        String pickupAddressString = packageItem.getOriginAddress() == null ? "" : packageItem.getOriginAddress()
                .getCity() + " - " + packageItem.getOriginAddress()
                .getVillage() + " - " + packageItem.getOriginAddress()
                .getAddressLine1() + ((packageItem.getOriginAddress()
                .getAddressLine2() != null && !packageItem.getOriginAddress()
                .getAddressLine2()
                .trim()
                .isEmpty()) ? " - " + packageItem.getOriginAddress()
                .getAddressLine2() : "");
        // Uses the same format as the pickup string, but for the destination address.
        String deliveryPointString = packageItem.getDestinationAddress() == null ? "" : packageItem.getDestinationAddress()
                .getCity() + " - " + packageItem.getDestinationAddress()
                .getVillage() + " - " + packageItem.getDestinationAddress()
                .getAddressLine1() + ((packageItem.getDestinationAddress()
                .getAddressLine2() != null && !packageItem.getDestinationAddress()
                .getAddressLine2()
                .trim()
                .isEmpty()) ? " - " + packageItem.getDestinationAddress()
                .getAddressLine2() : "");


        holder.getOrderPickupPointAppCompatTextView()
                .setText(pickupAddressString);
        holder.getOrderDeliveryPointAddressAppCompatTextView()
                .setText(deliveryPointString);
        holder.getReceiverPhoneNumberAppCompatTextView()
                .setText(packageItem.getReceiverPhone());
        holder.getReceiverNameAppCompatTextView()
                .setText(packageItem.getReceiverName());

        // The call action assumes orderCardInteractionListener is set; unlike the return, postpone
        // and fail actions, it has no null guard.
        holder.getReceiverPhoneAppCompatImageView()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                        orderCardInteractionListener.makeCallPhone(packageItem.getReceiverPhone());

                    }
                });

        holder.getReceiverSMSAppCompatImageView()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The SMS is sent to the receiver's raw phone string. Number formatting is
                        // left to the listener.
                        onCustomerContactListener.onSendSms(packageItem, packageItem.getReceiverPhone());
                    }
                });

        // The user is read from shared preferences on every child bind. Its currency drives both
        // the WhatsApp formatting and whether the local-number WhatsApp button is shown.
        User user = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context));
        holder.getReceiverWhatsAppAppCompatImageView()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The generic WhatsApp button reformats the receiver phone through the
                        // shared helper, using the user's currency as context.
                        onCustomerContactListener.onSendWhatsApp(packageItem, AppSharedMethods.formatNumberForWhatsApp(packageItem.getReceiverPhone(), user.getCurrency()));
                    }
                });

        // The local WhatsApp button appears when the currency is unset or equals NIS.
        // Currency.valueOf needs the stored string to match a constant name exactly.
        if(user.getCurrency() == null || Currency.valueOf(user.getCurrency()) == Currency.NIS)
        {
            holder.getReceiverWhatsAppIsraelAppCompatImageView().setVisibility(View.VISIBLE);
            holder.getReceiverWhatsAppIsraelAppCompatImageView().setOnClickListener(view ->
            {
                // Arabic-Indic digits are converted to ASCII first so the leading-zero check below
                // sees a '0'.
                String onlyEnglishPhone = Utils.replaceArabicNumbers(packageItem.getReceiverPhone());
                // Only the first '0' is swapped for the 972 country code. For example, "0123"
                // becomes "972123", and a number not starting with 0 is passed through unchanged.
                String whatsAppNumber = onlyEnglishPhone != null && !onlyEnglishPhone.isEmpty() && onlyEnglishPhone.charAt(0) == '0' ? onlyEnglishPhone.replaceFirst("0", "972") : onlyEnglishPhone;
                onCustomerContactListener.onSendWhatsApp(packageItem, whatsAppNumber);
            });
        }
        else
            holder.getReceiverWhatsAppIsraelAppCompatImageView().setVisibility(View.GONE);

        // The supplier invoice row is shown only when the value is non-null and not empty.
        if(packageItem.getSupplierInvoice() != null && !packageItem.getSupplierInvoice().isEmpty())
        {
            holder.getSupplierInvoiceContainer().setVisibility(View.VISIBLE);
            holder.getSupplierInvoiceAppCompatTextView().setText(packageItem.getSupplierInvoice());
        }
        else
            holder.getSupplierInvoiceContainer().setVisibility(View.GONE);

        holder.getPackagesNumberAppCompatTextView()
                .setVisibility(View.GONE);
        holder.getBarcodeContainerRelativeLayout()
                .setVisibility(View.VISIBLE);

        // The leading space is part of the displayed text, spacing the barcode away from its label
        // in the layout.
        holder.getBarcodeValueAppCompatTextView()
                .setText(" " + packageItem.getBarcode());
        holder.getScannerAppCompatImageView()
                .setVisibility(View.GONE);
        holder.getPointsIndicatorAppCompatImageView()
                .setVisibility(View.VISIBLE);
        holder.getOrderConfirmationClickableTextAppCompatTextView()
                .setVisibility(View.VISIBLE);
        holder.getOrderConfirmationClickableTextAppCompatTextView()
                .setText(context.getResources()
                        .getString(R.string.make_delivery_msg));

        // getCod is concatenated with an empty string, so the amount appears in its default string
        // form without currency formatting.
        holder.getPackageCostContainerRelativeLayout()
                .setVisibility(View.VISIBLE);
        holder.getPackageCostAppCompatTextView()
                .setText(packageItem.getCod() + "");


        // This decides the confirmation text's final visibility, overriding the VISIBLE set
        // earlier. COD packages hide the make-delivery action.
        holder.getOrderConfirmationClickableTextAppCompatTextView()
                .setVisibility(packageItem.isCodPackage() ? View.GONE : View.VISIBLE);
        holder.getOrderConfirmationClickableTextAppCompatTextView()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The delivery confirmation hands over the whole package, not just its id,
                        // unlike the return, postpone and fail actions.
                        if(orderCardInteractionListener != null)
                            orderCardInteractionListener.makeDeliveryClickListener(packageItem);
                    }
                });

        // The points menu that opens the action panel is hidden for COD packages and whenever the
        // RETURNED filter is active. In those cases none of the panel actions can be reached from
        // this card.
        holder.getPointsIndicatorAppCompatImageView()
                .setVisibility(packageItem.isCodPackage() || (inCarFilteringType != null && inCarFilteringType == InCarFilteringType.RETURNED) ? View.GONE : View.VISIBLE);
        // The action panel always starts closed on bind, so a recycled row never opens with
        // another package's panel showing.
        holder.getReturnPackageRelativeLayout()
                .setVisibility(View.GONE);
        holder.getPointsIndicatorAppCompatImageView()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holder.getReturnPackageRelativeLayout()
                                .setVisibility(View.VISIBLE);

                        // The driver status is compared through toString against the names of
                        // Configurations.DriverPackageStatus. This requires getDriverPackageStatus
                        // to be non-null when the menu is tapped.
                        String packageStatus = packageItem.getDriverPackageStatus()
                                .toString();
                        // Editing COD is offered only while the package is still deliverable: to
                        // deliver, failed, or postponed. Any other status hides the edit action.
                        if (packageStatus.equals(Configurations.DriverPackageStatus.TO_DELIVER.toString()) || packageStatus.equals(Configurations.DriverPackageStatus.FAILED.toString()) || packageStatus.equals(Configurations.DriverPackageStatus.POSTPONED.toString()))
                        {
                            holder.getEditCodAppCompatTextView()
                                    .setVisibility(View.VISIBLE);
                        } else
                        {
                            holder.getEditCodAppCompatTextView()
                                    .setVisibility(View.GONE);
                        }
                    }
                });

        // number of failed delivery attempts
        if (inCarFilteringType == InCarFilteringType.FAILED)
        {
            // The count goes into the attempts_label format string, so its wording and placement
            // come from the resource.
            holder.getNumberOfFailersAppCompatTextView().setVisibility(View.VISIBLE);
            holder.getNumberOfFailersAppCompatTextView()
                    .setText(context.getResources().getString(R.string.attempts_label,packageItem.getFailuresNumber()));
        } else
        {
            holder.getNumberOfFailersAppCompatTextView().setVisibility(View.GONE);
        }

        // The return action is hidden only when the package status equals RETURNED. A null status
        // keeps it visible.
        if (packageItem.getStatus() != null && packageItem.getStatus()
                .equals(Configurations.DriverPackageStatus.RETURNED))
        {
            holder.getReturnPackageAppCompatTextView()
                    .setVisibility(View.GONE);
        } else
        {
            holder.getReturnPackageAppCompatTextView()
                    .setVisibility(View.VISIBLE);
        }

        // Likewise, postpone is hidden only for an already-postponed package.
        if (packageItem.getStatus() != null && packageItem.getStatus()
                .equals(Configurations.DriverPackageStatus.POSTPONED))
        {
            holder.getPostponePackageAppComatTextView()
                    .setVisibility(View.GONE);
        } else
        {
            holder.getPostponePackageAppComatTextView()
                    .setVisibility(View.VISIBLE);
        }

        // The fail action exists only under the TO_DELIVER, POSTPONED and FAILED filters. Under
        // FAILED it is relabelled as a repeat failure.
        if (inCarFilteringType != null && (inCarFilteringType == InCarFilteringType.TO_DELIVER || inCarFilteringType == InCarFilteringType.POSTPONED || inCarFilteringType == InCarFilteringType.FAILED))
        {
            holder.getFailToDeliverAppCompatTextView()
                    .setText(inCarFilteringType == InCarFilteringType.FAILED ? context.getResources().getString(R.string.fail_again_msg) : context.getResources().getString(R.string.fail_label));

            // The company flag is checked for null before unboxing. Only an explicit true hides
            // the fail action; a missing configuration or flag keeps it visible.
            if(companyConfiguration != null && companyConfiguration.getDriverCanFailPackageDisabled() != null && companyConfiguration.getDriverCanFailPackageDisabled())
                holder.getFailToDeliverAppCompatTextView().setVisibility(View.GONE);
            else
                holder.getFailToDeliverAppCompatTextView()
                        .setVisibility(View.VISIBLE);
        } else
        {
            holder.getFailToDeliverAppCompatTextView()
                    .setVisibility(View.GONE);
        }

        // Each panel action below closes the panel first and then notifies the listener. The card
        // therefore returns to its collapsed state even if the listener changes the data.
        holder.getReturnPackageAppCompatTextView()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holder.getReturnPackageRelativeLayout()
                                .setVisibility(View.GONE);
                        if (orderCardInteractionListener != null)
                            orderCardInteractionListener.returnPackage(packageItem.getId());
                    }
                });

        // Passes only the package id, so the listener has to look up the package again if it needs
        // the current COD amount.
        holder.getEditCodAppCompatTextView()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holder.getReturnPackageRelativeLayout()
                                .setVisibility(View.GONE);
                        if (orderCardInteractionListener != null)
                            orderCardInteractionListener.editCod(packageItem.getId());
                    }
                });

        // The shipment-type action is always visible and, unlike the neighbouring actions, calls
        // the listener without a null check. It passes the whole package.
        holder.getEditShipmentTypeTextView().setVisibility(View.VISIBLE);
        holder.getEditShipmentTypeTextView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                holder.getReturnPackageRelativeLayout()
                        .setVisibility(View.GONE);

                orderCardInteractionListener.editShipmentType(packageItem);
            }
        });

        holder.getPostponePackageAppComatTextView()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holder.getReturnPackageRelativeLayout()
                                .setVisibility(View.GONE);
                        if (orderCardInteractionListener != null)
                            orderCardInteractionListener.postPonePackage(packageItem.getId());
                    }
                });

        // The listener method name is kept exactly as the interface spells it.
        holder.getFailToDeliverAppCompatTextView()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holder.getReturnPackageRelativeLayout()
                                .setVisibility(View.GONE);
                        if (orderCardInteractionListener != null)
                            orderCardInteractionListener.failToDeleiver(packageItem.getId());
                    }
                });

        // Dismiss only closes the panel and sends nothing to the listeners.
        holder.getDismissReturnPackageAppCompatImageView()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holder.getReturnPackageRelativeLayout()
                                .setVisibility(View.GONE);
                    }
                });

        // Configures the barcode scanner with this activity, all code formats, the parcel scan
        // type, driver-to-customer delivery and this package. The package is attached so the scan
        // result can be tied back to this card.
        holder.getScannerAppCompatImageView()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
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

        // Calls the primary sender phone as stored, without the Arabic-digit conversion used by
        // the local WhatsApp buttons.
        holder.getSenderPhoneAppCompatImageView()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        orderCardInteractionListener.makeCallPhone(packageItem.getSenderPhone());

                    }
                });

        // The second sender phone icon appears only when a second number exists, so its click
        // handler fires only with a non-empty value.
        if (packageItem.getSenderPhone2() != null && !packageItem.getSenderPhone2().isEmpty())
        {
            holder.getSecondSenderPhoneAppCompatImageView()
                .setVisibility(View.VISIBLE);

            holder.getSecondSenderPhoneAppCompatImageView()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        orderCardInteractionListener.makeCallPhone(packageItem.getSenderPhone2());

                    }
                });
        }
        else
            holder.getSecondSenderPhoneAppCompatImageView().setVisibility(View.GONE);


        holder.getSecondSenderPhoneAppCompatImageView()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {

                        orderCardInteractionListener.makeCallPhone(packageItem.getSenderPhone2());

                    }
                });

        // The cast pins the lambda to View.OnClickListener for setOnClickListener.
        holder.getSenderSMSAppCompatImageView()
                .setOnClickListener((View.OnClickListener)(view-> {
                    onCustomerContactListener.onSendSms(packageItem, packageItem.getSenderPhone());
                }));
        // The sender-side WhatsApp button mirrors the receiver one: the sender phone goes through
        // the shared formatter with the user's currency.
        holder.getSenderWhatsAppAppCompatImageView()
                .setOnClickListener((View.OnClickListener)(view-> {
                    onCustomerContactListener.onSendWhatsApp(packageItem, AppSharedMethods.formatNumberForWhatsApp(packageItem.getSenderPhone(), user.getCurrency()));
                }));

        // A coordinate that is exactly 0 is treated as missing. For example, latitude 31.9 with
        // longitude 0 hides the sender map button just as a null address does.
        if(packageItem.getOriginAddress() == null || packageItem.getOriginAddress().getLongitude() == 0 || packageItem.getOriginAddress().getLatitude() == 0)
            holder.getOpenMapSenderLocationAppCompatImageView().setVisibility(View.GONE);
        else
            holder.getOpenMapSenderLocationAppCompatImageView().setVisibility(View.VISIBLE);

        // The click handler repeats the same coordinate check and falls back to
        // showUnavailableAddress when it fails.
        holder.getOpenMapSenderLocationAppCompatImageView().setOnClickListener(view ->
        {
            if(packageItem.getOriginAddress() != null && packageItem.getOriginAddress().getLongitude() != 0 && packageItem.getOriginAddress().getLatitude() !=0)
                orderCardInteractionListener.openNavigationMap(packageItem.getOriginAddress());
            else
                orderCardInteractionListener.showUnavailableAddress();
        });

        // The receiver map button follows the same rule, applied to the destination address.
        if(packageItem.getDestinationAddress() == null || packageItem.getDestinationAddress().getLongitude()==0 || packageItem.getDestinationAddress().getLatitude() == 0)
            holder.getOpenMapReceiverLocationAppCompatImageView().setVisibility(View.GONE);
        else
            holder.getOpenMapReceiverLocationAppCompatImageView().setVisibility(View.VISIBLE);

        holder.getOpenMapReceiverLocationAppCompatImageView().setOnClickListener(view ->
        {
            if(packageItem.getDestinationAddress() != null && packageItem.getDestinationAddress().getLongitude() != 0 && packageItem.getDestinationAddress().getLatitude() != 0)
                orderCardInteractionListener.openNavigationMap(packageItem.getDestinationAddress());
            else
                orderCardInteractionListener.showUnavailableAddress();

        });

        // The sender local WhatsApp button uses the same currency gate and the same
        // leading-zero-to-972 rewrite as the receiver one.
        if(user.getCurrency() == null || Currency.valueOf(user.getCurrency()) == Currency.NIS)
        {
            holder.getSenderWhatsIsraelAppAppCompatImageView().setVisibility(View.VISIBLE);
            holder.getSenderWhatsIsraelAppAppCompatImageView().setOnClickListener(view ->
            {
                String onlyEnglishPhone = Utils.replaceArabicNumbers(packageItem.getSenderPhone());
                String whatsAppNumber = onlyEnglishPhone != null && !onlyEnglishPhone.isEmpty() && onlyEnglishPhone.charAt(0) == '0' ? onlyEnglishPhone.replaceFirst("0", "972") : onlyEnglishPhone;
                onCustomerContactListener.onSendWhatsApp(packageItem, whatsAppNumber);
            });
        }else
            holder.getSenderWhatsIsraelAppAppCompatImageView().setVisibility(View.GONE);

        // When the configuration is null, check-in visibility is not touched here, so the recycled
        // view keeps whatever it had.
        if(companyConfiguration != null)
        {
            // Check-in is hidden only when the company is neither trucking nor distributor. Either
            // flag being true shows it.
            if (!companyConfiguration.getTrucking() && !companyConfiguration.getDistributor())
                holder.getCheckInTextView().setVisibility(View.GONE);
            else
                holder.getCheckInTextView().setVisibility(View.VISIBLE);
        }

        holder.getCheckInTextView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                holder.getReturnPackageRelativeLayout()
                        .setVisibility(View.GONE);

                if (orderCardInteractionListener != null)
                    orderCardInteractionListener.checkIn(packageItem);
            }
        });

        // The fingerprint icon signals that delivery of this package requires a fingerprint.
        if(packageItem.isFingerprintRequired())
            holder.getFingerprintIconAppCompatImageView().setVisibility(View.VISIBLE);
        else
            holder.getFingerprintIconAppCompatImageView().setVisibility(View.GONE);

        // The receiver's second phone icon is shown only for a non-empty second number, matching
        // the rule for the sender's second phone.
        if(packageItem.getReceiverPhone2() == null || packageItem.getReceiverPhone2().isEmpty())
            holder.getReceiverPhone2AppCompatImageView().setVisibility(View.GONE);
        else
            holder.getReceiverPhone2AppCompatImageView().setVisibility(View.VISIBLE);

        holder.getReceiverPhone2AppCompatImageView()
            .setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    orderCardInteractionListener.makeCallPhone(packageItem.getReceiverPhone2());

                }
            });

        // Quantities of zero or less hide the quantity label entirely instead of showing "0".
        if(packageItem.getQuantity() > 0)
        {
            holder.getContainerQuantityLabel().setVisibility(View.VISIBLE);
            holder.getTextViewQuantity().setText(String.valueOf(packageItem.getQuantity()));
        }
        else
            holder.getContainerQuantityLabel().setVisibility(View.GONE);

        // The divider height is one setting on the shared list view, so each child bind sets it to
        // 0 and each group bind sets it to 5. The height in effect is whichever bind ran last.
        expandableListView.setDividerHeight(0);

        // The raw payment type string is shown first. The loop then replaces it with a localized
        // label when a Configurations.PaymentType constant's name matches exactly, so unknown
        // types stay visible as raw text.
        try {
            if(packageItem.getPaymentType() != null && !packageItem.getPaymentType().isEmpty()){
                holder.getPaymentTypeContainer().setVisibility(View.VISIBLE);
                holder.getPaymentTypeAppCompatTextView().setText(packageItem.getPaymentType());

                for (Configurations.PaymentType paymentType : Configurations.PaymentType.values()) {
                    if (paymentType.toString().equals(packageItem.getPaymentType())) {

                        // Only the exact code "ar" picks the Arabic label. Every other value,
                        // including an empty code, gets the English label.
                        if (languageCode.equals("ar")) {
                            holder.getPaymentTypeAppCompatTextView().setText(paymentType.arabicLabel);
                        } else {
                            holder.getPaymentTypeAppCompatTextView().setText(paymentType.englishLabel);

                        }
                    }
                }

            }
            else{
                holder.getPaymentTypeContainer().setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            // Any exception while resolving the payment type hides the whole payment row rather
            // than failing the bind.
            holder.getPaymentTypeContainer().setVisibility(View.GONE);

        }

        return convertView;
    }

    /**
     * Returns 0 when either collection is null or empty, or when the village has no package list.
     * Otherwise it returns the size of that village's list.
     */
    @Override
    public int getChildrenCount(int groupPosition)
    {

        if (villageCustomers == null || villageCustomers.size() <= 0 || villages == null || villages.size() <= 0 || villages.get(groupPosition) == null || villageCustomers.get(villages.get(groupPosition)
                .getId()) == null)
            return 0;
        else
            return villageCustomers.get(villages.get(groupPosition)
                    .getId())
                    .size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // Not guarded against a null list, unlike getGroupCount. The list view only asks for
        // positions below getGroupCount, which is 0 when villages is null.
        return this.villages.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        // A null village list is reported as an empty list, not an error.
        if (villages == null)
            return 0;

        return villages.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    /**
     * Shows the village name and, when the village has a package list, its size formatted through
     * number_of_packages_msg. For example, a list of 3 packages produces that string with 3 filled
     * in.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // getGroup can return null for a null slot in the list, but the name is read below before
        // any null check.
        Village village = (Village) getGroup(groupPosition);
        if (convertView == null)
        {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.accepted_customer_village_view_holder, null);
        }
        // As with the child cards, a new holder is built over the possibly recycled row on every
        // bind.
        AcceptedVillageViewHolder acceptedVillageViewHolder = new AcceptedVillageViewHolder(convertView);

        AppCompatTextView villageName = acceptedVillageViewHolder.getVillageNameAppCompatTextView();
        villageName.setText(village.getName());

        if (villageCustomers != null && village != null && villageCustomers.get(village.getId()) != null)
            acceptedVillageViewHolder.getNumberOfPackagesAppCompatTextView()
                    .setText(context.getResources()
                            .getString(R.string.number_of_packages_msg, villageCustomers.get(village.getId())
                                    .size()));

        // Restores a divider height of 5 on the shared list view for group rows, which child binds
        // set to 0.
        expandableListView.setDividerHeight(5);
        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        // With false, the list view does not keep row identity across data changes, matching the
        // positional ids above.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    public List<Village> getVillages()
    {
        return villages;
    }

    /**
     * Replaces only the reference. The visible list does not change until the caller triggers
     * notifyDataSetChanged, and the package map must be keyed by ids of the new villages.
     */
    public void setVillages(List<Village> villages)
    {
        this.villages = villages;
    }

    public HashMap<Long, List<Package>> getVillageCustomers()
    {
        return villageCustomers;
    }

    /**
     * Replaces the package map by reference. Villages without a key in the new map show zero
     * children on the next refresh.
     */
    public void setVillageCustomers(HashMap<Long, List<Package>> villageCustomers)
    {
        this.villageCustomers = villageCustomers;
    }


}
