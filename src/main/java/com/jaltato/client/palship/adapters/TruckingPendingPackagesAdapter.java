/*
 * Renders pending trucking packages as cards and forwards confirm, reject and contact taps to the
 * pending-card listener. The adapter reads the stored user once in its constructor. Each
 * ViewHolder uses the user's currency to show or hide the second WhatsApp button, bind fills the
 * sender name, address and notes, and onClick either toggles the card's context menu or calls the
 * listener. The packages list is the instance given by the caller and is changed in place by
 * update and removeItem, so the caller sees the same contents.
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
import com.jaltato.client.palship.listeners.PendingTruckingPackageCardListener;
import com.jaltato.client.palship.models.enums.Currency;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.models.server.side.models.User;

import java.util.List;

public class TruckingPendingPackagesAdapter extends RecyclerView.Adapter<TruckingPendingPackagesAdapter.ViewHolder> {
    private Context _context;
    public List<Package> packages;
    private PendingTruckingPackageCardListener pendingTruckingPackageCardListener;
    private User user;

    public TruckingPendingPackagesAdapter(Context context, List<Package> packages, PendingTruckingPackageCardListener pendingTruckingPackageCardListener) {
        this.packages = packages;
        this._context = context;
        this.pendingTruckingPackageCardListener = pendingTruckingPackageCardListener;
        // The user is read once, so a currency change in storage afterwards does not reach this
        // adapter's holders.
        this.user = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trucking_pending_package, parent, false);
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
     * Refills the existing list rather than replacing it, so the caller's reference stays in step.
     * Passing the held list itself empties it, because clear runs before addAll copies anything.
     */
    public void update(List<Package> listOfPackages) {
        this.packages.clear();
        this.packages.addAll(listOfPackages);
        notifyDataSetChanged();
    }

    /**
     * Removes one entry and animates only that row. A position outside 0 to size-1 makes
     * List.remove throw IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        this.packages.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The holder is the single click listener for all its buttons, and onClick compares the
     * clicked view by reference.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView textSenderName, textSenderAddress, textNotes, textButtonConfirm;
        AppCompatImageView dotsContextMenu, mainWhatsAppButton, secondaryWhatsAppButton, smsButton, dismissContextMenu, callButton;
        RelativeLayout contextMenu;
        AppCompatTextView contextOptionReject;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textSenderName = itemView.findViewById(R.id.text_view_sender_name);
            this.textSenderAddress = itemView.findViewById(R.id.text_view_origin_address);
            this.textNotes = itemView.findViewById(R.id.text_view_notes);
            this.textButtonConfirm = itemView.findViewById(R.id.text_button_confirm);
            this.dotsContextMenu = itemView.findViewById(R.id.appcompat_img_view_pickup_pending_status_sub_action_card_order_layout);
            this.contextMenu = itemView.findViewById(R.id.relative_layout_reject_customer_card_layout);
            this.contextOptionReject = itemView.findViewById(R.id.appcompat_txt_view_reject_text_order_card_layout);
            this.dismissContextMenu = itemView.findViewById(R.id.appcompat_img_view_dismiss_popup_pickups_card_layout);
            this.mainWhatsAppButton = itemView.findViewById(R.id.appcompat_img_view_whatsapp_icon_sender_order_card);
            this.secondaryWhatsAppButton = itemView.findViewById(R.id.appcompat_img_view_whatsapp_israel_icon_sender_order_card);
            this.smsButton = itemView.findViewById(R.id.appcompat_img_view_sms_icon_sender_order_card);
            this.callButton = itemView.findViewById(R.id.appcompat_img_view_phone_icon_sender_order_card);

            this.textButtonConfirm.setOnClickListener(this);
            this.dotsContextMenu.setOnClickListener(this);
            this.contextOptionReject.setOnClickListener(this);
            this.dismissContextMenu.setOnClickListener(this);
            this.mainWhatsAppButton.setOnClickListener(this);
            this.secondaryWhatsAppButton.setOnClickListener(this);
            this.smsButton.setOnClickListener(this);
            this.callButton.setOnClickListener(this);

            // Decided once per holder, since it depends only on the user and not on the package.
            // Currency.valueOf throws IllegalArgumentException if the stored string matches no
            // enum constant name, and a null currency hides the button.
            if (user.getCurrency() != null && Currency.valueOf(user.getCurrency()) == Currency.NIS) {
                secondaryWhatsAppButton.setVisibility(View.VISIBLE);
            }
            else {
                secondaryWhatsAppButton.setVisibility(View.GONE);
            }
        }

        /**
         * Holders are recycled, so each bind overwrites the sender name, address and notes for the
         * new package.
         */
        public void bind(Package packageObj) {
            this.textSenderName.setText(packageObj.getSenderName());
            // Same format as the accepted cards: "city - village - line1", plus " - line2" only
            // when line2 is non-blank. City A, village B, line1 C and line2 D give "A - B - C -
            // D".
            String address = (packageObj.getOriginAddress().getCity() + " - " + packageObj.getOriginAddress().getVillage()
            + " - " + packageObj.getOriginAddress().getAddressLine1()
            + ((packageObj.getOriginAddress().getAddressLine2() == null || packageObj.getOriginAddress().getAddressLine2().trim().isEmpty())? ""
            : " - " + packageObj.getOriginAddress().getAddressLine2()));
            this.textSenderAddress.setText(address);
            // A leading space is always added, so null notes show as " ".
            this.textNotes.setText(" " + (packageObj.getNotes() != null ? packageObj.getNotes() : ""));
        }

        @Override
        public void onClick(View view) {
            // Confirm, reject and the menu toggles are handled before the position check. Reject
            // hides the menu first, then notifies the listener if one is set.
            if (view == this.textButtonConfirm) {
                pendingTruckingPackageCardListener.confirmPackage(getAdapterPosition());
            }
            else if (view == this.dotsContextMenu) {
                this.contextMenu.setVisibility(View.VISIBLE);
            }
            else if (view == this.contextOptionReject) {
                this.contextMenu.setVisibility(View.GONE);
                if (pendingTruckingPackageCardListener != null) {
                    pendingTruckingPackageCardListener.rejectPackage(getAdapterPosition());
                }
            }
            else if (view == this.dismissContextMenu) {
                this.contextMenu.setVisibility(View.GONE);
            }
            else if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                // getAdapterPosition returns NO_POSITION when the holder is not bound to a current
                // row. The contact branches below index packages with it, so they stop here.
                return;
            }

            else if (view == this.mainWhatsAppButton) {
                // The main WhatsApp number goes through AppSharedMethods.formatNumberForWhatsApp
                // with the user's currency string.
                pendingTruckingPackageCardListener.onSendWhatsApp(packages.get(getAdapterPosition()),
                        AppSharedMethods.formatNumberForWhatsApp(packages.get(getAdapterPosition()).getSenderPhone(), user.getCurrency()));
            }
            else if (view == this.secondaryWhatsAppButton) {
                // After Utils.replaceArabicNumbers, a phone starting with '0' has that zero
                // swapped for "972", so "0123" becomes "972123". Other values, including empty or
                // null ones, pass on unchanged.
                String phoneStr = Utils.replaceArabicNumbers(packages.get(getAdapterPosition()).getSenderPhone());

                if(phoneStr != null && !phoneStr.isEmpty() && phoneStr.charAt(0) == '0')
                    phoneStr = phoneStr.replaceFirst("0","972");

                pendingTruckingPackageCardListener.onSendWhatsApp(packages.get(getAdapterPosition()),
                        phoneStr);
            }
            else if (view == this.smsButton) {
                // SMS and call pass the raw sender phone without any formatting.
                pendingTruckingPackageCardListener.onSendSms(packages.get(getAdapterPosition()),
                        packages.get(getAdapterPosition()).getSenderPhone());
            }
            else if (view == this.callButton) {
                pendingTruckingPackageCardListener.makeCallPhone(packages.get(getAdapterPosition()).getSenderPhone());
            }
        }
    }
}
