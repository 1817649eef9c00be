package com.jaltato.client.palship;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.activities.LoginScreenActivity;
import com.jaltato.client.palship.dialogs.NetworkErrorDialog;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.GetMessageTemplateResponse;
import com.jaltato.client.palship.models.enums.OperatingSystem;
import com.jaltato.client.palship.models.enums.ScreenState;
import com.jaltato.client.palship.models.server.side.models.DeliverLocation;
import com.jaltato.client.palship.models.server.side.models.Device;
import com.jaltato.client.palship.models.server.side.models.LatLng;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.models.server.side.models.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: app preferences, the progress and error dialogs, SMS and
 * WhatsApp intents, images, permissions and small text utilities.
 */
public final class Utils {

    private static final String LOG_TAG = Utils.class.getSimpleName();

    private static final String LAST_LOCATION_KEY = "prefs_pal.ship.last_location";
    private static final String SYNC_LOCATION_KEY = "prefs_pal.ship.sync_location";
    private static final String MESSAGES_TEMPLATE_KEY = "prefs_pal.ship.messages_template";

    /**
     * Language codes the app stores and the server receives in the languageCode header: index 0
     * is English, index 1 Arabic.
     */
    public static final String[] languageCodesForServer = {"en", "ar"};
    /**
     * The stored app language, set at startup; the fallback when the current locale is blank.
     */
    public static String APP_LANGUAGE_KEY = languageCodesForServer[0];
    /**
     * Server feature flag, filled by the splash and login screens.
     */
    public static boolean showPickupsFromStores = false;

    /**
     * One progress dialog for the whole app; showing a new one dismisses the previous one.
     */
    private static volatile Dialog palShipDialog;

    private Utils() {
    }

    // ---------------------------------------------------------------- preferences

