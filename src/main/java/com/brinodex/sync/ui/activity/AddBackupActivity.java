/*
 * Shows AddBackupFragment in the activity's content area and reuses any existing copy rather than
 * creating a new one. It reads a folder type from the launching intent, which sets the action bar
 * subtitle and decides whether statistics are recorded for backups or for regular folders. Each
 * lifecycle step forwards to the shared SyncController under one tag: bind on start, activate on
 * resume, deactivate on pause, and unbind on stop. Leaving through the home button or the back key
 * records a cancelled event before closing.
 */
package com.brinodex.sync.ui.activity;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.fragment.AddBackupFragment;
import com.brinodex.sync.utils.Log;

@Deprecated
public class AddBackupActivity extends FragmentActivity {

    /**
     * One string serves as the fragment tag, the saved-state key, the log tag and the controller
     * key, so bind/unbind and activate/deactivate always pair on the same value.
     */
    private static final String TAG = "BTSync - ScanActivity";

    SyncController syncController;

    FolderType syncType;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fm = getSupportFragmentManager();
        // Stores the current fragment under TAG so that onCreate can recover it from the bundle
        // when findFragmentByTag finds nothing.
        fm.putFragment(outState, TAG, fm.findFragmentById(android.R.id.content));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syncController = SyncController.getInstance();

        Fragment frm = getSupportFragmentManager().findFragmentByTag(TAG);

        if (frm == null && savedInstanceState != null) {
             frm = getSupportFragmentManager().getFragment(savedInstanceState, TAG);
        }

        // A fragment is added only when neither lookup found one, so recreating the activity, for
        // example on rotation, does not stack a second copy.
        if (frm == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment newFragment = new AddBackupFragment();
            ft.add(android.R.id.content, newFragment, TAG);
            ft.commit();
        }

        // Without "SyncTypeExtra" the type falls back to ReadWrite; syncType must be set here
        // because the subtitle, statistics and cancel handlers all read it.
        syncType = FolderType.getType(getIntent().getIntExtra("SyncTypeExtra",
                FolderType.ReadWrite.index()));

        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setSubtitle(syncType.isBackup() ?
                R.string.subtitle_scan_backup_activity : R.string.subtitle_scan_activity);

        if (syncType.isBackup()) {
            SyncStatistics.navigation().visitActivity(6);
        } else {
            SyncStatistics.navigation().visitActivity(5);
        }

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            if (syncType.isBackup()) {
                SyncStatistics.events().addBackup().cancelled();
            } else {
                SyncStatistics.events().addFolder().cancelled();
            }
            finish();
            break;
        }
        // After the home button finishes the activity, control still falls through to the
        // superclass, which handles every other item on its own.
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onBackPressed() {
        if (syncType.isBackup()) {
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
        // Releases the controller reference; onStop has already unbound it.
        syncController = null;
        super.onDestroy();
    }
}
