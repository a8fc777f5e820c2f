/*
 * An activity that hosts a FileListFragment in the content area, forwards back presses and menu
 * selections to it, and keeps the menu's mode title in sync with the stored simple-mode flag. TAG
 * is used as the fragment tag, the log tag and the key passed to SyncController. The controller
 * calls are paired with the lifecycle: bind in onStart, activate in onResume, deactivate in
 * onPause and unbind in onStop.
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
import com.brinodex.sync.ui.fragment.FileListFragment;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.PreferencesManager;

public class FileListActivity extends SherlockFragmentActivity {
	private final static String TAG = "BTSync_FileListActivity";
	FileListFragment frm;
	private Menu menu;
	SyncController syncController = SyncController.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		syncController = SyncController.getInstance();
			
		// Reuses a fragment the manager already holds after recreation, and only adds a new one
		// when none is found, so the list is never added twice.
		frm = (FileListFragment) getSupportFragmentManager().findFragmentByTag(TAG);
		if (frm == null && savedInstanceState != null) 
			frm = (FileListFragment) getSupportFragmentManager().getFragment(savedInstanceState, TAG);
		if (frm == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
			frm = new FileListFragment();
			ft.add(android.R.id.content, frm, TAG);
			ft.commit();
		}		
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}	
	
	public void updateSimpleButton() {
		boolean simpleMode = PreferencesManager.isSimpleMode();
		updateSimpleButton(simpleMode);
	}
	
	/**
	 * Needs the menu stored by onCreateOptionsMenu; menu is null until then. The title names the
	 * other mode: in simple mode the item reads advanced.
	 */
	public void updateSimpleButton(boolean simpleMode) {
		MenuItem item;
		item = menu.findItem(R.id.mode);	
		if (simpleMode) {
			item.setTitle(R.string.advanced);			
		} else {
			item.setTitle(R.string.simple_mode);
		}		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
  	getSupportMenuInflater().inflate(R.menu.file_list, menu);
		
  	this.menu = menu;
  	
  	updateSimpleButton();
  	
  	return true;   
	}
		
	@Override
	public void onBackPressed() {
	  frm.onBackPressed();
	}
	
	
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
  	switch (item.getItemId()) {
  	case android.R.id.home:
  		finish();
  		break;
  	}
  	// The home case finishes the activity and still forwards the item. The fragment gets an
  	// ActionMenuItem built from only the id and title of the selected item.
  	return frm.onOptionsItemSelected(new ActionMenuItem(this, 0, item.getItemId(), 0, 0, item.getTitle()));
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
    // Drops the controller reference after onStop has already unbound it.
    syncController = null;
    super.onDestroy();
  }
}
