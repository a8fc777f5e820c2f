/*
 * Posts two kinds of auto-cancelling notifications that open StartActivity with "from_push" set.
 * processPushMessage dispatches on type: 2 shows the approval, 1 the access request, and any other
 * type is ignored. Each kind uses a fixed notification id and PendingIntent request code, 21 and
 * 22. A newer notification of the same kind therefore replaces the older one.
 */
package com.brinodex.sync.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brinodex.sync.R;
import com.brinodex.sync.ui.activity.StartActivity;

public class Notifications {

    private static NotificationManager notificationManager;
    private static int ID_PENDING = 1;
    private static int ID_APPROVED = 2;

    public static void processPushMessage(Context context, int type, String message) {
        if (type == ID_APPROVED) {
            showApprovedNotification(context, message);
        } else if (type == ID_PENDING) {
            showRequestNotification(context, message);
        }

    }

    public static void showRequestNotification(Context context, String message) {
        // The static manager is fetched again on every call, so no earlier setup is needed.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent in = new Intent(context, StartActivity.class);
        in.putExtra("from_push", true);
        // Only the access-request intent carries this extra.
        in.putExtra("TYPE", 100);

        // Each notification uses its own request code, and FLAG_UPDATE_CURRENT refreshes the extras
        // of a matching PendingIntent; intents that differ only in extras match.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 21, in, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.sync_white)
                .setContentTitle("BitTorrent Sync")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText("Access request");

        mBuilder.setContentIntent(contentIntent);
        Notification notification = mBuilder.build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Same id as the request code, so a repeat request replaces the shown notification rather
        // than adding another.
        notificationManager.notify(21, notification);
    }

    public static void showApprovedNotification(Context context, String message) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent in = new Intent(context, StartActivity.class);
        in.putExtra("from_push", true);

        // Request code 22 keeps this PendingIntent separate from the access-request one, whose
        // extras differ.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 22, in, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.sync_white)
                .setContentTitle("BitTorrent Sync")
                .setContentText(message);

        mBuilder.setContentIntent(contentIntent);
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(22, notification);
    }

}
