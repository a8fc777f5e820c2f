package unnamed;

import com.brinodex.sync.ui.activity.FoldersActivity;
import com.brinodex.sync.utils.Utils;

/**
 * Opens the view for one folder: BackupViewFragment for MobileBackup folders, FolderOps for every
 * other type.
 */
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
	public final void onOpen() {
		Utils.startFragmentForResult(activity,
				folder.syncType == FolderType.MobileBackup ? BackupViewFragment.class
						: FolderOps.class,
				150,
				new SerializedPair("folder",
						folder.getLocalFileCount()));
	}

	@Override
	public final void onOpen(boolean openFragment) {
		if (openFragment) {
			Utils.startFragmentForResult(activity,
					folder.syncType == FolderType.MobileBackup ? BackupViewFragment.class
							: FolderOps.class,
					150,
					new SerializedPair("folder",
							folder.getLocalFileCount()));
		} else {
			// When openFragment is false, the view goes into the activity's popup container rather
			// than starting a separate fragment screen.
			boolean isBackup = folder.syncType == FolderType.MobileBackup;
			String tag = isBackup ? "bvf" : "fff";
			FoldersActivity.setCurrentFragment(activity, (BaseSyncFragment) activity.getSupportFragmentManager().findFragmentByTag(tag));
			// An existing fragment under the same tag is reused. A new one is made only when none
			// is found or reload is set.
			if (FoldersActivity.getCurrentFragment(activity) == null || reload) {
				BaseSyncFragment fragmentz = isBackup ? new BackupViewFragment()
						: new FolderOps();
				FoldersActivity.setCurrentFragment(activity, fragmentz);
			}
			activity.showReplaceFragment(FoldersActivity.getCurrentFragment(activity), R.id.folders_popup_container, tag, new SerializedPair(
					"folder", folder.folderPath));
			SyncController.getInstance().setActiveFolder(folder);
		}
	}

}
