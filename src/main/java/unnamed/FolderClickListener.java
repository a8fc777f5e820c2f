/*
 * Handles a tap on a predefined folder row. The row's tag holds its PredefinedFolderEntry, whose
 * path either opens the backup dialog or, if empty, causes an error toast.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.brinodex.sync.utils.Utils;

final class FolderClickListener implements View.OnClickListener
{
	private PredefinedFoldersFragment owner;
	
	FolderClickListener(PredefinedFoldersFragment fragment)
	{
		owner = fragment;
	}
	
	@Override
	public final void onClick(View v)
	{
		String folderPath = ((PredefinedFolderEntry)v.getTag()).path;
		
		if(TextUtils.isEmpty(folderPath))
			Dialogs.showShort(owner.getActivity(), Utils.getMessageFromErrorCode(-1000));
		else
		{
			SyncUIController.getInstance();
			SyncUIController.openBackupDialog(folderPath, true);
			// The chooser closes only after the backup dialog has been requested for a non-empty
			// path.
			owner.closeFragment();
		}
	}
}
