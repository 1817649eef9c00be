/*
 * Adapts a GetInCarPackagesGroupedResponse to an ExpandableListView. Each entry of
 * getInCarPackages() becomes a group header showing its label and package count, and each package
 * in that entry's getPkgs() becomes a child order card. Every structural method indexes into that
 * one response, so group and child positions are plain list indexes. getChildView fills the card
 * and sets visibility from the package, the optional order status and the filter type, then wires
 * buttons that forward calls, messages, navigation and delivery actions to the two listeners.
 * Group and child rendering both set the list's divider height.
 */
package com.jaltato.client.palship.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.core.content.ContextCompat;

import com.jaltato.client.palship.AppSharedMethods;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.viewholder.AcceptedVillageViewHolder;
import com.jaltato.client.palship.adapters.viewholder.DriverPackageOrdersRecyclerViewHolder;
import com.jaltato.client.palship.listeners.OnOpenPackageNotesInteractionListener;
import com.jaltato.client.palship.listeners.OrderCardInteractionListener;
import com.jaltato.client.palship.models.GetInCarPackagesGroupedResponse;
import com.jaltato.client.palship.models.enums.Currency;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.InCarFilteringType;
import com.jaltato.client.palship.models.enums.OrderStatus;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.User;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;

/**
 * Holds no per-row state of its own; after the groups response changes, the list must be told to
 * redraw (for example via notifyDataSetChanged) before positions match the new data.
 */
public class GroupedInCarPackagesExpandableListViewAdaptor extends BaseExpandableListAdapter {

  private static final String LOG_TAG = PendingCustomersListExpandableListViewAdapter.class.getSimpleName();
  private Context context;
  private ExpandableListView expandableListView;
  /**
   * Backing data for every count, lookup and label; group positions index getInCarPackages(),
   * child positions index that group's getPkgs().
   */
  private GetInCarPackagesGroupedResponse groups;
  private Activity activity;
  private OrderCardInteractionListener orderCardInteractionListener;
  /**
   * When null, the card hides the add-note button and the sender phone container; when non-null,
   * the note button shows only for IN_CAR.
   */
  private OrderStatus orderStatus;
  /**
   * Filter the list was loaded with; it decides the failure-count line, the fail-button label and
   * whether the points indicator can appear, and may be null.
   */
  private InCarFilteringType inCarFilteringType;
  private OnOpenPackageNotesInteractionListener onOpenPackageNotesInteractionListener;

  /**
   * Keeps references to the data, views and listeners; nothing is computed here, so the adapter
   * reflects later changes to the same groups object.
   */
  public GroupedInCarPackagesExpandableListViewAdaptor(Context context, ExpandableListView expandableListView, GetInCarPackagesGroupedResponse groups, Activity activity
    , OrderCardInteractionListener OrderCardInteractionListener, OrderStatus orderStatus, InCarFilteringType inCarFilteringType,
     OnOpenPackageNotesInteractionListener onOpenPackageNotesInteractionListener) {
    this.context = context;
    this.groups = groups;
    this.activity = activity;
    this.orderCardInteractionListener = OrderCardInteractionListener;
    this.orderStatus = orderStatus;
    this.expandableListView = expandableListView;
    this.inCarFilteringType = inCarFilteringType;
    this.onOpenPackageNotesInteractionListener = onOpenPackageNotesInteractionListener;
  }

  @Override
  public Object getChild(int groupPosition, int childPosititon) {
    // Throws IndexOutOfBoundsException for positions outside the response, as do the other lookups
    // below.
    return groups.getInCarPackages().get(groupPosition).getPkgs().get(childPosititon);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Ids are positions, matching hasStableIds() returning false, so ids shift when packages are
    // inserted or removed.
    return childPosition;
  }

  @Override
  public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

    // The full package name is used because the model class shares its simple name with
    // java.lang.Package.
    final com.jaltato.client.palship.models.server.side.models.Package packageItem = (com.jaltato.client.palship.models.server.side.models.Package) getChild(groupPosition, childPosition);

    // Inflates only when no recycled view is offered; a recycled card still carries the previous
    // package's text, visibility and listeners, which is why every visibility below is set in both
    // branches.
    if (convertView == null) {
      LayoutInflater infalInflater = (LayoutInflater) this.context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = infalInflater.inflate(R.layout.categoriesed_order_card_layout, null);
    }

