/*
 * Shows the driver's server-side notifications in a swipeable, paged list and opens the screen
 * that matches a tapped notification's type. Pages of 50 come through a lazily built
 * NotificationService. The first page replaces the adapter, and later pages are appended when the
 * last row scrolls into view, with currentNotificationPage and flagLoadingNotificationsNextPage
 * keeping the scroll listener from asking again while a page loads. Pull-to-refresh, a matching
 * broadcast and a successful mark-all-as-read each reset to page 1 and reload. Swiping a row
 * offers a confirmed delete that is sent to the server and then mirrored locally, and a background
 * thread fetches the unread count that shows or hides the mark-all button.
 */
package com.jaltato.client.palship.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.handler.activities.HandlerHomeActivity;
import com.jaltato.client.palship.adapters.NotificationRecyclerViewAdaptor;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.fcm.NotificationMessage;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OnNotificationItemClickListener;
import com.jaltato.client.palship.models.server.side.models.NotificationCount;
import com.jaltato.client.palship.services.NotificationService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverNotificationsActivity extends LocaleChangeSupportActivityBase {

    private static final String LOG_TAG = DriverNotificationsActivity.class.getSimpleName();

    private AppCompatTextView emptyNotificationLayoutAppCompatTextView;
    private SwipeRefreshLayout notificationListSwipeRefreshLayout;
    private SwipeMenuListView notificationsSwipeMenuListView;
    private NotificationService notificationService;
    /**
     * Set to this activity in bindUiComponents and null until then, which is why the service, the
     * dialogs and the swipe menu items are only built after that call.
     */
    private Context context;
    private NotificationRecyclerViewAdaptor notificationRecyclerViewAdaptor;
    private List<NotificationMessage> notificationMessages;
    /**
     * The scroll listener only requests a page while this is false. It is set just before a
     * request and cleared when a full page arrives or when a next-page request fails, so after a
     * short page it stays true and no further page is asked for.
     */
    private boolean flagLoadingNotificationsNextPage = false;
    private AppCompatButton markAllNotificationsAsReadAppCompatTextView;
    /**
     * Written by the background thread in calculateNumberOfUnreadNotifications and read on the UI
     * thread in updateUi; it is set to 0 on any failed or unsuccessful request, which hides the
     * mark-all button.
     */
    private int numberOfNotifications;

    /**
     * Each method opens one destination for a tapped notification; the list's item click listener
     * chooses which one from the notification's type.
     */
    private OnNotificationItemClickListener onNotificationItemClickListener = new OnNotificationItemClickListener() {
        @Override
        public void openNotificationDetails(NotificationMessage notificationMessage) {

            Intent intent = new Intent(DriverNotificationsActivity.this.context, NotificationPackageDetailsActivity.class);
            // This putExtra overload takes a Parcelable or Serializable, so NotificationMessage
            // must be one of them for the message to travel to the details screen.
            intent.putExtra("info_update_filter", notificationMessage);
            startActivity(intent);
        }

        @Override
        public void openCustomerRequests(NotificationMessage notificationMessage) {
            Intent intent = new Intent(DriverNotificationsActivity.this.context, HomePageActivity.class);
            intent.putExtra("HomePageActivity.open_pick_up_view", true);
            intent.putExtra("info_update_filter", notificationMessage);
            // With FLAG_ACTIVITY_CLEAR_TOP, if a HomePageActivity is already in the task, the
            // activities above it, this one included, are closed and the intent is delivered to
            // that instance instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        @Override
        public void openUnloadContainers(NotificationMessage notificationMessage) {
            Intent intent = new Intent(DriverNotificationsActivity.this.context, HandlerHomeActivity.class);
            intent.putExtra("HandlerHomeActivity.open_unload_container_view", true);
            intent.putExtra("info_update_filter", notificationMessage);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        @Override
        public void openPackageDetails(String barcode) {
            // No intent is started here: the barcode is handed over through a static field on
            // HomePageActivity and this screen finishes, returning to the activity below it in the
            // back stack.
            HomePageActivity.notificationPackageBarcode = barcode;
            finish();
        }

        @Override
        public void openPickupFromStores() {
            Intent intent = new Intent(DriverNotificationsActivity.this.context, HomePageActivity.class);
            intent.putExtra("HomePageActivity.open_picks_up_view", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    /**
     * One-based page index. Next-page requests raise it before the call and lower it again when
     * the call fails, so if page 3 fails it drops back to 2 and the next scroll to the end asks
     * for page 3 again.
     */
    private int currentNotificationPage = 1;
    /**
     * A page holding a multiple of this many items is taken to mean more may follow: 50 items get
     * the loader row and reopen paging, while 37 items do neither.
     */
    private int notificationPageSize = 50;

    private ListsPaginationController listsPaginationController = new ListsPaginationController() {
        @Override
        public void nextPage() {
            currentNotificationPage += 1;
            loadNotificationNextPage();
        }
    };
    private BroadcastReceiver notificationsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context mContext, Intent intent) {

            try {
                // Only this action triggers a reload; it matches the filter built in
                // registerNotificationReceiver. An intent without an action would throw here, and
                // the outer catch logs it.
                if (intent.getAction().equals("com.palship.client.android.palshipapp.services.JobSchedulerService.BROADCAST_NOTIFICATION")) {
                    try {
                        reloadNotificationList();
                        // In an ordered broadcast this stops receivers of lower priority from
                        // getting the same notification; the filter's priority of 3 sets where
                        // this receiver stands in that order.
                        abortBroadcast();

                    } catch (Exception ex) {
                        Log.e(LOG_TAG, ex.getMessage(), ex);
                    }

                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, ex.getMessage(), ex);
            }
        }
    };
    private SwipeMenuCreator notificationSwipeMenuListCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(context);

            // The menu gets this single item, so index 0 in onMenuItemClick is the delete action.
            deleteItem.setBackground(R.drawable.custom_delete_icon_background);
            // set item icon
            deleteItem.setIcon(R.drawable.delete_icon);
            // set item width
            deleteItem.setWidth(Utils.dp2px(80));
            menu.addMenuItem(deleteItem);
        }
    };

    private void reloadNotificationList() {
        // The reload runs as a refresh, so the phone vibrates for 500 ms but no blocking progress
        // dialog is shown.
        vibratePhone();
        this.currentNotificationPage = 1;
        getNotificationListAndFillUi(true);
    }

    private void vibratePhone() {
        try {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // VibrationEffect exists only from API 26; older devices fall back to the deprecated
            // vibrate(long), which takes the same 500 ms duration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(500);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_notifications);

        registerNotificationReceiver();

        // Sets context and every view field, so it must run before the calls below, which use
        // both; the receiver registered above cannot fire before then because broadcasts are
        // delivered on the main thread once onCreate returns.
        bindUiComponents();
        setUpNotificationsSwipeActionsAdapter();
        getNotificationListAndFillUi(false);
        setupUiClickActions();
        // Runs on its own thread and updates the mark-all button when the count arrives,
        // independently of the list request above.
        calculateNumberOfUnreadNotifications();
    }

    private void setUpNotificationsSwipeActionsAdapter() {
        notificationsSwipeMenuListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the last item becomes visible

                int lastInView = firstVisibleItem + visibleItemCount;

                // Example: with firstVisibleItem 40, visibleItemCount 10 and totalItemCount 50,
                // lastInView is 50, which equals the total, so the next page is requested. The
                // totalItemCount != 0 test keeps an empty list from asking, and the loader row
                // counts in the total.
                if ((lastInView == totalItemCount && totalItemCount != 0) &&
                        !flagLoadingNotificationsNextPage) {
                    if (listsPaginationController != null) {
                        // Raised before the request so the many onScroll calls fired while it is
                        // in flight do not start more requests.
                        flagLoadingNotificationsNextPage = true;

                        listsPaginationController.nextPage();
                    } else {
                        notificationRecyclerViewAdaptor.removeLoaderView();
                        notificationRecyclerViewAdaptor.notifyDataSetChanged();
                    }

                }
            }
        });
        notificationsSwipeMenuListView.setMenuCreator(notificationSwipeMenuListCreator);

        notificationsSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:

                        // Both the message and the position are captured when the menu item is
                        // tapped, before the dialog waits for an answer.
                        final NotificationMessage selectedNotificationMessage = notificationMessages.get(position);
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.msg_sure_you_want_to_remove_this_from_notifications)
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                        paramDialogInterface.dismiss();
                                    }
                                }).setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                // The message is taken from the row the menu was opened on, when
                                // the dialog is created.
                                deleteNotificationItem(selectedNotificationMessage, position);
                            }
                        }).setCancelable(false).create().show();


                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // set SwipeListener
        notificationsSwipeMenuListView.setCloseInterpolator(new BounceInterpolator());
        notificationsSwipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // Opens the row's menu with an animation as soon as a swipe starts, instead of
                // waiting for the gesture to finish.
                notificationsSwipeMenuListView.smoothOpenMenu(position);

            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        notificationsSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NotificationMessage notificationMessage = notificationMessages.get(position);

                // A null message or a message without a type is ignored, and nothing opens.
                if (notificationMessage != null && notificationMessage.getAppNotificationType() != null) {
                    try {
                        // CHANGE_COD opens the details screen, CHECKIN_DRIVER the unload view,
                        // FAILED_DELIVERY hands back the package barcode, ASSIGN_PICKUP opens
                        // store pickups, and any other type opens the customer requests view.
                        if (notificationMessage.getAppNotificationType().equals(NotificationMessage.ApplicationNotificationType.CHANGE_COD)) {
                            onNotificationItemClickListener.openNotificationDetails(notificationMessage);
                        } else if (notificationMessage.getAppNotificationType().equals(NotificationMessage.ApplicationNotificationType.CHECKIN_DRIVER)) {
                            onNotificationItemClickListener.openUnloadContainers(notificationMessage);
                        } else if (notificationMessage.getAppNotificationType().equals(NotificationMessage.ApplicationNotificationType.FAILED_DELIVERY)) {
                            onNotificationItemClickListener.openPackageDetails(notificationMessage.getPackageBarcode());
                        } else if (notificationMessage.getAppNotificationType().equals(NotificationMessage.ApplicationNotificationType.ASSIGN_PICKUP)) {
                            onNotificationItemClickListener.openPickupFromStores();
                        } else {

                            onNotificationItemClickListener.openCustomerRequests(notificationMessage);
                        }
                    } catch (Exception e) {
                        Log.e(LOG_TAG, e.getMessage(), e);
                    }
                }
            }
        });
    }

    private void deleteNotificationItem(final NotificationMessage notificationMessage, final int position) {
        Utils.showPalShipDialog(context);
        // The progress dialog shown above is hidden in both callbacks, whatever the outcome.
        getNotificationService().deleteNotificationById(notificationMessage.getId()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    // The local list changes only after the server confirms, so a rejected or
                    // failed delete leaves the row in place. When the last row goes, the empty
                    // screen replaces the list.
                    removeNotificationItemFromList(notificationMessage);

                    if (notificationMessages != null && notificationMessages.size() > 0) {
                        showEmptyScreen(false);
                    } else {
                        showEmptyScreen(true);
                    }
                    // The adapter refresh is posted to the list view's message queue, so it runs
                    // on the UI thread after the current work.
                    postNotifyDataSetChanged();

                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.hidePalshipDialog();
                // Any transport failure is reported as a timed-out request, whatever its cause.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);

            }
        });
    }

    private void removeNotificationItemFromList(NotificationMessage notificationMessage) {
        for (NotificationMessage in : notificationMessages) {
            // Entries are matched by id, and the loop stops right after the first removal, so only
            // one entry goes and the iterator is not advanced over a list that has just changed,
            // which would throw ConcurrentModificationException.
            if (notificationMessage.getId().equals(in.getId())) {

                notificationMessages.remove(notificationMessage);
                break;
            }
        }
    }

    private void postNotifyDataSetChanged() {
        try {

            notificationsSwipeMenuListView.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        notificationRecyclerViewAdaptor.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, e.getMessage(), e);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    private void registerNotificationReceiver() {
        IntentFilter filter = new IntentFilter("com.palship.client.android.palshipapp.services.JobSchedulerService.BROADCAST_NOTIFICATION");
        filter.setPriority(3);
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as this activity.
        registerReceiver(notificationsBroadcastReceiver, filter);
    }

    private void setupUiClickActions() {
        markAllNotificationsAsReadAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllNotificationsAsRead();
            }
        });
    }

    private void calculateNumberOfUnreadNotifications() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute() blocks until the reply arrives, which is why this runs on a
                    // separate thread: Android forbids network calls on the main thread. A null
                    // body throws here and is handled by the catch, giving 0.
                    Response<NotificationCount> response = getNotificationService().getNotificationUnreadCount().execute();
                    if (response != null && response.isSuccessful()) {
                        numberOfNotifications = response.body().getNotificationsNumber();
                    } else {
                        numberOfNotifications = 0;
                    }
                } catch (Exception e) {
                    numberOfNotifications = 0;
                    Log.e(LOG_TAG, e.getMessage(), e);
                }

                updateUi();
            }
        })).start();
    }

    private void updateUi() {
        // The button may only be touched on the main thread, so the visibility change is posted
        // there from the background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (numberOfNotifications > 0) {
                    markAllNotificationsAsReadAppCompatTextView.setVisibility(View.VISIBLE);

                } else {
                    markAllNotificationsAsReadAppCompatTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setAllNotificationsAsRead() {
        try {
            Utils.showPalShipDialog(context);
            getNotificationService().resetNotificationsUnreadCount().enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Utils.hidePalshipDialog();
                    if (response.isSuccessful()) {
                        // The button is hidden at once, without fetching the unread count again.
                        markAllNotificationsAsReadAppCompatTextView.setVisibility(View.GONE);
                        // The reload replaces the list with the first page, as the other reloads do.
                        currentNotificationPage = 1;
                        getNotificationListAndFillUi(true);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                }
            });
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    private void getNotificationListAndFillUi(final boolean isRefreshing) {
        // Only the first load from onCreate passes false and shows the blocking progress dialog;
        // the reload paths pass true and skip it.
        if (!isRefreshing) {
            Utils.showPalShipDialog(context);
        }
        getNotificationService().getNotificationList(currentNotificationPage, notificationPageSize).enqueue(new Callback<List<NotificationMessage>>() {
            @Override
            public void onResponse(Call<List<NotificationMessage>> call, Response<List<NotificationMessage>> response) {
                if (!isRefreshing) {
                    Utils.hidePalshipDialog();
                }
                if (response.isSuccessful()) {

                    // The whole list is replaced by this page and a new adapter is built from it,
                    // so pages appended earlier are dropped.
                    notificationMessages = response.body();
                    if (notificationMessages != null && notificationMessages.size() > 0) {
                        showEmptyScreen(false);
                        notificationRecyclerViewAdaptor = new NotificationRecyclerViewAdaptor(notificationMessages, context);
                        // Example: a first page of 50 items gets the loader row and clears the
                        // paging flag, while a page of 20 leaves both as they were.
                        if (notificationMessages != null && notificationMessages.size() > 0 && notificationMessages.size() % notificationPageSize == 0) {

                            notificationRecyclerViewAdaptor.addLoaderView();
                            flagLoadingNotificationsNextPage = false;
                        }
                        notificationsSwipeMenuListView.setAdapter(notificationRecyclerViewAdaptor);

                        notificationRecyclerViewAdaptor.notifyDataSetChanged();
                    } else {
                        showEmptyScreen(true);
                    }

                } else {
                    showEmptyScreen(true);
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<NotificationMessage>> call, Throwable t) {
                showEmptyScreen(true);
                if (!isRefreshing) {
                    Utils.hidePalshipDialog();
                }
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    private void loadNotificationNextPage() {
        getNotificationService().getNotificationList(currentNotificationPage, notificationPageSize).enqueue(new Callback<List<NotificationMessage>>() {
            @Override
            public void onResponse(Call<List<NotificationMessage>> call, Response<List<NotificationMessage>> response) {

                if (response.isSuccessful()) {

                    List<NotificationMessage> data = response.body();

                    // The loader row is removed before appending so it can only sit at the end,
                    // and it is added back below only when this page was full.
                    notificationRecyclerViewAdaptor.removeLoaderView();

                    notificationRecyclerViewAdaptor.addAll(data);

                    // Example: 50 new items re-add the loader and allow the next page; 12 items
                    // leave the flag true, so scrolling to the end asks for nothing more.
                    if (data != null && data.size() > 0 && data.size() % notificationPageSize == 0) {

                        notificationRecyclerViewAdaptor.addLoaderView();

                        flagLoadingNotificationsNextPage = false;
                    }

                    notificationRecyclerViewAdaptor.notifyDataSetChanged();
                } else {
                    // The page counter is rolled back and paging reopened, so the same page is
                    // requested again the next time the list reaches its end.
                    currentNotificationPage -= 1;
                    flagLoadingNotificationsNextPage = false;
                    if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                        Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED);
                    } else {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<List<NotificationMessage>> call, Throwable t) {
                currentNotificationPage -= 1;
                flagLoadingNotificationsNextPage = false;
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    private void showEmptyScreen(boolean showEmptyScreen) {
        // The empty-state text and the list container always take opposite visibility, so one of
        // them is on screen at a time.
        emptyNotificationLayoutAppCompatTextView.setVisibility(showEmptyScreen ? View.VISIBLE : View.GONE);
        notificationListSwipeRefreshLayout.setVisibility(showEmptyScreen ? View.GONE : View.VISIBLE);
    }

    private void bindUiComponents() {
        // Must come before any dialog, service or swipe menu item is built, since all of them take
        // this context.
        context = this;

        notificationListSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_notifications_activity);
        notificationsSwipeMenuListView = findViewById(R.id.swipe_list_view_notifications_activity);
        emptyNotificationLayoutAppCompatTextView = findViewById(R.id.appcompat_txt_view_empty_notifications_activity);
        markAllNotificationsAsReadAppCompatTextView = findViewById(R.id.appcompat_btn_mark_all_notification_as_read_notifications_activity);
        notificationListSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryLight, R.color.colorPrimary, R.color.colorPrimaryDark);
        notificationListSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                currentNotificationPage = 1;

                // The pull spinner is hidden at once; the reload below runs as a refresh, so no
                // progress dialog appears either.
                notificationListSwipeRefreshLayout.setRefreshing(false);
                getNotificationListAndFillUi(true);
            }
        });

    }

    private NotificationService getNotificationService() {
        if (notificationService == null) {
            // Built once on first use and then reused by every request in this activity; this
            // needs context to be set already.
            notificationService = new ClientJSONServicesGenerator().createService(context, NotificationService.class);
        }

        return notificationService;
    }

    @Override
    protected void onDestroy() {
        try {
            if (notificationsBroadcastReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the catch logs it so super.onDestroy still runs.
                unregisterReceiver(notificationsBroadcastReceiver);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }

        super.onDestroy();
    }
}
