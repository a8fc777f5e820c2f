/*
 * Hosts BackupViewFragment as the whole content of the screen. Options and Up selections are
 * forwarded to the fragment. The activity itself contributes no menu items. The shared
 * SyncController is bound in onStart, activated in onResume, deactivated in onPause and unbound in
 * onStop, each under this screen's TAG.
 */
package com.brinodex.sync.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.menu.ActionMenuItem;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.fragment.BackupViewFragment;
import com.brinodex.sync.utils.Log;

public class BackupInfoActivity extends SherlockFragmentActivity {
	private static final String TAG = "BTSync - BackupInfoActivity";
	BackupViewFragment fragment = null;
	SyncController syncController = SyncController.getInstance();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Looking the fragment up by tag reuses the one restored after a configuration change, so
        // two copies are never stacked in the content view.
        fragment = (BackupViewFragment) this.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
          	fragment = new BackupViewFragment();
          	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
          	ft.add(android.R.id.content, fragment, TAG);
          	ft.commit();
        }
    	if (getResources().getBoolean(R.bool.portrait_only))
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SyncStatistics.navigation().visitActivity(71);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);            
    }   
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Returns true without inflating anything, so the menu is displayed but this activity adds
    	// no items of its own.
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    	
    	switch (item.getItemId()) {
    	case android.R.id.home:
		  	finish();
			break;
    	}
    	// The ActionBarSherlock item is rebuilt with the same id and title as a framework-style
    	// item, since the fragment takes that type.
    	return (fragment.onOptionsItemSelected(new ActionMenuItem(this, 0, item.getItemId(), 0, 0, item.getTitle())));
    }
    
    @Override
    protected void onStart()
    {
    	Log.i(TAG, "onStart");
    	syncController.bind(TAG);
    	super.onStart();
    }

  
    @Override
    protected void onResume()
    {
    	Log.i(TAG, "onResume");
    	syncController.activate(TAG);
    	// The menu is rebuilt on every resume so that it tracks changes made while the screen was
    	// away.
    	invalidateOptionsMenu();
    	super.onResume();
    }

 
    @Override
    protected void onPause()
    {
    	Log.i(TAG, "onPause");
    	syncController.deactivate(TAG);
        super.onPause();
    }


    @Override
    protected void onStop()
    {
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
