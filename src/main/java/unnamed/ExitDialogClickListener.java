/*
 * On confirming, stops the sync core through SyncController and then finishes the activity that
 * hosts FoldersFragment.
 */
package unnamed;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
	private FoldersFragment fragment;

	ExitDialogClickListener(FoldersFragment fragment) {
		this.fragment = fragment;
	}

@Override
public final void onClick(DialogInterface dialog, int which) {
	SyncController.getInstance().stopCore();

	fragment.getActivity().finish();
}
}
