/*
 * Renders the trucking packages a driver has accepted as cards and turns taps on each card into
 * calls on the card listener. The constructor reads the stored user and company configuration
 * once. Each ViewHolder uses them when it is created: the user's currency decides whether the
 * second WhatsApp button appears, and the configuration decides whether the pickup button appears.
 * bind fills the sender name, address, notes and navigation button for each package. onClick
 * either toggles the card's context menu locally or calls the listener, and the contact actions
 * look packages up in the shared list. The packages list is the caller's own instance, changed in
 * place by update and removeItem.
 */
package com.jaltato.client.palship.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.AppSharedMethods;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.listeners.AcceptedTruckingPackageCardListener;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.enums.Currency;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.models.server.side.models.User;

import java.util.List;

public class TruckingAcceptedPackagesAdapter extends RecyclerView.Adapter<TruckingAcceptedPackagesAdapter.ViewHolder>  {
    private Context _context;
    public List<Package> packages;
    private AcceptedTruckingPackageCardListener acceptedTruckingPackageCardListener;
    private User user;
    private CompanyConfiguration companyConfiguration;

    public TruckingAcceptedPackagesAdapter(Context context, List<Package> packages, AcceptedTruckingPackageCardListener acceptedTruckingPackageCardListener) {
        this.packages = packages;
        this._context = context;
        this.acceptedTruckingPackageCardListener = acceptedTruckingPackageCardListener;
        // Both values are read once here, so changes to the stored user or company configuration
        // after the adapter is built are not seen by its holders.
        this.user = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context));
        this.companyConfiguration = Utils.getCompanyConfigurationFromLocalStorage(Utils.getAppSharedPreferences(context));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trucking_accepted_package, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
     holder.bind(this.packages.get(position));
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    /**
     * Empties the held list and copies the new items into it, keeping the same list object the
     * caller passed to the constructor. If listOfPackages is that same object, clear runs first
     * and the adapter ends up empty.
     */
    public void update(List<Package> listOfPackages) {
        this.packages.clear();
        this.packages.addAll(listOfPackages);
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and size-1, or List.remove throws IndexOutOfBoundsException.
     * notifyItemRemoved then animates only that row, and later rows move up one position.
     */
    public void removeItem(int position) {
        this.packages.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * One holder per card. The holder is its own click listener for every button, and onClick
     * tells the buttons apart by reference.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView textSenderName, textSenderAddress, textScanButton, textNotes, textPickupButton;
        AppCompatImageView dotsContextMenu, mainWhatsAppButton, secondaryWhatsAppButton, smsButton, locationButton, dismissContextMenu, callButton;
        RelativeLayout contextMenu;
        AppCompatTextView contextOptionCheckIn, contextOptionShowItems, contextOptionPrintAwb;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textSenderName = itemView.findViewById(R.id.text_view_sender_name);
            this.textSenderAddress = itemView.findViewById(R.id.text_view_origin_address);
            this.textScanButton = itemView.findViewById(R.id.text_button_scan);
            this.textNotes = itemView.findViewById(R.id.text_view_notes);
            this.textPickupButton = itemView.findViewById(R.id.text_button_pickup);
            this.dotsContextMenu = itemView.findViewById(R.id.appcompat_img_view_pickup_pending_status_sub_action_card_order_layout);
            this.contextMenu = itemView.findViewById(R.id.relative_layout_reject_customer_card_layout);
            this.contextOptionCheckIn = itemView.findViewById(R.id.appcompat_txt_view_check_in);
            this.contextOptionShowItems = itemView.findViewById(R.id.appcompat_txt_view_show_items);
            this.dismissContextMenu = itemView.findViewById(R.id.appcompat_img_view_dismiss_popup_pickups_card_layout);
            this.mainWhatsAppButton = itemView.findViewById(R.id.appcompat_img_view_whatsapp_icon_sender_order_card);
            this.secondaryWhatsAppButton = itemView.findViewById(R.id.appcompat_img_view_whatsapp_israel_icon_sender_order_card);
            this.smsButton = itemView.findViewById(R.id.appcompat_img_view_sms_icon_sender_order_card);
            this.locationButton = itemView.findViewById(R.id.appcompat_img_view_location);
            this.callButton = itemView.findViewById(R.id.appcompat_img_view_phone_icon_sender_order_card);
            this.contextOptionPrintAwb = itemView.findViewById(R.id.appcompat_txt_view_print_awb);


            this.textScanButton.setOnClickListener(this);
            this.dotsContextMenu.setOnClickListener(this);
            this.contextOptionCheckIn.setOnClickListener(this);
            this.contextOptionShowItems.setOnClickListener(this);
            this.dismissContextMenu.setOnClickListener(this);
            this.mainWhatsAppButton.setOnClickListener(this);
            this.secondaryWhatsAppButton.setOnClickListener(this);
            this.smsButton.setOnClickListener(this);
            this.locationButton.setOnClickListener(this);
            this.callButton.setOnClickListener(this);
            this.textPickupButton.setOnClickListener(this);
            this.contextOptionPrintAwb.setOnClickListener(this);

            // This runs once per holder rather than in bind, since it depends only on the user and
            // not on the package. Currency.valueOf throws IllegalArgumentException unless the
            // stored string exactly matches an enum constant name. A null currency skips the
            // lookup and hides the button.
            if (user.getCurrency() != null && Currency.valueOf(user.getCurrency()) == Currency.NIS) {
                secondaryWhatsAppButton.setVisibility(View.VISIBLE);
            }
            else {
                secondaryWhatsAppButton.setVisibility(View.GONE);
            }

            // With no stored configuration neither branch runs, so the pickup button keeps
            // whatever visibility the item layout gives it.
            if(companyConfiguration != null) {
                if(companyConfiguration.getDriverPickupAcceptedPackages()) {
                    textPickupButton.setVisibility(View.VISIBLE);
                }
                else {
                    textPickupButton.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Sets every per-package field on each call, including both visibility branches of the
         * navigation button. Holders are reused for other rows and would otherwise keep the
         * previous package's state.
         */
        public void bind(Package packageObj) {
            this.textSenderName.setText(packageObj.getSenderName());
            // Joins city, village and the first line with " - " and adds the second line only when
            // it is non-blank. For example, city A, village B, line1 C and line2 "  " gives "A - B
            // - C". A null city, village or line1 appears as the text "null".
            String address = (packageObj.getOriginAddress().getCity() + " - " + packageObj.getOriginAddress().getVillage()
                    + " - " + packageObj.getOriginAddress().getAddressLine1()
                    + ((packageObj.getOriginAddress().getAddressLine2() == null || packageObj.getOriginAddress().getAddressLine2().trim().isEmpty())? ""
                    : " - " + packageObj.getOriginAddress().getAddressLine2()));
            this.textSenderAddress.setText(address);
            // Notes always get a leading space, so missing notes show as a single space.
            this.textNotes.setText(" " + (packageObj.getNotes() != null ? packageObj.getNotes() : ""));
            // Cards whose origin latitude or longitude is exactly 0.0 hide the navigation button.
            if(packageObj.getOriginAddress().getLatitude() == 0.0 ||
                    packageObj.getOriginAddress().getLongitude() == 0.0)
                locationButton.setVisibility(View.GONE);
            else
                locationButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // Scan and pickup pass the position straight to the listener. The menu branches only
            // change visibility, and each menu option hides the menu before notifying the
            // listener.
            if (view == this.textScanButton) {
                acceptedTruckingPackageCardListener.scanPackage(getAdapterPosition());
            }
            else if(view == textPickupButton) {
                acceptedTruckingPackageCardListener.pickupPackage(getAdapterPosition());
            }
            else if (view == this.dotsContextMenu) {
                this.contextMenu.setVisibility(View.VISIBLE);
            }
            else if (view == this.contextOptionCheckIn) {
                this.contextMenu.setVisibility(View.GONE);
                if (acceptedTruckingPackageCardListener != null) {
                    acceptedTruckingPackageCardListener.checkIn(getAdapterPosition());
                }
            }
            else if (view == this.contextOptionShowItems) {
                this.contextMenu.setVisibility(View.GONE);
                if (acceptedTruckingPackageCardListener != null) {
                    acceptedTruckingPackageCardListener.showItems(getAdapterPosition());
                }
            }
            else if (view == this.dismissContextMenu) {
                this.contextMenu.setVisibility(View.GONE);
            }
            else if (view == this.contextOptionPrintAwb) {
                this.contextMenu.setVisibility(View.GONE);
                if (acceptedTruckingPackageCardListener != null) {
                    acceptedTruckingPackageCardListener.printAwb(getAdapterPosition());
                }
            }
            else if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                // The row is being removed or animated, so there is no package to look up.
                return;
            }
            else if (view == this.mainWhatsAppButton) {
                // Branches from here on are reached only with a valid position and read the
                // package from the shared list. The main WhatsApp number is formatted by
                // AppSharedMethods using the user's currency string.
                acceptedTruckingPackageCardListener.onSendWhatsApp(packages.get(getAdapterPosition()),
                        AppSharedMethods.formatNumberForWhatsApp(packages.get(getAdapterPosition()).getSenderPhone(), user.getCurrency()));
            }
            else if (view == this.secondaryWhatsAppButton) {
                // The phone first goes through Utils.replaceArabicNumbers. Then a leading '0'
                // becomes "972", so "0123" becomes "972123". A null or empty value, or one not
                // starting with '0', is passed on unchanged.
                String phoneStr = Utils.replaceArabicNumbers(packages.get(getAdapterPosition()).getSenderPhone());

                // replaceFirst with the pattern "0" replaces the first zero, which the charAt
                // check guarantees is the leading one.
                if(phoneStr != null && !phoneStr.isEmpty() && phoneStr.charAt(0) == '0')
                    phoneStr = phoneStr.replaceFirst("0","972");

                acceptedTruckingPackageCardListener.onSendWhatsApp(packages.get(getAdapterPosition()),
                        phoneStr);
            }
            else if (view == this.smsButton) {
                // SMS and call use the raw sender phone with no formatting.
                acceptedTruckingPackageCardListener.onSendSms(packages.get(getAdapterPosition()),
                        packages.get(getAdapterPosition()).getSenderPhone());
            }
            else if (view == this.callButton) {
                acceptedTruckingPackageCardListener.makeCallPhone(packages.get(getAdapterPosition()).getSenderPhone());
            }
            else if (view == this.locationButton) {
                // Unlike the contact buttons, navigation passes only the position, not the
                // package.
                acceptedTruckingPackageCardListener.navigateToLocation(getAdapterPosition());
            }
        }
    }
}
