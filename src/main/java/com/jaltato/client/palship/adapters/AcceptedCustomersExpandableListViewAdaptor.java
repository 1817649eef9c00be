/*
 * Supplies an ExpandableListView with one group row per village and one card per customer, with
 * customers looked up in a map keyed by village id. Group rows show the village name and its
 * package count. Child rows fill a reused order card with the customer's name, address and package
 * number, and route its buttons to the OrderCardInteractionListener. Company configuration is read
 * from local storage once, while the stored user is read again for each child row. The village
 * list and customer map can be replaced through the setters.
 */
package com.jaltato.client.palship.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.jaltato.client.palship.AppSharedMethods;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.viewholder.AcceptedVillageViewHolder;
import com.jaltato.client.palship.adapters.viewholder.DriverPackageOrdersRecyclerViewHolder;
import com.jaltato.client.palship.listeners.OrderCardInteractionListener;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.enums.Currency;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.OrderStatus;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.Address;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.User;
import com.jaltato.client.palship.models.server.side.models.Village;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;

import java.util.HashMap;
import java.util.List;

public class AcceptedCustomersExpandableListViewAdaptor extends BaseExpandableListAdapter {

    private static final String LOG_TAG = PendingCustomersListExpandableListViewAdapter.class.getSimpleName();
    private Context context;
    private List<Village> villages;// header titles
    // customers keyed by village id
    private HashMap<Long, List<Customer>> villageCustomers;
    private Activity activity;
    private OrderCardInteractionListener orderCardInteractionListener;
    private CompanyConfiguration companyConfiguration;
    private OrderStatus orderStatus;
    /**
     * Held only so that binding rows can change the list's divider height.
     */
    private ExpandableListView expandableListView;

