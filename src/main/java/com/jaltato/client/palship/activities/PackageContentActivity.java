/*
 * Lists one package's contents and sends the driver's edits for them to the server. The row
 * listener callbacks either open a text dialog through askForText, or remember a content in
 * attachmentContentInfo and start a camera or gallery pick that onActivityResult turns into a
 * multipart upload. Every change goes through sendRequest, which shows the progress dialog and on
 * success calls loadPackageContent to replace the adapter's list with the server's. Field edits
 * and supplier additions use a lazily built JSON service, while uploads build a separate multipart
 * service for each upload.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.PackageContentListAdapter;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.communications.ClientMultipartFormServicesGenerator;
import com.jaltato.client.palship.listeners.PackageContentItemListener;
import com.jaltato.client.palship.models.server.side.models.PackageContent;
import com.jaltato.client.palship.models.server.side.models.PackageContentInfo;
import com.jaltato.client.palship.services.PackagesService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the contents of one package (passed in by the accepted packages list) and lets the driver
 * edit a content's description and invoice number, attach an image to it from the camera or the
 * gallery, and add a content from a supplier. After each change the contents are loaded again.
 */
public class PackageContentActivity extends LocaleChangeSupportActivityBase implements PackageContentItemListener {

    /**
     * These request codes tell onActivityResult which picker answered, and so whether the result
     * carries a bitmap or a URI.
     */
    private static final int CAMERA_REQUEST = 4001;
    private static final int GALLERY_REQUEST = 4002;

    @BindView(R.id.rv_package_content)
    RecyclerView rvPackageContent;

