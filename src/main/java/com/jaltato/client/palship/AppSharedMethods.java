/*
 * Static helpers shared by screens. They check and request camera and external-storage
 * permissions, turn a picked image Uri into either a small JPEG file or a Base64 PNG string, and
 * normalize phone numbers for WhatsApp by company currency. Images are read with ImageDecoder on
 * API 28 and up and with the older MediaStore call below that. The JPEG path writes into a fresh
 * temporary file from createImageFileForCompressedMedia, so each call leaves a new file in the
 * cache images folder. Failures are logged rather than thrown: the file method returns null and
 * the Base64 method returns a fixed marker string.
 */
package com.jaltato.client.palship;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds no state; every method is static and takes the calling Activity for its context.
 */
public final class AppSharedMethods {

    /**
     * True when either storage write or camera is not yet granted, so one check decides whether to
     * call showAndRequestCameraAndStorageDialog.
     */
    public static boolean isStorageAndCameraPermissionNeeded(Activity mActivity) {
        return ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
    }

    public static void showAndRequestCameraAndStorageDialog(Activity mActivity) {
        // Both permissions are asked for in one system dialog, and the outcome comes back to the
        // Activity's permission-result callback tagged with REQUEST_CAMERA_AND_STORAGE_PERMISSION.
        String[] permissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        ActivityCompat.requestPermissions(mActivity, permissionList, Configurations.AppConstants.REQUEST_CAMERA_AND_STORAGE_PERMISSION);
    }

    public static boolean isStoragePermissionNeeded(Activity mActivity) {
        return ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCameraPermissionNeeded(Activity mActivity) {
        return ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only after the user has denied the permission once without choosing not to be asked
     * again, which is when an explanation should come before a new request.
     */
    public static boolean shouldShowStoragePermissionDialog(Activity mActivity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean shouldShowCameraPermissionDialog(Activity mActivity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA);
    }

    public static File convertImageToFileAndroid10(Activity mActivity, Uri photoUri) {
        Bitmap bitmap = null;
        // ImageDecoder exists from API 28, and older devices fall back to
        // MediaStore.Images.Media.getBitmap; a read error leaves bitmap null, so the method
        // returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                ImageDecoder.Source source = ImageDecoder.createSource(mActivity.getContentResolver(), photoUri);
                bitmap = ImageDecoder.decodeBitmap(source);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        } else {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), photoUri);
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        if (bitmap != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 5 out of 100 keeps the JPEG very small at the cost of visible artifacts, and
            // the whole encoded image is held in memory before it is written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 5, bytes);
            byte[] photoByteArray = bytes.toByteArray();
            try {
                // Each call creates a new uniquely named file under cache/images; any IOException
                // from creating or writing it is recorded, and the method falls through to return
                // null.
                File photoFile = createImageFileForCompressedMedia(mActivity);
                FileOutputStream fos = new FileOutputStream(photoFile);
                fos.write(photoByteArray);
                fos.flush();
                fos.close();
                return photoFile;
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return null;
    }

    /**
     * CompanyCurrency must not be null, since equals is called on it. A currency other than NIS,
     * JOD or SAR returns the number after replaceArabicNumbers with no other change.
     */
    public static String formatNumberForWhatsApp(String SubscriberNumber, String CompanyCurrency) {
        SubscriberNumber = Utils.replaceArabicNumbers(SubscriberNumber);

        if (CompanyCurrency.equals("NIS")) {
            // For NIS and JOD a leading 0 is swapped for the calling code, so "0591234567" becomes
            // code + "591234567"; any other number just gets the code prepended.
            if (SubscriberNumber != null && SubscriberNumber.startsWith("0")) {
                SubscriberNumber = SubscriberNumber.replaceFirst("0",
                        Utils.getCountryCallingCode(CompanyCurrency));
            } else {
                SubscriberNumber = Utils.getCountryCallingCode(CompanyCurrency) + SubscriberNumber;
            }
        } else if (CompanyCurrency.equals("JOD")) {
            if (SubscriberNumber != null && SubscriberNumber.startsWith("0")) {
                SubscriberNumber = SubscriberNumber.replaceFirst("0",
                        Utils.getCountryCallingCode(CompanyCurrency));
            } else {
                SubscriberNumber = Utils.getCountryCallingCode(CompanyCurrency) + SubscriberNumber;
            }
        } else if (CompanyCurrency.equals("SAR")) {
            // SAR cases are tried in order by prefix and length. "0501234567" (10 characters) and
            // "501234567" (9) both become code + "501234567". "966501234567" (12) gets a leading
            // "+". A 13-character "0966..." has its 0 turned into "+", and a 14-character
            // "00966..." has "00966" replaced by the code. Any other shape is left unchanged.
            if (SubscriberNumber != null) {
                if (SubscriberNumber.startsWith("0") && SubscriberNumber.length() == 10)
                    SubscriberNumber = SubscriberNumber.replaceFirst("0", Utils.getCountryCallingCode(CompanyCurrency));
                else if (SubscriberNumber.length() == 9)
                    SubscriberNumber = Utils.getCountryCallingCode(CompanyCurrency) + SubscriberNumber;
                else if (SubscriberNumber.startsWith("966") && SubscriberNumber.length() == 12)
                    SubscriberNumber = "+" + SubscriberNumber;
                else if (SubscriberNumber.startsWith("0966") && SubscriberNumber.length() == 13)
                    SubscriberNumber = SubscriberNumber.replaceFirst("0", "+");
                else if (SubscriberNumber.startsWith("00966") && SubscriberNumber.length() == 14)
                    SubscriberNumber = SubscriberNumber.replace("00966", Utils.getCountryCallingCode(CompanyCurrency));
            }
        }

        return SubscriberNumber;
    }

    public static File createImageFile(Activity mActivity) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("en")).format(new Date());
        // createTempFile appends a random part after this prefix, so two calls in the same second
        // still get distinct files; the result sits in app-private internal storage from
        // getFilesDir.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This is the directory in which the file will be created
        File storageDir = mActivity.getFilesDir();

        // Create the File where the photo should go
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        return image;
    }

    public static File createImageFileForCompressedMedia(Activity mActivity) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("en")).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This is the directory in which the file will be created
        String path = mActivity.getCacheDir().getPath() + File.separator + "images";
        // The images folder is created here if missing, since createTempFile needs it to exist.
        File storageDir = new File(path);
        storageDir.mkdirs();
        // Create the File where the photo should go
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        return image;
    }

    /**
     * Reads the image the same way as convertImageToFileAndroid10, but encodes it losslessly as
     * PNG, where the quality 100 argument has no effect, and returns it as Base64 text.
     */
    public static String convertImageToBase64Android10(Activity mActivity, Uri photoUri) {
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                ImageDecoder.Source source = ImageDecoder.createSource(mActivity.getContentResolver(), photoUri);
                bitmap = ImageDecoder.decodeBitmap(source);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), photoUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteFormat = stream.toByteArray();
            // Base64.DEFAULT inserts line breaks into the output, so the string spans several
            // lines for any non-trivial image.
            String imgB64 = Base64.encodeToString(byteFormat, Base64.DEFAULT);

            return imgB64;
        }
        // A read failure yields this fixed marker instead of null, so callers must compare against
        // this exact string to detect it.
        return "InValidCompressImageToBase64";
    }

}
