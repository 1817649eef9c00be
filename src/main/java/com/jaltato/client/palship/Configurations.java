/*
 * Holds app-wide constants: regexes for input checks, shared-preference file and key names, date
 * patterns, country dialing prefixes, location and permission request values, HTTP header names
 * and values, response codes, and enums for payment types, package states, SMS placeholders and
 * view modes. Two static methods add behavior. getClientApiBaseUrl reads a system property and
 * falls back to a fixed URL. gson builds a single Gson on first use, with DATE_FORMAT_PATTERN as
 * its date format, and reuses it afterwards. That cached Gson is the only mutable static state
 * here.
 */
package com.jaltato.client.palship;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.logging.HttpLoggingInterceptor;

public class Configurations {

    /**
     * Matches an optional minus sign, one or more digits and an optional fraction with at least
     * one digit after the dot. So "-12.5" and "7" match, while "12." and ".5" do not; with
     * String.matches the whole text must fit.
     */
    public static final String IS_TEXT_IS_NUMARIC = "-?\\d+(\\.\\d+)?";
    public static final int MAX_NUMBER_OF_PACKAGE_DESCRIPTION_LINES = 1;
    public static final String EMPTY_STRING = "";

    public static final int BLUETOOTH_PRINTER_TYPE_NUMBER = 1664;

    public static final String GLOBAL_PREFERENCES_FILE_NAME = "prefs_palship_settings";
    public static final String USER_ACCESS_TOKEN_KEY = "prefs_pal_ship_settings.access_token";
    public static final String PARAM_USER_SAAS_NAME = "prefs_pal.user_saas_name";
    public static final String CURRENT_DEVICE_PROFILE = "prefs_pal.ship.device_profile";
    public static final String USER_PROFILE_PREFERENCES_KEY = "prefs_pal.ship.user";
    public static final String COMPANY_CONFIGURATION_KEY = "prefs_pal.ship.company.configuration";
    public static final String SELECTED_APP_LANGUAGE_PREFS_KEY = "com.jaltato.client.palship.prefs.language";
    public static final String USER_COUNTRY_PREFERENCES_KEY = "prefs_pal.ship.user_country";
    /**
     * Accepts only strings of 6 to 15 ASCII digits. "123456" passes; "12345" and "+123456" fail,
     * because no sign or separator is allowed.
     */
    public static final String REGEX_NUMBER_VALIDATION = "^[0-9]{6,15}$";
    /**
     * Same digits-only rule with a length of 4 to 100, so "1234" passes and "123" fails.
     */
    public static final String REGEX_CODE_NUMBER_VALIDATION = "^[0-9]{4,100}$";

    public static final String USER_START_WORK_STATUS = "prefs_starting_work_status";
    public static final String USER_START_WORK_TIME_STAMP = "prefs_starting_work_timestamp";
    public static final String NEXT_SCREEN_STATE_NAME = "prefs_pal_ship_next_action";
    public static final String ZERO_AS_STRING = "0";


    private static final String LOCAL_SERVER = "http://10.10.10.27:8080";

    private static final String SAAS_PRODUCTION_SERVER = "https://api.saas-server.example";
    private static final String EPS_PRODUCTION_SERVER = "https://api.regional-server.example";

    private static final String DEV_SERVER = "http://dev-server.example:8080";
    private static final String APP_BASE_PATH = "/palship-apis/";

    private static final String SAAS_APP_BASE_PATH = "/";


    /**
     * Built once at class load by joining the SaaS production host and its root path. The other
     * host and path constants take no part in it, so pointing the app elsewhere means changing
     * this expression.
     */
    public static final String API_BASE_URL = SAAS_PRODUCTION_SERVER + SAAS_APP_BASE_PATH;

    /**
     * The base URL of the services generators: the system property palship.api.base.url when set
     * (the start and the tests point it at the backend stand-in), else the client API's URL.
     */
    public static String getClientApiBaseUrl() {
        // System.getProperty returns the fallback only when the property is absent; a property set
        // to an empty string is returned as is.
        return System.getProperty("palship.api.base.url", "https://apis-customer.example/");
    }

    /**
     * The 'Z' is quoted, so it is written as a literal letter and not as a zone offset. A
     * formatter in the device's default zone therefore writes local time followed by Z.
     * DATE_FORMAT below leaves Z unquoted and prints a numeric offset such as +0300.
     */
    public static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
    public static final String LOCAL_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    public static final String SMS_SEND_COMMAND = "smsto: ";
    public static final String SMS_MESSAGE_BODY_COMMAND = "sms_body";

    /**
     * Only SAUDI_INTRO includes a leading "+", so numbers built or compared with these prefixes
     * differ in form between Saudi and the other countries.
     */
    public static final String PALESTINE_INTRO = "970";
    public static final String SAUDI_INTRO = "+966";
    public static final String LIBYA_INTRO = "218";
    public static final String JORDAN_INTRO = "962";
    public static final String ISRAEL_INTRO = "972";
    public static final String OMAN_INTRO = "968";

