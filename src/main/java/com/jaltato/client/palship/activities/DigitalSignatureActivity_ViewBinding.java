/*
 * Binds the digital signature activity's view fields to its layout's views, and releases them
 * again. The lookups cover text, edit, radio, image and container views, a scroll view and a
 * thumbnails list. The one-argument constructor searches the activity's whole window, while the
 * two-argument one takes any root view. After that, unbind clears the same twenty-one fields
 * exactly once per binder instance.
 */
package com.jaltato.client.palship.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.CustomScrollView;
import com.jaltato.client.palship.R;

public class DigitalSignatureActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; becoming null in unbind is what makes a repeated unbind call throw.
     */
    private DigitalSignatureActivity target;

    /**
     * Searches from the window's decor view, which holds all of the activity's content; the layout
     * with every id below must already be in place, or binding throws at the first missing view.
     */
    public DigitalSignatureActivity_ViewBinding(DigitalSignatureActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * All lookups are required. A missing id or a view of an unexpected class stops binding with
     * an exception, leaving the remaining fields unset. The quoted field name appears in that
     * message to point at the failing field.
     */
    public DigitalSignatureActivity_ViewBinding(DigitalSignatureActivity target, View source) {
        this.target = target;

        target.barCodeValueAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_barcode_value_make_delivery_dialog, "field 'barCodeValueAppCompatTextView'", AppCompatTextView.class);
        target.productNameAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_product_name_value_make_delivery_dialog, "field 'productNameAppCompatTextView'", AppCompatTextView.class);
        target.packageDestinationAppCompatTextView = Utils.findRequiredViewAsType(source, R.id.appcompat_txt_view_order_destination_make_delivery_dialog, "field 'packageDestinationAppCompatTextView'", AppCompatTextView.class);
        target.etPartialDeliveryReason = Utils.findRequiredViewAsType(source, R.id.edit_text_partial_delivery_reason, "field 'etPartialDeliveryReason'", EditText.class);
        target.radioGroupPartialDelivery = Utils.findRequiredViewAsType(source, R.id.radio_group_partial_delivery, "field 'radioGroupPartialDelivery'", RadioGroup.class);
        target.partialDeliveryContainer = Utils.findRequiredViewAsType(source, R.id.partial_delivery_container, "field 'partialDeliveryContainer'", LinearLayout.class);
        target.addPodLinearLayout = Utils.findRequiredViewAsType(source, R.id.add_pod_linear_layout, "field 'addPodLinearLayout'", LinearLayout.class);
        // The scan barcode field is typed as a LinearLayout, so the view with this id must be a
        // LinearLayout or a subclass of it, not a button, or the cast check fails.
        target.scanBarcode = Utils.findRequiredViewAsType(source, R.id.button_scan_barcode, "field 'scanBarcode'", LinearLayout.class);
        target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.pod_thumbnail_image_view, "field 'thumbnailImageView'", AppCompatImageView.class);
        target.deletePodImageImageViewButton = Utils.findRequiredViewAsType(source, R.id.pod_image_delete_image_view, "field 'deletePodImageImageViewButton'", ImageView.class);
        target.radioGroupPodSource = Utils.findRequiredViewAsType(source, R.id.radio_group_pod_source, "field 'radioGroupPodSource'", RadioGroup.class);
        target.podDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.pod_description_text, "field 'podDescriptionTextView'", AppCompatTextView.class);
        // The scroll container is the project's own CustomScrollView class; the layout must use
        // that class for this id for the type check to pass.
        target.containerScrollView = Utils.findRequiredViewAsType(source, R.id.container_scroll_view, "field 'containerScrollView'", CustomScrollView.class);
        target.thumbnailsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_thumbnails, "field 'thumbnailsRecyclerView'", RecyclerView.class);
        // The COD value field is an AppCompatEditText while the partial delivery reason field
        // above is a plain EditText; each layout view must match its own declared class.
        target.etNewCodValue = Utils.findRequiredViewAsType(source, R.id.appcompat_edit_text_cod_value, "field 'etNewCodValue'", AppCompatEditText.class);
        target.printAwbButton = Utils.findRequiredViewAsType(source, R.id.appcompat_button_print_awb, "field 'printAwbButton'", AppCompatButton.class);
        target.containerPackageContent = Utils.findRequiredViewAsType(source, R.id.container_package_content, "field 'containerPackageContent'", LinearLayout.class);
        target.textPackageContent = Utils.findRequiredViewAsType(source, R.id.text_package_content, "field 'textPackageContent'", AppCompatTextView.class);
        target.containerPaymentType = Utils.findRequiredViewAsType(source, R.id.container_payment_type, "field 'containerPaymentType'", LinearLayout.class);
        target.radioGroupPaymentType = Utils.findRequiredViewAsType(source, R.id.radio_group_payment_type, "field 'radioGroupPaymentType'", RadioGroup.class);
        target.containerSignatureAndPod = Utils.findRequiredViewAsType(source, R.id.container_signature_and_pod, "field 'containerSignatureAndPod'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Reads and clears the stored activity first; a second call sees null and throws
        // IllegalStateException rather than repeating the work.
        DigitalSignatureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops every view reference set in the constructor, one for one and in the same order, so
        // the views can be released while the activity object still exists; new bound fields need
        // a matching line here.
        target.barCodeValueAppCompatTextView = null;
        target.productNameAppCompatTextView = null;
        target.packageDestinationAppCompatTextView = null;
        target.etPartialDeliveryReason = null;
        target.radioGroupPartialDelivery = null;
        target.partialDeliveryContainer = null;
        target.addPodLinearLayout = null;
        target.scanBarcode = null;
        target.thumbnailImageView = null;
        target.deletePodImageImageViewButton = null;
        target.radioGroupPodSource = null;
        target.podDescriptionTextView = null;
        target.containerScrollView = null;
        target.thumbnailsRecyclerView = null;
        target.etNewCodValue = null;
        target.printAwbButton = null;
        target.containerPackageContent = null;
        target.textPackageContent = null;
        target.containerPaymentType = null;
        target.radioGroupPaymentType = null;
        target.containerSignatureAndPod = null;
    }
}
