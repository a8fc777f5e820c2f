/*
 * Lists the host menu's non-action items but leaves out the currently expanded one, by remembering
 * its index and shifting later positions past it. The constructor and notifyDataSetChanged both
 * call updateSelection so the index matches the menu.
 */
package unnamed;

import android.support.v7.view.menu.MenuItemImpl;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

final class FilteredListAdapter extends BaseAdapter {

	private BrowserHost host;
	private int selectedIndex;

	public FilteredListAdapter(BrowserHost host) {
		this.selectedIndex = -1;
		this.host = host;
		this.updateSelection();
	}

	/**
	 * Items are compared by identity. The index stays -1 when nothing is expanded or the expanded
	 * item is not a non-action item.
	 */
	private void updateSelection() {
		MenuItemImpl selection = host.menu.getExpandedItem();
		if (selection != null) {
			ArrayList list = host.menu.getNonActionItems();
			int count = list.size();
			for (int loop = 0; loop < count; loop++) {
				MenuItemImpl item = (MenuItemImpl) list.get(loop);
				if (item == selection) {
					selectedIndex = loop;
					return;
				}
			}
		}
		selectedIndex = -1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = host.inflater.inflate(host.itemLayout, parent, false);
		}
		// The root of the inflated itemLayout must be a MenuItemHolder, or this cast throws.
		MenuItemHolder holder = (MenuItemHolder) convertView;
		MenuItemImpl item = getEntry(position);
		holder.setItem(item);
		return convertView;
	}

	public final MenuItemImpl getEntry(int position) {
		ArrayList list = host.menu.getNonActionItems();
		position += 0;
		// With items A, B, C, D and B expanded, positions 0, 1 and 2 map to A, C and D.
		if (selectedIndex >= 0 && position >= selectedIndex) {
			position += 1;
		}
		return (MenuItemImpl) list.get(position);
	}

	@Override
	public final int getCount() {
		int count = host.menu.getNonActionItems().size();
		count += 0;
		if (selectedIndex >= 0) {
			// Four items with one of them expanded give 3 rows.
			count -= 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final void notifyDataSetChanged() {
		// Recomputing the index first lets getCount and getEntry match the new menu when the views
		// refresh.
		updateSelection();
		super.notifyDataSetChanged();
	}
}
