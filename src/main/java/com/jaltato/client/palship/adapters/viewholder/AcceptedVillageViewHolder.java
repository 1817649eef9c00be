/*
 * Holds the two text views of a village row, a name and a package count, looked up once so the
 * code binding the row can fill them through the getters.
 */
package com.jaltato.client.palship.adapters.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;

public class AcceptedVillageViewHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView villageNameAppCompatTextView;
    private AppCompatTextView numberOfPackagesAppCompatTextView;
    /**
     * Finds both views by id in the inflated row; findViewById returns null when the layout lacks
     * an id, so the row must contain both.
     */
    public AcceptedVillageViewHolder(View itemView) {
        super(itemView);
        villageNameAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_village_name_village_view_holder);
        numberOfPackagesAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_number_of_packages_in_village_in_car_root_view);
    }

    public AppCompatTextView getVillageNameAppCompatTextView() {
        return villageNameAppCompatTextView;
    }

    /**
     * Setters only replace the stored reference; the view shown in the row stays as is.
     */
    public void setVillageNameAppCompatTextView(AppCompatTextView villageNameAppCompatTextView) {
        this.villageNameAppCompatTextView = villageNameAppCompatTextView;
    }

    public AppCompatTextView getNumberOfPackagesAppCompatTextView() {
        return numberOfPackagesAppCompatTextView;
    }

    public void setNumberOfPackagesAppCompatTextView(AppCompatTextView numberOfPackagesAppCompatTextView) {
        this.numberOfPackagesAppCompatTextView = numberOfPackagesAppCompatTextView;
    }
}
