/*
 * Feeds notification messages to a list view through BaseAdapter, using the same placeholder
 * scheme as MassPackagesRecyclerViewAdaptor: a NotificationMessage whose id equals ID_LOADING_VIEW
 * is appended by addLoaderView, removed by removeLoaderView and drawn with the loading layout.
 * getItemViewType tells the placeholder apart, and getView either inflates the loading layout or
 * fills a row with title, body and creation time. The language of the text is fixed once in the
 * constructor, and unread messages are highlighted by background colour.
 */
package com.jaltato.client.palship.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.DateFormater;
import com.jaltato.client.palship.LanguageUtils;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.fcm.NotificationMessage;
import com.jaltato.client.palship.listeners.PagingAdapter;

import java.util.List;
import java.util.ListIterator;

public class NotificationRecyclerViewAdaptor extends BaseAdapter implements PagingAdapter<NotificationMessage> {

    private List<NotificationMessage> notificationMessages;
    private Context context;
    private static final String LOG_TAG = CheckInsRecyclerViewAdapter.class.getSimpleName();

    /**
     * Set once in the constructor; when true, rows show the Arabic title and body fields.
     */
    private boolean isArabicLanguage = false;

    public NotificationRecyclerViewAdaptor(List<NotificationMessage> notificationMessages, Context context) {
        this.notificationMessages = notificationMessages;
        this.context = context;

        // Maps the original locale to its server code and compares it, ignoring case, with the
        // second entry of Utils.languageCodesForServer; later locale changes do not reach this
        // adapter.
        isArabicLanguage = Utils.getMappedServerLocaleCode(LanguageUtils.getOriginalLocale().toString()).equalsIgnoreCase(Utils.languageCodesForServer[1]);
    }

    /**
     * A null list is ignored, a missing list is replaced by the given one, otherwise items are
     * appended; the list view is then refreshed.
     */
    @Override
    public void addAll(List<NotificationMessage> objects) {
        if (objects == null)
            return;
        if (notificationMessages == null) {
            notificationMessages = objects;
        } else {
            notificationMessages.addAll(objects);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first placeholder, under the adapter's lock, logging any error; it does not
     * call notifyDataSetChanged.
     */
    @Override
    public void removeLoaderView() {
        if (notificationMessages == null) {
            return;
        }
        synchronized (this) {
            try {
                ListIterator<NotificationMessage> iterator = notificationMessages.listIterator();
                Long id;
                while (iterator.hasNext()) {
                    id = iterator.next().getId();
                    if (id.equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
                        iterator.remove();
                        break;
                    }
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Appends the placeholder without notifying; the list must already exist.
     */
    @Override
    public void addLoaderView() {
        NotificationMessage notificationMessage = new NotificationMessage();
        notificationMessage.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);
        // index >= 0 and index <= sz
        // E.g (0, sz)
        notificationMessages.add(notificationMessages.size(), notificationMessage);
    }

    @Override
    public int getCount() {
        return notificationMessages == null ? 0 : notificationMessages.size();
    }

    /**
     * Returns the stored message itself, which may be the placeholder.
     */
    @Override
    public Object getItem(int position) {
        return notificationMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;

        // -18 marks the pagination loading row
        if (getItemViewType(position) == Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE) {
            convertView =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.pal_ship_loading_view, parent, false);
            view = convertView;
        } else {
            // If there's no cache, inflate a new view
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.notification_item_view_holder, parent, false);
            }

            AppCompatTextView appCompatTextViewNotificationTitle = convertView.findViewById(R.id.appcompat_txt_view_notification_title);
            AppCompatTextView appCompatTextViewNotificationBody = convertView.findViewById(R.id.appcompat_txt_view_notification_body);
            AppCompatTextView appCompatTextViewNotificationCreatedDate = convertView.findViewById(R.id.appcompat_txt_view_notification_created_date);

            // Read messages get white and unread ones the subBundleScannedItem colour; both
            // branches set it, so a reused view never keeps the previous row's background.
            if (notificationMessages.get(position).isRead()) {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.subBundleScannedItem));
            }

            NotificationMessage notificationMessage = notificationMessages.get(position);
            // Text is filled only for a real message; isArabicLanguage picks the fields, e.g. true
            // shows getTitleArabic() and getBodyArabic().
            if (notificationMessage != null && !notificationMessage.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
                appCompatTextViewNotificationTitle.setText(isArabicLanguage ? notificationMessage.getTitleArabic() : notificationMessage.getNotificationTitle());
                appCompatTextViewNotificationBody.setText(isArabicLanguage ? notificationMessage.getBodyArabic() : notificationMessage.getNotificationBody());
                // The creation date uses the TIME template; a formatting failure is only logged,
                // so title and body are still shown.
                try {
                    appCompatTextViewNotificationCreatedDate.setText(DateFormater.format(notificationMessage.getCreatedDate(), DateFormater.Template.TIME));
                } catch (Exception e) {
                    Log.e(LOG_TAG, e.getMessage(), e);
                }
            }
            view = convertView;
        }

        return view;
    }

    /**
     * Placeholder rows map to LOADER_VIEW_TYPE, all others to BaseAdapter's default type 0.
     */
    @Override
    public int getItemViewType(int position) {
        NotificationMessage t = notificationMessages.get(position);
        if (t != null && t.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            return Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }
}
