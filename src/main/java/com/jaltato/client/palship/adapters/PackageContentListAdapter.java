/*
 * Lists PackageContent entries, each row showing the content name and invoice number with buttons
 * to add an attachment, edit the content, edit the invoice number and add content from a supplier.
 * The ViewHolder passes each click, with the row's current adapter position, to
 * PackageContentItemListener, which does the actual work. The user loaded at construction decides
 * whether the supplier button shows. The constructor keeps the caller's list by reference, so
 * update and removeItem change that same list object.
 */
package com.jaltato.client.palship.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.listeners.PackageContentItemListener;
import com.jaltato.client.palship.models.server.side.models.PackageContent;
import com.jaltato.client.palship.models.server.side.models.User;

import java.util.List;

public class PackageContentListAdapter extends RecyclerView.Adapter<PackageContentListAdapter.ViewHolder> {

    public List<PackageContent> packageContents;
    private Context _context;
    private PackageContentItemListener packageContentItemListener;
    /**
     * Read once from shared preferences at construction; every bind compares its company id to
     * decide whether the supplier button shows.
     */
    private User user ;

    public PackageContentListAdapter(Context context, List<PackageContent> packageContents, PackageContentItemListener packageContentItemListener) {
        this.packageContents = packageContents;
        this._context = context;
        this.packageContentItemListener = packageContentItemListener;
        user = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_package_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        PackageContent packageContent = packageContents.get(position);
        viewHolder.bind(packageContent);
    }

    @Override
    public int getItemCount() {

        return packageContents.size();
    }

    /**
     * Declared as an inner class so it can read the adapter's user and listener directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView textPackageContent;
        AppCompatTextView textInvoiceNumber;
        AppCompatTextView addAttachmentButton;
        AppCompatImageView editContentInfo;
        AppCompatImageView editInvoiceNumber;
        RadioGroup imageSource;
        AppCompatImageView addContentFromSupplier;

        public ViewHolder(View itemView) {
            super(itemView);

            textPackageContent = itemView.findViewById(R.id.text_view_package_content);
            textInvoiceNumber = itemView.findViewById(R.id.text_view_invoice_number);
            addAttachmentButton = itemView.findViewById(R.id.text_button_add_attachment);
            editContentInfo = itemView.findViewById(R.id.button_edit_package_content);
            editInvoiceNumber = itemView.findViewById(R.id.button_edit_invoice_number);
            imageSource = itemView.findViewById(R.id.radio_image_source);
            addContentFromSupplier = itemView.findViewById(R.id.button_add_content_from_supplier);

            // Click listeners are set once per holder. onClick finds the row through
            // getAdapterPosition rather than a stored item, so a recycled holder needs no
            // rewiring.
            addAttachmentButton.setOnClickListener(this);
            editContentInfo.setOnClickListener(this);
            editInvoiceNumber.setOnClickListener(this);
            addContentFromSupplier.setOnClickListener(this);
        }

        public void bind(PackageContent packageContent) {

            textPackageContent.setText(packageContent.getName());
            // The invoice number comes from the content's nested info object.
            textInvoiceNumber.setText(packageContent.getPackageContentInfo().getInvoiceNumber());

            // Adding content from a supplier is only offered to company 246
            if(user.getCompanyId() != Configurations.AppConstants.DECAPOLIS_COMPANY_ID){
                addContentFromSupplier.setVisibility(View.GONE);
            }else{
                // Both branches set visibility so a recycled row never keeps another row's button
                // state.
                addContentFromSupplier.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onClick(View v) {

            // Views are told apart by reference equality against the holder's own fields, so one
            // listener serves all four buttons.
            if (v == addAttachmentButton) {
                // The camera flag is true only when the camera radio button is checked; any other
                // choice, or no choice (id -1), passes false.
                packageContentItemListener.addAttachment(getAdapterPosition(), imageSource.getCheckedRadioButtonId() == R.id.radio_button_camera);
            } else if (v == editContentInfo) {
                packageContentItemListener.editContentInfo(getAdapterPosition());
            } else if (v == editInvoiceNumber) {
                packageContentItemListener.editInvoiceNumber(getAdapterPosition());
            }else if (v == addContentFromSupplier){
                packageContentItemListener.addContentFromSupplier(getAdapterPosition());
            }
        }
    }

    /**
     * The adapter's own list is cleared and then refilled, so passing that same list object would
     * leave it empty; hand in a different list.
     */
    public void update(List<PackageContent> packageContents) {

        this.packageContents.clear();
        this.packageContents.addAll(packageContents);
        notifyDataSetChanged();
    }

    /**
     * notifyItemRemoved shifts the positions of later rows, which keeps getAdapterPosition correct
     * for clicks that come after the removal.
     */
    public void removeItem(int position) {

        packageContents.remove(position);
        notifyItemRemoved(position);
    }
}
