/*
 * Caches the views of one notification row in a RecyclerView list. The constructor finds the row
 * container and the title, body and created-date text views in the inflated item once. The getters
 * give them to the code that binds each notification, and the setters only replace the cached
 * reference.
 */
package com.jaltato.client.palship.adapters.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;

public class NotificationItemViewHolder  extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = "NotificationItemViewHolder";
    /**
     * Private, so unlike the mass card holder's fields, other classes reach these views only
     * through the getters and setters.
     */
    private LinearLayout notificationItemLinearLayout;
    private AppCompatTextView  notificationTitleAppCompatTextView  , notificationBodyAppCompatText
            , notificationCreatedDateAppCompatTextView;


    /**
     * Each lookup returns null if the inflated layout has no view with that id, and the matching
     * getter then hands back null.
     */
    public NotificationItemViewHolder(@NonNull View itemView) {
        super(itemView);



        notificationItemLinearLayout = itemView.findViewById(R.id.linear_layout_notification_item_view_holder);
        notificationTitleAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_notification_title);
        notificationBodyAppCompatText = itemView.findViewById(R.id.appcompat_txt_view_notification_body);
        notificationCreatedDateAppCompatTextView = itemView.findViewById(R.id.appcompat_txt_view_notification_created_date);

        // Stores the row view as its own tag, so calling getTag() on this item view returns the
        // view itself, not this holder.
        itemView.setTag(itemView);
    }

    public AppCompatTextView getNotificationTitleAppCompatTextView() {
        return notificationTitleAppCompatTextView;
    }

    public void setNotificationTitleAppCompatTextView(AppCompatTextView notificationTitleAppCompatTextView) {
        this.notificationTitleAppCompatTextView = notificationTitleAppCompatTextView;
    }

    public AppCompatTextView getNotificationBodyAppCompatText() {
        return notificationBodyAppCompatText;
    }

    public void setNotificationBodyAppCompatText(AppCompatTextView notificationBodyAppCompatText) {
        this.notificationBodyAppCompatText = notificationBodyAppCompatText;
    }

    public LinearLayout getNotificationItemLinearLayout() {
        return notificationItemLinearLayout;
    }

    public void setNotificationItemLinearLayout(LinearLayout notificationItemLinearLayout) {
        this.notificationItemLinearLayout = notificationItemLinearLayout;
    }

    public AppCompatTextView getNotificationCreatedDateAppCompatTextView() {
        return notificationCreatedDateAppCompatTextView;
    }

    public void setNotificationCreatedDateAppCompatTextView(AppCompatTextView notificationCreatedDateAppCompatTextView) {
        this.notificationCreatedDateAppCompatTextView = notificationCreatedDateAppCompatTextView;
    }
}
