/*
 * Adapter for a folder picker list with two modes, chosen on every call by
 * FolderBrowserFragment.isRootOf(host). At the root it shows the SyncFolder objects in items;
 * elsewhere it shows the visible children of one directory held in entries. Rows reuse a
 * ViewHolder stored in the view tag, and rows that cannot be picked are dimmed. In directory mode
 * notifyDataSetChanged also swaps the list for the host's empty message when no children are
 * visible.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

public final class FileListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List items;
	public FsFile root;
	public FsFile[] entries;
	public final FolderBrowserFragment host;

	public FileListAdapter(
			FolderBrowserFragment host, Context context, String rootPath) {
		this.host = host;
		this.root = FsFile.fromPath(rootPath, false);
		// The listing is read only here, so newer disk contents appear only after entries is
		// replaced.
		this.entries = getSortedChildren(this.root);
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.inflater = (LayoutInflater)
				context.getSystemService("layout_inflater");
	}

	/**
	 * Leaves root and entries null, so this instance can only be used while isRootOf(host) is
	 * true.
	 */
	public FileListAdapter(
			FolderBrowserFragment host,
			Context context,
			List items) {
		this.host = host;
		this.items = items;
		this.inflater = (LayoutInflater)
				context.getSystemService("layout_inflater");
	}

	public static FsFile[] getSortedChildren(FsFile parent) {
		// visible children only, directories first
		FsFile[] children;
		children = parent.listFiles(new VisibleFileSelector());
		// A null listing becomes an empty array, which notifyDataSetChanged then shows as the
		// empty message.
		if (children == null) {
			children = new FsFile[0];
		} else {
			Arrays.sort(children, new FileNameComparator());
		}
		return children;
	}

	@Override
	public final View getView(
			int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as tag; only a freshly inflated row needs
		// a new one.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(
					2130903150, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		if (FolderBrowserFragment.isRootOf(host)) {
			SyncFolder folder = (SyncFolder) items.get(
					position);
			viewHolder.icon.setImageResource(
					FolderListAdapter.getIconResource(folder));
			viewHolder.label.setText(folder.getDisplayName());
			// Read-only folders are shown dimmed.
			setRowEnabled(viewHolder,
					folder.syncType != StorageType.ReadOnly);
		} else {
			FsFile file = entries[position];
			if (file.isDirectory()) {
				viewHolder.icon.setImageResource(
						2130837704);
			} else {
				viewHolder.icon.setImageResource(
						FileCategory.getIconResource(file.getName()));
			}
			viewHolder.label.setText(file.getName());
			// Only directories stay at full opacity; plain files are shown at half alpha.
			setRowEnabled(viewHolder, file.isDirectory());
		}
		return convertView;
	}

	private static void setRowEnabled(
			ViewHolder holder, boolean enabled) {
		holder.icon.setAlpha(enabled ? 1 : 0.5f);
		holder.label.setAlpha(enabled ? 1 : 0.5f);
	}

	@Override
	public final Object getItem(int position) {
		// Returns a String, not the model object: the folder path at the root, or the bare file
		// name in directory mode.
		if (FolderBrowserFragment.isRootOf(host)) {
			return ((SyncFolder) items.get(
					position)).folderPath;
		}
		return entries[position].getName();
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getCount() {
		if (FolderBrowserFragment.isRootOf(host)) {
			return items.size();
		}
		return entries.length;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// An empty directory hides the list and shows the empty message, and any other count
		// restores the list.
		if (!FolderBrowserFragment.isRootOf(host)) {
			if (entries.length == 0) {
				host.listView.setVisibility(View.GONE);
				host.emptyMessage.setText(2131100015);
				host.emptyMessage.setVisibility(View.VISIBLE);
			} else {
				host.listView.setVisibility(View.VISIBLE);
				host.emptyMessage.setVisibility(View.GONE);
			}
		}
	}

}
