/*
 * Bundles a Service, a class object and the service's application context with a Notification
 * slot. getNotificationManager fetches the NotificationManager through that stored context.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

public final class ServiceNotifier {
    public Notification notification;
    public Service service;
    public Class serviceClass;
    public Context context;

    public ServiceNotifier(final Service service, final Class serviceClass) {
        this.service = service;
        this.serviceClass = serviceClass;
        this.context = service.getApplicationContext();
    }

    final NotificationManager getNotificationManager() {
        // "notification" is the key behind Context.NOTIFICATION_SERVICE, so the cast holds.
        return (NotificationManager) this.context.getSystemService("notification");
    }
}
