/*
 * Drives the folder pane's multi-choice action mode. It tracks the full paths of checked entries,
 * mirrors checked positions into the adapter, titles the bar by selected count and routes menu
 * actions to the pane's static confirm and share helpers. The path set lives from
 * onCreateActionMode until onDestroyActionMode. onDestroyActionMode also clears the adapter's
 * checks and tells the pane's listener that selection mode ended.
 */
package unnamed;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.HashSet;

final class ListSelectionCallback
	implements AbsListView.MultiChoiceModeListener
{
	/**
	 * Full paths of the selected entries; a set, so checking the same entry twice keeps one copy.
	 * Null outside an action mode.
	 */
	private HashSet selectedIds;
	private FolderPaneFragment owner;

	ListSelectionCallback(FolderPaneFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode)
	{
		this.owner.actionMode = null;
		this.selectedIds = null;
		this.owner.adapter.getCheckedPositions().clear();
		if (this.owner.listener != null)
			this.owner.listener.onSelectionModeChanged(false);
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		this.selectedIds = new HashSet();
		BaseNode node;
		for (long id : this.owner.listView.getCheckedItemIds())
		{
			node = (BaseNode)this.owner.adapter.getItem((int)id);
			this.selectedIds.add(node.getFullPath());
			this.owner.adapter.getCheckedPositions().put((int)id, true);
		}
		this.owner.getActivity().getMenuInflater().inflate(R.menu.menu_selection, menu);
		// Users management is hidden for read-only access or read-only storage. File selection is
		// hidden unless the folder is selective.
		SyncFolder folder = ((RootFolderNode)this.owner.root.getRoot()).folder;
		if ((AccessLevel.fromValue(folder.accessType) == AccessLevel.READ_ONLY) || (folder.syncType == StorageType.ReadOnly))
			menu.findItem(R.id.menu_manage_users).setVisible(false);
		if (!folder.selective)
			menu.findItem(R.id.menu_select_files).setVisible(false);
		int count = this.owner.listView.getCheckedItemCount();
		this.owner.actionMode = mode;
		// Title rule: no title for 0 items, the single-item string for 1, and otherwise the
		// multi-item format filled with the count, e.g. 3 items gives that string formatted with
		// 3.
		switch (count)
		{
		case 0:
			mode.setTitle(null);
			break;
		case 1:
			mode.setTitle(this.owner.getActivity().getString(R.string.title_one_item_selected));
			break;
		default:
			mode.setTitle(String.format(this.owner.getActivity().getString(R.string.title_multi_item_selected), new Object[] { Integer.valueOf(count) }));
		}
		if (this.owner.listener != null)
			this.owner.listener.onSelectionModeChanged(true);
		return true;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		// Paths are copied into a new list before the switch, because each branch calls
		// mode.finish(), and onDestroyActionMode then drops the set.
		ArrayList paths = new ArrayList(this.selectedIds);
		switch (item.getItemId())
		{
		case R.id.menu_manage_users:
			FolderPaneFragment.confirmDeleteFromAll(this.owner, paths, mode);
			mode.finish();
			break;
		case R.id.menu_select_files:
			FolderPaneFragment.confirmDownload(this.owner, paths, mode);
			mode.finish();
			break;
		case R.id.menu_delete:
			FolderPaneFragment.confirmDeleteCurrent(this.owner, paths, mode);
			mode.finish();
			break;
		case R.id.menu_rename:
			FolderPaneFragment.shareFiles(this.owner, paths);
			mode.finish();
			break;
		}
		return true;
	}

	@Override
	public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
	{
		// Converts the list position to an adapter position by subtracting the header count plus
		// one. For example, with one header, list position 3 becomes adapter position 1.
		position -= this.owner.listView.getHeaderViewsCount() + 1;
		int count = this.owner.listView.getCheckedItemCount();
		BaseNode item = (BaseNode)this.owner.adapter.getItem(position);
		if (item == null)
			return;
		this.owner.adapter.setChecked(position, checked);
		if (checked)
			this.selectedIds.add(item.getFullPath());
		else
			this.selectedIds.remove(item.getFullPath());
		switch (count)
		{
		case 0:
			mode.setTitle(null);
			break;
		case 1:
			mode.setTitle(this.owner.getActivity().getString(R.string.title_one_item_selected));
			break;
		default:
			mode.setTitle(String.format(this.owner.getActivity().getString(R.string.title_multi_item_selected), new Object[] { Integer.valueOf(count) }));
		}
	}
}
