/*
 * Lists non-backup folders through the FoldersFragment hooks, using a filter opposite to the
 * backup list's. A tap opens the folder's file list. The context menu and the popup both check
 * folder_sync when the folder is not selective.
 */
package com.brinodex.sync.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.brinodex.sync.R;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.activity.FolderFilesActivity;
import com.brinodex.sync.utils.Log;

public class SyncFoldersFragment extends FoldersFragment {

	private static final String TAG = "SyncFoldersFragment";

	public SyncFoldersFragment() {
		super(R.layout.folderlist_activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);

		return rootView;
	}

	@Override
	protected int getRootView() {
		return R.layout.folderlist_activity;
	}

	@Override
	protected void onFolderItemClick(int position) {
		// false records the open as a non-backup folder.
		SyncStatistics.openFolder(false);
		Intent folder = new Intent(getActivity(), FolderFilesActivity.class);
		SyncFolder item = adapter.getItem(position).syncFolder;
		// FolderFilesActivity receives "folder" and "secret", not the PathExtra and SecretExtra
		// keys the backup list uses.
		folder.putExtra("folder", item.getName());
		folder.putExtra("secret", item.getSecret());
		startActivity(folder);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The cast assumes the menu came from an AdapterView item; info.position indexes the same
		// adapter the list uses.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		SyncFolder folder = adapter.getItem(info.position).syncFolder;
		MenuItem item = menu.findItem(R.id.folder_sync);
		// A check mark means full sync, the inverse of isSelective.
		item.setChecked(!folder.isSelective());
	}

	@Override
	protected boolean isVisibleFolder(SyncFolder folder) {
		// Every folder whose sync type is not backup is shown here.
		return !folder.getSyncType().isBackup();
	}
	
	@Override
	protected void onCreatePopup(PopupMenu popup,SyncFolder folder){
		MenuItem autoItem = popup.getMenu().findItem(R.id.folder_sync);
		// The popup follows the same rule as the context menu, so both show the same state.
		autoItem.setChecked(!folder.isSelective());
	}
}
