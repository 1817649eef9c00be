/*
 * Feeds an ExpandableListView where each group row is a customer and each child row is one of that
 * customer's packages, found in a map keyed by customer id. Each bind fills either a newly
 * inflated layout or a recycled one from the model. It also wires taps so that confirm, reject and
 * call actions go to an OrderCardInteractionListener, and the group's scanner icon starts a
 * barcode scan. The customer list and the package map are shared state that callers can swap
 * through setters. getChildrenCount and getChild must use the same id lookup. Divider height is a
 * list-wide setting that every bind overwrites: 0 for child rows and 5 for group rows, so the most
 * recent bind decides it.
 */
package com.jaltato.client.palship.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.adapters.viewholder.DriverPackageOrdersRecyclerViewHolder;
import com.jaltato.client.palship.adapters.viewholder.PendingPackagesExpandableListViewHolder;
import com.jaltato.client.palship.listeners.OrderCardInteractionListener;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.OrderStatus;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.enums.ShipmentType;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;

import java.util.HashMap;
import java.util.List;

/**
 * Groups come from customers by position and children from customerPackages by the group's
 * customer id. Group and child rows use different layouts and view holders.
 */
public class PendingCustomersListExpandableListViewAdapter extends BaseExpandableListAdapter {

    private static final String LOG_TAG = PendingCustomersListExpandableListViewAdapter.class.getSimpleName();
    private Context context;
    private List<Customer> customers;
    /**
     * Maps a customer id to that customer's packages. A customer with no entry, or with a null id,
     * shows no children.
     */
    private HashMap<Long, List<Package>> customerPackages;
    private Activity activity;
    /**
     * The field has the same name as its type. Calls written as
     * OrderCardInteractionListener.makeCallPhone in the listeners below reach this field, because
     * Java prefers a variable over a type when a name could be either.
     */
    private OrderCardInteractionListener OrderCardInteractionListener;
    /**
     * Only checked for null: any non-null status shows the sender phone block on child rows.
     */
    private OrderStatus orderStatus;
    /**
     * Kept only so each bind can change the list's divider height.
     */
    private ExpandableListView expandableListView;

    /**
     * Stores the given references as they are, so later changes to the caller's list or map are
     * seen by the adapter. listDataHeader becomes the group list and listChildData the package
     * map.
     */
    public PendingCustomersListExpandableListViewAdapter(Context context,
                                                         ExpandableListView expandableListView,
                                                         List<Customer> listDataHeader,
                                                         HashMap<Long, List<Package>> listChildData,
                                                         Activity activity,
                                                         OrderCardInteractionListener OrderCardInteractionListener,
                                                         OrderStatus orderStatus) {
        this.context = context;
        this.customers = listDataHeader;
        this.customerPackages = listChildData;
        this.activity = activity;
        this.OrderCardInteractionListener = OrderCardInteractionListener;
        this.orderStatus = orderStatus;
        this.expandableListView = expandableListView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Has no null checks, unlike getChildrenCount. It relies on the list asking only for child
        // positions that getChildrenCount reported for this group.
        return this.customerPackages
                .get(this.customers.get(groupPosition).getId())
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is just its position inside the group, which is why hasStableIds returns
        // false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Package packageItem = (Package) getChild(groupPosition, childPosition);
        // A recycled row is reused as is, so every visibility, text and listener below must be set
        // on every bind. Otherwise state from the package shown earlier would stay on the row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.pending_packages_recycler_view_holder, null);
        }

        // A new holder wraps the view on each bind instead of being cached on it; the holder only
        // gives access to the row's child views.
        final PendingPackagesExpandableListViewHolder holder = new PendingPackagesExpandableListViewHolder(convertView);

        //region Background
        if (packageItem.getShipmentType() != null && packageItem.getShipmentType()
                .equals(ShipmentType.COD.toString())) {
            // Shipment type is compared as a string against the COD enum's name, with null checked
            // first. Both branches set a background, so a recycled row never keeps the COD look by
            // mistake.
            holder.getPackageDetailsViewFrameLayout().setBackground(context.getResources()
                    .getDrawable(R.drawable.package_cod_background));
        } else {
            holder.getPackageDetailsViewFrameLayout().setBackgroundColor(this.context.getResources()
                    .getColor(R.color.white));
        }
        //endregion

