package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brinodex.sync.R;
import com.brinodex.sync.ui.activity.StartActivity;

/**
 * Only types 1 (access request) and 2 (general) post anything; other values are ignored.
 */
public final class NotificationHelper {

    private static NotificationManager notificationManager;
    
    private static int ACCESS_REQUEST_TYPE = 1;
    private static int GENERAL_TYPE = 2;

    public static void showNotification(Context context, int type, String text) {
        if(type == GENERAL_TYPE){
        	notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            
            Intent intent = new Intent(context, StartActivity.class);
            // "from_push" marks a launch that came from a notification.
            intent.putExtra("from_push", true);
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);               

        	NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("BitTorrent Sync")
                    .setContentText(text);
        	
            mBuilder.setContentIntent(pIntent);
            Notification notification = mBuilder.build();
            // The notification is removed once the user taps it.
            notification.flags|=Notification.FLAG_AUTO_CANCEL;
            // Fixed id 22: each general notification replaces the previous one. Access requests
            // use 21, so the two kinds never replace each other.
            notificationManager.notify(22, notification);
        }
        else if(type == ACCESS_REQUEST_TYPE){
        	notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(context, StartActivity.class);
            intent.putExtra("from_push", true);
            // TYPE=100 is the only difference from the general launch intent.
            intent.putExtra("TYPE", 100);
            PendingIntent pIntent = PendingIntent.getActivity(context, 21, intent, 0);               

           NotificationCompat.Builder mBuilder =
                   new NotificationCompat.Builder(context)
                   .setSmallIcon(R.drawable.ic_launcher)
                   .setContentTitle("BitTorrent Sync")
                   .setStyle(new NotificationCompat.BigTextStyle()
                       .bigText(text))
                   .setContentText("Access request");

           mBuilder.setContentIntent(pIntent);
           Notification notification = mBuilder.build();
           notification.flags|=Notification.FLAG_AUTO_CANCEL;
           notificationManager.notify(21, notification);
        }
    }	
}