    /**
     * Location requests fire after at least 10 meters of movement and at 5000 ms intervals, with
     * the fastest interval equal to the normal one.
     */
    public static final float SMALLEST_DISPLACEMENT_TO_SEND_LOCATION_UPDATES_IN_METERS = 10;
    public static final int MIN_INTERVAL_TO_SEND_LOCATION_UPDATE_IN_MILLISEC = 5000;
    public static final int FASTEST_INTERVAL_TO_SEND_LOCATION_UPDATE_IN_MILLISEC = 5000;
    public static final int GPS_SETTINGS = 7;
    public static final int LOCATION_PERMISSION_ID = 1008;
    public static final short PHONE_PERMISSION_REQUEST_CODE = 160;
    public static final short REQUEST_LOCATION_PERMISSIONS_REQUEST_CODE = 74;
    public static final short LOACATION_PERMISSION_REQUEST_CODE = 160;
    public static final short OPEN_CAERA_PERMISSION_REQUEST_CODE = 160;

    /**
     * Matches a run that starts with a digit or an opening parenthesis. It continues with at least
     * four characters from a class that includes digits, tabs, spaces, dots, hyphens and
     * parentheses, and ends with a digit, so the shortest match is six characters.
     */
    public static final String LINKIFY_PHONE_NUMBER_PATTERN_REGEX = "([\\d|\\(][\\t\\p{Zs}|\\(\\d{3}\\)|\\.|\\-|\\d]{4,}\\d)";
    public static final String THREE_DOTS_STRING = " ...";

    /**
     * Matches the whitespace run at the end of a string, so replaceAll with an empty replacement
     * turns "text  \n" into "text" and leaves inner spaces alone.
     */
    public static final String REGEX_REMOVE_TRAILING_WHITE_SPACE = "\\s+$";

    public static final int IMAGE_FULL_QUALITY = 50;
    public static final int maxAttachmentsCount = 4;
    public static final String HTTP_AUTHORIZATION_TOKEN_HEADER_NAME = "Authorization-Token";
    public static final String HTTP_USER_AGENT_HEADER_NAME = "User-Agent";
    public static final String HTTP_USER_AGENT_HEADER_VALUE = "PalshipTime Android V1.7.1";
    public static final String HTTP_CONTENT_TYPE_HEADER_NAME = "Content-Type";
    public static final String HTTP_CONTENT_TYPE_VALUE_FOR_APPLICATION_OR_JSON = "application/json";
    public static final String HTTP_CONTENT_TYPE_VALUE_FOR_MULTIPART_FORM_DATA = "Multipart/form-data";

    public static final String CHECKIN_DRIVER_REQUEST = "checkinDriverRequestClickAction";
    public static final String OPEN_PICKUPS_REQUEST = "openPickupsRequestClickAction";
    public static final String ASSIGN_PACKAGE_REQUEST = "assignRequestClickAction";
    public static final String CANCEL_PACKAGE_REQUEST = "cancelRequestClickAction";
    public static final String CHANGE_COD_REQUEST = "changeCodRequestClickAction";
    public static final String FAILED_DELIVERY_REQUEST = "failedDeliveryRequestClickAction";

    public static final String FILE_PROVIDER_PATH = "com.jaltato.client.palship.android.fileprovider";

    public static final long CONNECTION_TIMEOUT = 3;
    /**
     * BODY is OkHttp's most verbose logging level: it logs request and response lines, headers and
     * full bodies.
     */
    public static final HttpLoggingInterceptor.Level HTTP_LOGGING_LEVEL = HttpLoggingInterceptor.Level.BODY;

    /**
     * Despite the parameter names, the coordinates become the destination of a Google Maps
     * directions query as "lat, lng". Java prints doubles in their shortest form, so 31.9 and 35.2
     * give daddr=31.9, 35.2, with the space left unencoded.
     */
    public static String getGoogleNavigationUrl(double userCurrentLatitude, double userCurrentLongitude) {
        return "http://maps.google.com/maps?daddr=" + userCurrentLatitude + ", " + userCurrentLongitude;
    }

    public static class PaginationAdaptersConfig {
        /**
         * Negative marker values. ID_LOADING_VIEW is a boxed Long outside the small-value cache,
         * so == against another Long holding -4096 compares identity; use equals to compare the
         * value.
         */
        public static final int LOADER_VIEW_TYPE = -18;
        public static final int ADD_NEW_CATEGORY_VIEW_TYPE = -20;
        public static final Long ID_LOADING_VIEW = -4096L;
    }

    /**
     * Null until the first call to gson(); from then on it holds the instance that gson() returns.
     */
    private static Gson gson;