    /**
     * This is the activity itself, kept so that the dialogs, toasts and Retrofit callbacks can
     * reach it.
     */
    private Context context;
    /**
     * If the intent lacks the extra, this is 0, and that id is then used both for adding supplier
     * content and for reloading the list.
     */
    private long packageId;
    private PackageContentListAdapter packageContentListAdapter;
    private PackagesService packagesService;
    /** The content whose attachment is being picked. */
    private PackageContentInfo attachmentContentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_content);
        ButterKnife.bind(this);
        context = this;
        // The id and the content list come from the accepted packages list under these literal
        // keys.
        packageId = getIntent().getLongExtra("PackageContentActivity.package.id", 0);
        List<PackageContent> packageContents = (ArrayList<PackageContent>) getIntent().getSerializableExtra("PackageContentActivity.package.content");
        // A missing list gives an empty adapter, so the screen still opens and can be filled by a
        // later reload.
        packageContentListAdapter = new PackageContentListAdapter(context, packageContents != null ? packageContents : new ArrayList<>(), this);
        rvPackageContent.setLayoutManager(new LinearLayoutManager(context));
        rvPackageContent.setAdapter(packageContentListAdapter);
        // The picked content is restored after recreation, because the camera or gallery result
        // can arrive in a new instance whose field would otherwise be null, and onActivityResult
        // would then drop the image.
        if (savedInstanceState != null) {
            attachmentContentInfo = (PackageContentInfo) savedInstanceState.getSerializable("PackageContentActivity.attachment.content.info");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This pairs with the restore in onCreate so that the content being given an attachment
        // survives while the picker is open.
        outState.putSerializable("PackageContentActivity.attachment.content.info", attachmentContentInfo);
    }

    @Override
    public void editContentInfo(int position) {
        // The adapter's own object is changed and then sent whole, so the request carries every
        // field of the info and not only the description.
        PackageContentInfo contentInfo = packageContentListAdapter.packageContents.get(position).getPackageContentInfo();
        askForText(R.string.package_content_label, contentInfo.getDescription(), description -> {
            contentInfo.setDescription(description);
            sendRequest(getPackagesService().editPackageContentInfo(contentInfo.getId(), contentInfo));
        });
    }

    @Override
    public void editInvoiceNumber(int position) {
        // This works like editContentInfo, but the invoice number is the field that is replaced
        // before the whole info object is sent.
        PackageContentInfo contentInfo = packageContentListAdapter.packageContents.get(position).getPackageContentInfo();
        askForText(R.string.invoice_number_label, contentInfo.getInvoiceNumber(), invoiceNumber -> {
            contentInfo.setInvoiceNumber(invoiceNumber);
            sendRequest(getPackagesService().editPackageContentInfo(contentInfo.getId(), contentInfo));
        });
    }

    @Override
    public void addContentFromSupplier(int position) {
        // Unlike the two edits, this sends the whole PackageContent to the package's endpoint
        // (keyed by packageId) and not to the info's own id.
        PackageContent packageContent = packageContentListAdapter.packageContents.get(position);
        askForText(R.string.add_content_from_supplier_label, packageContent.getPackageContentInfo().getSupplier(), supplier -> {
            packageContent.getPackageContentInfo().setSupplier(supplier);
            sendRequest(getPackagesService().addPackageContentFromSupplier(packageId, packageContent));
        });
    }

    @Override
    public void addAttachment(int position, boolean camera) {
        // The content is stored before the picker starts, because its result comes back later, in
        // onActivityResult, with only the request code.
        attachmentContentInfo = packageContentListAdapter.packageContents.get(position).getPackageContentInfo();
        if (camera) {
            // With no output URI in the intent, the camera returns its picture as a bitmap under
            // the "data" extra, which onActivityResult reads.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
        } else {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, GALLERY_REQUEST);
        }
    }

    /**
     * The camera hands back its picture as a bitmap, the gallery as a URI; either is sent as one
     * JPEG part named "file".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, an empty result or no remembered content ends here without any toast
        // or upload.
        if (resultCode != RESULT_OK || data == null || attachmentContentInfo == null) {
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // The bitmap is compressed at Configurations.IMAGE_FULL_QUALITY into the same stream
            // that the gallery branch fills.
            if (requestCode == CAMERA_REQUEST && data.getExtras() != null) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, Configurations.IMAGE_FULL_QUALITY, stream);
            } else if (requestCode == GALLERY_REQUEST && data.getData() != null) {
                Uri selectedImageUri = data.getData();
                // try-with-resources closes the picked file's stream even when reading it throws.
                try (InputStream in = getContentResolver().openInputStream(selectedImageUri)) {
                    byte[] buffer = new byte[8192];
                    // The file is copied 8192 bytes at a time until read returns no more bytes, so
                    // a file of 20000 bytes takes three reads of 8192, 8192 and 3616.
                    for (int read; (read = in.read(buffer)) > 0; ) {
                        stream.write(buffer, 0, read);
                    }
                }
            } else {
                // A request code that is not one of the two, or a result without the payload for
                // its code, returns without an upload.
                return;
            }
        } catch (Exception e) {
            // Any failure while compressing or reading shows this toast, and no request is sent.
            Toast.makeText(context, R.string.error_image_capture_failed, Toast.LENGTH_LONG).show();
            return;
        }
        RequestBody requestFile = RequestBody.create(stream.toByteArray(), MediaType.parse("image/jpeg"));
        // The part is named from the content id and the current milliseconds, for example
        // "content_7_" followed by the milliseconds and ".jpeg", so two uploads for one content
        // get different names.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", "content_" + attachmentContentInfo.getId() + "_" + System.currentTimeMillis() + ".jpeg", requestFile);
        // A multipart service is built here instead of the cached JSON one, because the body is
        // form data.
        PackagesService service = new ClientMultipartFormServicesGenerator().createService(this, PackagesService.class, null);
        sendRequest(service.uploadPackageContentInfoAttachment(attachmentContentInfo.getId(), body));
    }

    /**
     * This shows a dialog with the current value already filled in; OK passes the text trimmed of
     * spaces to onEntered (an empty entry passes ""), and Cancel only closes the dialog.
     */
    private void askForText(int title, String currentValue, Consumer<String> onEntered) {
        EditText input = new EditText(context);
        input.setText(currentValue);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.action_ok, (dialog, which) -> onEntered.accept(input.getText().toString().trim()))
                .create().show();
    }

    /** Sends one change; on success the contents are loaded again, else the error dialog shows. */
    private void sendRequest(Call<ResponseBody> call) {
        // The progress dialog opened here is hidden in both callbacks, so it never outlives the
        // call.
        Utils.showPalShipDialog(context);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    Toast.makeText(context, R.string.operation_completed_successfully, Toast.LENGTH_SHORT).show();
                    loadPackageContent();
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hidePalshipDialog();
                // Every transport failure is reported with the timed-out code, whatever its cause.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * This reload shows no progress dialog, and a successful response with a null body is reported
     * as an error with its own status code.
     */
    private void loadPackageContent() {
        getPackagesService().getPackageContentItemsById(packageId).enqueue(new Callback<List<PackageContent>>() {
            @Override
            public void onResponse(Call<List<PackageContent>> call, Response<List<PackageContent>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    packageContentListAdapter.update(response.body());
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<PackageContent>> call, Throwable t) {
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * The JSON service is created on first use and reused for every edit and reload after that.
     */
    private PackagesService getPackagesService() {
        if (packagesService == null)
            packagesService = new ClientJSONServicesGenerator().createService(context, PackagesService.class);
        return packagesService;
    }
}