    // A new holder is created on each call rather than cached in the view's tag, so lookups repeat
    // per bind.
    DriverPackageOrdersRecyclerViewHolder holder = new DriverPackageOrdersRecyclerViewHolder(convertView);
    holder.getItemContinerFrameLayout().setBackground(ContextCompat.getDrawable(context, R.drawable.order_cards_background));
    // The return/postpone/fail action panel starts hidden on every bind and is opened only by the
    // points indicator.
    holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);

    // Notes count as present only when non-null and non-empty; the text shown is trimmed.
    if (packageItem != null && packageItem.getNotes() != null && !packageItem.getNotes().isEmpty()) {
      holder.getNoteContainerRelativeLayout().setVisibility(View.VISIBLE);
      holder.getNoteDescriptionAppCompatTextView().setText(packageItem.getNotes().trim());
      // Only notes longer than 40 characters after trimming are passed to
      // Utils.makeResizableTextView with the more_msg label, so short notes stay as plain text.
      if (packageItem.getNotes().trim().length() > 40) {
        Utils.makeResizableTextView(holder.getNoteDescriptionAppCompatTextView(), 1, context.getResources().getString(R.string.more_msg), true, this.context, true);
      }
    } else {
      holder.getNoteDescriptionAppCompatTextView().setText("");
      holder.getNoteContainerRelativeLayout().setVisibility(View.VISIBLE);
    }

    holder.getDeliveryPointAddressContainerLinearLayout().setVisibility(View.VISIBLE);

    holder.getLineDividerLinearLayout().setVisibility(View.VISIBLE);
    holder.getLineDividerLinearLayout().setVisibility(View.VISIBLE);
    holder.getCustomerNameAppCompatTextView().setText(packageItem.getSenderName());
    holder.getOpenMapReceiverLocationAppCompatImageView().setVisibility(View.VISIBLE);
    holder.getOpenMapSenderLocationAppCompatImageView().setVisibility(View.VISIBLE);
    // With a known order status the card also shows the sender phone text.
    if (orderStatus != null) {
      holder.getAddPackageNoteLinearLayout().setVisibility(orderStatus == OrderStatus.IN_CAR ? View.VISIBLE : View.GONE);

      // The click reports group and child positions plus the package id, so the listener can
      // locate the row in this adapter's data.
      holder.getAddPackageNoteLinearLayout().setOnClickListener(view -> {
        if (onOpenPackageNotesInteractionListener != null) {
          onOpenPackageNotesInteractionListener.openNotes(groupPosition, childPosition, packageItem.getId());
        }
      });

      holder.getCustomerPhoneNumberAppCompatTextView().setText(packageItem.getSenderPhone());
    } else {

      holder.getAddPackageNoteLinearLayout().setVisibility(View.GONE);
      holder.getSenderPhoneNumberContainerRelativeLayout().setVisibility(View.GONE);
    }
    // Joins city, village and first address line with " - ", appending the second line only if it
    // is non-blank; e.g. CityA, VillageB, Main St and "" give "CityA - VillageB - Main St".
    String originAddressText = packageItem.getOriginAddress().getCity() + " - " + packageItem.getOriginAddress().getVillage() + " - " + packageItem.getOriginAddress().getAddressLine1() +
        ((packageItem.getOriginAddress().getAddressLine2() != null && !packageItem.getOriginAddress().getAddressLine2().trim().isEmpty()) ? " - " + packageItem.getOriginAddress().getAddressLine2() : "");

    String destinationAddressText = packageItem.getDestinationAddress().getCity() + " - " + packageItem.getDestinationAddress().getVillage() + " - " + packageItem.getDestinationAddress().getAddressLine1() +
        ((packageItem.getDestinationAddress().getAddressLine2() != null && !packageItem.getDestinationAddress().getAddressLine2().trim().isEmpty()) ? " - " + packageItem.getDestinationAddress().getAddressLine2() : "");
    holder.getOrderPickupPointAppCompatTextView().setText(originAddressText);
    holder.getOrderDeliveryPointAddressAppCompatTextView().setText(destinationAddressText);
    holder.getReceiverPhoneNumberAppCompatTextView().setText(packageItem.getReceiverPhone());
    holder.getReceiverNameAppCompatTextView().setText(packageItem.getReceiverName());
    // Calls go to the receiver phone exactly as stored; only the WhatsApp paths reformat numbers.
    holder.getReceiverPhoneAppCompatImageView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        orderCardInteractionListener.makeCallPhone(packageItem.getReceiverPhone());
      }
    });
    holder.getReceiverSMSAppCompatImageView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The SMS names the business sender when that name is non-blank, otherwise the personal
        // sender name, plus the receiver name.
        orderCardInteractionListener.sendSms(packageItem.getReceiverPhone(), (packageItem.getBusinessSenderName() != null && !packageItem.getBusinessSenderName().trim().isEmpty()) ? packageItem.getBusinessSenderName() : packageItem.getSenderName(), packageItem.getReceiverName());
      }
    });
    // The stored user is read once per bind and captured by the WhatsApp listeners; its currency
    // picks the number format and whether the Israel-specific buttons appear.
    final User user = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context));
    holder.getReceiverWhatsAppAppCompatImageView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String receiverPhoneNumber = AppSharedMethods.formatNumberForWhatsApp(packageItem.getReceiverPhone(), user.getCurrency());
        orderCardInteractionListener.sendWhatsAppSms(receiverPhoneNumber);
      }
    });
    // A null currency falls to the else branch and shows the button; Currency.valueOf throws
    // IllegalArgumentException for a string naming no Currency constant.
    if (user.getCurrency() != null && Currency.valueOf(user.getCurrency()) != Currency.NIS) {
      holder.getReceiverWhatsAppIsraelAppCompatImageView().setVisibility(View.GONE);
    } else {
      holder.getReceiverWhatsAppIsraelAppCompatImageView().setVisibility(View.VISIBLE);
      holder.getReceiverWhatsAppIsraelAppCompatImageView().setOnClickListener(view -> {
        // Arabic-Indic digits are converted before the prefix check, so a number typed in those
        // digits still gets the 972 prefix; e.g. 0591234567 becomes 972591234567.
        String receiverIsraeliPhone = Utils.replaceArabicNumbers(packageItem.getReceiverPhone());
        // Replace the leading local zero with the Israeli country code
        if (receiverIsraeliPhone != null && !receiverIsraeliPhone.isEmpty() && receiverIsraeliPhone.charAt(0) == '0') {
          receiverIsraeliPhone = receiverIsraeliPhone.replaceFirst("0", "972");
        }

        orderCardInteractionListener.sendWhatsAppSms(receiverIsraeliPhone);
      });
    }
    // A product count of zero or less is displayed as 1.
    holder.getPackagesNumberAppCompatTextView().setText(context.getResources().getString(R.string.number_of_products, packageItem.getProductsNo() > 0 ? packageItem.getProductsNo() : 1));
    holder.getBarcodeContainerRelativeLayout().setVisibility(View.VISIBLE);
    holder.getBarcodeValueAppCompatTextView().setText(" " + packageItem.getBarcode());
    holder.getScannerAppCompatImageView().setVisibility(View.GONE);
    holder.getPointsIndicatorAppCompatImageView().setVisibility(View.VISIBLE);
    holder.getOrderConfirmationClickableTextAppCompatTextView().setVisibility(View.VISIBLE);
    holder.getOrderConfirmationClickableTextAppCompatTextView().setText(context.getResources().getString(R.string.make_delivery_msg));
    // The cost row appears only for a positive COD amount, shown via string concatenation of
    // getCod().
    if (packageItem.getCod() > 0) {
      holder.getPackageCostContainerRelativeLayout().setVisibility(View.VISIBLE);
      holder.getPackageCostAppCompatTextView().setText(packageItem.getCod() + "");
    } else {
      holder.getPackageCostContainerRelativeLayout().setVisibility(View.GONE);
    }

    // Overrides the visibility set a few lines above: COD packages get no delivery-confirmation
    // button.
    holder.getOrderConfirmationClickableTextAppCompatTextView().setVisibility(packageItem.isCodPackage() ? View.GONE : View.VISIBLE);
    holder.getOrderConfirmationClickableTextAppCompatTextView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (orderCardInteractionListener != null) {
          orderCardInteractionListener.makeDeliveryClickListener(packageItem);
        }
      }
    });

    // This final visibility wins over the earlier VISIBLE: the indicator shows only for non-COD
    // packages when the filter is null or anything but RETURNED.
    holder.getPointsIndicatorAppCompatImageView().setVisibility(!packageItem.isCodPackage() && (inCarFilteringType == null || inCarFilteringType != InCarFilteringType.RETURNED) ? View.VISIBLE : View.GONE);

    holder.getPointsIndicatorAppCompatImageView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Opening the panel only shows it; each option inside hides it again before calling its
        // listener.
        holder.getReturnPackageRelativeLayout().setVisibility(View.VISIBLE);
        // Statuses are compared as strings, so COD editing is offered only when the driver status
        // text equals TO_DELIVER, FAILED or POSTPONED.
        String driverPackageStatus = packageItem.getDriverPackageStatus().toString();
        if (driverPackageStatus.equals(Configurations.DriverPackageStatus.TO_DELIVER.toString()) || driverPackageStatus.equals(Configurations.DriverPackageStatus.FAILED.toString())||
                driverPackageStatus.equals(Configurations.DriverPackageStatus.POSTPONED.toString())){
          holder.getEditCodAppCompatTextView().setVisibility(View.VISIBLE);
        }else {
          holder.getEditCodAppCompatTextView().setVisibility(View.GONE);
        }
      }
    });

    // The attempts line uses getFailuresNumber() and appears only under the FAILED filter.
    if (inCarFilteringType == InCarFilteringType.FAILED) {
      holder.getNumberOfFailersAppCompatTextView().setVisibility(View.VISIBLE);
      holder.getNumberOfFailersAppCompatTextView().setText(context.getResources().getString(R.string.attempts_label, packageItem.getFailuresNumber()));
    } else {
      holder.getNumberOfFailersAppCompatTextView().setVisibility(View.GONE);
    }
    // A package already in the returned or postponed status does not offer the same action again;
    // a null status shows both options.
    if (packageItem.getStatus() != null && packageItem.getStatus().equals(Configurations.DriverPackageStatus.RETURNED)) {
      holder.getReturnPackageAppCompatTextView().setVisibility(View.GONE);
    } else {
      holder.getReturnPackageAppCompatTextView().setVisibility(View.VISIBLE);

    }
    if (packageItem.getStatus() != null && packageItem.getStatus().equals(Configurations.DriverPackageStatus.POSTPONED)) {
      holder.getPostponePackageAppComatTextView().setVisibility(View.GONE);
    } else {
      holder.getPostponePackageAppComatTextView().setVisibility(View.VISIBLE);
    }
    // Under FAILED the button reads fail_again_msg, under TO_DELIVER or POSTPONED it reads
    // fail_label, and for any other or null filter it is hidden.
    if (inCarFilteringType != null && (inCarFilteringType == InCarFilteringType.TO_DELIVER || inCarFilteringType == InCarFilteringType.POSTPONED || inCarFilteringType == InCarFilteringType.FAILED)) {
      holder.getFailToDeliverAppCompatTextView().setText(inCarFilteringType == InCarFilteringType.FAILED ? context.getResources().getString(R.string.fail_again_msg) : context.getResources().getString(R.string.fail_label));
      holder.getFailToDeliverAppCompatTextView().setVisibility(View.VISIBLE);
    } else {
      holder.getFailToDeliverAppCompatTextView().setVisibility(View.GONE);
    }

    // Package ids are cast to Long for the listener; the same pattern applies to edit COD,
    // postpone and fail.
    holder.getReturnPackageAppCompatTextView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);
        if (orderCardInteractionListener != null)
          orderCardInteractionListener.returnPackage((Long) packageItem.getId());
      }
    });

    holder.getEditCodAppCompatTextView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);
        if (orderCardInteractionListener != null)
          orderCardInteractionListener.editCod((Long) packageItem.getId());
      }
    });

    holder.getPostponePackageAppComatTextView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);
        if (orderCardInteractionListener != null)
          orderCardInteractionListener.postPonePackage((Long) packageItem.getId());
      }
    });

    holder.getFailToDeliverAppCompatTextView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);
        if (orderCardInteractionListener != null)
          orderCardInteractionListener.failToDeleiver((Long) packageItem.getId());
      }
    });
    holder.getDismissReturnPackageAppCompatImageView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);
      }
    });
    // Configures a parcel scan for this package in driver-to-customer mode with rear camera id 0
    // and request code 178; the later setBeepEnabled(false) overrides the earlier true.
    holder.getScannerAppCompatImageView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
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
        // Sender actions use the customer account's phone rather than the package's sender phone
        // shown on the card.
        orderCardInteractionListener.makeCallPhone(packageItem.getCustomer().getPhone());
      }
    });
    // The sender SMS passes an empty business name and the sender name.
    holder.getSenderSMSAppCompatImageView().setOnClickListener(view -> orderCardInteractionListener.sendSms(packageItem.getCustomer().getPhone(), "", packageItem.getSenderName()));
    holder.getSenderWhatsAppAppCompatImageView().setOnClickListener(view -> {

      String senderPhoneNumber = AppSharedMethods.formatNumberForWhatsApp(packageItem.getCustomer().getPhone(), user.getCurrency());
      orderCardInteractionListener.sendWhatsAppSms(senderPhoneNumber);
    });
    // A missing address or a zero latitude or longitude is treated as unavailable rather than
    // opening navigation.
    holder.getOpenMapSenderLocationAppCompatImageView().setOnClickListener(view -> {
      if (packageItem.getOriginAddress() == null
          || packageItem.getOriginAddress().getLongitude() == 0
          || packageItem.getOriginAddress().getLatitude() == 0) {
        orderCardInteractionListener.showUnavailableAddress();
      } else {
        orderCardInteractionListener.openNavigationMap(packageItem.getOriginAddress());
      }
    });
    holder.getOpenMapReceiverLocationAppCompatImageView().setOnClickListener(view -> {
      if (packageItem.getDestinationAddress() == null
          || packageItem.getDestinationAddress().getLongitude() == 0
          || packageItem.getDestinationAddress().getLatitude() == 0) {
        orderCardInteractionListener.showUnavailableAddress();
      } else {
        orderCardInteractionListener.openNavigationMap(packageItem.getDestinationAddress());

      }
    });
    // Same currency rule and 972 rewrite as the receiver's Israel WhatsApp button, applied to the
    // customer phone.
    if (user.getCurrency() != null && Currency.valueOf(user.getCurrency()) != Currency.NIS) {
      holder.getSenderWhatsIsraelAppAppCompatImageView().setVisibility(View.GONE);
    } else {
      holder.getSenderWhatsIsraelAppAppCompatImageView().setVisibility(View.VISIBLE);
      holder.getSenderWhatsIsraelAppAppCompatImageView().setOnClickListener(view -> {
        String senderIsraelPhoneNumber = Utils.replaceArabicNumbers(packageItem.getCustomer().getPhone());
        if (senderIsraelPhoneNumber != null && !senderIsraelPhoneNumber.isEmpty() && senderIsraelPhoneNumber.charAt(0) == '0') {
          senderIsraelPhoneNumber = senderIsraelPhoneNumber.replaceFirst("0", "972");
        }
        orderCardInteractionListener.sendWhatsAppSms(senderIsraelPhoneNumber);
      });
    }

    // Divider height belongs to the whole list, so whichever row binds last decides it: 0 after a
    // child, 5 after a group.
    expandableListView.setDividerHeight(0);

    return convertView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Count of packages in the group; getGroupView shows the same size in its header text.
    return groups.getInCarPackages().get(groupPosition).getPkgs().size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return groups.getInCarPackages().get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    // An empty getInCarPackages() list yields no groups and no rows.
    return groups.getInCarPackages().size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    if (convertView == null) {
      LayoutInflater infalInflater = (LayoutInflater) this.context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = infalInflater.inflate(R.layout.accepted_customer_village_view_holder, null);
    }

    // Headers reuse the accepted-village layout: the village-name view shows the group label and
    // the counter shows its package count.
    AcceptedVillageViewHolder holder = new AcceptedVillageViewHolder(convertView);
    holder.getVillageNameAppCompatTextView().setText(groups.getInCarPackages().get(groupPosition).getLabel());
    holder.getNumberOfPackagesAppCompatTextView().setText(context.getResources().getString(R.string.number_of_packages_msg, groups.getInCarPackages().get(groupPosition).getPkgs().size()));

    expandableListView.setDividerHeight(5);

    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    // Positions serve as ids, so the list cannot keep expansion state tied to items when groups
    // reorder.
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }
}
