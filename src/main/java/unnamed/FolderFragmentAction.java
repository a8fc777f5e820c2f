/*
 * Opens the view for one sync folder when an action is confirmed: BackupViewFragment for
 * MobileBackup folders and FolderOps otherwise, with the folder path passed under "folder".
 */
package unnamed;

import com.brinodex.sync.ui.activity.FoldersActivity;
import com.brinodex.sync.utils.Utils;

public final class FolderFragmentAction implements ActionCallback {

	private FoldersActivity activity;

	private SyncFolder folder;
	
	private boolean reload;

	public FolderFragmentAction(FoldersActivity activity, SyncFolder folder, boolean reload) {
		this.activity = activity;
		this.folder = folder;
		this.reload = reload;
	}

	@Override
	public final void onConfirm() {
		// Started for result with request code 150.
		Utils.startFragmentForResult(activity,
				folder.syncType == StorageType.MobileBackup ? BackupViewFragment.class
						: FolderOps.class,
				150,
				new SerializedPair("folder",
						folder.folderPath));
	}

	@Override
	public final void onConfirm(boolean openFragment) {
		if (openFragment) {
			Utils.startFragmentForResult(activity,
					folder.syncType == StorageType.MobileBackup ? BackupViewFragment.class
							: FolderOps.class,
					150,
					new SerializedPair("folder",
							folder.folderPath));
		} else {
			// The inline path reuses the fragment already registered under the tag, "bvf" for
			// backups and "fff" otherwise, and builds a new one when none exists or reload is set.
			boolean isBackup = folder.syncType == StorageType.MobileBackup;
			String tag = isBackup ? "bvf" : "fff";
			FoldersActivity.setFolderSelectFragment(activity, (BaseSyncFragment) activity.getSupportFragmentManager().findFragmentByTag(tag));
			if (FoldersActivity.getFolderSelectFragment(activity) == null || reload) {
				BaseSyncFragment fragmentz = isBackup ? new BackupViewFragment()
						: new FolderOps();
				FoldersActivity.setFolderSelectFragment(activity, fragmentz);
			}
			activity.showFragment(FoldersActivity.getFolderSelectFragment(activity), R.id.folders_popup_container, tag, new SerializedPair(
					"folder", folder.folderPath));
			// Only the inline path hands the shown folder to the controller's setLockedFolder.
			SyncController.getInstance().setLockedFolder(folder);
		}
	}

}
