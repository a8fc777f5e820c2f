/*
 * Same flow as FolderFragmentAction, but always for FolderInfoFragment: it is either started as
 * its own fragment or shown in the popup container, with the folder path under "folder".
 */
package unnamed;

import com.brinodex.sync.ui.activity.FoldersActivity;
import com.brinodex.sync.utils.Utils;

public final class FolderInfoAction implements ActionCallback {

	private FoldersActivity activity;
	
	private SyncFolder folder;
	
	private boolean reload;

	public FolderInfoAction(FoldersActivity activity, SyncFolder folder, boolean reload) {
		this.activity = activity;
		this.folder = folder;
		this.reload = reload;
	}

	@Override
	public final void onConfirm() {
		Utils.startFragment(
				activity, 
				FolderInfoFragment.class,
				new SerializedPair("folder", folder.folderPath));
	}

	@Override
	public final void onConfirm(boolean openFragment) {
		if (openFragment) {
			Utils.startFragment(
					activity, 
					FolderInfoFragment.class,
					new SerializedPair("folder", folder.folderPath));
		} else {
			// The fragment tagged "fif" is reused unless none exists or reload asks for a fresh
			// one.
			String tag = "fif";
			FoldersActivity.setFolderSelectFragment(activity, (BaseSyncFragment) activity.getSupportFragmentManager().findFragmentByTag(tag));
			if (FoldersActivity.getFolderSelectFragment(activity) == null || reload) {
				FolderInfoFragment fragmentz = new FolderInfoFragment();
				FoldersActivity.setFolderSelectFragment(activity, fragmentz);
			}
			activity.showFragment(FoldersActivity.getFolderSelectFragment(activity), R.id.folders_popup_container, tag, new SerializedPair("folder", folder.folderPath));
			// As in the folder-view action, only this inline path passes the folder to
			// setLockedFolder.
			SyncController.getInstance().setLockedFolder(folder);
		}
	}

}
