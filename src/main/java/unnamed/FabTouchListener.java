/*
 * While the floating action menu is expanded, consumes every touch on the view and closes the menu
 * when the finger lifts. When the menu is collapsed, touches pass through to the view.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class FabTouchListener implements View.OnTouchListener {
	private FoldersFragment fragment;

	FabTouchListener(FoldersFragment fragment) {
		this.fragment = fragment;
	}

@Override
public final boolean onTouch(View v, MotionEvent event) {
	if (fragment.actionMenu.expanded == true) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			fragment.actionMenu.close();
		}
		return true;
	}
	return false;
}
}
