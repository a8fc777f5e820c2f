/*
 * One-shot handler for the reply to an access change on the user screen. It unregisters itself;
 * only when the reply flag is set does it replace any pending refresh with an immediate one, hide
 * the progress bar and re-enable the access group.
 */
package unnamed;

import android.view.View;

final class PeerRefreshListener extends MessageListener
{
	private UsersFragment owner;

	PeerRefreshListener(UsersFragment paramUsersFragment, Object paramObject)
	{
		super(paramObject);
		this.owner = paramUsersFragment;
	}

	@Override
	public final void onMessage(AppSettings paramAppSettings)
	{
		this.owner.syncService.removeCallback(this);
		if (paramAppSettings.flag)
		{
			this.owner.handler.removeCallbacks(this.owner.refreshTask);
			this.owner.handler.post(this.owner.refreshTask);
			this.owner.progressBar.setVisibility(View.GONE);
			this.owner.accessGroup.setEnabled(true);
		}
	}
}