        //region Components Visibility
        holder.getDeliveryPointAddressContainerLinearLayout().setVisibility(View.VISIBLE);
        holder.getLineDividerLinearLayout().setVisibility(View.VISIBLE);
        holder.getLineDividerLinearLayout().setVisibility(View.VISIBLE);

        //endregion

        holder.getCustomerNameAppCompatTextView().setText(packageItem.getSenderName());

        //region sender phone
        if (this.orderStatus != null) {
            // Shown for any non-null orderStatus and hidden when it is null.
            holder.getSenderPhoneNumberContainerRelativeLayout().setVisibility(View.VISIBLE);
            holder.getCustomerPhoneNumberAppCompatTextView().setText(packageItem.getSenderPhone());
        } else {
            holder.getSenderPhoneNumberContainerRelativeLayout().setVisibility(View.GONE);
        }
        //endregion

        //region addresses

        String originAddress = packageItem.getOriginAddress().getCity() + " - " + packageItem
                .getOriginAddress().getVillage() + " - " + packageItem.getOriginAddress().getAddressLine1() +
                (packageItem.getOriginAddress().getAddressLine2() != null && !packageItem
                        .getOriginAddress().getAddressLine2().trim().isEmpty() ?
                        " - " + packageItem.getOriginAddress().getAddressLine2() : "");
        // Builds "city - village - line1", adding " - line2" only when line2 is non-null and not
        // blank. For example, city "A", village "B", line1 "C" and line2 "  " give "A - B - C".
        // The origin address above uses the same rule.
        String destinationAddress = packageItem.getDestinationAddress().getCity() + " - " +
                packageItem.getDestinationAddress().getVillage() + " - " + packageItem
                .getDestinationAddress().getAddressLine1() + (packageItem.getDestinationAddress()
                .getAddressLine2() != null && !packageItem.getDestinationAddress().getAddressLine2().trim()
                .isEmpty() ? " - " + packageItem.getDestinationAddress().getAddressLine2() : "");

        holder.getOrderPickupPointAppCompatTextView().setText(originAddress);
        holder.getOrderDeliveryPointAddressAppCompatTextView().setText(destinationAddress);

        //endregion

        //region barcode
        holder.getBarcodeContainerRelativeLayout().setVisibility(View.VISIBLE);
        // The barcode is shown with a single leading space before it.
        holder.getBarcodeValueAppCompatTextView().setText(" " + packageItem.getBarcode());
        //endregion

