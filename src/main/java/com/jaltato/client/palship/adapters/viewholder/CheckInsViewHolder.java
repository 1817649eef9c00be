/*
 * Caches the hub address, date and container name text views of a check-in row, resolved once in
 * the constructor, so the code binding the row can set them through the getters without repeated
 * lookups.
 */
package com.jaltato.client.palship.adapters.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;

public class CheckInsViewHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = "CheckInsViewHolder";

    private AppCompatTextView checkInsHubAddressAppCompatTextView;
    private AppCompatTextView checkInsDateAppCompatTextView;
    private AppCompatTextView checkInsContainerNameAppCompatTextView;


    /**
     * Lookups run once per holder; since RecyclerView reuses holders, the cost is paid per created
     * view rather than per bound row. A missing id leaves its field null.
     */
    public CheckInsViewHolder(View itemView) {
        super(itemView);
        this.checkInsHubAddressAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_hub_address_checkins_layout);
        this.checkInsDateAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_checkin_date_checkins_layout);
        this.checkInsContainerNameAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_container_name_checkins_layout);
    }

    public AppCompatTextView getCheckInsHubAddressAppCompatTextView() {
        return checkInsHubAddressAppCompatTextView;
    }

    /**
     * Setters swap the held reference only, without touching itemView or the row's layout.
     */
    public void setCheckInsHubAddressAppCompatTextView(AppCompatTextView checkInsHubAddressAppCompatTextView) {
        this.checkInsHubAddressAppCompatTextView = checkInsHubAddressAppCompatTextView;
    }

    public AppCompatTextView getCheckInsDateAppCompatTextView() {
        return checkInsDateAppCompatTextView;
    }

    public void setCheckInsDateAppCompatTextView(AppCompatTextView checkInsDateAppCompatTextView) {
        this.checkInsDateAppCompatTextView = checkInsDateAppCompatTextView;
    }

    public AppCompatTextView getCheckInsContainerNameAppCompatTextView() {
        return checkInsContainerNameAppCompatTextView;
    }

    public void setCheckInsContainerNameAppCompatTextView(AppCompatTextView checkInsContainerNameAppCompatTextView) {
        this.checkInsContainerNameAppCompatTextView = checkInsContainerNameAppCompatTextView;
    }

}
