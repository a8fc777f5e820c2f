/*
 * Hosts ApprovalsFragment as the whole content of the screen. Every menu selection is passed on to
 * the fragment, and the shared SyncController is bound, activated, deactivated and unbound under
 * this screen's TAG in step with the lifecycle.
 */
package com.brinodex.sync.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.menu.ActionMenuItem;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.fragment.ApprovalsFragment;
import com.brinodex.sync.utils.Log;

public class ApprovalsActivity extends SherlockFragmentActivity{
	private static final String TAG = "BTSync - ApprovalsActivity";
	ApprovalsFragment fragment = null;
	SyncController syncController = SyncController.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// After recreation the FragmentManager has already restored the fragment under this tag,
    	// so it is reused and not added a second time.
    	fragment = (ApprovalsFragment) this.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {        	
        	fragment = new ApprovalsFragment();
        	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        	ft.add(android.R.id.content, fragment, TAG);
        	ft.commit();
        }
    	if (getResources().getBoolean(R.bool.portrait_only))
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    	SyncStatistics.navigation().visitActivity(78);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    	
    	switch (item.getItemId()) {
    	case android.R.id.home:
		  	finish();
			break;
    	}
    	// Every item, Up included, is rebuilt as a framework-style menu item with the same id and
    	// title for the fragment. The fragment's answer becomes the return value.
    	return fragment.onOptionsItemSelected(new ActionMenuItem(this, 0, item.getItemId(), 0, 0, item.getTitle()));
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
    	// Each time the screen resumes, its options menu is rebuilt so the items reflect the
    	// current state.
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
    	// Cleared after onStop has unbound it; the instance is not used after this point.
    	syncController = null;
        super.onDestroy();
    }    
}