    public AcceptedCustomersExpandableListViewAdaptor(Context context, ExpandableListView expandableListView, List<Village> listDataHeader,
                                          HashMap<Long, List<Customer>> listChildData,
                                          Activity activity,
                                          OrderCardInteractionListener OrderCardInteractionListener,
                                          OrderStatus orderStatus) {
        this.context = context;
        this.villages = listDataHeader;
        this.villageCustomers = listChildData;
        this.activity = activity;
        this.orderCardInteractionListener = OrderCardInteractionListener;
        this.orderStatus = orderStatus;
        this.expandableListView = expandableListView;
        // Read once here, so a configuration that changes in storage later is not seen until a new
        // adapter is built.
        companyConfiguration = Utils.getCompanyConfigurationFromLocalStorage(Utils.getAppSharedPreferences(this.context));
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {

        // Returns null instead of throwing when the map, the list, the village at this position or
        // its customer list is missing. A position past the end of either list still throws.
        if(villageCustomers != null && villages != null && villages.get(groupPosition) != null && villageCustomers.get(villages.get(groupPosition).getId()) != null) {
            return this.villageCustomers.get(villages.get(groupPosition).getId()).get(childPosititon);
        } else {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so an id names a slot, not a
        // customer.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // The card assumes a non-null customer. getChildrenCount reports 0 in the same cases where
        // getChild returns null, so the list does not ask for children there.
        final Customer customer = (Customer) getChild(groupPosition, childPosition);

        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.categoriesed_order_card_layout, null);
        }

        // A new holder wraps the view on every call, recycled or not, so each setting below is
        // applied again. Where a visibility depends on the customer it is set in both branches, so
        // a reused card does not keep another customer's state.
        DriverPackageOrdersRecyclerViewHolder holder = new DriverPackageOrdersRecyclerViewHolder(convertView);
        holder.getItemContinerFrameLayout().setBackground(context.getResources().getDrawable(R.drawable.order_cards_background));
        holder.getNoteContainerRelativeLayout().setVisibility(View.GONE);
        holder.getPackageCostContainerRelativeLayout().setVisibility(View.GONE);
        holder.getDeliveryPointAddressContainerLinearLayout().setVisibility(View.GONE);
        holder.getLineDividerLinearLayout().setVisibility(View.GONE);
        holder.getSenderPhoneNumberContainerRelativeLayout().setVisibility(View.GONE);

        holder.getCustomerNameAppCompatTextView().setText(customer.getName());
        holder.getReceiverNameAppCompatTextView().setVisibility(View.GONE);
        holder.getReceiverCallPhoneIconAppCompatImageView().setVisibility(View.GONE);
        holder.getReceiverLavelAppCompatTextView().setVisibility(View.GONE);
        holder.getReceiverPhoneNumberAppCompatTextView().setVisibility(View.GONE);
        holder.getContactByLinearLayout().setVisibility(View.GONE);

        // Joins city, village and first line with " - ", and adds the second line only when it has
        // non-blank text. For city A, village B, line C and a blank second line this gives "A - B
        // - C". A null city, village or first line shows up as the text null.
        String addressText = customer.getAddress().getCity() + " - " + customer.getAddress().getVillage() +
                " - " + customer.getAddress().getAddressLine1() +
                ((customer.getAddress().getAddressLine2() != null && !customer.getAddress().getAddressLine2().trim().isEmpty()) ? (" - "+customer.getAddress().getAddressLine2()) : "");
        holder.getOrderPickupPointAppCompatTextView().setText(addressText);

        // Runs before the configuration check below, because it makes the scanner icon visible and
        // the configuration may then hide it again.
        handleAcceptedOrderUiComponentsClickActions(holder, customer);

        holder.getScannerAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new integrator bound to the activity and starts a parcel scan
                // for this customer in driver-to-customer mode, using camera 0.
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setScanningType(ScanBarcodeType.PARCELS);
                integrator.setDriverDeliveryType(DriverDeliveryType.DRIVER_TO_CUSTOMER);
                integrator.setCustomerId(customer.getId());
                integrator.setPrompt("Scan");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan(178);
            }
        });

        // The scanner is hidden only when the configuration exists and its flag is explicitly
        // true. A null configuration or a null flag leaves it shown.
        if (companyConfiguration != null && companyConfiguration.getDriverPickupPackagesByScanDisabled() != null && companyConfiguration.getDriverPickupPackagesByScanDisabled()){
            holder.getScannerAppCompatImageView().setVisibility(View.GONE);
        }

        holder.getSenderPhoneAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is passed as stored; unlike the second WhatsApp button, no digit or
                // prefix conversion happens here.
                orderCardInteractionListener.makeCallPhone(customer.getPhone());
            }
        });

        holder.getSenderSMSAppCompatImageView().setOnClickListener(view -> orderCardInteractionListener.sendSms(customer.getPhone(), "", customer.getName()));

        // The user is loaded on each bind. The WhatsApp handler and the currency check read it
        // without a null check, so a user must already be stored when the list is shown.
        User user = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context));

        // The number is formatted with the user's currency when the button is tapped, not when the
        // card is bound.
        holder.getSenderWhatsAppAppCompatImageView().setOnClickListener(view -> orderCardInteractionListener.sendWhatsAppSms(AppSharedMethods.formatNumberForWhatsApp(customer.getPhone(), user.getCurrency())));

        // The extra WhatsApp button is hidden only for a known currency other than NIS, so a null
        // currency counts as NIS and shows it. Currency.valueOf throws for a string that is not
        // one of the enum's constants.
        if(user.getCurrency() != null && Currency.valueOf(user.getCurrency()) != Currency.NIS) {
            holder.getSenderWhatsIsraelAppAppCompatImageView().setVisibility(View.GONE);
        } else {
            holder.getSenderWhatsIsraelAppAppCompatImageView().setVisibility(View.VISIBLE);
            holder.getSenderWhatsIsraelAppAppCompatImageView().setOnClickListener(view -> {
                // Arabic digits are converted first, and then one leading 0 is swapped. For
                // example, 0501234567 is sent as 972501234567, while a number without a leading 0
                // passes unchanged.
                String senderNumber = Utils.replaceArabicNumbers(customer.getPhone());
                // local numbers starting with 0 get the 972 country code
                senderNumber = senderNumber != null && senderNumber.startsWith("0") ? senderNumber.replaceFirst("0","972") : senderNumber;
                orderCardInteractionListener.sendWhatsAppSms(senderNumber);
            });
        }

        final Address senderAddress = customer.getAddress();

        // A coordinate of exactly 0 on either axis is treated as no location and hides the map
        // button.
        if(senderAddress.getLatitude() != 0 && senderAddress.getLongitude() != 0) {
            holder.getOpenMapSenderLocationAppCompatImageView().setVisibility(View.VISIBLE);
            holder.getOpenMapSenderLocationAppCompatImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderCardInteractionListener.openNavigationMap(senderAddress);
                }
            });
        } else {
            holder.getOpenMapSenderLocationAppCompatImageView().setVisibility(View.GONE);
        }

        // Child rows set the divider to 0 and group rows set it to 5, so the list's divider height
        // follows whichever row was bound last.
        expandableListView.setDividerHeight(0);

        return convertView;
    }

    /**
     * Puts the card into its accepted form, with confirmation text hidden, the scanner shown, and
     * a popup layout that the points icon opens. The details, show-packages and dismiss controls
     * each close the popup, and the first two also call the listener when one is set.
     */
    private void handleAcceptedOrderUiComponentsClickActions(DriverPackageOrdersRecyclerViewHolder holder, Customer customer) {
        holder.getOrderConfirmationClickableTextAppCompatTextView().setVisibility(View.GONE);
        holder.getScannerAppCompatImageView().setVisibility(View.VISIBLE);
        holder.getRejectAndDetailsTextView().setText(context.getResources().getString(R.string.details_msg));
        holder.getPickupAcceptedPackagesTextView().setText(R.string.show_packages);
        holder.getPickupAcceptedPackagesTextView().setVisibility(View.VISIBLE);
        holder.getRejectOrderRelativeLayout().setVisibility(View.GONE);
        holder.getPointsIndicatorAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getRejectOrderRelativeLayout().setVisibility(View.VISIBLE);
            }
        });

        holder.getRejectAndDetailsTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getRejectOrderRelativeLayout().setVisibility(View.GONE);
                if(orderCardInteractionListener != null) {
                    orderCardInteractionListener.showOrderDetailsPage(customer);
                }
            }
        });

        holder.getPickupAcceptedPackagesTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getRejectOrderRelativeLayout().setVisibility(View.GONE);
                if(orderCardInteractionListener != null) {
                    orderCardInteractionListener.showPackagePickupPage(customer);
                }
            }
        });

        holder.getDismissPopupAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getRejectOrderRelativeLayout().setVisibility(View.GONE);
            }
        });

        // The count is joined to the localized packages string with a space, so 3 packages gives
        // "3 " followed by that string.
        holder.getPackagesNumberAppCompatTextView().setText(customer.getPackagesNo() + " " + context.getResources().getString(R.string.packages_msg));
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Gives 0 for a missing or empty map, a missing or empty village list, a null village, or
        // a village with no entry in the map. A village whose list is empty also gives 0.
        if(villageCustomers != null && villageCustomers.size() > 0 &&
           villages != null && villages.size() > 0 && villages.get(groupPosition) != null &&
           villageCustomers.get(villages.get(groupPosition).getId()) != null) {
            return this.villageCustomers.get(villages.get(groupPosition).getId()).size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Has no null check, so a null village list throws here, even though getGroupCount reports
        // 0 for it.
        return this.villages.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.villages != null ? this.villages.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final Village group = (Village) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.accepted_customer_village_view_holder, null);
        }

        AcceptedVillageViewHolder viewholder = new AcceptedVillageViewHolder(convertView);
        viewholder.getVillageNameAppCompatTextView().setText(group.getName());
        viewholder.getVillageNameAppCompatTextView().setText(group.getName());
        // The count shown comes from the village's own number of packages, not from the size of
        // its customer list. The list only decides whether a count is shown; otherwise the text is
        // emptied for the reused view.
        if(villageCustomers != null && group != null && villageCustomers.get(group.getId()) != null) {
            viewholder.getNumberOfPackagesAppCompatTextView().setText(context.getResources().getString(R.string.number_of_packages_msg, group.getNumberOfPackages()));
        } else {
            viewholder.getNumberOfPackagesAppCompatTextView().setText("");
        }

        expandableListView.setDividerHeight(5);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are positions, which shift when the lists are replaced.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public List<Village> getVillages() {
        return villages;
    }

    /**
     * The setters replace data without notifying the list, so the caller must call
     * notifyDataSetChanged afterwards for the rows to change.
     */
    public void setVillages(List<Village> villages) {
        this.villages = villages;
    }

    public HashMap<Long, List<Customer>> getVillageCustomers() {
        return villageCustomers;
    }

    public void setVillageCustomers(HashMap<Long, List<Customer>> villageCustomers) {
        this.villageCustomers = villageCustomers;
    }
}
