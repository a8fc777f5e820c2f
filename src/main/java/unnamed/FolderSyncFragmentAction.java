/*
 * When confirmed with openFragment false, installs a new FolderSelectPlaceholderFragment as the
 * activity's folder fragment and shows it in the popup container under the tag "fsf"; true does
 * nothing.
 */
package unnamed;

import com.brinodex.sync.ui.activity.FoldersActivity;

public final class FolderSyncFragmentAction extends ConfirmCallback {

	private FoldersActivity activity;

	public FolderSyncFragmentAction(FoldersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm(boolean openFragment) {
		if (!openFragment) {
			FoldersActivity.setFolderSelectFragment(activity, new FolderSelectPlaceholderFragment());
			activity.showFragment(FoldersActivity.getFolderSelectFragment(activity), R.id.folders_popup_container, "fsf");
		}
	}

}
