/*
 * Holds one push notification's payload and builds it from the string-to-string data map of an
 * incoming cloud message. fromMap copies each known key into its field, parsing numbers, the type
 * enum and an epoch-millisecond date, then tags the result as appNotification. The class is
 * Serializable so it can travel in intent extras. The messaging service and
 * JobSchedulerIntentService also convert it to and from JSON with Gson, which maps properties by
 * field name.
 */
package com.jaltato.client.palship.fcm;

import android.util.Log;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NotificationMessage implements Serializable {
    /**
     * Fixes the serialized form's version; changing it makes instances serialized under the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 6577678787967286248L;

    private static final String LOG_TAG = NotificationMessage.class.getSimpleName();

    /**
     * Each key below equals the name of the field it fills, so fromMap's data-map keys and Gson's
     * JSON property names are the same.
     */
    public static final String NOTIFICATION_PARAM_TITLE = "title";
    public static final String NOTIFICATION_PARAM_TITLE_ARABIC = "titleArabic";
    public static final String NOTIFICATION_PARAM_BODY = "body";
    public static final String NOTIFICATION_PARAM_BODY_ARABIC = "bodyArabic";
    public static final String NOTIFICATION_PARAM_SOUND_FILE = "sound";
    public static final String NOTIFICATION_PARAM_ID = "id";
    public static final String NOTIFICATION_PARAM_PACKAGE_ID = "packageId";
    public static final String NOTIFICATION_PARAM_REQUEST_ID = "codRequestId";
    public static final String NOTIFICATION_PARAM_OLD_COD = "oldCodValue";
    public static final String NOTIFICATION_PARAM_NEW_COD = "newCodValue";
    public static final String NOTIFICATION_PARAM_APP_NOTIFICATION_TYPE = "type";
    public static final String NOTIFICATION_PARAM_BAGDE_NUMBER = "badge";
    public static final String NOTIFICATION_PARAM_BARCODE = "packageBarcode";
    public static final String CHAT_NOTIFICATION_PARAM_DATE = "createdDate";


    private Long id;
    /**
     * fromMap leaves messageId, clickAction, showNotification, isRead and originalDataMap at their
     * defaults; PushIntentService fills clickAction later.
     */
    private String messageId;
    private String title;
    private String titleArabic;
    private String body;
    private String bodyArabic;
    private String packageBarcode;
    private String sound;
    private String clickAction;
    /**
     * Stays 0 when the badge key is absent, and PushIntentService passes that value to the
     * launcher badge as it is.
     */
    private int badge;
    private boolean showNotification;
    private long packageId;
    private long codRequestId;
    private double oldCodValue;
    private double newCodValue;
    private boolean isRead = false;
    private Date createdDate;
    private ApplicationNotificationType type;

    private HashMap<String, String> originalDataMap;
    /**
     * fromMap sets this only on the non-empty path; a null value makes JobSchedulerIntentService
     * drop the message.
     */
    private DataType dataType;


    public String getTitleArabic() {
        return titleArabic;
    }

    public void setTitleArabic(String titleArabic) {
        this.titleArabic = titleArabic;
    }

    public String getBodyArabic() {
        return bodyArabic;
    }

    public void setBodyArabic(String bodyArabic) {
        this.bodyArabic = bodyArabic;
    }

    public String getPackageBarcode() {
        return packageBarcode;
    }

    public void setPackageBarcode(String packageBarcode) {
        this.packageBarcode = packageBarcode;
    }

    /**
     * Returns null for a null map or when any guarded parse fails. For an empty map it returns a
     * bare message with no dataType.
     */
    public static NotificationMessage fromMap(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        if (params.size() == 0) {
            return new NotificationMessage();
        }
        try {
            NotificationMessage msg = new NotificationMessage();
            if (params.containsKey(NOTIFICATION_PARAM_APP_NOTIFICATION_TYPE)) {
                String type = params.get(NOTIFICATION_PARAM_APP_NOTIFICATION_TYPE);
                if (type != null) {
                    // valueOf needs the exact constant name, case included: 'CHANGE_COD' works,
                    // but 'change_cod' throws IllegalArgumentException, which the outer catch
                    // turns into a null result.
                    msg.setAppNotificationType(ApplicationNotificationType.valueOf(type));
                }
            }
            // Badge and id skip null or empty values, leaving 0 and null. A non-numeric value such
            // as 'x' throws NumberFormatException and makes the whole result null.
            if (params.containsKey(NOTIFICATION_PARAM_BAGDE_NUMBER)) {
                String val = params.get(NOTIFICATION_PARAM_BAGDE_NUMBER);
                if (val != null && !val.isEmpty()) {
                    msg.setBadge(Integer.valueOf(val));
                }
            }
            if (params.containsKey(NOTIFICATION_PARAM_ID)) {
                String val = params.get(NOTIFICATION_PARAM_ID);
                if (val != null && !val.isEmpty()) {
                    msg.setId(Long.valueOf(val));
                }
            }
            // Unlike badge and id, these numeric keys have no empty check: a key that is present
            // with an empty or null value throws, so the whole method returns null.
            if (params.containsKey(NOTIFICATION_PARAM_PACKAGE_ID)) {
                msg.setPackageId(Long.valueOf(params.get(NOTIFICATION_PARAM_PACKAGE_ID)));
            }
            if (params.containsKey(NOTIFICATION_PARAM_BARCODE)) {
                msg.setPackageBarcode(params.get(NOTIFICATION_PARAM_BARCODE));
            }
            if (params.containsKey(NOTIFICATION_PARAM_OLD_COD)) {
                // Double.valueOf accepts forms such as '12.5' and '1e3', which gives 1000.0.
                msg.setOldCod(Double.valueOf(params.get(NOTIFICATION_PARAM_OLD_COD)));
            }
            if (params.containsKey(NOTIFICATION_PARAM_NEW_COD)) {
                msg.setNewCod(Double.valueOf(params.get(NOTIFICATION_PARAM_NEW_COD)));
            }
            if (params.containsKey(NOTIFICATION_PARAM_REQUEST_ID)) {
                msg.setRequestId(Long.valueOf(params.get(NOTIFICATION_PARAM_REQUEST_ID)));
            }
            if (params.containsKey(NOTIFICATION_PARAM_BODY)) {
                msg.setNotificationBody(params.get(NOTIFICATION_PARAM_BODY));
            }
            if (params.containsKey(NOTIFICATION_PARAM_TITLE)) {
                msg.setNotificationTitle(params.get(NOTIFICATION_PARAM_TITLE));
            }

            if (params.containsKey(NOTIFICATION_PARAM_BODY_ARABIC)) {
                msg.setBodyArabic(params.get(NOTIFICATION_PARAM_BODY_ARABIC));
            }
            if (params.containsKey(NOTIFICATION_PARAM_TITLE_ARABIC)) {
                msg.setTitleArabic(params.get(NOTIFICATION_PARAM_TITLE_ARABIC));
            }
            if (params.containsKey(NOTIFICATION_PARAM_SOUND_FILE)) {
                msg.setSound(params.get(NOTIFICATION_PARAM_SOUND_FILE));
            }
            // The date is epoch milliseconds and has its own catch, so a bad value only leaves
            // createdDate null while the other fields survive.
            if (params.containsKey(CHAT_NOTIFICATION_PARAM_DATE)) {
                try {
                    long timeMilli = Long.valueOf(params.get(CHAT_NOTIFICATION_PARAM_DATE)).longValue();
                    msg.setCreatedDate(new Date(timeMilli));
                } catch (Exception e) {
                    Log.e(LOG_TAG, e.getMessage(), e);
                }
            }

            // Every message built from a non-empty map gets this type, which is the only one
            // JobSchedulerIntentService forwards.
            msg.setDataType(DataType.appNotification);
            return msg;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        return null;
    }

    public HashMap<String, String> getOriginalDataMap() {
        return originalDataMap;
    }

    public void setOriginalDataMap(HashMap<String, String> originalDataMap) {
        this.originalDataMap = originalDataMap;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * getAppNotificationType and getType read the same field. Title, body, codRequestId,
     * oldCodValue and newCodValue also each have two accessor pairs, so setting through either
     * name changes the one field.
     */
    public ApplicationNotificationType getAppNotificationType() {
        return type;
    }

    public void setAppNotificationType(ApplicationNotificationType appNotificationType) {
        this.type = appNotificationType;
    }

    public String getNotificationTitle() {
        return title;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.title = notificationTitle;
    }

    public String getNotificationBody() {
        return body;
    }

    public void setNotificationBody(String notificationBody) {
        this.body = notificationBody;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getClickAction() {
        return clickAction;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public long getRequestId() {
        return codRequestId;
    }

    public void setRequestId(long requestId) {
        this.codRequestId = requestId;
    }

    public double getOldCod() {
        return oldCodValue;
    }

    public void setOldCod(double oldCod) {
        this.oldCodValue = oldCod;
    }

    public double getNewCod() {
        return newCodValue;
    }

    public void setNewCod(double newCod) {
        this.newCodValue = newCod;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public ApplicationNotificationType getType() {
        return type;
    }

    public void setType(ApplicationNotificationType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getCodRequestId() {
        return codRequestId;
    }

    public void setCodRequestId(long codRequestId) {
        this.codRequestId = codRequestId;
    }

    public NotificationMessage() {
    }

    public NotificationMessage(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(java.util.Date createdDate) {
        this.createdDate = createdDate;
    }

    public double getOldCodValue() {
        return oldCodValue;
    }

    public void setOldCodValue(double oldCodValue) {
        this.oldCodValue = oldCodValue;
    }

    public double getNewCodValue() {
        return newCodValue;
    }

    public void setNewCodValue(double newCodValue) {
        this.newCodValue = newCodValue;
    }

    /**
     * PushIntentService builds a tray notification only for this value.
     */
    public enum DataType {
        appNotification
    }

    /**
     * Constant names are matched literally against the incoming type string. CANCEL_PACKAGE has no
     * branch in PushIntentService, so such messages update the badge but post no tray
     * notification.
     */
    public enum ApplicationNotificationType {
        ASSIGN_CUSTOMER,
        CANCEL_CUSTOMER,
        CHANGE_COD,
        CHECKIN_DRIVER,
        CANCEL_PACKAGE,
        FAILED_DELIVERY,
        ASSIGN_PICKUP
    }
}