    public static SharedPreferences getAppSharedPreferences(Context context) {
        return context.getSharedPreferences(Configurations.GLOBAL_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveAccessToken(SharedPreferences prefs, String accessToken) {
        prefs.edit().putString(Configurations.USER_ACCESS_TOKEN_KEY, accessToken).apply();
    }

    public static String getAccessToken(SharedPreferences prefs) {
        return prefs != null ? prefs.getString(Configurations.USER_ACCESS_TOKEN_KEY, null) : null;
    }

    /**
     * A null user removes the stored profile.
     */
    public static void saveUserToLocalStorage(SharedPreferences prefs, User user) {
        saveAsJson(prefs, Configurations.USER_PROFILE_PREFERENCES_KEY, user);
    }

    public static User getUserFromLocalStorage(SharedPreferences prefs) {
        return readFromJson(prefs, Configurations.USER_PROFILE_PREFERENCES_KEY, User.class);
    }

    public static void saveCompanyConfigurationToLocalStorage(SharedPreferences prefs, CompanyConfiguration companyConfiguration) {
        saveAsJson(prefs, Configurations.COMPANY_CONFIGURATION_KEY, companyConfiguration);
    }

    public static CompanyConfiguration getCompanyConfigurationFromLocalStorage(SharedPreferences prefs) {
        return readFromJson(prefs, Configurations.COMPANY_CONFIGURATION_KEY, CompanyConfiguration.class);
    }

    public static void saveDeviceProfile(Context context, Device device) {
        saveAsJson(getAppSharedPreferences(context), Configurations.CURRENT_DEVICE_PROFILE, device);
    }

    public static void saveUserCountryToLocalStorage(SharedPreferences prefs, String country) {
        prefs.edit().putString(Configurations.USER_COUNTRY_PREFERENCES_KEY, country).apply();
    }

    public static void saveUserSaasName(SharedPreferences prefs, String saasName) {
        prefs.edit().putString(Configurations.PARAM_USER_SAAS_NAME, saasName).apply();
    }

    public static String getUserSaasName(SharedPreferences prefs) {
        return prefs != null ? prefs.getString(Configurations.PARAM_USER_SAAS_NAME, null) : null;
    }

    public static void saveNextScreenState(SharedPreferences prefs, ScreenState screenState) {
        prefs.edit().putString(Configurations.NEXT_SCREEN_STATE_NAME, screenState.name()).apply();
    }

    /**
     * STATE_FIRST_TIME (the login screen) when nothing, or an unknown name, is stored.
     */
    public static ScreenState getNextScreenState(SharedPreferences prefs) {
        String stateName = prefs != null ? prefs.getString(Configurations.NEXT_SCREEN_STATE_NAME, null) : null;
        try {
            return stateName != null ? ScreenState.valueOf(stateName) : ScreenState.STATE_FIRST_TIME;
        } catch (IllegalArgumentException e) {
            return ScreenState.STATE_FIRST_TIME;
        }
    }

    /**
     * Stores whether the user is working now (the work timer toggle).
     */
    public static void isUserStartedWorking(SharedPreferences prefs, boolean isWorking) {
        prefs.edit().putBoolean(Configurations.USER_START_WORK_STATUS, isWorking).apply();
    }

    public static boolean isUserWorking(SharedPreferences prefs) {
        return prefs != null && prefs.getBoolean(Configurations.USER_START_WORK_STATUS, false);
    }

    /**
     * A null time stamp removes the stored one.
     */
    public static void saveWorkStartingTimeStamp(SharedPreferences prefs, Long timeStamp) {
        if (timeStamp == null) {
            prefs.edit().remove(Configurations.USER_START_WORK_TIME_STAMP).apply();
        } else {
            prefs.edit().putLong(Configurations.USER_START_WORK_TIME_STAMP, timeStamp).apply();
        }
    }

    public static Long getStartingWorkTimeStamp(SharedPreferences prefs) {
        return prefs != null && prefs.contains(Configurations.USER_START_WORK_TIME_STAMP)
                ? prefs.getLong(Configurations.USER_START_WORK_TIME_STAMP, 0L) : null;
    }

    public static void saveLocation(SharedPreferences prefs, DeliverLocation location) {
        saveAsJson(prefs, LAST_LOCATION_KEY, location);
    }

    public static DeliverLocation getLocation(SharedPreferences prefs) {
        return readFromJson(prefs, LAST_LOCATION_KEY, DeliverLocation.class);
    }

    public static void saveSyncLocation(SharedPreferences prefs, LatLng latLng) {
        saveAsJson(prefs, SYNC_LOCATION_KEY, latLng);
    }

    public static LatLng getSyncLocation(SharedPreferences prefs) {
        return readFromJson(prefs, SYNC_LOCATION_KEY, LatLng.class);
    }

    public static void saveMessagesTemplate(SharedPreferences prefs, GetMessageTemplateResponse messageTemplate) {
        saveAsJson(prefs, MESSAGES_TEMPLATE_KEY, messageTemplate);
    }

    public static GetMessageTemplateResponse getMessagesTemplate(SharedPreferences prefs) {
        return readFromJson(prefs, MESSAGES_TEMPLATE_KEY, GetMessageTemplateResponse.class);
    }

    /**
     * putString with null removes the key.
     */
    private static void saveAsJson(SharedPreferences prefs, String key, Object value) {
        prefs.edit().putString(key, value != null ? Configurations.gson().toJson(value) : null).apply();
    }

    /**
     * Null when nothing is stored or the stored JSON no longer parses.
     */
    private static <T> T readFromJson(SharedPreferences prefs, String key, Class<T> type) {
        String json = prefs != null ? prefs.getString(key, null) : null;
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return Configurations.gson().fromJson(json, type);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Could not read " + key, e);
            return null;
        }
    }

    /**
     * Logout: empties the app preferences file (token, user, configuration, work status...) and
     * opens the login screen as the root of a new task, so Back cannot return to the old session.
     * The language, kept in the default preferences, survives.
     */
    public static void clearSessionAndNavigateToLoginScreen(Activity activity, Context context) {
        getAppSharedPreferences(context).edit().clear().apply();

        Intent login = new Intent(context, LoginScreenActivity.class);
        login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(login);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Loads the stored device profile (keeping the id the server gave it) or starts a new one,
     * then refreshes the fields this installation knows. An empty token keeps the stored one.
     */
    public static Device getDeviceInfo(Context context, String notificationToken) {
        Device device = readFromJson(getAppSharedPreferences(context), Configurations.CURRENT_DEVICE_PROFILE, Device.class);
        if (device == null) {
            device = new Device();
        }
        device.setOperatingSystem(OperatingSystem.ANDROID);
        device.setUUID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        device.setUserAgent(Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
        device.setLanguage(isArabicLanguage() ? "ARABIC" : "ENGLISH");
        if (notificationToken != null && !notificationToken.isEmpty()) {
            device.setNotificationToken(notificationToken);
        }
        return device;
    }

    // ---------------------------------------------------------------- language

    /**
     * Maps a locale or language code ("ar", "ar_JO", "en_US"...) to the code the server takes:
     * anything Arabic gives languageCodesForServer[1], everything else English.
     */
    public static String getMappedServerLocaleCode(String localeCode) {
        if (localeCode != null && localeCode.trim().toLowerCase(Locale.ENGLISH).startsWith(languageCodesForServer[1])) {
            return languageCodesForServer[1];
        }
        return languageCodesForServer[0];
    }

    private static boolean isArabicLanguage() {
        return getMappedServerLocaleCode(String.valueOf(LanguageUtils.getOriginalLocale())).equals(languageCodesForServer[1]);
    }

    // ---------------------------------------------------------------- dialogs

    public static void showPalShipDialog(Context context) {
        hidePalshipDialog();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(context));
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Back closes it, a touch outside does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            palShipDialog = dialog;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Safe to call at any time and from any thread: does nothing when no dialog is shown, and
     * skips a dialog whose activity is already gone.
     */
    public static void hidePalshipDialog() {
        Dialog dialog = palShipDialog;
        palShipDialog = null;
        if (dialog == null) {
            return;
        }
        Activity owner = dialog.getOwnerActivity();
        if (owner != null && owner.isDestroyed()) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * The message matches the code; for 401, OK logs the user out (NetworkErrorDialog does it).
     */
    public static void showNetworkErrorDialog(Context context, int networkResponseCode) {
        showNetworkErrorDialog(context, networkResponseCode, null);
    }

    /**
     * A null or blank message falls back to the one for the code.
     */
    public static void showNetworkErrorDialog(Context context, int networkResponseCode, String message) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        new NetworkErrorDialog(context, networkResponseCode)
                .setMessage(message != null && !message.trim().isEmpty() ? message : getNetworkErrorMessage(context, networkResponseCode))
                .show();
    }

    /**
     * For a server's "error" text, which may be empty.
     */
    public static void showNetworkErrorDialogWithMessage(Context context, int networkResponseCode, String message) {
        showNetworkErrorDialog(context, networkResponseCode, message);
    }

    private static String getNetworkErrorMessage(Context context, int networkResponseCode) {
        switch (networkResponseCode) {
            case Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT:
                return context.getString(R.string.server_unreachable_msg);
            case Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED:
                return context.getString(R.string.session_expired_msg);
            case Configurations.HttpResponseCodes.ERROR_SERVICE_MAINTENANCE:
                return context.getString(R.string.service_maintenance_msg);
            default:
                return context.getString(R.string.request_failed_msg, networkResponseCode);
        }
    }

    // ---------------------------------------------------------------- SMS and WhatsApp

    /**
     * Fills the cached message template for a package: name (receiver's or sender's), barcode,
     * store, COD, driver, hub and company. A token with no known value stays as it is; an empty
     * string comes back when no template is cached.
     */
    public static String getInterpretedMessageFromTemplate(Object item, boolean isReceiver, SharedPreferences prefs, String hubName) {
        GetMessageTemplateResponse messageTemplate = getMessagesTemplate(prefs);
        String message = messageTemplate != null && messageTemplate.getTemplate() != null
                ? messageTemplate.getTemplate() : Configurations.EMPTY_STRING;

        User driver = getUserFromLocalStorage(prefs);
        if (driver != null) {
            message = fillTag(message, Configurations.SmsTemplateTag.driverName, driver.getFirstName() + " " + driver.getLastName());
            message = fillTag(message, Configurations.SmsTemplateTag.driverPhone, driver.getPhone());
        }
        message = fillTag(message, Configurations.SmsTemplateTag.hubName, hubName);
        message = fillTag(message, Configurations.SmsTemplateTag.company, getUserSaasName(prefs));

        if (item instanceof Package) {
            Package packageItem = (Package) item;
            message = fillTag(message, Configurations.SmsTemplateTag.name, isReceiver ? packageItem.getReceiverName() : packageItem.getSenderName());
            message = fillTag(message, Configurations.SmsTemplateTag.barcode, packageItem.getBarcode());
            message = fillTag(message, Configurations.SmsTemplateTag.storeName, packageItem.getBusinessSenderName());
            message = fillTag(message, Configurations.SmsTemplateTag.cod, formatDouble(packageItem.getCod()));
        }
        return message;
    }

    private static String fillTag(String message, Configurations.SmsTemplateTag tag, String value) {
        return value == null || value.trim().isEmpty() ? message : message.replace(tag.tag, value);
    }

    public static void sendSmsWithTemplate(Activity activity, Context context, String message, String phoneNumber) {
        openSms(activity != null ? activity : context, phoneNumber, message);
    }

    /**
     * Opens the SMS app addressed to the given recipients with no text.
     */
    public static void sendBlankSMSMessage(Activity activity, Context context, SharedPreferences prefs, String recipients) {
        openSms(activity != null ? activity : context, recipients, Configurations.EMPTY_STRING);
    }

    /**
     * The "your package is on its way" text, with the sender when one is known, signed with the
     * company (SaaS) name.
     */
    public static void sendInviteSMSMessage(Activity activity, Context context, SharedPreferences prefs,
                                            String senderName, String receiverName, String phoneNumber) {
        String saasName = getUserSaasName(prefs);
        if (saasName == null || saasName.trim().isEmpty()) {
            saasName = Configurations.EMPTY_STRING;
        }
        String smsBody = senderName != null && !senderName.trim().isEmpty()
                ? context.getString(R.string.sms_message, receiverName, senderName, saasName)
                : context.getString(R.string.sms_message_without_sender, receiverName, saasName);
        openSms(activity != null ? activity : context, phoneNumber, smsBody);
    }

    /**
     * Nothing happens without a number; a toast tells when no SMS app is installed.
     */
    private static void openSms(Context context, String phoneNumber, String message) {
        if (phoneNumber == null) {
            return;
        }
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(Configurations.SMS_SEND_COMMAND + phoneNumber));
        smsIntent.putExtra(Configurations.SMS_MESSAGE_BODY_COMMAND, message);
        if (!(context instanceof Activity)) {
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (smsIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(smsIntent);
        } else {
            Toast.makeText(context, context.getString(R.string.sms_app_not_found_msg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a WhatsApp chat with the number (Arabic digits replaced) and the message filled in.
     */
    public static void openWhatsAppAndSendMessage(Context context, String phoneNumber, String message) {
        try {
            String url = "https://api.whatsapp.com/send?phone=" + replaceArabicNumbers(phoneNumber)
                    + "&text=" + URLEncoder.encode(message != null ? message : Configurations.EMPTY_STRING, "UTF-8");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Calling code for the company currency, as AppSharedMethods.formatNumberForWhatsApp uses it.
     * Only SAR's carries a leading "+"; an unknown currency gives an empty string.
     */
    public static String getCountryCallingCode(String country) {
        if (country == null) {
            return Configurations.EMPTY_STRING;
        }
        switch (country) {
            case "NIS":
                return Configurations.PALESTINE_INTRO;
            case "JOD":
                return Configurations.JORDAN_INTRO;
            case "SAR":
                return Configurations.SAUDI_INTRO;
            case "LYD":
                return Configurations.LIBYA_INTRO;
            case "OMR":
                return Configurations.OMAN_INTRO;
            default:
                return Configurations.EMPTY_STRING;
        }
    }

    // ---------------------------------------------------------------- text and numbers

    /**
     * Arabic-Indic (٠-٩) and Eastern Arabic-Indic (۰-۹) digits become ASCII; null stays null.
     */
    public static String replaceArabicNumbers(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + (c - '\u0660'));
            } else if (c >= '\u06F0' && c <= '\u06F9') {
                c = (char) ('0' + (c - '\u06F0'));
            }
            result.append(c);
        }
        return result.toString();
    }

    public static boolean isTextNumeric(String text) {
        return text != null && text.matches(Configurations.IS_TEXT_IS_NUMARIC);
    }

    /**
     * At most two decimals, no trailing zeros and ASCII digits: 12.5 gives "12.5", null gives "0".
     */
    public static String formatDouble(Double value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
                .format(value != null ? value : 0d);
    }

    public static int dp2px(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Collapses a TextView to maxLines ending in "... expandText"; a tap shows the whole text and,
     * when canCollapse is set, a further tap collapses it again. viewMore false shows the whole
     * text. Call it after setText; a text that already fits is left alone.
     */
    public static void makeResizableTextView(final TextView textView, final int maxLines, final String expandText,
                                             final boolean viewMore, final Context context, final boolean canCollapse) {
        final CharSequence fullText = textView.getText();
        if (!viewMore) {
            textView.setMaxLines(Integer.MAX_VALUE);
            if (canCollapse) {
                setToggleOnClick(textView, fullText, fullText, maxLines, expandText, true, context, canCollapse);
            } else {
                textView.setOnClickListener(null);
                textView.setClickable(false);
            }
            return;
        }
        textView.post(() -> {
            Layout layout = textView.getLayout();
            // A recycled view may already show another text by now.
            if (layout == null || !TextUtils.equals(textView.getText(), fullText) || layout.getLineCount() < maxLines) {
                return;
            }
            int lineEnd = layout.getLineEnd(maxLines - 1);
            if (lineEnd >= fullText.length()) {
                return;
            }
            int cut = Math.max(0, lineEnd - expandText.length() - Configurations.THREE_DOTS_STRING.length() - 2);
            SpannableStringBuilder collapsed = new SpannableStringBuilder(fullText, 0, cut)
                    .append(Configurations.THREE_DOTS_STRING).append(' ');
            collapsed.append(expandText, new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(collapsed);
            setToggleOnClick(textView, collapsed, fullText, maxLines, expandText, false, context, canCollapse);
        });
    }

    /**
     * The click acts only while the view still shows shownText, so a recycled row with another
     * text is not switched back to an old one.
     */
    private static void setToggleOnClick(final TextView textView, final CharSequence shownText, final CharSequence fullText,
                                         final int maxLines, final String expandText, final boolean viewMore,
                                         final Context context, final boolean canCollapse) {
        final String shown = shownText.toString();
        textView.setOnClickListener(v -> {
            if (shown.equals(textView.getText().toString())) {
                textView.setText(fullText);
                makeResizableTextView(textView, maxLines, expandText, viewMore, context, canCollapse);
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Refreshes on the view's next frame, so it is safe from any thread and during layout.
     */
    public static void postNotifyDataSetChanged(RecyclerView recyclerView, final RecyclerView.Adapter<?> adapter) {
        if (recyclerView != null && adapter != null) {
            recyclerView.post(adapter::notifyDataSetChanged);
        }
    }

    public static void postNotifyDataSetChanged(ExpandableListView expandableListView, final BaseExpandableListAdapter adapter) {
        if (expandableListView != null && adapter != null) {
            expandableListView.post(adapter::notifyDataSetChanged);
        }
    }

    // ---------------------------------------------------------------- images and files

    /**
     * A new JPEG file in the app's pictures folder (its files folder when external storage is
     * unavailable).
     */
    public static File createImageFile(Context context) throws IOException {
        File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return createImageFile(picturesDir != null ? picturesDir : context.getFilesDir());
    }

    /**
     * A new file "JPEG_yyyyMMdd_HHmmss_<random>.jpg" in the given folder, which must exist.
     */
    public static File createImageFile(File storageDir) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * A file path for the uri: the path itself for file uris, the media store's path when it is
     * readable, otherwise a copy of the content in the cache folder (FileProvider, documents).
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "No media store path for " + uri, e);
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            File copy = createImageFile(context.getCacheDir());
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            return uri.getPath();
        }
    }

    // ---------------------------------------------------------------- permissions

    /**
     * When missing and the context is an activity, the permission is requested with
     * OPEN_CAERA_PERMISSION_REQUEST_CODE (160), which the callers' onRequestPermissionsResult
     * handle.
     */
    public static boolean checkCameraPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA},
                    Configurations.OPEN_CAERA_PERMISSION_REQUEST_CODE);
        }
        return false;
    }

    /**
     * Fine or coarse location is enough; when missing, requestPermission asks for both from an
     * activity context.
     */
    public static boolean checkLocationPermission(Context context, boolean requestPermission) {
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!granted && requestPermission && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    Configurations.REQUEST_LOCATION_PERMISSIONS_REQUEST_CODE);
        }
        return granted;
    }
}
