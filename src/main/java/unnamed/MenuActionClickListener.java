/*
 * Click handler for a custom menu action view. It runs the menu item whose id matches the
 * fragment's syncMenuItem with flags 0, as if that item had been chosen.
 */
package unnamed;

import android.view.Menu;
import android.view.View;

final class MenuActionClickListener implements View.OnClickListener {
	private FoldersFragment fragment;
	private Menu menu;

	MenuActionClickListener(FoldersFragment fragment, Menu menu) {
		this.fragment = fragment;
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		menu.performIdentifierAction(fragment.syncMenuItem.getItemId(), 0);
	}
}
