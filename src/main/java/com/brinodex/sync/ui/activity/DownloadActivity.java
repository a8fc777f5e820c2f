/*
 * Runs the receiving side of a share. It opens CameraShareActivity for a result, and when a secret
 * comes back it creates a timestamped folder in the default download directory and asks
 * SyncController to add it as a virtual sync folder. While resumed, a one-second Timer polls the
 * folder and posts progress, remaining size and ETA to the views. The polling stops once the
 * folder reports completion.
 */
package com.brinodex.sync.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadActivity extends SherlockActivity {

	private static final String KEY_SECRET = "secret";
	private static final String KEY_STATE = "state";

	private static final String TAG = "BTSync - DownloadActivity";
	private static final String DEFAULT_DEVICE_NAME = "unknown";
	private static final long TO_MIN = 60;
	private static final long TO_HOURS = 60 * TO_MIN;
	private static final long TO_DAYS = 24 * TO_HOURS;

	private TextView tx_eta, tx_files, tx_viewSpeed;
	private Button bt_cancel;
	private ProgressBar pr_loading;

	private SyncController syncController = null;
	private SyncFolder syncFolder;

	private String secret;

	private String formatDownloadETAWithDays;
	private String formatDownloadETAWithoutDays;
	/**
	 * Non-null only while the polling task is scheduled. onPause, onDestroy and the task itself
	 * cancel and clear it, so onResume can schedule a fresh Timer.
	 */
	private Timer timerUpdateUI;
	
	// 102: add-folder response message
	private MessageListener _scanListener = new MessageListener(Integer.valueOf(102)) {
		
		// Runs once per add, because it unregisters itself first and then looks the folder up by
		// secret. A failed result shows a retry toast if no folder exists, or a duplicate-secret
		// toast if one does; both then close the activity. A success that still finds no folder
		// also closes it, without a toast.
		@Override
		public void onHandleMessage(MessageResultEvent e) {
			
			Log.d(TAG, "onHandleMessage MESSAGE_ADD_FOLDER_RESPONSE result = " + e.result);
			
			SyncController.getInstance().unregisterMessengerListener(_scanListener);
			syncFolder = SyncController.getInstance().getSyncFolderBySecret(secret);
			
			if (e.result == false) {
				String text = "";
				if (syncFolder == null) {
					text = "Something goes wrong. Please try again";
				} else {
					text = "Folder with same secret already exists";
				}
				AlertManager.showLongToast(getApplicationContext(), text);
				finish();
			} else {
				if (syncFolder == null) {
					finish();
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED from CameraShareActivity ends this screen; otherwise data carries the
		// secret and an optional device name.
		if (resultCode == RESULT_CANCELED) {
			finish();
		} else {
			secret = data.getStringExtra("secret");
			String deviceName = data.getStringExtra("device_name");
			if (deviceName == null) {
				deviceName = DEFAULT_DEVICE_NAME;
			}

			// Calls removeFolder for the virtual-folder directory before a new virtual folder is
			// added below.
			syncController.removeFolder(null, Utils.GetVirtualFolderDirectory(), null).get(false);

			DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			Date dtNow = new Date();

			// Each listed character in the device name becomes '_'. A name of "My:Phone" gives a
			// folder named My_Phone_ followed by a yyyy_MM_dd_HH_mm_ss timestamp.
			char[] badChars = { '"', '/', '\\', '*', '?', '<', '>', '|', ':', ';' };
			String saveDeviceName = deviceName == null ? "" : deviceName.trim();
			for (char c : badChars)
				saveDeviceName = saveDeviceName.replace(c, '_');

			File folder = new File(PreferencesManager.getDefaultDownloadDirectory(), saveDeviceName + "_" + dateFormat.format(dtNow));
			String patch = folder.getPath();
			folder.mkdirs();
			
			// The listener is registered before the add request so it is in place when the 102
			// response arrives.
			SyncController.getInstance().registerMessengerListener(_scanListener);
			SyncController.getInstance().addSyncFolder(secret, patch, FolderType.Virtual.index(), false, false, null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// onCreate reads the saved secret to find the folder again instead of reopening
		// CameraShareActivity.
		outState.putBoolean(KEY_STATE, true);
		outState.putString(KEY_SECRET, secret);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFinished = false;

		setContentView(R.layout.send_activity);

		SyncStatistics.navigation().visitActivity(9);
		SyncStatistics.events().downloadFiles().resetStage();

		formatDownloadETAWithDays = getString(R.string.format_download_eta_with_days);
		formatDownloadETAWithoutDays = getString(R.string.format_download_eta_without_days);
		
		syncController = SyncController.getInstance();
		syncController.startupCore(getApplicationContext());

		tx_files = (TextView) findViewById(R.id.tx_files);
		tx_eta = (TextView) findViewById(R.id.tx_eta);
		tx_viewSpeed = (TextView) findViewById(R.id.speed);

		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		pr_loading = (ProgressBar) findViewById(R.id.pr_loading);

		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A cancel is recorded only while the download is unfinished or the connecting
				// dialog is still up; finish() runs either way.
				if (!isFinished || AlertManager.isShowingProgress()) {
					SyncStatistics.events().downloadFiles().cancelled();
				}
				finish();
			}
		});

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Layouts smaller than large are locked to portrait; large and xlarge keep free rotation.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE && (getResources().getConfiguration()
				.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// On recreation the saved secret finds the existing folder. A fresh start opens
		// CameraShareActivity instead, and its answer arrives in onActivityResult.
		if (savedInstanceState != null) {
			secret = savedInstanceState.getString(KEY_SECRET);
			syncFolder = SyncController.getInstance().getSyncFolderBySecret(secret);

		} else if (savedInstanceState == null || !savedInstanceState.getBoolean(KEY_STATE, false)) {
			Intent intent = new Intent(this, CameraShareActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setSubtitle(R.string.bt_scan_qr);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {

		case android.R.id.home:
			if (!isFinished || AlertManager.isShowingProgress()) {
				SyncStatistics.events().downloadFiles().cancelled();
			}
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onStart() {
		Log.i(TAG, "onStart");
		syncController.bind(TAG);
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		syncController.activate(TAG);
		// A Timer is created only when none exists, so repeated resumes do not stack tasks. It
		// first runs at once, then every 1000 ms.
		if (timerUpdateUI == null) {
			timerUpdateUI = new Timer();
			timerUpdateUI.schedule(new TimerTaskUpdateUI(), 0, 1 * 1000);
		}
		super.onResume();
		// Until the folder exists and has a peer, a cancelable connecting dialog is shown;
		// cancelling it closes the activity.
		if(syncFolder==null || syncFolder.getPeers()==0)
			AlertManager.showProgress(this, null, getString(R.string.progress_dialog_connecting), true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		// A cancelled java.util.Timer cannot schedule again, so it is dropped here.
		if (timerUpdateUI != null) {
			timerUpdateUI.cancel();
			timerUpdateUI = null;
		}
		syncController.deactivate(TAG);
		super.onPause();
		AlertManager.hideProgress(this);
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		syncController.unbind(TAG);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (timerUpdateUI != null) {
			timerUpdateUI.cancel();
			SyncStatistics.events().downloadFiles().cancelled();
		}
		timerUpdateUI = null;
		// The folder registered under this secret is deleted when the activity goes for good; a
		// configuration change keeps it for the recreated instance.
		SyncFolder folder = syncController.getSyncFolderBySecret(secret);
		if (folder != null && !isChangingConfigurations()) {
			SyncController.getInstance().delete(folder, false);
		}
		syncController = null;
		super.onDestroy();
	}

	/**
	 * Set on the timer thread when the folder completes. The cancel, back and home paths read it
	 * so that a completed download is not counted as cancelled unless the dialog is still showing.
	 */
	boolean isFinished = false;

	/**
	 * Runs on the Timer's background thread and posts every view change through runOnUiThread. The
	 * format strings are resolved once for each Timer that onResume creates.
	 */
	private class TimerTaskUpdateUI extends TimerTask {

		private final String formatFilesCount = getString(R.string.format_files_count);
		private final String txDownloadNa = getString(R.string.tx_download_na);
		private final String formatLeft = getString(R.string.format_size_eta);

		@Override
		public void run() {
			if (syncController == null) return;
			if (syncFolder == null) return;
			
			// The first tick that sees a peer while the dialog shows hides it and advances the
			// statistics stage.
			if (syncFolder.getPeers() > 0 && AlertManager.isShowingProgress()) {
				AlertManager.hideProgress(getApplicationContext());
				SyncStatistics.events().downloadFiles().incStage();
			}
			float progress = 0;
			long folderSize = syncFolder.getSize();
			// s[0] is read as the file count and s[1] as the total size; the zero pair is passed
			// to get.
			long[] s = (long[]) syncController.getTotalSize(syncFolder.getFolderId()).get(new long[] { 0l, 0l });
			final long allFilesSize = s[1];
			final long allFilesNum = s[0];

            // Progress is the share already received. With a total of 1000 and a remaining
            // difference of 250, (1000 - 250) / 1000 * 100 gives 75, which is truncated to int for
            // the bar.
            if (folderSize != 0) {
				progress = (float) (allFilesSize - syncFolder.getDownDiff()) / allFilesSize * 100;
				Log.i(TAG, "progress = " + progress);
			}
			int speed = (Integer) syncController.getRecvSpeed().get(0);
			String etaText;
			// A zero speed shows the not-available text instead of dividing. Otherwise the
			// remaining difference over speed is taken as seconds, so 3000000 / 1000 gives 3000.
			if (speed == 0) {
				etaText = txDownloadNa;
			} else {
				long seconds = syncFolder.getDownDiff() / speed;

				etaText = toFormatTime(seconds);
			}
			final String etaValue = String.format(formatLeft, Utils.readableFileSize(syncFolder.getDownDiff()), etaText);
			final int progressVal = (int) progress;
			final String speedStr = syncController.getSpeedString();

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tx_files.setText(String.format(formatFilesCount, allFilesNum, Utils.readableFileSize(allFilesSize)));
					tx_eta.setText(etaValue);
					pr_loading.setProgress(progressVal);
					tx_viewSpeed.setText(speedStr);
				}
			});
			// Completion needs a non-empty folder, the finished and sync-completed flags, and a
			// peer. When all hold, success is recorded, the final texts are set, and this Timer is
			// cancelled from inside its own task.
			if (syncFolder.getSize() > 0 && syncFolder.isFinished() && syncFolder.getSyncCompleted() && syncFolder.getPeers() > 0) {
				SyncStatistics.events().downloadFiles().success();
				isFinished = true;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pr_loading.setProgress(100);
						tx_eta.setText(R.string.tx_download_finish);
						bt_cancel.setText(R.string.bt_download_finish);
					}
				});
				timerUpdateUI.cancel();
				timerUpdateUI = null;
			}
		}

		public TimerTaskUpdateUI() {
		}
	}

	/**
	 * Splits seconds into days, hours, minutes and seconds. For example, 90061 gives 1, 1, 1, 1,
	 * while 3000 has no days and so uses the other format with 0, 50, 0. Days wrap at 365.
	 */
	private String toFormatTime(long seconds) {
		long remainder = seconds;
		int minutes = (int) (remainder / TO_MIN % 60);
		int hours = (int) (remainder / TO_HOURS % 24);
		int days = (int) (remainder / TO_DAYS % 365);

		return days > 0 ? String.format(formatDownloadETAWithDays, days, hours, minutes, remainder % 60) : String.format(formatDownloadETAWithoutDays, hours, minutes,
				remainder % 60);
	}

	@Override
	public void onBackPressed() {
		if (!isFinished || AlertManager.isShowingProgress()) {
			SyncStatistics.events().downloadFiles().cancelled();
		}
		super.onBackPressed();
	}

}
