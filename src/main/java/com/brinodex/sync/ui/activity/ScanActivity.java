/*
 * Hosts a single ScanFragment in the content area and sets up the action bar for either a backup
 * scan or a regular folder scan, chosen by the integer SyncType extra. The fragment is saved in
 * onSaveInstanceState and looked up again in onCreate, so recreating the activity does not add a
 * second copy. Leaving through the home button or back reports a cancelled add event to
 * SyncStatistics. The lifecycle callbacks pair bind with unbind and activate with deactivate on
 * the shared SyncController, all under TAG.
 */
package com.brinodex.sync.ui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.fragment.ScanFragment;
import com.brinodex.sync.utils.Log;

public class ScanActivity extends SherlockFragmentActivity{
	private static final String TAG = "BTSync - ScanActivity";
	public static final String SCAN = "scan"; 
	
	SyncController syncController;
	
	
	@Override
	protected void onSaveInstanceState (Bundle outState){
		super.onSaveInstanceState(outState);
		FragmentManager fm = getSupportFragmentManager();
		// Stores the fragment currently in the content container under the key TAG; onCreate reads
		// it back if the tag lookup finds nothing.
		fm.putFragment(outState, TAG, fm.findFragmentById(android.R.id.content));
	}
	
	FolderType syncType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		syncController = SyncController.getInstance();
		
		// The lookup tries the fragment manager by tag first, then the saved bundle; a new
		// ScanFragment is added only when both give null.
		Fragment frm = getSupportFragmentManager().findFragmentByTag(TAG);
		if(frm==null && savedInstanceState!=null){
			frm = getSupportFragmentManager().getFragment(savedInstanceState, TAG);
		}

		if (frm == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment newFragment = new ScanFragment();
			ft.add(android.R.id.content, newFragment, TAG);
			ft.commit();
		}

		// Without a SyncType extra the default is the ReadWrite index, so the screen acts as a
		// non-backup folder scan.
		syncType = FolderType.getType(getIntent().getIntExtra("SyncType", FolderType.ReadWrite.index()));
		ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
        // The same isBackup check picks both the subtitle and the visit value sent to
        // SyncStatistics: 6 for a backup, 5 otherwise.
        actionBar.setSubtitle(syncType.isBackup() ? R.string.subtitle_scan_backup_activity : R.string.subtitle_scan_activity);
		if(syncType.isBackup())
        	SyncStatistics.navigation().visitActivity(6);
        else 
        	SyncStatistics.navigation().visitActivity(5);
		
        // Masking screenLayout isolates the size class; any size other than large or xlarge, such
        // as normal, locks the screen to portrait.
        if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                != Configuration.SCREENLAYOUT_SIZE_LARGE &&
            (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                !=  Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation logs the same cancel event as onBackPressed before finishing.
				if(syncType.isBackup()) {
					SyncStatistics.events().addBackup().cancelled();
				} else {
					SyncStatistics.events().addFolder().cancelled();
				}
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Logged before super.onBackPressed, so the cancel is recorded while the activity closes.
		if(syncType.isBackup()) {
			SyncStatistics.events().addBackup().cancelled();
		} else {
			SyncStatistics.events().addFolder().cancelled();
		}
		super.onBackPressed();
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
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		syncController.deactivate(TAG);
		super.onPause();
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
		syncController = null;
		super.onDestroy();
	}
}
