/*
 * Finishes the hosting activity when cancel is pressed, which ends the add-to-sync flow without
 * copying.
 */
package unnamed;

import android.view.View;

final class CancelAddToSyncClickListener implements View.OnClickListener {
	private FolderBrowserFragment fragment;
	CancelAddToSyncClickListener(FolderBrowserFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onClick(View view) {
		fragment.getActivity().finish();
	}
}
