/*
 * Forwards a click to DeviceSyncFragment.createFolder with a null id, so outside backup mode the
 * folder is looked up by its stored path.
 */
package unnamed;

import android.view.View;

final class CreateFolderClickListener implements View.OnClickListener {
	private DeviceSyncFragment fragment;

	CreateFolderClickListener(DeviceSyncFragment fragment) {
		this.fragment = fragment;
}

@Override
public final void onClick(View v) {
	fragment.createFolder(null);
}
}
