package unnamed;

import com.brinodex.sync.service.CoreService;

/**
 * Shows or removes the service's notification under id 777, depending on the flag it was built
 * with. Showing needs an app string resource of non-zero length and a notification already built.
 */
final class ServiceNotificationUpdater implements Runnable
{
	private CoreMessageHandler owner;
	
	private boolean visible;
	
	ServiceNotificationUpdater(CoreMessageHandler owner, boolean visible)
	{
		this.owner = owner;
		this.visible = visible;
	}
	
	@Override
	public final void run()
	{
		new StringBuilder("updateNotification ").append(this.visible);
		if (this.visible)
		{
			ServiceNotifier notificationHelper = CoreService.getNotificationHelper(this.owner.service);
			int syncStatusDescriptionResource = ViewFlags.VIEW_DEFAULT;
			// With an empty string resource, nothing is posted and nothing is cancelled.
			if (notificationHelper.service.getResources().getString(2131099917).length() > 0)
			{
		        if (notificationHelper.notification == null)
		        {
		            // Posting before the helper has built its notification fails loudly instead of
		            // posting nothing.
		            throw new IllegalStateException("[notifyServiceStatus] notification is null");
		        }
		        // Posting again under the same id 777 updates the one notification instead of
		        // adding a second, and the cancel below removes it by that id.
		        notificationHelper.getNotificationManager().notify(777, notificationHelper.notification);
			}
		}
		else
		{
			CoreService.getNotificationHelper(this.owner.service).getNotificationManager().cancel(777);
		}
	}
}
