/*
 * Handles the create item of the floating menu. It sets mark_fab_create to false, closes the menu
 * and queues a CreateFolderAction on the pending message queue. Finally it removes the marker
 * drawable from the marked button.
 */
package unnamed;

import android.view.View;

import com.brinodex.sync.ui.view.FloatingActionMenu;

final class FabCreateClickListener implements View.OnClickListener {
	private FoldersFragment fragment;

	FabCreateClickListener(FoldersFragment fragment) {
		this.fragment = fragment;
	}

@Override
public final void onClick(View v) {
	AppSettings.putBoolean("mark_fab_create", false);
	fragment.actionMenu.close();
	SyncUIController.getInstance();
	PendingMessageQueue.getInstance().enqueue(new CreateFolderAction());

	// drop the "new" mark from the create item
	FloatingActionMenu menu = fragment.actionMenu;
	// Clearing markedButton afterwards means later clicks skip this step.
	if (menu.markedButton != null) {
		menu.markedButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		menu.markedButton = null;
	}
}
}
