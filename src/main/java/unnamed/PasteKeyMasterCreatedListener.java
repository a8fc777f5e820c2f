/*
 * One-shot reply handler for the paste master key screen. It unregisters itself and stops the
 * screen's progress, then either shows an error dialog for the reported code or completes the
 * identity setup.
 */
package unnamed;

import android.os.Bundle;

import com.brinodex.sync.ui.activity.FoldersActivity;
import com.brinodex.sync.utils.Utils;

final class PasteKeyMasterCreatedListener extends MessageListener
{
	private PasteMasterKeyFragment owner;

	PasteKeyMasterCreatedListener(PasteMasterKeyFragment paramPasteMasterKeyFragment, Object paramObject)
	{
		super(paramObject);
		this.owner = paramPasteMasterKeyFragment;
	}

	@Override
	public final void onMessage(AppSettings paramAppSettings)
	{
		this.owner.syncService.removeCallback(this);
		PasteMasterKeyFragment.stopProgress(this.owner);
		if (!paramAppSettings.flag)
		{
			Logger.log(PasteMasterKeyFragment.TAG, "[masterCreatedListener] result is false");
		}
		// A missing error_code reads as 0. Any positive code, or a false flag, counts as failure
		// and goes to the dialog; e.g. flag true with code 3 still fails.
		int i = ((Bundle)paramAppSettings.second).getInt("error_code", 0);
		if (!paramAppSettings.flag || i > 0)
		{
			SyncUIController.showDialog(i, null);
		}
		else
		{
			// On success it clears the identity, stores identity_2.0 and opens the folders
			// screen as a new task.
			this.owner.syncService.coreHandle = null;
			AppSettings.putBoolean("identity_2.0", true);
			Utils.startActivityNewTask(this.owner.getActivity(), FoldersActivity.class);
		}
	}
}
