/*
 * Turns a list of pickup customers into RecyclerView rows. The layout and binding path come from
 * one adapter-wide status, not from each item. A sentinel customer whose id equals ID_LOADING_VIEW
 * is appended by addLoaderView and reported as LOADER_VIEW_TYPE, so it is inflated as a loading
 * row. When that row is bound, it asks the pagination controller for the next page, or removes
 * itself on the next frame if there is no controller. Button taps are forwarded to the two
 * listener interfaces. The customer list is held by reference and changed in place by addAll and
 * the loader methods, none of which notify the adapter.
 */
package com.jaltato.client.palship.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.AppSharedMethods;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.viewholder.DriverPackageOrdersRecyclerViewHolder;
import com.jaltato.client.palship.adapters.viewholder.PickupCustomerRecyclerViewItemHolder;
import com.jaltato.client.palship.listeners.HandleOnPickupCustomerInteractionListener;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OrderCardInteractionListener;
import com.jaltato.client.palship.listeners.PagingAdapter;
import com.jaltato.client.palship.models.enums.Currency;
import com.jaltato.client.palship.models.enums.PickupCustomerStatus;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.User;

import java.util.List;
import java.util.ListIterator;

public class PickupCustomerRecyclerViewAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PagingAdapter<Customer> {

    private static final String LOG_TAG = PickupCustomerRecyclerViewAdaptor.class.getSimpleName();
    private final Context context;
    private final Activity activity;
    /**
     * May be null until a list is supplied; getItemCount then reports zero and addAll adopts the
     * incoming list as its own.
     */
    private List<Customer> customerList;
    private final HandleOnPickupCustomerInteractionListener handleOnPickupCustomerInteractionListener;
    /**
     * Not final: setCustomerStatus replaces it, and handleUiVisibilityBasedOnStatus turns null
     * into ASSIGNED_TO_DRIVER. The casts in onBindViewHolder assume every holder was created under
     * the value the field holds at bind time.
     */
    private PickupCustomerStatus customerStatus;
    /**
     * Optional; when null, the loader row removes itself instead of requesting another page.
     */
    private final ListsPaginationController listsPaginationController;
    private final OrderCardInteractionListener orderCardInteractionListener;

