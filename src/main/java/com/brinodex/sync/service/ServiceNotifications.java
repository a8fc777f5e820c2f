/*
 * Builds and posts the service's single status notification under id 777. getNotification lazily
 * builds an ongoing, minimum-priority notification whose tap opens the given activity as a
 * launcher entry. notifyServiceStatus re-posts that same object and throws if getNotification has
 * not built it yet, so getNotification must be called first. stopNotifications cancels the
 * notification by the same id.
 */
package com.brinodex.sync.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brinodex.sync.R;

@SuppressWarnings("deprecation")
public class ServiceNotifications {

	private Context context;
	private Service service;
	private Class<?> notificationActivity;

	public static final String PARAM_IS_FROM_NOTIFICATION = "from_notification";
	public static final String PARAM_IS_FROM_PUSH = "from_push";

	public static final int SERVICE_STATUS_NOTIFICATION_ID = 777;

	public enum NotificationType {
        STARTING,
		STARTED,
		STOPPING,
		STOPPED,
		DOWNLOAD_COMPLETE,
		FAILED_FOLDER_CREATION
	}

	public ServiceNotifications(final Service service, Class<?> activity) {
		this.service = service;
		this.notificationActivity = activity;
		// The application context is kept for looking up system services and for the notification
		// builder.
		context = service.getApplicationContext();
	}

	public void stopNotifications() {
		NotificationManager notificationManager = getNotificationManager();
		notificationManager.cancel(SERVICE_STATUS_NOTIFICATION_ID);
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Posts only when the looked-up string is non-empty; the text comes from a fixed resource
	 * whatever the notificationType.
	 */
	public void notifyStatus(final NotificationType notificationType, final boolean ongoing) {
        int id = R.string.hello_world;
        String message = service.getResources().getString(id);
		if (message.length() > 0) {
			notifyServiceStatus(message, false, ongoing);
		}
	}

	/**
	 * Defaults ongoing to true.
	 */
	public void notifyStatus(final NotificationType notificationType) {
		notifyStatus(notificationType, true);
	}

	private Notification notification;

	public Notification getNotification() {
		if (notification == null) {
			createNotification();
		}
		return notification;
	}

	private void createNotification() {
		final String message = service.getString(R.string.hello_world) ;
		final String title = context.getString(R.string.application_name);
		// The extra marks launches that come from the notification. NEW_TASK is needed because a
		// service context starts the activity, and SINGLE_TOP reuses an activity already on top
		// instead of stacking another.
		final Intent notificationIntent = new Intent(context, notificationActivity);

		notificationIntent.putExtra(PARAM_IS_FROM_NOTIFICATION, true);
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// The request code reuses the notification id; flags 0 sets no update or cancel behavior.
		PendingIntent pendingIntent = PendingIntent.getActivity(service.getApplicationContext(), SERVICE_STATUS_NOTIFICATION_ID,
				notificationIntent, 0);

		notification = new NotificationCompat.Builder(context)
			.setContentTitle(title)
				.setContentText(message)
				.setSmallIcon(R.drawable.sync_white)
				.setOngoing(true)
				.setContentIntent(pendingIntent)
				.setPriority(Notification.PRIORITY_MIN)
				.build();
	}

	/**
	 * Requires getNotification to have run first; otherwise it throws IllegalStateException.
	 */
	public void notifyServiceStatus(final String message, final boolean vibrate, final boolean isForeground) {
		if (notification == null) {
			throw new IllegalStateException("[notifyServiceStatus] notification is null");
		}

		NotificationManager notificationManager = getNotificationManager();
		notificationManager.notify(SERVICE_STATUS_NOTIFICATION_ID, notification);
	}

}
