/*
 * Handles a new choice in the user's access radio group: it shows the progress bar, disables the
 * group, maps the checked button to an AccessLevel, stores it on the owning fragment and asks the
 * sync service to apply it to the folder.
 */
package unnamed;

import android.view.View;
import android.widget.RadioGroup;

final class AccessTypeChangeListener
	implements RadioGroup.OnCheckedChangeListener
{
	private UsersFragment owner;

	AccessTypeChangeListener(UsersFragment paramUsersFragment)
	{
		this.owner = paramUsersFragment;
	}

	@Override
	public final void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt)
	{
		this.owner.progressBar.setVisibility(View.VISIBLE);
		this.owner.accessGroup.setEnabled(false);
		AccessLevel localAccessLevel;
		switch (paramInt)
		{
		case R.id.user_access_ro:
			localAccessLevel = AccessLevel.READ_ONLY;
			break;
		case R.id.user_access_rw:
			localAccessLevel = AccessLevel.READ_WRITE;
			break;
		case R.id.user_access_owner:
			localAccessLevel = AccessLevel.OWNER;
			break;
		default:
			throw new IllegalStateException("Invalid view id: " + paramInt);
		}
		this.owner.accessType = localAccessLevel;
		// Registered before the update call so the reply can reach PeerRefreshListener, which
		// hides the progress bar and re-enables the group.
		this.owner.syncService.addCallback(this.owner.deviceRefreshListener, false);
		this.owner.syncService.updateFolderUserAccessType(this.owner.syncService.findFolderByPath(this.owner.getParam("folder").toString()), this.owner.userId, this.owner.accessType.ordinal());
		UsageStats.logControl();
	}
}
