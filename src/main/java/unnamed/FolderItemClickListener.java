/*
 * Handles taps in the folder list. In browse mode, a tap on a directory opens it by setting the
 * adapter root and reloading its sorted children, and a tap on a file is ignored. In root mode, a
 * read-only folder shows a message. Any other folder opens a browse-mode fragment for that folder.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brinodex.sync.R;
import com.brinodex.sync.share.AddToSyncActivity;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {
	private FolderBrowserFragment fragment;

	FolderItemClickListener(FolderBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
		FileListAdapter adapter;
		if(!FolderBrowserFragment.isRootOf(fragment)) {
			adapter = fragment.adapter;
			// While the adapter's host is still in root mode, the items are sync folders, so the
			// tapped one becomes the root and the host leaves root mode.
			if(FolderBrowserFragment.isRootOf(adapter.host)) {
				adapter.root = FsFile.fromPath(((SyncFolder)adapter.items.get(position)).folderPath, false);
				adapter.host.isRoot = false;
			} else if(adapter.entries[position].isDirectory())
				adapter.root = adapter.entries[position];
			else return;
			adapter.entries = FileListAdapter.getSortedChildren(adapter.root);
			adapter.notifyDataSetChanged();
			return;
		}
		SyncFolder info = (SyncFolder)fragment.adapter.items.get(position);
		if(info.syncType == StorageType.ReadOnly) {
			AlertDialog.Builder alertdialog_builder = new AlertDialog.Builder(fragment.getActivity());
			alertdialog_builder.setMessage(R.string.read_only_folder_cannot_be_synced);
			alertdialog_builder.setPositiveButton(R.string.ok, null);
			alertdialog_builder.show();
			return;
		}
		AddToSyncActivity activity = (AddToSyncActivity)fragment.getActivity();
		// An existing fragment tagged "flf" is reused. A new one gets arguments that onCreate
		// reads: browse mode plus the chosen folder.
		activity.fragment = (FolderBrowserFragment)activity.getSupportFragmentManager().findFragmentByTag("flf");
		if(activity.fragment == null) {
			activity.fragment = new FolderBrowserFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("key_is_root", false);
			bundle.putParcelable("folder", info);
			activity.fragment.setArguments(bundle);
		}
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, activity.fragment, "flf").commit();
	}
}
