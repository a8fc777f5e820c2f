/*
 * Hosts the main screen: onCreate sets the layout and initializes the application with the app
 * context, and onStart checks that SyncController is initialized and relaunches the activity if it
 * is not. Navigation statistics are reported on each resume except the first after creation, and
 * flushed on stop. Add-folder and add-link dialogs stored in the fields are shown once from
 * onPostResume.
 */
package com.brinodex.sync.ui.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.brinodex.sync.BtsyncApplication;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.fragment.FoldersFragment;
import com.brinodex.sync.utils.Log;

public class MainActivity extends Activity
{
	
	private static final String TAG = "BTSync - MainActivity";
	private boolean needSendStatistic = false;
	public static final int REQUEST_ADD_FOLDER = 1;
	public static final int REQUEST_NEW_BACKUP = 2;
	MenuItem itemAddFolder;
	DialogFragment addFolderDialog;
	DialogFragment addLinkDialog;
    private FoldersFragment details;
    private TextView tvNotificationCount;
    private MenuItem itemNotifications;
    public static final int SHOW_REVIEW_RUNS_INTERVAL = 20;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        BtsyncApplication.initialize(this.getApplicationContext());
	}
	
	/**
	 * itemAddFolder stays null until a menu item is assigned to it, so calls made before that
	 * change nothing.
	 */
	public void setVisibilityForAddFolderMenuItem(boolean isVisible){
		if (itemAddFolder != null)
			itemAddFolder.setVisible(isVisible);
	}
	
	protected void onStart()
	{
		Log.i(TAG, "onStart");
		super.onStart();
		// Starting the same intent and finishing this instance makes a new instance run onCreate,
		// and with it the application initialization, again.
		if (!SyncController.isInited()){
			Log.e(TAG, "SyncController is not inited. Recreating");
			startActivity(getIntent());
			this.finish();
		}
	}
	
	@Override
	protected void onResume()
	{
		Log.i(TAG, "onResume");
		// The first resume after creation is not reported
		if (needSendStatistic)SyncStatistics.navigation().visitActivity(1);
		else needSendStatistic = true;
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		Log.i(TAG, "onPause");
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		Log.i(TAG,"onStop");
		SyncStatistics.flush();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}
	
	/**
	 * Each pending dialog is shown once and then cleared, so a later resume does not show it
	 * again.
	 */
	private void showDialog(){
		if (addFolderDialog != null){
			addFolderDialog.show(getFragmentManager(), "missiles");
			addFolderDialog = null;
		}
		if (addLinkDialog != null){
    		addLinkDialog.show(getFragmentManager(), "link");
    		addLinkDialog = null;
		}
	}
	
	
    @Override
    protected void onPostResume() {
            super.onPostResume();
            showDialog();
    }
	
}