        //region receiver data
        holder.getReceiverPhoneNumberAppCompatTextView().setText(packageItem.getReceiverPhone());
        holder.getReceiverNameAppCompatTextView().setText(packageItem.getReceiverName());
        // The icon and the number text both call the receiver's phone, so either one can be
        // tapped.
        holder.getReceiverCallPhoneIconAppCompatImageView().setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderCardInteractionListener.makeCallPhone
                        (packageItem.getReceiverPhone());
            }
        });
        holder.getReceiverPhoneNumberAppCompatTextView().setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderCardInteractionListener.makeCallPhone
                        (packageItem.getReceiverPhone());
            }
        });
        //endregion

        //region package number
        holder.getPackagesNumberAppCompatTextView().setVisibility(packageItem.getProductsNo()
                > 0 ? View.VISIBLE : View.GONE);
        // The count is hidden when productsNo is 0 or less, but the text is still formatted, with
        // 1 as the fallback. For example, productsNo 3 is shown as 3, and productsNo 0 is hidden
        // with 1 in its text.
        holder.getPackagesNumberAppCompatTextView().setText(context.getResources().getString
                (R.string.number_of_products, packageItem.getProductsNo() > 0 ? packageItem
                        .getProductsNo() : 1));
        //endregion

        //region Confirm
        holder.getOrderConfirmationClickableTextAppCompatTextView().setVisibility(View
                .VISIBLE);
        holder.getOrderConfirmationClickableTextAppCompatTextView().setText(context
                .getResources().getString(R.string.confirm_msg));
        //endregion

        //region COD
        if (packageItem.getCod() > 0) {
            // The cost block appears only for a positive COD amount, shown as the plain number
            // turned into a string.
            holder.getPackageCostContainerRelativeLayout().setVisibility(View.VISIBLE);
            holder.getPackageCostAppCompatTextView().setText(packageItem.getCod() + "");
        } else {
            holder.getPackageCostContainerRelativeLayout().setVisibility(View.GONE);
        }
        //endregion

        holder.getOrderConfirmationClickableTextAppCompatTextView().setOnClickListener(new
                View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrderCardInteractionListener != null) {
                    // Confirming a child passes both the package id and its customer id, unlike
                    // the group row, which confirms by customer id alone.
                    OrderCardInteractionListener.confirmPackage((Long) packageItem.getId(),
                            packageItem.getCustomerId());
                }
            }
        });

        holder.getCustomerPhoneComponentsLinearLayout().setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the sender area calls the package's sender phone, not the customer's
                // phone shown in the group header.
                OrderCardInteractionListener.makeCallPhone(packageItem.getSenderPhone());
            }
        });

        //region Reject and Details

        holder.getRejectOrderRelativeLayout().setVisibility(View.GONE);
        // The reject popup starts hidden. The indicator icon opens it, the reject text closes it
        // and reports the rejection, and the dismiss icon only closes it.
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
                if (OrderCardInteractionListener != null) {
                    OrderCardInteractionListener.rejectPackage((Long) packageItem.getId(),
                            packageItem.getCustomerId());
                }
            }
        });

        holder.getDismissPopupAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getRejectOrderRelativeLayout().setVisibility(View.GONE);
            }
        });

        // Child rows set the list divider to 0, which groups change back to 5 when they bind.
        expandableListView.setDividerHeight(0);
        //endregion

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the map or list is null or empty, the customer's id is null, or the map
        // has no entry for that id. For example, a customer with id 7 and no key 7 in the map
        // shows no children when expanded.
        if (this.customerPackages == null || this.customerPackages.size() <= 0 ||
                this.customers == null || this.customers.size() <= 0 || this.customers.get
                (groupPosition).getId() == null || this.customerPackages.get(this.customers.get
                (groupPosition).getId()) == null) {
            return 0;
        } else {
            return this.customerPackages.get(this.customers.get(groupPosition).getId()).size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Groups map one-to-one onto customers by position.
        return this.customers.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null customer list shows as an empty list instead of failing.
        return this.customers != null ? this.customers.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
            parent) {
        // The group's customer is captured as final so that the click listeners below act on this
        // row's customer.
        final Customer customer = (Customer) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.categoriesed_order_card_layout, null);
        }

        // Group rows use a different holder type and layout from child rows.
        final DriverPackageOrdersRecyclerViewHolder holder = new DriverPackageOrdersRecyclerViewHolder(convertView);

        // The group header hides the note, contact, cost, delivery address and divider blocks, and
        // uses the monochromatic background to set it apart from package rows.
        holder.getNoteContainerRelativeLayout().setVisibility(View.GONE);
        holder.getPackageDetailsViewFrameLayout().setBackgroundColor(this.context.getResources()
                .getColor(R.color.monochromatic));

        //region Components
        holder.getContactByLinearLayout().setVisibility(View.GONE);
        holder.getPackageCostContainerRelativeLayout().setVisibility(View.GONE);

        holder.getDeliveryPointAddressContainerLinearLayout().setVisibility(View.GONE);
        holder.getLineDividerLinearLayout().setVisibility(View.GONE);
        //endregion

        //region customer
        holder.getCustomerNameAppCompatTextView().setText(customer.getName());
        // The phone text is still set even though its container is hidden.
        holder.getSenderPhoneNumberContainerRelativeLayout().setVisibility(View.GONE);
        holder.getCustomerPhoneNumberAppCompatTextView().setText(customer.getPhone());
        holder.getSenderPhoneAppCompatImageView().setVisibility(View.GONE);
        holder.getSenderSMSAppCompatImageView().setVisibility(View.GONE);
        holder.getSenderWhatsAppAppCompatImageView().setVisibility(View.GONE);

        //endregion

        //region receiver
        holder.getReceiverNameAppCompatTextView().setVisibility(View.GONE);
        holder.getReceiverCallPhoneIconAppCompatImageView().setVisibility(View.GONE);
        holder.getReceiverLavelAppCompatTextView().setVisibility(View.GONE);
        holder.getReceiverPhoneNumberAppCompatTextView().setVisibility(View.GONE);
        //endregion

        //region address

        String customerAddress =
                customer.getAddress().getCity() + " - " +
                        customer.getAddress().getVillage() + " - " +
                        customer.getAddress().getAddressLine1() +
                        (customer.getAddress().getAddressLine2() != null &&
                                !customer.getAddress().getAddressLine2().trim().isEmpty() ?
                                " - " + customer.getAddress().getAddressLine2() : "");

        // Only the customer's single address is shown, in the pickup slot, using the same joining
        // rule as the child rows.
        holder.getOrderPickupPointAppCompatTextView().setText(customerAddress);

        //endregion

        holder.getScannerAppCompatImageView().setVisibility(View.GONE);

        //region confirm

        holder.getOrderConfirmationClickableTextAppCompatTextView().setVisibility(View.VISIBLE);
        holder.getOrderConfirmationClickableTextAppCompatTextView().setText(context.getResources()
                .getString(R.string.confirm_msg));

        // The package count comes from the customer's packagesNo, not from the map, so it can
        // differ from the number of child rows.
        holder.getPackagesNumberAppCompatTextView().setText(customer.getPackagesNo() + " " +
                context.getResources().getString(R.string.packages_msg));

        holder.getOrderConfirmationClickableTextAppCompatTextView().setOnClickListener(new
                View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrderCardInteractionListener != null) {
                    // Confirming a group passes the customer id, cast to Long, to confirmOrder.
                    OrderCardInteractionListener.confirmOrder((Long) customer.getId());
                }
            }
        });

        //endregion

        //region Reject and Details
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
                if (OrderCardInteractionListener != null) {
                    // Like the child row, the group closes the popup before reporting the
                    // rejection, here by customer id.
                    OrderCardInteractionListener.rejectOrder((Long) customer.getId());
                }
            }
        });
        holder.getDismissPopupAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getRejectOrderRelativeLayout().setVisibility(View.GONE);
            }
        });
        //endregion

        //region scanner
        holder.getScannerAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan is set up for parcels in driver-to-customer delivery and carries this
                // customer's id, so the scan can be linked to the right customer. The integrator
                // is built from the stored activity, and the request code below tells this scan
                // apart from others.
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setScanningType(ScanBarcodeType.PARCELS);
                integrator.setDriverDeliveryType(DriverDeliveryType.DRIVER_TO_CUSTOMER);
                integrator.setCustomerId((Long) customer.getId());
                integrator.setPrompt("Scan");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                // request code for the driver-to-customer scan
                integrator.initiateScan(178);
            }
        });
        //endregion

        holder.getCallCustomerAppCompatImageView().setVisibility(View.VISIBLE);
        // The call icon is shown and wired on every group row and dials the customer's phone.
        holder.getCallCustomerAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderCardInteractionListener.makeCallPhone(customer.getPhone());
            }
        });

        // Group rows set the divider to 5, which child rows change back to 0.
        expandableListView.setDividerHeight(5);
        return convertView;
    }


    /**
     * Returns the live list reference, not a copy.
     */
    public List<Customer> getCustomers() {
        return customers;
    }

    /**
     * Only swaps the reference. Nothing here calls notifyDataSetChanged, so the caller must do so
     * for the list to redraw.
     */
    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    /**
     * The map should be keyed by the ids of the current customers; getChildrenCount returns 0 for
     * any customer missing from it. As with setCustomers, the caller must notify the adapter
     * afterwards.
     */
    public void setCustomerPackages(HashMap<Long, List<Package>> customerPackages) {
        this.customerPackages = customerPackages;
    }

    @Override
    public boolean hasStableIds() {
        // Returns false because group and child ids are plain positions that change when the data
        // changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every package row can be selected.
        return true;
    }
}
