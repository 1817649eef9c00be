/*
 * Lets a driver type barcodes for one pickup customer, shows them in a list, submits them all to
 * the server, and after a confirmation deletes the pickup and closes. A photo can also be attached
 * to any listed barcode: the list adapter asks for it, the camera writes to a file, and a
 * background thread uploads it and marks that barcode as having an image. The barcode list, the
 * context set in onResume and the isActiveWindow flag are shared by the UI handlers and the
 * network callbacks. The pending barcode and photo path fields carry state across the camera round
 * trip.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.PackageNotesRecyclerViewAdaptor;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.communications.ClientMultipartFormServicesGenerator;
import com.jaltato.client.palship.listeners.OnUploadBarcodeImageInteractionListener;
import com.jaltato.client.palship.models.server.side.models.CustomPackage;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.models.server.side.models.PickupBarcodes;
import com.jaltato.client.palship.services.DriverScanningService;
import com.jaltato.client.palship.services.PackagesService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InsertPickupCustomersBarcodesActivity extends LocaleChangeSupportActivityBase {

  /**
   * Intent extra key for the customer id. It is read as a long, with -1 when the extra is absent.
   */
  public static final String PARAM_CUSTOMER_ID = "InsertPickupCustomersBarcodesActivity.customer_id";

  private static final String LOG_TAG = InsertPickupCustomersBarcodesActivity.class.getSimpleName();

  private PackageNotesRecyclerViewAdaptor packageNotesRecyclerViewAdaptor;
  private AppCompatEditText addPackageNoteAppCompatEditText;
  private RecyclerView packagePreviousNotesRecyclerView;
  private AppCompatTextView saveNewNoteAppCompatTextView;
  private AppCompatButton addBarcodeAppCompatButton;
  private DriverScanningService driverScanService;
  private List<CustomPackage> barcodes;
  /**
   * True between onResume and onStop. It decides whether the submit request shows and hides the
   * progress dialog.
   */
  private boolean isActiveWindow = true;
  /**
   * Assigned only in onResume, so it stays null until the screen first resumes. Every dialog and
   * service call relies on it.
   */
  private Context context;
  private long customerId;
  /**
   * The first field holds the barcode waiting for a photo, not a path. The second holds the
   * absolute path of the file the camera writes to.
   */
  private String scannedPackageToUploadPath, mCurrentPhotoPath;

  /**
   * Request code that onActivityResult matches to recognise the camera result.
   */
  private static final int UPLOAD_IMAGE_FOR_BARCODE_REQUEST_CODE = 1888;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_insert_pickup_customers_barcodes);
    // Views are bound before the listeners and the adapter are set up, because those steps
    // dereference the view fields.
    getIntentData();
    bindUiComponents();
    handleEditTextWatcher();
    setupUiActionListeners();
    initAdaptor();
  }

  private void setupUiActionListeners() {
    // Submits the whole list currently held in barcodes.
    saveNewNoteAppCompatTextView.setOnClickListener(view -> addBarcodeToPackage());
    // The text is checked after trimming but stored untrimmed: " AB12 " is added as " AB12 ",
    // while "   " is ignored. Each new entry starts without an image, and the submit control is
    // shown once something has been added.
    addBarcodeAppCompatButton.setOnClickListener(v -> {
      if (barcodes == null) {
        barcodes = new ArrayList<>();
      }
      if (addPackageNoteAppCompatEditText.getText() != null) {
        String newBarcode = addPackageNoteAppCompatEditText.getText().toString();

        if (!newBarcode.trim().isEmpty()) {
          barcodes.add(new CustomPackage(newBarcode, false));
          addPackageNoteAppCompatEditText.getText().clear();
          packageNotesRecyclerViewAdaptor.notifyDataSetChanged();
          saveNewNoteAppCompatTextView.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    context = this;
    isActiveWindow = true;
  }

  @Override
  protected void onStop() {
    super.onStop();
    isActiveWindow = false;
  }

  /**
   * The dialog cannot be dismissed by tapping outside it. Cancel closes the screen without
   * deleting the pickup, and OK deletes the pickup first.
   */
  private void showConfirmationDialog() {
    new AlertDialog.Builder(context)
        .setTitle(getResources().getString(R.string.app_name))
        .setMessage(getResources().getString(R.string.are_you_sure_you_finished_pickup_msg))
        .setCancelable(false)
        .setNegativeButton(R.string.cancel, (dialog, which) -> {
          dialog.dismiss();
          finish();
        })
        .setPositiveButton(R.string.action_ok, (dialog, which) -> {
          dialog.dismiss();
          handleSendRemovePickupCustomer();
        })
        .create()
        .show();
  }

  /**
   * Both callbacks close the screen, and the response status is not checked, so the screen also
   * closes when the delete is rejected.
   */
  private void handleSendRemovePickupCustomer() {
    Utils.showPalShipDialog(context);
    driverScanningService().deletePickup(customerId).enqueue(new Callback<Void>() {
      @Override
      public void onResponse(Call<Void> call, Response<Void> response) {
        Utils.hidePalshipDialog();
        finish();
      }

      @Override
      public void onFailure(Call<Void> call, Throwable t) {
        Utils.hidePalshipDialog();
        finish();
      }
    });
  }

  /**
   * Sends every barcode in list order on each call, so barcodes must already be non-null;
   * initAdaptor ensures this. The progress dialog is shown only while the screen is active.
   */
  private void addBarcodeToPackage() {
    if (isActiveWindow)
      Utils.showPalShipDialog(context);
    List<String> barcodesString = new ArrayList<>(barcodes.size());
    for (CustomPackage barcode : barcodes) {
      barcodesString.add(barcode.getBarcode());
    }

    PickupBarcodes pickupBarcodes = new PickupBarcodes(barcodesString);

    driverScanningService().scanPickupCustomerPackageByBarcode(customerId, pickupBarcodes).enqueue(new Callback<Void>() {
      @Override
      public void onResponse(Call<Void> call, Response<Void> response) {
        // Hides the dialog only when it was shown, using the same flag as the show.
        if (isActiveWindow)
          Utils.hidePalshipDialog();
        if (response.isSuccessful())
          showConfirmationDialog();
        else {
          // A wrong-location code shows the HTTP status message. Any other error shows the raw
          // error body text, or an empty string if the body is missing or unreadable.
          if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION)
            Utils.showNetworkErrorDialog(context, response.code(), response.message());
          else {
            ResponseBody errorBody = response.errorBody();
            String errorResponse = "";
            try {
              if (errorBody != null) {
                errorResponse = errorBody.string();
              }
            } catch (Exception ex) {
            }
            Utils.showNetworkErrorDialog(context, response.code(), errorResponse);
          }
        }
      }

      @Override
      public void onFailure(Call<Void> call, Throwable t) {
        // Any transport failure is reported with the timeout code, whatever the actual cause.
        Utils.hidePalshipDialog();
        Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
      }
    });
  }

  /**
   * Creates the service on first use with the current context, so it must not be called before
   * onResume.
   */
  private DriverScanningService driverScanningService() {
    if (driverScanService == null)
      driverScanService = new ClientJSONServicesGenerator().createService(context, DriverScanningService.class);
    return driverScanService;
  }

  /**
   * Replaces barcodes with a new empty list and passes it to the adapter. Only the per-barcode
   * photo request is handled here; the other two listener methods do nothing.
   */
  private void initAdaptor() {
    barcodes = new ArrayList<>();
    packageNotesRecyclerViewAdaptor = new PackageNotesRecyclerViewAdaptor(this, barcodes, null, false,
        new OnUploadBarcodeImageInteractionListener() {
          @Override
          public void uploadImageForBarcode(String barcode) {
            // The barcode is stored so that onActivityResult knows which entry the photo belongs
            // to.
            scannedPackageToUploadPath = barcode;
            openCameraToTakeBarcodeImage();
          }

          @Override
          public void uploadBarcodeImage(Package aPackage) {

          }

          @Override
          public void uploadDraftPackageAttachment(int itemIndex) {

          }
        });
    packagePreviousNotesRecyclerView.setAdapter(packageNotesRecyclerViewAdaptor);
  }

  /**
   * customerId keeps its field default of 0 when there is no intent, and becomes -1 when the extra
   * is missing.
   */
  private void getIntentData() {
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    try {
      customerId = intent.getLongExtra(PARAM_CUSTOMER_ID, -1);
    } catch (Exception ex) {
    }
  }

  /**
   * The keyboard's Done action submits only when at least one barcode is listed. Returning false
   * leaves the default editor handling in place.
   */
  private void handleEditTextWatcher() {
    addPackageNoteAppCompatEditText.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        if (barcodes != null && barcodes.size() > 0) {
          addBarcodeToPackage();
        }
      }
      return false;
    });
  }


  private void bindUiComponents() {
    addPackageNoteAppCompatEditText = findViewById(R.id.appcompat_edit_txt_barcode_msg_insert_barcodes_activity);
    // Forces a Done action on the keyboard so the editor listener receives IME_ACTION_DONE.
    addPackageNoteAppCompatEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    packagePreviousNotesRecyclerView = findViewById(R.id.recycler_view_list_barcodes_activity);
    saveNewNoteAppCompatTextView = findViewById(R.id.appcompat_button_submit_barcodes_activity);
    addBarcodeAppCompatButton = findViewById(R.id.appcompat_button_add_barcode);
  }

  /**
   * Does nothing if the permission check fails; a granted permission result re-enters this method.
   * If no camera app resolves or the image file cannot be created, nothing is launched and
   * mCurrentPhotoPath may keep an earlier value.
   */
  private void openCameraToTakeBarcodeImage() {
    if (!Utils.checkCameraPermission(context))
      return;

    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    try {
      if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
        File photoFile = null;
        try {
          photoFile = Utils.createImageFile(
              getExternalFilesDir(Environment.DIRECTORY_PICTURES));
          mCurrentPhotoPath = photoFile.getAbsolutePath();
        } catch (IOException ex) {
        }
        if (photoFile != null) {
          // Passing a FileProvider URI as EXTRA_OUTPUT makes the camera write the full-size image
          // to photoFile instead of returning a thumbnail.
          Uri photoURI = FileProvider.getUriForFile(this,
              "com.jaltato.client.palship.android.fileprovider",
              photoFile);
          takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
          startActivityForResult(takePictureIntent, UPLOAD_IMAGE_FOR_BARCODE_REQUEST_CODE);
        }
      }
    } catch (Exception ex) {
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only a successful capture for this screen's request code is handled. The image is read back
    // from the remembered path and uploaded under the stored barcode.
    if (requestCode == UPLOAD_IMAGE_FOR_BARCODE_REQUEST_CODE
            && resultCode == RESULT_OK) {

      File imgFile = new File(mCurrentPhotoPath);
      Bitmap barcodeImageBitmap = null;
      try {
        barcodeImageBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(imgFile));
        if (barcodeImageBitmap != null) {
          Utils.showPalShipDialog(context);
          uploadImageForInsertedBarcode(scannedPackageToUploadPath, barcodeImageBitmap);
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    //Check for camera permission
    if (requestCode == 160) {
      // On a grant the camera launch is retried, and scannedPackageToUploadPath still holds the
      // barcode from the original request.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        openCameraToTakeBarcodeImage();
      }
    }
  }

  /**
   * Runs on a new thread because JPEG compression and the synchronous execute call would block the
   * UI. The form file name joins the barcode and the current millis: "AB12" at 12345 gives
   * "barcode_imageAB12_12345.jpeg".
   */
  private void uploadImageForInsertedBarcode(String barcode, Bitmap barcodeImageBitmap) {
    new Thread(() -> {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      barcodeImageBitmap.compress(Bitmap.CompressFormat.JPEG, Configurations.IMAGE_FULL_QUALITY, byteArrayOutputStream);
      byte[] byteArray = byteArrayOutputStream.toByteArray();

      RequestBody requestFile =
          RequestBody.create(byteArray, MediaType.parse("image/jpeg"));

      MultipartBody.Part body =
          MultipartBody.Part.createFormData("file", "barcode_image" + barcode + "_" + System.currentTimeMillis() + ".jpeg", requestFile);

      PackagesService packagesService = new ClientMultipartFormServicesGenerator().createService(this, PackagesService.class, null);
      Call<Void> call = packagesService.uploadCustomerBarcodeImage(barcode, body);
      try {
        // Only a successful response counts as an upload and marks the barcode.
        Response<Void> response = call.execute();
        // A rejected upload hides the dialog and leaves the barcode unmarked, so it can be tried
        // again.
        if (!response.isSuccessful()) {
          runOnUiThread(Utils::hidePalshipDialog);
          return;
        }
        // Clears the pending barcode, then sets the image flag on the matching list entry.
        scannedPackageToUploadPath = "";
        updateScannedPackageBarcodeImageExistence(barcode);

        // The adapter and dialog updates are posted to the main thread, because views may only be
        // touched there.
        runOnUiThread(() -> {
          Utils.hidePalshipDialog();
          packageNotesRecyclerViewAdaptor.setPackageBarcodes(barcodes);
          Utils.postNotifyDataSetChanged(packagePreviousNotesRecyclerView, packageNotesRecyclerViewAdaptor);
        });
      } catch (IOException ex) {
        // A network or I/O failure is only logged after the dialog is hidden; the user sees no
        // error message.
        runOnUiThread(Utils::hidePalshipDialog);
        Log.e(LOG_TAG, ex.getMessage(), ex);
      }
    }).start();
  }

  /**
   * Marks only the first case-insensitive match. For entries "ab1" and "AB1", uploading for "AB1"
   * marks "ab1" and leaves "AB1" unmarked.
   */
  private void updateScannedPackageBarcodeImageExistence(String barcode) {

    if (barcodes == null || barcodes.size() == 0)
      return;

    for (CustomPackage scannedPackage : barcodes) {
      if (scannedPackage.getBarcode().equalsIgnoreCase(barcode)) {
        scannedPackage.setAddedImage(true);
        break;
      }
    }
  }


}
