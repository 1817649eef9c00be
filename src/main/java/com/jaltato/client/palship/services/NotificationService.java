/*
 * Retrofit contract for the user's notification inbox: paged listing, unread count, marking one or
 * all as read, and deleting by id.
 */
package com.jaltato.client.palship.services;

import com.jaltato.client.palship.fcm.NotificationMessage;
import com.jaltato.client.palship.models.server.side.models.NotificationCount;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NotificationService {
    @GET("api/users/notifications")
    Call<List<NotificationMessage>> getNotificationList(@Query("page") int page, @Query("pageSize") int pageSize);

    @DELETE("api/users/notifications/{notificationId}/delete")
    Call<Void> deleteNotificationById(@Path("notificationId") long id);

    @GET("api/users/notifications/unread")
    Call<NotificationCount> getNotificationUnreadCount();

    /**
     * Takes no id and no body, unlike setNotificationAsRead below, which targets a single
     * notification.
     */
    @PUT("api/users/notifications/set-as-read")
    Call<Void> resetNotificationsUnreadCount();

    /**
     * The id is a boxed Long, so passing null makes Retrofit throw instead of sending the request.
     */
    @PUT("api/users/notifications/{notificationId}/set-as-read")
    Call<Void> setNotificationAsRead(@Path("notificationId") Long id);
}