    public PickupCustomerRecyclerViewAdaptor(Activity activity, Context context, List<Customer> customerList, PickupCustomerStatus pickupCustomerStatus, HandleOnPickupCustomerInteractionListener handleOnPickupCustomerInteractionListener, ListsPaginationController listsPaginationController, OrderCardInteractionListener orderCardInteractionListener) {
        this.activity = activity;
        this.context = context;
        this.customerList = customerList;
        this.customerStatus = pickupCustomerStatus;
        this.handleOnPickupCustomerInteractionListener = handleOnPickupCustomerInteractionListener;
        this.listsPaginationController = listsPaginationController;
        this.orderCardInteractionListener = orderCardInteractionListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // -18 marks the pagination loading row
        if (viewType == Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pal_ship_loading_view, parent, false);
        }else {
            // For ordinary rows the adapter-wide status alone picks the layout: the order-card
            // layout with its own holder, or the pickup-customer card.
            if (this.customerStatus == PickupCustomerStatus.ACCEPTED_BY_DRIVER) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoriesed_order_card_layout, parent, false);
                return new DriverPackageOrdersRecyclerViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_up_customer_card_layout, parent, false);
            }
        }
        return new PickupCustomerRecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Customer customer = this.customerList.get(position);

        // Such rows are skipped without binding, so a recycled view keeps whatever it last showed.
        if (customer == null || customer.getId() == null)
            return;

        if (customer.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {

            // Binding the loader row means it has scrolled into view, which is what triggers the
            // next page; the sentinel itself stays in the list until removeLoaderView runs.
            if (this.listsPaginationController != null) {
                this.listsPaginationController.nextPage();
                return;
            }

            // Removal is posted rather than done inline because changing the data and calling
            // notifyDataSetChanged inside onBindViewHolder would happen while RecyclerView is
            // computing a layout, which it rejects.
            holder.itemView.post(() -> {
                this.removeLoaderView();
                this.notifyDataSetChanged();
            });
            return;
        }

        // The cast is correct only if customerStatus has not changed since this holder was created
        // in onCreateViewHolder.
        if (customerStatus == PickupCustomerStatus.ACCEPTED_BY_DRIVER) {
            handleInflatingAcceptedCustomerDataOnUi((DriverPackageOrdersRecyclerViewHolder) holder, customer);
        } else {
            handleUiVisibilityBasedOnStatus((PickupCustomerRecyclerViewItemHolder) holder, customer);
        }
    }

    /**
     * Binds a customer onto the shared order card. It hides the sections that do not apply to a
     * pickup: note, cost, delivery address, receiver fields and contact-by. It then shows the name
     * from getName() and the pickup address, and wires the scan, barcode-entry, call, SMS and
     * WhatsApp actions to the listeners.
     */
    private void handleInflatingAcceptedCustomerDataOnUi(DriverPackageOrdersRecyclerViewHolder holder, final Customer customer) {

        holder.getItemContinerFrameLayout().setBackground(ContextCompat.getDrawable(context, R.drawable.order_cards_background));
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

        // Joins city, village and first line with " - ", adding the second line only when it is
        // non-blank. For example, "A", "B", "C" with line2 "  " gives "A - B - C", and with line2
        // "D" gives "A - B - C - D". getAddress() must be non-null; a null city or village prints
        // as "null".
        String customerAddress = customer.getAddress().getCity() + " - "
                + customer.getAddress().getVillage() + " - "
                + customer.getAddress().getAddressLine1()
                + (customer.getAddress().getAddressLine2() != null && !customer.getAddress().getAddressLine2().trim().isEmpty() ? " - " + customer.getAddress().getAddressLine2() : "");

        holder.getOrderPickupPointAppCompatTextView().setText(customerAddress);

        handleAcceptedOrderUiComponentsClickActions(holder, customer);

        holder.getScanBarcodeAndInsertContainerRelativeLayout().setVisibility(View.VISIBLE);
        holder.getScannerAppCompatImageView().setVisibility(View.GONE);

        // These listeners are replaced on every bind, so a recycled card always acts on the
        // customer it currently shows.
        holder.getScanBarcodeLinearLayout().setOnClickListener((View view) -> this.handleOnPickupCustomerInteractionListener.scanCustomerPackages(customer));

        holder.getInsertPackageCodeAppCompatTextView().setOnClickListener((View view) -> this.handleOnPickupCustomerInteractionListener.insertBarcode(customer));

        holder.getSenderPhoneAppCompatImageView().setOnClickListener((View view) -> this.orderCardInteractionListener.makeCallPhone(customer.getPhone()));

        // The SMS starts with an empty body; the customer name is passed alongside.
        holder.getSenderSMSAppCompatImageView().setOnClickListener((View view) -> this.orderCardInteractionListener.sendSms(customer.getPhone(), "", customer.getName()));

        // Read once per bind from shared preferences. It must be non-null, because its currency is
        // read below and inside the WhatsApp listener.
        User currentUser = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context));
        holder.getSenderWhatsAppAppCompatImageView().setOnClickListener((View view) -> {
            String formattedPhone = AppSharedMethods.formatNumberForWhatsApp(customer.getPhone(), currentUser.getCurrency());
            this.orderCardInteractionListener.sendWhatsAppSms(formattedPhone);
        });

        // The second WhatsApp button is hidden only when a currency is set and is not NIS; a null
        // currency shows it. Currency.valueOf throws IllegalArgumentException for a name that is
        // not an enum constant.
        if (currentUser.getCurrency() != null && Currency.valueOf(currentUser.getCurrency()) != Currency.NIS)
            holder.getSenderWhatsIsraelAppAppCompatImageView().setVisibility(View.GONE);
        else {
            holder.getSenderWhatsIsraelAppAppCompatImageView().setVisibility(View.VISIBLE);
            holder.getSenderWhatsIsraelAppAppCompatImageView().setOnClickListener((View v) -> {
                String formattedPhone = Utils.replaceArabicNumbers(customer.getPhone());

                // After Arabic-script digits are converted, a leading 0 is replaced by the country
                // code 972; for example, "0123" becomes "972123". replaceFirst hits index 0
                // because the check guarantees a 0 is there.
                if(formattedPhone != null && !formattedPhone.isEmpty() && formattedPhone.charAt(0) == '0')
                    formattedPhone = formattedPhone.replaceFirst("0", "972");

                this.orderCardInteractionListener.sendWhatsAppSms(formattedPhone);
            });
        }

    }

    /**
     * Prepares the order card for a pickup customer. It hides the confirmation text, points icon
     * and reject/details text, and lets the popup's dismiss icon close the reject layout. It then
     * shows the package count, e.g. 3 becomes "3 " followed by the packages_msg string. The
     * scanner icon it shows is hidden again by the caller.
     */
    private void handleAcceptedOrderUiComponentsClickActions(final DriverPackageOrdersRecyclerViewHolder holder, final Customer customer) {
        holder.getOrderConfirmationClickableTextAppCompatTextView().setVisibility(View.GONE);
        holder.getPointsIndicatorAppCompatImageView().setVisibility(View.GONE);

        holder.getScannerAppCompatImageView().setVisibility(View.VISIBLE);

        holder.getRejectAndDetailsTextView().setVisibility(View.GONE);

        holder.getDismissPopupAppCompatImageView().setOnClickListener(view -> {
            holder.getRejectOrderRelativeLayout().setVisibility(View.GONE);
        });

        holder.getPackagesNumberAppCompatTextView().setText(customer.getPackagesNo() + " " + context.getResources().getString(R.string.packages_msg));
    }

    /**
     * Each branch sets all five toggled controls explicitly, because a recycled holder may still
     * carry the visibility from a row bound under another status.
     */
    private void handleUiVisibilityBasedOnStatus(PickupCustomerRecyclerViewItemHolder holder, Customer customer) {
        if (holder == null)
            return;

        // The field itself is overwritten, so the default also applies to onCreateViewHolder and
        // later binds.
        if (customerStatus == null)
            customerStatus = PickupCustomerStatus.ASSIGNED_TO_DRIVER;

        switch (customerStatus) {
            case ACCEPTED_BY_DRIVER: {
                holder.getPickupSubActionsDotsAppCompatImageView().setVisibility(View.GONE);
                holder.getConfirmAcceptCustomerAppCompatTextView().setVisibility(View.GONE);

                holder.getScanCustomerPackagesLinearLayout().setVisibility(View.VISIBLE);
                holder.getCustomerNumberOfPackagesContainerRelatvieLayout().setVisibility(View.GONE);

                holder.getInsertBarcodeAppCompatTextView().setVisibility(View.VISIBLE);

                handleInflateAcceptedCustomerDataAndActions(holder, customer);

                break;
            }
            case IN_CAR: {
                holder.getPickupSubActionsDotsAppCompatImageView().setVisibility(View.GONE);
                holder.getConfirmAcceptCustomerAppCompatTextView().setVisibility(View.GONE);

                holder.getScanCustomerPackagesLinearLayout().setVisibility(View.GONE);
                holder.getCustomerNumberOfPackagesContainerRelatvieLayout().setVisibility(View.VISIBLE);

                holder.getInsertBarcodeAppCompatTextView().setVisibility(View.GONE);

                handleInflateInCarCustomerDataAndActions(holder, customer);

                break;
            }
            // Covers ASSIGNED_TO_DRIVER and every other status: shows the menu dots and the accept
            // button, and hides the scanning and package-count controls.
            default: {
                holder.getPickupSubActionsDotsAppCompatImageView().setVisibility(View.VISIBLE);
                holder.getConfirmAcceptCustomerAppCompatTextView().setVisibility(View.VISIBLE);

                holder.getScanCustomerPackagesLinearLayout().setVisibility(View.GONE);
                holder.getCustomerNumberOfPackagesContainerRelatvieLayout().setVisibility(View.GONE);

                holder.getInsertBarcodeAppCompatTextView().setVisibility(View.GONE);

                handleInflatePendingCustomerDataAndActions(holder, customer);

                break;
            }
        }
    }

    /**
     * The pending card's dots icon opens the reject popup and its dismiss icon closes it. Accept
     * forwards straight to the listener, while reject first closes the popup and then forwards.
     */
    private void handleInflatePendingCustomerDataAndActions(PickupCustomerRecyclerViewItemHolder holder, final Customer customer) {
        holder.getCustomerNameAppCompatTextView().setText(customer.getCustomerName());

        String customerAddress = customer.getAddress().getCity() + " - "
                + customer.getAddress().getVillage() + " - "
                + customer.getAddress().getAddressLine1()
                + (customer.getAddress().getAddressLine2() != null && !customer.getAddress().getAddressLine2().trim().isEmpty() ? " - " + customer.getAddress().getAddressLine2() : "");

        holder.getCustomerAddressAppCompatTextView().setText(customerAddress);

        holder.getPickupSubActionsDotsAppCompatImageView().setOnClickListener(view -> {
            holder.getRejectCustomerContainerRelativeLayout().setVisibility(View.VISIBLE);
        });

        holder.getDismissRejectCustomerPopupImageView().setOnClickListener(view -> {
            holder.getRejectCustomerContainerRelativeLayout().setVisibility(View.GONE);
        });

        holder.getConfirmAcceptCustomerAppCompatTextView().setOnClickListener(view -> {
            this.handleOnPickupCustomerInteractionListener.confirmAcceptCustomer(customer);
        });

        holder.getRejectCustomerActionAppCompatTextView().setOnClickListener(view -> {
            holder.getRejectCustomerContainerRelativeLayout().setVisibility(View.GONE);
            this.handleOnPickupCustomerInteractionListener.rejectCustomer(customer);
        });

    }

    /**
     * The in-car card shows only the name, the address and the pickup count, and wires no actions.
     */
    private void handleInflateInCarCustomerDataAndActions(PickupCustomerRecyclerViewItemHolder holder, Customer customer) {
        holder.getCustomerNameAppCompatTextView().setText(customer.getCustomerName());

        String customerAddress = customer.getAddress().getCity() + " - "
                + customer.getAddress().getVillage() + " - "
                + customer.getAddress().getAddressLine1()
                + (customer.getAddress().getAddressLine2() != null && !customer.getAddress().getAddressLine2().trim().isEmpty() ? " - " + customer.getAddress().getAddressLine2() : "");

        holder.getCustomerAddressAppCompatTextView().setText(customerAddress);

        // Appending "" makes the count a String; passing the int directly would resolve
        // setText(int) as a string resource id.
        holder.getCustomerNumberOfPackagesAppCompatTextview().setText(customer.getPickupsNumber() + "");
    }

    /**
     * The accepted variant of the pickup card forwards package scanning and manual barcode entry
     * to the listener for this customer.
     */
    private void handleInflateAcceptedCustomerDataAndActions(PickupCustomerRecyclerViewItemHolder holder, Customer customer) {
        holder.getCustomerNameAppCompatTextView().setText(customer.getCustomerName());

        String customerAddress = customer.getAddress().getCity() + " - "
                + customer.getAddress().getVillage() + " - "
                + customer.getAddress().getAddressLine1()
                + (customer.getAddress().getAddressLine2() != null && !customer.getAddress().getAddressLine2().trim().isEmpty() ? " - " + customer.getAddress().getAddressLine2() : "");

        holder.getCustomerAddressAppCompatTextView().setText(customerAddress);

        holder.getScanCustomerPackagesLinearLayout().setOnClickListener(view -> {
            this.handleOnPickupCustomerInteractionListener.scanCustomerPackages(customer);
        });

        holder.getInsertBarcodeAppCompatTextView().setOnClickListener(view -> {
            this.handleOnPickupCustomerInteractionListener.insertBarcode(customer);
        });
    }

    @Override
    public int getItemCount() {
        return this.customerList != null ? this.customerList.size() : 0;
    }

    /**
     * Null input is ignored. With no list yet, the given list is adopted as-is; otherwise the
     * items are appended. The caller must notify the adapter.
     */
    @Override
    public void addAll(List<Customer> objects) {
        if (objects == null)
            return;

        if (this.customerList == null)
            this.customerList = objects;
        else
            this.customerList.addAll(objects);
    }

    /**
     * Replaces the reference without notifying; the caller must refresh the view.
     */
    public void setCustomerList(List<Customer> customerList) {
        this.customerList = customerList;
    }

    public void setCustomerStatus(PickupCustomerStatus customerStatus) {
        this.customerStatus = customerStatus;
    }

    /**
     * Removes only the first sentinel found. Any exception during the scan is logged and
     * swallowed, leaving the list as far as the removal got.
     */
    @Override
    public void removeLoaderView() {
        if (this.customerList == null)
            return;

        synchronized (this) {
            try {
                ListIterator<Customer> iterator = customerList.listIterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
                        iterator.remove();
                        break;
                    }
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, ex.getMessage(), ex);
            }
        }
    }

    @Override
    public void addLoaderView() {
        Customer customer = new Customer();
        customer.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);
        // Inserting at index size() appends, so the loading row is always the last item.
        this.customerList.add(this.customerList.size(), customer);
    }

    @Override
    public int getItemViewType(int position) {
        Customer customer = this.customerList.get(position);

        if (customer != null && customer.getId() != null && customer.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW))
            return Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE;

        // Every non-loader customer gets the default type from super, so onCreateViewHolder only
        // tells the loader apart from ordinary rows.
        return super.getItemViewType(position);
    }
}
