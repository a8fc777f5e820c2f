package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RadioGroup;

import com.brinodex.sync.service.FolderPeerEntry;
import com.brinodex.sync.service.FolderUserEntry;
import com.brinodex.sync.utils.Utils;

import java.util.Collections;

/**
 * Handles each user list reply on the user details screen. It finds the entry for the fragment's
 * userId, fills the name, fingerprint, access controls and sorted devices from it, then schedules
 * the next refresh in 4 seconds. An owner viewing another user gets the editable radio group and
 * remove button; everyone else sees a read-only label. An IllegalStateException while filling the
 * views closes the fragment and ends the refresh cycle.
 */
final class UserListListener extends MessageListener
{
	private UsersFragment owner;

	UserListListener(UsersFragment paramUsersFragment, Object paramObject)
	{
		super(paramObject);
		this.owner = paramUsersFragment;
	}

	@Override
	public final void onMessage(AppSettings paramAppSettings)
	{
		Parcelable[] arrayOfParcelable = ((Bundle)paramAppSettings.second).getParcelableArray("folder_users");
		if (arrayOfParcelable != null)
		{
			try
			{
				FolderUserEntry[] arrayOfIFolderUserEntry = FolderUserEntry.toFolderUserEntrys(arrayOfParcelable);
				// Linear search by id where the first match wins. If nothing matches, the views
				// are left as they are.
				FolderUserEntry userEntry = null;
				for (int m = 0; m < arrayOfIFolderUserEntry.length; m++)
				{
					if (arrayOfIFolderUserEntry[m].getId().equals(this.owner.userId))
					{
						userEntry = arrayOfIFolderUserEntry[m];
						break;
					}
				}
				if (userEntry != null)
				{
					if (this.owner.placeholderView.getVisibility() == 0)
						this.owner.placeholderView.setVisibility(View.GONE);
					this.owner.nameView.setText(userEntry.getName());
					this.owner.fingerprintView.setText(Utils.formatFingerprint(userEntry.getId()));
					if ((AccessLevel.fromValue(this.owner.folder.accessType) == AccessLevel.OWNER) && (!userEntry.isSelf()))
					{
						this.owner.accessLayout.setVisibility(View.VISIBLE);
						this.owner.readOnlyLabel.setVisibility(View.GONE);
						// The change listener is detached while the group is set in code, so
						// check() does not fire AccessTypeChangeListener and send an update. It is
						// reattached right after.
						this.owner.accessGroup.setOnCheckedChangeListener(null);
						RadioGroup localRadioGroup = this.owner.accessGroup;
						AccessLevel localAccessLevel = userEntry.getAccessType();
						int checkedId;
						switch (localAccessLevel)
						{
						case NO_ACCESS:
							// NO_ACCESS maps to -1, which RadioGroup.check treats as clearing the
							// selection.
							checkedId = -1;
							break;
						case READ_ONLY:
							checkedId = R.id.user_access_ro;
							break;
						case READ_WRITE:
							checkedId = R.id.user_access_rw;
							break;
						case OWNER:
							checkedId = R.id.user_access_owner;
							break;
						default:
							throw new IllegalStateException("Invalid access type: " + localAccessLevel);
						}
						localRadioGroup.check(checkedId);
						this.owner.accessGroup.setOnCheckedChangeListener(this.owner.accessChangeListener);
						this.owner.removeButton.setVisibility(View.VISIBLE);
						// Remove stays visible but is disabled when the user already has no
						// access.
						this.owner.removeButton.setEnabled(userEntry.getAccessType() != AccessLevel.NO_ACCESS);
					}
					else
					{
						this.owner.accessLayout.setVisibility(View.GONE);
						this.owner.readOnlyLabel.setVisibility(View.VISIBLE);
						this.owner.readOnlyLabel.setText(userEntry.getAccessType().getLabelRes());
						this.owner.removeButton.setVisibility(View.GONE);
					}
					// The shared devices list is refilled in place because deviceAdapter was built
					// over this same list.
					this.owner.devices.clear();
					FolderPeerEntry[] arrayOfIFolderPeerEntry = userEntry.getDevices();
					int j = arrayOfIFolderPeerEntry.length;
					for (int k = 0; k < j; k++)
						this.owner.devices.add(arrayOfIFolderPeerEntry[k]);
					Collections.sort(this.owner.devices, new PeerEntryComparator());
					this.owner.deviceAdapter.notifyDataSetChanged();
				}
			}
			catch (IllegalStateException localIllegalStateException)
			{
				this.owner.closeFragment();
				return;
			}
		}
		this.owner.handler.postDelayed(this.owner.refreshTask, 4000L);
	}
}
