/*
 * Shows customers as expandable groups, each with its returned packages as children. Packages come
 * from a map keyed by customer id, so the group's customer id selects the child list. Group rows
 * reuse the categorised order card and child rows reuse the pending-package card, hiding the
 * sections that do not apply. Confirming one package, confirming a whole customer, calling, SMS
 * and WhatsApp are all passed to OrderCardInteractionListener. The setters swap the data without
 * notifying the list.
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
import com.jaltato.client.palship.adapters.viewholder.DriverPackageOrdersRecyclerViewHolder;
import com.jaltato.client.palship.adapters.viewholder.PendingPackagesExpandableListViewHolder;
import com.jaltato.client.palship.listeners.OrderCardInteractionListener;
import com.jaltato.client.palship.models.enums.Currency;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.models.server.side.models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomersWithReturnedPackagesExpandableListViewAdapter extends BaseExpandableListAdapter {
  
  private static final String LOG_TAG = PendingCustomersListExpandableListViewAdapter.class.getSimpleName();
  private Context context;
  private List<Customer> customers;
  /**
   * Maps a customer id to that customer's packages; a customer with no entry shows zero children.
   */
  private HashMap<Long, ArrayList<Package>> customerPackages;
  private Activity activity;
  /**
   * May be null, and every click handler checks it before calling.
   */
  private OrderCardInteractionListener OrderCardInteractionListener;
  /**
   * Kept so that each row build can set the list's divider height: 0 after a child row and 5 after
   * a group row.
   */
  private ExpandableListView expandableListView;
  
  public CustomersWithReturnedPackagesExpandableListViewAdapter(Context context, ExpandableListView expandableListView, List<Customer> listDataGroup, HashMap<Long, ArrayList<Package>> listDataChild, Activity activity, OrderCardInteractionListener orderCardInteractionListener) {
    this.context = context;
    this.customers = listDataGroup;
    this.customerPackages = listDataChild;
    this.activity = activity;
    this.OrderCardInteractionListener = orderCardInteractionListener;
    this.expandableListView = expandableListView;
  }
  
  @Override
  public Object getChild(int groupPosition, int childPosititon) {
    // Group index leads to a customer id, then to that customer's package list, then to the child
    // index; the customer must have an entry in the map.
    return this.customerPackages.get(this.customers.get(groupPosition).getCustomerId())
                   .get(childPosititon);
  }
  
  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Child ids are plain positions, so they are unique only within a group.
    return childPosition;
  }
  
  @Override
  public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    final Package packageItem = (Package) getChild(groupPosition, childPosition);
    
    if (convertView == null) {
      LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = layoutInflater.inflate(R.layout.pending_packages_recycler_view_holder, null);
    }
    
    // A new holder wraps the view on every call instead of being stored on it, so each call looks
    // up the sub-views again.
    final PendingPackagesExpandableListViewHolder pendingOrdersViewHolder = new PendingPackagesExpandableListViewHolder(convertView);
    
    // Every visibility and text is set on each call, because a recycled convertView keeps whatever
    // an earlier row left on it.
    pendingOrdersViewHolder.getPackageDetailsViewFrameLayout()
                   .setBackgroundColor(context.getResources().getColor(R.color.white));
    
    pendingOrdersViewHolder.getSenderNameContainerRelativeLayout().setVisibility(View.GONE);
    pendingOrdersViewHolder.getPointsIndicatorAppCompatImageView().setVisibility(View.GONE);
    pendingOrdersViewHolder.getSenderPhoneNumberContainerRelativeLayout().setVisibility(View.GONE);
    pendingOrdersViewHolder.getFromAddressContainerRelativeLayout().setVisibility(View.GONE);
    pendingOrdersViewHolder.getPackageCostContainerRelativeLayout().setVisibility(View.GONE);
    pendingOrdersViewHolder.getMiddleDividerLinearLayout().setVisibility(View.GONE);
    pendingOrdersViewHolder.getReceiverPhoneNumberContainer().setVisibility(View.GONE);
    
    pendingOrdersViewHolder.getReceiverNameAppCompatTextView().setText(packageItem.getReceiverName());
    
    String orderDeliveryPointAddress = packageItem.getDestinationAddress().getCity() + " - " +
                                               packageItem.getDestinationAddress().getVillage() + " - " +
                                               packageItem.getDestinationAddress().getAddressLine1() +
                                               ((packageItem.getDestinationAddress().getAddressLine2() != null &&
                                                         !packageItem.getDestinationAddress().getAddressLine2().trim().isEmpty()) ? " - " + packageItem.getDestinationAddress().getAddressLine2() : "");
    pendingOrdersViewHolder.getOrderDeliveryPointAddressAppCompatTextView().setText(orderDeliveryPointAddress);
    
    //set sender confirmation interaction
    pendingOrdersViewHolder.getOrderConfirmationClickableTextAppCompatTextView().setText(R.string.deliver_to_sender);
    
    pendingOrdersViewHolder.getOrderConfirmationClickableTextAppCompatTextView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (OrderCardInteractionListener != null)
          OrderCardInteractionListener.confirmPackage((Long) packageItem.getId(), customers.get(groupPosition).getCustomerId());
      }
    });
  
    expandableListView.setDividerHeight(0);
    return convertView;
  }
  
  @Override
  public int getChildrenCount(int groupPosition) {
    // Returns 0 when the map or customer list is null or empty, or when this customer has no
    // entry, which keeps getChild from being asked for missing packages.
    if (customerPackages != null && customerPackages.size() > 0)
      if (customers != null && customers.size() > 0)
        if (this.customerPackages.get(this.customers.get(groupPosition).getCustomerId()) != null)
          return this.customerPackages.get(this.customers.get(groupPosition).getCustomerId()).size();
    return 0;
  }
  
  @Override
  public Object getGroup(int groupPosition) {
    // Groups are looked up by position in the customer list, and getGroupId likewise returns the
    // position.
    return this.customers.get(groupPosition);
  }
  
  @Override
  public int getGroupCount() {
    if (customers != null)
      return customers.size();
    return 0;
  }
  
  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }
  
  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    final Customer customer = (Customer) getGroup(groupPosition);
    if (convertView == null) {
      LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = layoutInflater.inflate(R.layout.categoriesed_order_card_layout, null);
    }
    
    final DriverPackageOrdersRecyclerViewHolder driverPackageOrdersRecyclerViewHolder = new DriverPackageOrdersRecyclerViewHolder(convertView);
    // Hides the card sections that do not apply to a customer header, such as notes, cost,
    // addresses and receiver details.
    driverPackageOrdersRecyclerViewHolder.getNoteContainerRelativeLayout().setVisibility(View.GONE);
    driverPackageOrdersRecyclerViewHolder.getPackageDetailsViewFrameLayout()
                   .setBackgroundColor(context.getResources().getColor(R.color.monochromatic));
  
    driverPackageOrdersRecyclerViewHolder.getContactByLinearLayout().setVisibility(View.GONE);
    driverPackageOrdersRecyclerViewHolder.getPackageCostContainerRelativeLayout().setVisibility(View.GONE);
    driverPackageOrdersRecyclerViewHolder.getDeliveryPointAddressContainerLinearLayout().setVisibility(View.GONE);
    driverPackageOrdersRecyclerViewHolder.getLineDividerLinearLayout().setVisibility(View.GONE);
  
    driverPackageOrdersRecyclerViewHolder.getCustomerNameAppCompatTextView().setText(customer.getName());
    
    //sender phone number
    driverPackageOrdersRecyclerViewHolder.getSenderPhoneNumberContainerRelativeLayout().setVisibility(View.GONE);
    driverPackageOrdersRecyclerViewHolder.getCustomerPhoneNumberAppCompatTextView().setText(customer.getPhone());
    
    driverPackageOrdersRecyclerViewHolder.getReceiverNameAppCompatTextView().setVisibility(View.GONE);
    driverPackageOrdersRecyclerViewHolder.getReceiverCallPhoneIconAppCompatImageView().setVisibility(View.GONE);
    driverPackageOrdersRecyclerViewHolder.getReceiverLavelAppCompatTextView().setVisibility(View.GONE);
    driverPackageOrdersRecyclerViewHolder.getReceiverPhoneNumberAppCompatTextView().setVisibility(View.GONE);
    
    driverPackageOrdersRecyclerViewHolder.getScannerAppCompatImageView().setVisibility(View.GONE);
    
    driverPackageOrdersRecyclerViewHolder.getContactByLinearLayout().setVisibility(View.GONE);
    driverPackageOrdersRecyclerViewHolder.getPackageCostContainerRelativeLayout().setVisibility(View.GONE);
    driverPackageOrdersRecyclerViewHolder.getDeliveryPointAddressContainerLinearLayout().setVisibility(View.GONE);
    driverPackageOrdersRecyclerViewHolder.getLineDividerLinearLayout().setVisibility(View.GONE);
    driverPackageOrdersRecyclerViewHolder.getBarcodeContainerRelativeLayout().setVisibility(View.GONE);
    driverPackageOrdersRecyclerViewHolder.getPointsIndicatorAppCompatImageView().setVisibility(View.GONE);
    
    //group header views
    // This overwrites the name set from getName above, so getCustomerName is what shows.
    driverPackageOrdersRecyclerViewHolder.getCustomerNameAppCompatTextView().setText(customer.getCustomerName());
    
    driverPackageOrdersRecyclerViewHolder.getOrderPickupPointAppCompatTextView().setText(customer.getCity());
    driverPackageOrdersRecyclerViewHolder.getSenderPackagesCountContainer().setVisibility(View.VISIBLE);
    
    // The count comes from the customer's own packages-number field, not from the size of its
    // child list; for example, 3 gives "3 " followed by the packages label.
    driverPackageOrdersRecyclerViewHolder.getSenderPackagesCountAppCompatTextView().setText(customer.getPackagesNumber() + " " + context.getResources().getString(R.string.packages_msg));
    //set multiple pickup interaction
    driverPackageOrdersRecyclerViewHolder.getOrderConfirmationClickableTextAppCompatTextView().setText(R.string.deliver_to_sender);
    driverPackageOrdersRecyclerViewHolder.getOrderConfirmationClickableTextAppCompatTextView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (OrderCardInteractionListener != null)
          OrderCardInteractionListener.confirmOrder(customer.getCustomerId());
      }
    });
  
    // The user is read once per group row and captured by the WhatsApp lambda for its currency.
    User user = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context));
  
    driverPackageOrdersRecyclerViewHolder.getSenderWhatsAppAppCompatImageView()
                   .setOnClickListener(view -> {
                     if (OrderCardInteractionListener != null)
                       OrderCardInteractionListener.sendWhatsAppSms(AppSharedMethods.formatNumberForWhatsApp(customer.getPhone(),user.getCurrency()));
                   });
  
    // The stored currency must be null or an exact Currency constant name, because Enum.valueOf
    // throws for any other string; null or NIS shows the second WhatsApp icon.
    if (user.getCurrency() == null || Currency.valueOf(user.getCurrency()) == Currency.NIS) {
    
      driverPackageOrdersRecyclerViewHolder.getSenderWhatsIsraelAppAppCompatImageView()
                     .setVisibility(View.VISIBLE);
    
      driverPackageOrdersRecyclerViewHolder.getSenderWhatsIsraelAppAppCompatImageView()
                     .setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                         
                         // Arabic digits are converted first, and then a leading 0 becomes 972;
                         // for example, "0123" becomes "972123". A null or empty result is passed
                         // on unchanged.
                         String convertedPhone = Utils.replaceArabicNumbers(
                                 customer.getPhone());
                         if (convertedPhone != null && !convertedPhone.isEmpty() && convertedPhone.charAt(0) == '0')
                           convertedPhone = convertedPhone.replaceFirst("0", "972");
                       
                         if (OrderCardInteractionListener != null)
                           OrderCardInteractionListener.sendWhatsAppSms(convertedPhone);
                       }
                     });
    } else {
    
      // Hidden explicitly so that a recycled header cannot keep the icon from an earlier row.
      driverPackageOrdersRecyclerViewHolder.getSenderWhatsIsraelAppAppCompatImageView()
                     .setVisibility(View.GONE);
    }
  
    driverPackageOrdersRecyclerViewHolder.getSenderPhoneAppCompatImageView()
                   .setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                       if (OrderCardInteractionListener != null)
                         OrderCardInteractionListener.makeCallPhone(customer.getPhone());
                     }
                   });
  
    driverPackageOrdersRecyclerViewHolder.getSenderSMSAppCompatImageView()
                   .setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                       if (OrderCardInteractionListener != null)
                         OrderCardInteractionListener.sendSms(customer.getPhone(),
                                                              "", "");
                     }
                   });

    // A header row sets a visible gap, while child rows set it back to 0.
    expandableListView.setDividerHeight(5);
    return convertView;
  }
  
  @Override
  public boolean hasStableIds() {
    // Ids are positions, so they change whenever the data changes.
    return false;
  }
  
  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }
  
  public List<Customer> getCustomers() {
    return customers;
  }
  
  /**
   * Replaces the group list without notifying the list, so notifyDataSetChanged is needed for the
   * change to appear.
   */
  public void setCustomers(List<Customer> customers) {
    this.customers = customers;
  }
  
  public HashMap<Long, ArrayList<Package>> getCustomerPackages() {
    return customerPackages;
  }
  
  /**
   * Replaces the id-to-packages map without notifying the list; its keys must match the customers'
   * ids for any children to appear.
   */
  public void setCustomerPackages(HashMap<Long, ArrayList<Package>> customerPackages) {
    this.customerPackages = customerPackages;
  }
}
