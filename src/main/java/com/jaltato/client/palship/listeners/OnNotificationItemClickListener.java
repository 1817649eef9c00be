/*
 * Routes a notification click to a destination. Package details take a mawb number string, three
 * targets take the NotificationMessage, and store pickup takes no argument.
 */
package com.jaltato.client.palship.listeners;

import com.jaltato.client.palship.fcm.NotificationMessage;

public interface OnNotificationItemClickListener {
    void openPackageDetails(String mawbNumber);

    void openCustomerRequests(NotificationMessage notificationMessage);

    void openUnloadContainers(NotificationMessage notificationMessage);

    void openNotificationDetails(NotificationMessage notificationMessage);

    void openPickupFromStores();
}
