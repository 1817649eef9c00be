/*
 * Shows driver package order cards in a RecyclerView from a list of Package objects, where a
 * marker Package whose id equals the loading-view id acts as the trailing pagination loader row.
 * getItemViewType spots that marker so onCreateViewHolder inflates the loading layout. Binding the
 * marker either asks ListsPaginationController for the next page or, when there is no controller,
 * removes the marker. For real cards, onBindViewHolder chooses which sections show from
 * orderStatus: null hides the delivery, cost and action sections, IN_CAR offers deliver, return
 * and postpone actions, and any other status shows an archive checkbox. Clicks go to
 * OrderCardInteractionListener and HandleAddPackageToArchive, and addAll, addLoaderView and
 * removeLoaderView change the list without notifying the RecyclerView.
 */
package com.jaltato.client.palship.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.AppSharedMethods;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.viewholder.DriverPackageOrdersRecyclerViewHolder;
import com.jaltato.client.palship.listeners.HandleAddPackageToArchive;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OrderCardInteractionListener;
import com.jaltato.client.palship.listeners.PagingAdapter;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.enums.Currency;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.OrderStatus;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.models.server.side.models.User;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;

import java.util.List;
import java.util.ListIterator;

/**
 * Implements PagingAdapter so a pagination controller can append pages and add or remove the
 * trailing loader row through this adapter.
 */
public class OrdersRequestsRecyclerViewAdapter extends RecyclerView.Adapter<DriverPackageOrdersRecyclerViewHolder> implements PagingAdapter<Package> {
    private static final String LOG_TAG = OrdersRequestsRecyclerViewAdapter.class.getSimpleName();
    private static final int REQUEST_PHONE_CALL = 1;
    private List<Package> packageList;
    private Context context;
    private ListsPaginationController listsPaginationController;
    private boolean showAcceptAndRejectButtons;
    /**
     * The field has the same name as its type, so calls such as
     * OrderCardInteractionListener.makeCallPhone(...) resolve to this instance field, because Java
     * prefers a variable over a type when a simple name could mean either.
     */
    private OrderCardInteractionListener OrderCardInteractionListener;
    /**
     * Picks the card mode for every row (null, IN_CAR, or any other status) and has no setter, so
     * it stays fixed for the adapter's lifetime.
     */
    private OrderStatus orderStatus;
    private Activity activity;
    private CompanyConfiguration companyConfiguration;
    private HandleAddPackageToArchive handleAddPackageToArchive;

    public OrdersRequestsRecyclerViewAdapter(Context context,
                                             List<Package> packageList,
                                             ListsPaginationController listsPaginationController,
                                             boolean showAcceptAndRejectButtons,
                                             OrderCardInteractionListener OrderCardInteractionListener,
                                             OrderStatus orderStatus, Activity activity, HandleAddPackageToArchive handleAddPackageToArchive) {

        this.context = context;
        this.packageList = packageList;
        this.listsPaginationController = listsPaginationController;
        this.showAcceptAndRejectButtons = showAcceptAndRejectButtons;
        this.OrderCardInteractionListener = OrderCardInteractionListener;
        this.orderStatus = orderStatus;
        this.activity = activity;
        this.handleAddPackageToArchive = handleAddPackageToArchive;
        // Read once at construction from shared preferences; onBindViewHolder uses it only to
        // decide whether the print AWB button appears.
        companyConfiguration = Utils.getCompanyConfigurationFromLocalStorage(Utils.getAppSharedPreferences(context));

    }

