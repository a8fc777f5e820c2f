/*
 * Shows only backup folders in the shared folder list, adapting it through the superclass hooks.
 * isVisibleFolder filters the list, onCreateView swaps in backup wording and turns the logo into
 * an add button, a tap opens the backup info screen, and both the context menu and the popup hide
 * the sync toggle.
 */
package com.brinodex.sync.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.activity.BackupInfoActivity;
import com.brinodex.sync.utils.Log;

public class BackupFoldersFragment extends FoldersFragment {

	private static final String TAG = "BackupFoldersFragment";

	public BackupFoldersFragment() {
		super(R.layout.backuplist_activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);

		// These lookups only work after super.onCreateView has inflated the root view, which is
		// why the empty-state texts are replaced here.
		TextView tv = (TextView) rootView.findViewById(R.id.tx_nofolders);
		tv.setText(getString(R.string.tx_nofolders_backup));

		TextView title = (TextView) rootView
				.findViewById(R.id.tx_nofolders_title);
		title.setText(getString(R.string.tx_nobackupfolders_title));

		// The logo image acts as the add button and starts the backup-folder flow through
		// addBackupFolder.
		ImageButton addFolder = (ImageButton) rootView
				.findViewById(R.id.img_logo);
		addFolder.setImageResource(R.drawable.add_backup_selector);
		addFolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addBackupFolder();
			}
		});

		return rootView;
	}

	@Override
	protected int getRootView() {
		return R.layout.folderlist_activity;
	}

	@Override
	protected void onFolderItemClick(int position) {
		// true records the open as a backup folder; the sync-folder list passes false.
		SyncStatistics.openFolder(true);
		Intent folder = new Intent(getActivity(), BackupInfoActivity.class);
		SyncFolder item = adapter.getItem(position).syncFolder;
		// ScanFragment uses the same two extra keys when it opens BackupInfoActivity after adding
		// a backup.
		folder.putExtra("PathExtra", item.getName());
		folder.putExtra("SecretExtra", item.getSecret());
		startActivity(folder);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Backup folders have no sync toggle, so the folder_sync item from the menu built by super
		// is hidden; onCreatePopup does the same for the popup.
		menu.findItem(R.id.folder_sync).setVisible(false);
	}

	@Override
	protected boolean isVisibleFolder(SyncFolder folder) {
		// A folder is listed here exactly when its sync type reports backup, which is the opposite
		// of SyncFoldersFragment's filter.
		return folder.getSyncType().isBackup();
	}
	
	@Override
	protected void onCreatePopup(PopupMenu popup,SyncFolder folder){
		popup.getMenu().findItem(R.id.folder_sync).setVisible(false);
	}
}
