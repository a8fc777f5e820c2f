/*
 * Watches media content changes and, for URIs whose file path lies under the DCIM directory,
 * requests a rescan of the sync folder mapped to that directory. Requests are limited to one per
 * minute. A request inside that window schedules a single delayed rescan for the window's end, and
 * the pending flag absorbs later requests in the same window. The rescan runs only when the
 * SyncController singleton exists and its core has started.
 */
package com.brinodex.sync;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.Utils;

public class NewPhotosObserver extends ContentObserver {
	final static public String TAG = "NewPhotosObserver";

	final static public long UPDATE_PHOTOS_MIN_INTERVAL = 60000;

	private long lastUpdateTime = 0;

	private Handler handler = new Handler();

	private String dcimPath = Utils.getDCIMDirectory();

	private boolean hasPendingScan = false;

	public NewPhotosObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		if (checkUri(uri)) {
			tryToForceScan();
		}
	}

	private boolean checkUri(Uri uri) {
		return Utils.getFilePathFromMediaUri(uri).contains(dcimPath);
	}

	public void tryToForceScan() {
		Log.d(TAG, "[onReceive]");
		long now = System.currentTimeMillis();
		// Example: the last scan ran at 10000 ms and a request comes at 40000 ms, so the delayed
		// task runs 30000 ms later, at 70000.
		if (now - lastUpdateTime < UPDATE_PHOTOS_MIN_INTERVAL) {
			if (!hasPendingScan) {
				handler.postDelayed(postUpdateTask, UPDATE_PHOTOS_MIN_INTERVAL - (now - lastUpdateTime));
				hasPendingScan = true;
			}
		} else {
			sendForceScan();
		}
	}

	private Runnable postUpdateTask = new Runnable() {

		@Override
		public void run() {
			hasPendingScan = false;
			sendForceScan();
		}
	};

	private void sendForceScan() {
		long now = System.currentTimeMillis();
		lastUpdateTime = now;

		SyncController syncController;
		try {
			syncController = SyncController.getInstance();
		} catch (IllegalStateException e) {
			return;
		}
		if (syncController.isCoreStarted()) {
			SyncFolder photoBackup = syncController.getSyncFolderByPath(Utils.getDCIMDirectory());
			if (photoBackup != null) {
				forceScan(photoBackup.getFullPath());
			}
		}
	}

	public void forceScan(String path) {
		return;
	}

}