    @Override
    public DriverPackageOrdersRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // -18 is the view type of the pagination loading row
        if (viewType == Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pal_ship_loading_view, parent, false);
        } else {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoriesed_order_card_layout, parent, false);
        }
        // Both layouts use the same holder type, but a loader-row holder never reaches the
        // card-binding code because onBindViewHolder returns early for the marker.
        return new DriverPackageOrdersRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DriverPackageOrdersRecyclerViewHolder holder, int position) {

        final Package packageItem = packageList.get(position);
        // When the marker row is bound, which happens as it scrolls into view, the next page is
        // requested; the method returns before touching any card view, since this holder came from
        // the loading layout.
        if (packageItem.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            if (listsPaginationController != null) {
                listsPaginationController.nextPage();
                return;
            }
            // With no controller, no page can arrive, so the marker is dropped. post defers the
            // list change and full refresh until after the current bind, because RecyclerView
            // rejects adapter notifications while it is computing a layout.
            holder.itemView.post(() -> {
                removeLoaderView();
                notifyDataSetChanged();
            });
            return;
        }

        if (packageItem != null && packageItem.getNotes() != null && !packageItem.getNotes().isEmpty()) {
            holder.getNoteContainerRelativeLayout().setVisibility(View.VISIBLE);
            holder.getNoteDescriptionAppCompatTextView().setText(packageItem.getNotes().trim());
            // The length check runs on the trimmed note: a 55-character note is collapsed through
            // Utils.makeResizableTextView with 1 and the more_msg text, while a 40-character note
            // is shown in full.
            if (packageItem.getNotes().trim().length() > 40) {
                Utils.makeResizableTextView(holder.getNoteDescriptionAppCompatTextView()
                        , 1
                        , context.getResources().getString(R.string.more_msg)
                        , true, context, true);
            }
        } else {
            holder.getNoteContainerRelativeLayout().setVisibility(View.GONE);
        }
        // Cash-on-delivery packages get their own card background so they stand out from other
        // cards.
        if (packageItem.isCodPackage()) {
            holder.getPackageDetailsViewFrameLayout().setBackground(context.getResources().getDrawable(R.drawable.package_cod_background));

        } else {
            holder.getPackageDetailsViewFrameLayout().setBackground(context.getResources().getDrawable(R.drawable.order_cards_background));
        }

        // These sections are made visible again on every bind because the null-status branch below
        // hides them, and a recycled holder would otherwise keep that hidden state.
        holder.getDeliveryPointAddressContainerLinearLayout().setVisibility(View.VISIBLE);
        holder.getLineDividerLinearLayout().setVisibility(View.VISIBLE);
        holder.getLineDividerLinearLayout().setVisibility(View.VISIBLE);
        holder.getCustomerNameAppCompatTextView().setText(packageItem.getSenderName());
        // The sender phone text is filled only in status modes; with no status the whole sender
        // phone container is hidden.
        if (orderStatus != null) {
            holder.getCustomerPhoneNumberAppCompatTextView().setText(packageItem.getSenderPhone());
        } else {
            holder.getSenderPhoneNumberContainerRelativeLayout().setVisibility(View.GONE);
        }

        String originAddress = packageItem.getOriginAddress().getCity() + " - "
                + packageItem.getOriginAddress().getVillage() + " - "
                + packageItem.getOriginAddress().getAddressLine1() + (packageItem.getOriginAddress().getAddressLine2() == null || packageItem.getOriginAddress().getAddressLine2().trim().isEmpty() ? "" : (" - " + packageItem.getOriginAddress().getAddressLine2()));
        String destinationAddress = packageItem.getDestinationAddress().getCity() + " - "
                + packageItem.getDestinationAddress().getVillage() + " - "
                + packageItem.getDestinationAddress().getAddressLine1() + (packageItem.getDestinationAddress().getAddressLine2() == null || packageItem.getDestinationAddress().getAddressLine2().trim().isEmpty() ? "" : (" - " + packageItem.getDestinationAddress().getAddressLine2()));

        holder.getOrderPickupPointAppCompatTextView().setText(originAddress);
        holder.getOrderDeliveryPointAddressAppCompatTextView().setText(destinationAddress);
        holder.getReceiverPhoneNumberAppCompatTextView().setText(packageItem.getReceiverPhone());
        holder.getReceiverNameAppCompatTextView().setText(packageItem.getReceiverName());
        holder.getReceiverPhoneAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                OrderCardInteractionListener.makeCallPhone(packageItem.getReceiverPhone());
            }
        });

        holder.getReceiverSMSAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SMS names the business sender when that name is non-blank and falls back to
                // the plain sender name otherwise.
                OrderCardInteractionListener.sendSms(packageItem.getReceiverPhone(), (packageItem.getBusinessSenderName() == null || packageItem.getBusinessSenderName().trim().isEmpty() ? packageItem.getSenderName() : packageItem.getBusinessSenderName()), packageItem.getReceiverName());
            }
        });
        // Loaded from shared preferences on every bind and captured by the click lambdas below;
        // its currency decides both WhatsApp number formatting and whether the extra WhatsApp
        // buttons show.
        User user = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context));
        holder.getReceiverWhatsAppAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderCardInteractionListener.sendWhatsAppSms(AppSharedMethods.formatNumberForWhatsApp(packageItem.getReceiverPhone(), user.getCurrency()));
            }
        });

        // The extra WhatsApp button is hidden only when a currency is set and is not NIS; a null
        // currency or NIS shows it.
        if (user.getCurrency() != null &&  Currency.valueOf(user.getCurrency()) != Currency.NIS) {
            holder.getReceiverWhatsAppIsraelAppCompatImageView().setVisibility(View.GONE);
        } else {
            holder.getReceiverWhatsAppIsraelAppCompatImageView().setVisibility(View.VISIBLE);
            holder.getReceiverWhatsAppIsraelAppCompatImageView().setOnClickListener(view -> {
                // Arabic digits are converted first so the leading-zero test sees an ASCII '0'.
                // Because the first character is known to be '0', replaceFirst rewrites exactly
                // that digit: "0541234567" becomes "972541234567".
                String formattedNumber = Utils.replaceArabicNumbers(packageItem.getReceiverPhone());
                // Local numbers with a leading 0 get the 972 country code
                if (formattedNumber != null && !formattedNumber.isEmpty() && formattedNumber.charAt(0) == '0') {
                    formattedNumber = formattedNumber.replaceFirst("0", "972");
                }
                OrderCardInteractionListener.sendWhatsAppSms(formattedNumber);
            });
        }
        // A product count of zero or less is shown as 1, so 0 displays 1 and 3 displays 3.
        holder.getPackagesNumberAppCompatTextView().setText(context.getResources().getString(R.string.number_of_products, packageItem.getProductsNo() > 0 ? packageItem.getProductsNo() : 1));
        // Barcode and checkbox are reset to hidden on each bind, and only the branches that need
        // them turn them back on, so recycled holders never keep stale visibility.
        holder.getBarcodeContainerRelativeLayout().setVisibility(View.GONE);
        holder.getAddPackageToArchiveCheckBox().setVisibility(View.GONE);
        // With no status, the card keeps only the sender, origin and receiver details and drops
        // the delivery address, cost and action controls.
        if (orderStatus == null) {
            holder.getScannerAppCompatImageView().setVisibility(View.GONE);
            holder.getOrderConfirmationClickableTextAppCompatTextView().setVisibility(View.GONE);
            holder.getPointsIndicatorAppCompatImageView().setVisibility(View.GONE);
            holder.getDeliveryPointAddressContainerLinearLayout().setVisibility(View.GONE);
            holder.getLineDividerLinearLayout().setVisibility(View.GONE);
            holder.getPackageCostContainerRelativeLayout().setVisibility(View.GONE);
        } else if (orderStatus == OrderStatus.IN_CAR) {
            holder.getBarcodeContainerRelativeLayout().setVisibility(View.VISIBLE);
            holder.getBarcodeValueAppCompatTextView().setText(" " + packageItem.getBarcode());
            holder.getScannerAppCompatImageView().setVisibility(View.GONE);
            holder.getPointsIndicatorAppCompatImageView().setVisibility(View.VISIBLE);
            holder.getOrderConfirmationClickableTextAppCompatTextView().setVisibility(View.VISIBLE);
            holder.getOrderConfirmationClickableTextAppCompatTextView().setText(context.getResources().getString(R.string.make_delivery_msg));
            // The cost row appears only when the COD amount is positive; zero or negative amounts
            // hide it.
            if (packageItem.getCod() > 0) {
                holder.getPackageCostContainerRelativeLayout().setVisibility(View.VISIBLE);
                holder.getPackageCostAppCompatTextView().setText("" + packageItem.getCod());

            } else {
                holder.getPackageCostContainerRelativeLayout().setVisibility(View.GONE);
            }
            holder.getOrderConfirmationClickableTextAppCompatTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OrderCardInteractionListener != null) {
                        OrderCardInteractionListener.makeDeliveryClickListener(packageItem);
                    }
                }
            });
            // The return/postpone panel starts hidden on each bind. The points indicator opens it,
            // and return, postpone and dismiss all close it; return and postpone then pass the
            // package id to the listener.
            holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);
            holder.getPointsIndicatorAppCompatImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.getReturnPackageRelativeLayout().setVisibility(View.VISIBLE);
                }
            });
            holder.getReturnPackageAppCompatTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);
                    if (OrderCardInteractionListener != null) {
                        OrderCardInteractionListener.returnPackage(packageItem.getId());
                    }
                }
            });
            holder.getPostponePackageAppComatTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);
                    if (OrderCardInteractionListener != null) {
                        OrderCardInteractionListener.postPonePackage(packageItem.getId());
                    }
                }
            });
            holder.getDismissReturnPackageAppCompatImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.getReturnPackageRelativeLayout().setVisibility(View.GONE);
                }
            });
        }else{
            // Any status other than null or IN_CAR shows an archive-selection checkbox with the
            // barcode and COD cost.
            holder.getAddPackageToArchiveCheckBox().setVisibility(View.VISIBLE);
            // The old listener is cleared before setChecked, because a recycled holder's listener
            // captured a different package and restoring the box state would otherwise add or
            // remove that package from the archive list.
            holder.getAddPackageToArchiveCheckBox().setOnCheckedChangeListener(null);
            holder.getAddPackageToArchiveCheckBox().setChecked(packageItem.isChecked());
            holder.getBarcodeContainerRelativeLayout().setVisibility(View.VISIBLE);
            holder.getBarcodeValueAppCompatTextView().setText(packageItem.getBarcode());
            holder.getScannerAppCompatImageView().setVisibility(View.GONE);
            holder.getPointsIndicatorAppCompatImageView().setVisibility(View.GONE);
            holder.getOrderConfirmationClickableTextAppCompatTextView().setVisibility(View.VISIBLE);
            holder.getOrderConfirmationClickableTextAppCompatTextView().setVisibility(View.GONE);

            // Without a handler the box stays listener-less, so ticking it changes only the view
            // and not the package's checked flag.
            if(handleAddPackageToArchive != null){
                holder.getAddPackageToArchiveCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The flag is kept on the Package so the selection survives recycling and
                        // is restored by setChecked during a later bind.
                        packageItem.setChecked(isChecked);
                        if(isChecked){
                            handleAddPackageToArchive.addPackageToList(packageItem);
                        }else{
                            handleAddPackageToArchive.removePackageFromList(packageItem);
                        }
                    }
                });
            }

            if (packageItem.getCod() > 0) {
                holder.getPackageCostContainerRelativeLayout().setVisibility(View.VISIBLE);
                holder.getPackageCostAppCompatTextView().setText("" + packageItem.getCod());

            } else {
                holder.getPackageCostContainerRelativeLayout().setVisibility(View.GONE);
            }

        }
        // Launches the barcode scanner for parcels in driver-to-customer mode with this package
        // attached. Beep ends up disabled because the later setBeepEnabled call passes false.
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

        // The sender call, SMS and WhatsApp actions dial the customer's phone, not the sender
        // phone shown in the card text.
        holder.getSenderPhoneAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderCardInteractionListener.makeCallPhone(packageItem.getCustomer().getPhone());
            }
        });

        holder.getSenderSMSAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string is passed in place of a business name for sender SMS.
                OrderCardInteractionListener.sendSms(packageItem.getCustomer().getPhone(), "", packageItem.getSenderName());
            }
        });

        holder.getSenderWhatsAppAppCompatImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderCardInteractionListener.sendWhatsAppSms(AppSharedMethods.formatNumberForWhatsApp(packageItem.getCustomer().getPhone(), user.getCurrency()));
            }
        });

        // The same currency rule as the receiver's extra WhatsApp button applies here, with the
        // same leading-zero rewrite on click.
        if (user.getCurrency() != null &&  Currency.valueOf(user.getCurrency()) != Currency.NIS) {
            holder.getSenderWhatsIsraelAppAppCompatImageView().setVisibility(View.GONE);
        } else {
            holder.getSenderWhatsIsraelAppAppCompatImageView().setVisibility(View.VISIBLE);
            holder.getSenderWhatsIsraelAppAppCompatImageView().setOnClickListener(view -> {
                String formattedNumber = Utils.replaceArabicNumbers(packageItem.getCustomer().getPhone());
                // Local numbers with a leading 0 get the 972 country code
                if (formattedNumber != null && !formattedNumber.isEmpty() && formattedNumber.charAt(0) == '0') {
                    formattedNumber = formattedNumber.replaceFirst("0", "972");
                }
                OrderCardInteractionListener.sendWhatsAppSms(formattedNumber);
            });
        }
        // The print AWB button shows for trucking or distributor companies; its click passes the
        // package id to sendPackageToArchive.
        if(companyConfiguration != null && (companyConfiguration.getTrucking() || companyConfiguration.getDistributor())){
            holder.getPrintAwbButton().setVisibility(View.VISIBLE);
            holder.getPrintAwbButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderCardInteractionListener.sendPackageToArchive(packageItem.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as an empty adapter.
        if (packageList == null) {
            return 0;
        }
        return packageList.size();
    }

    @Override
    public void addAll(List<Package> elements) {
        if (elements == null) {
            return;
        }
        if (this.packageList == null) {
            this.packageList = elements;
        } else {
            this.packageList.addAll(elements);
        }
    }

    @Override
    public void removeLoaderView() {
        if (packageList == null) {
            return;
        }
        synchronized (this) {
            try {
                ListIterator<Package> iter = packageList.listIterator();
                while (iter.hasNext()) {
                    if (iter.next().getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
                        iter.remove();
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void addLoaderView() {
        Package loadinDummyCall = new Package();
        loadinDummyCall.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);
        this.packageList.add(packageList.size(), loadinDummyCall);
    }

    @Override
    public int getItemViewType(int position) {
        Package packageItem = packageList.get(position);
        if (packageItem != null && packageItem.getId() != null && packageItem.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            return Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    /**
     * Replaces the list reference without notifying; the caller must trigger a refresh.
     */
    public void setPackages(List<Package> packages) {
        this.packageList = packages;
    }
}
