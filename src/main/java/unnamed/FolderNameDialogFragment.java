/*
 * Holds the state for one folder's share-backup dialog and builds a ShareBackupDialog from it. The
 * name, path, secret, creating flag, share type and folder id are written to the instance state
 * bundle and read back in onCreateDialog, so the dialog survives recreation. reportShare logs at
 * most one share event until resetFirstShow sets firstShow again.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brinodex.sync.service.FolderId;

import java.io.File;

public final class FolderNameDialogFragment extends DialogFragment
{
	String folderName;
    String readOnlySecret = null;
    boolean creating;
    String folderPath;
	boolean firstShow = true;
	FolderId folderId = null;
	SyncFolder shareItem = null;
	int shareType = ShareAction.NONE;

	static boolean resetFirstShow(FolderNameDialogFragment fragment)
	{
		fragment.firstShow = true;
		return true;
	}
	
	public FolderNameDialogFragment()
	{

	}
	
	public FolderNameDialogFragment(String path)
	{
		folderPath = path;
		// The folder name is the last path element; for example, /sdcard/Pictures gives Pictures.
		File file = new File(path);

		folderName = file.getName();
	}

	@Override
	public final void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		bundle.putString("folder_name", folderName);
		bundle.putString("readOnlySecret", readOnlySecret);
		bundle.putString("folder_path", folderPath);
		bundle.putBoolean("creating", creating);
		bundle.putInt("share_type", shareType);
		// A missing folder id is stored as 0, and onCreateDialog maps 0 back to null.
		bundle.putLong("folder_id", folderId != null ? folderId.value() : 0);
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		if(savedInstanceState != null)
		{
			folderName = savedInstanceState.getString("folder_name");
			readOnlySecret = savedInstanceState.getString("readOnlySecret");
			folderPath = savedInstanceState.getString("folder_path");
			creating = savedInstanceState.getBoolean("creating");
			shareType = savedInstanceState.getInt("share_type");
			long l = savedInstanceState.getLong("folder_id");
			if(l != 0)
				folderId = new FolderId(l);
			else
				folderId = null;
		}
		
		return new ShareBackupDialog(this, this.getActivity());
	}

	final void reportShare(int i)
	{
		// Only the first call after creation or after resetFirstShow does anything; later calls
		// are ignored.
		if(firstShow)
		{
			// A NONE action, as passed from onCancel, logs nothing but still clears firstShow.
			if(i != ShareAction.NONE)
			{
				String s = "";
				
				// ShareActionSwitch maps the action to a case. Cases 1 and 3 log Copy, case 2 logs
				// Email, and any other case logs an empty label.
				switch(ShareActionSwitch.cases[i - 1])
				{
					case 1:
					case 3:
						s = "Copy";
						break;
					case 2:
						s = "Email";
						break;
				}
				UsageStats.logFolderEvent(shareItem, FolderEvent.SHARE, s);
			}
			firstShow = false;
		}
	}
	
	@Override
	public final void onCancel(DialogInterface d)
	{
		super.onCancel(d);
		reportShare(ShareAction.NONE);
	}
}