    /**
     * On the first call, builds the Gson with DATE_FORMAT_PATTERN for java.util.Date fields; every
     * later call returns that same instance. Any Date read or written through it therefore uses
     * the literal-Z pattern above.
     */
    public static Gson gson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat(DATE_FORMAT_PATTERN)
                    .create();
        }
        return gson;
    }

    public enum VerificationStatus {
        SENT, VERIFIED, NOT_SENT
    }

    /**
     * Constants pass the English label first and the Arabic label second, matching this
     * constructor. InCarPackagesViewMode below takes its labels the other way round.
     */
    public enum PaymentType {
        CASH("Cash", "نقداً"),
        CHEQUE("Cheque", "شيك"),
        BANK_TRANSFER("Bank Transfer", "حوالة بنكية"),
        PREPAID("Prepaid", "دفع مسبق"),
        DIGITAL_WALLET("Digital Wallet", "محفظة الكترونية");

        public final String arabicLabel;
        public final String englishLabel;

        PaymentType(String englishLabel, String arabicLabel) {
            this.arabicLabel = arabicLabel;
            this.englishLabel = englishLabel;
        }
    }

    public enum PackageSize {
        LARGE, SMALL
    }

    public enum CheckInType {
        PICKUP, DELIVERY
    }

    /**
     * Each tag holds an Arabic placeholder in angle brackets. The constant names are lower camel
     * case, so name() and valueOf use forms such as driverName.
     */
    public enum SmsTemplateTag {
        name("<الاسم>"),
        barcode("<باركود>"),
        driverName("<اسم السائق>"),
        driverPhone("<رقم السائق>"),
        hubName("<اسم الفرع>"),
        company("<اسم الشركة>"),
        storeName("<اسم المتجر>"),
        shareLocationUrl("<رابط مشاركة الموقع>"),
        postponeDate("<تاريخ التأجيل>"),
        expectedDeliveryDate("<تاريخ التوصيل المتوقع>"),
        cod("<التحصيل>");

        public final String tag;

        SmsTemplateTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Constructor order here is Arabic label, then English label, the reverse of PaymentType.
     */
    public enum InCarPackagesViewMode {
        BY_VILLAGE("وجهات", "Destinations"),
        BY_CUSTOMER("تجار", "Vendors"),
        BY_RECEIVER("مستلمون", "Receivers"),
        UNGROUPED("طرود", "Packages");

        public final String arabicLabel;
        public final String englishLabel;

        InCarPackagesViewMode(String arabicLabel, String englishLabel) {
            this.arabicLabel = arabicLabel;
            this.englishLabel = englishLabel;
        }
    }


    public static class AppConstants {

        public static final int REQUEST_TAKE_PHOTO = 4001;
        public static final int REQUEST_LOAD_PHOTO = 4002;
        public static final int REQUEST_CAMERA_AND_STORAGE_PERMISSION = 5001;

        public static final long EPS_COMPANY_ID = 4L;
        public static final long DECAPOLIS_COMPANY_ID = 246;

    }

    public static class HttpResponseCodes {

        public static final int ERROR_NOT_FOUND_WRONG_LOCATION = 404;
        public static final int ERROR_SERVICE_MAINTENANCE = 503;
        /**
         * HTTP status codes lie between 100 and 599. This value and INVALID_RESPONSE_CODE are
         * negative, so they never equal a status read from a real response.
         */
        public static final int ERROR_REQUEST_TIMED_OUT = -500;
        public static final int ERROR_SERVICE_ERROR = 500;
        public static final int ERROR_BAD_REQUEST = 400;
        public static final int ERROR_UN_AUTHORIZED = 401;
        public static final int ERROR_FORBIDDEN = 403;
        public static final int SUCCESS_EXECUTED_SUCCESSFULLY = 200;
        public static final int SUCCESS_CREATED = 201;
        public static final int ERROR_CONFLICT_DATA_INTEGRITY = 409;
        public static final int ERROR_UNPROCESSABLE_REQUEST = 422;
        public static final int ERROR_REQUEST_METHOD_NOT_SUPPORTED = 405;
        public static final int ERROR_MEDIA_TYPE_NOT_SUPPORTED = 415;
        public static final int INVALID_RESPONSE_CODE = -999;
    }

    public static class ApisAndPaginationConfigurations {
        public static final int DEFAULT_PAGE_SIZE = 20;
    }

    public enum DriverPackageStatus {
        ALL,
        TO_DELIVER,
        RETURNED,
        POSTPONED,
        COD,
        FAILED,
        SCANNED_BY_DRIVER_AND_IN_CAR,
        POSTPONED_DELIVERY,
        DRAFT,
        PENDING_CUSTOMER_CARE_APPROVAL,
        CANCELLED,
        OPENED_ISSUE_AND_WAITING_FOR_MANAGEMENT,
        DELIVERED_TO_RECIPIENT,
        RETURNED_BY_RECIPIENT
    }

}
