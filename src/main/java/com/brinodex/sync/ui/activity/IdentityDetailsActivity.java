/*
 * Displays the user's identity name, device and fingerprint, which are requested from
 * SyncController and delivered to a message listener. If the config is not loaded yet, a progress
 * dialog is shown and a second listener waits; when it fires, it hides the progress, requests the
 * identity and shows any pending dialog. When no identity is set, a SetupUserIDFragment is
 * prepared instead and shown by showDialog, either from that listener or from onPostResume. Both
 * listeners remove themselves after one message and are dropped in onStop, so onRestart registers
 * them again.
 */
package com.brinodex.sync.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.brinodex.sync.ConfigNotLoadedException;
import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.dialog.SetupUserIDFragment;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.utils.Log;

public class IdentityDetailsActivity extends SherlockFragmentActivity {
	protected static final String TAG = "BTSync_IdentityDetailsActivity";
	private SyncController syncController;
	private TextView txName;
	private TextView txDevice;
	private TextView txFingerprint;
	DialogFragment identityFragment; 

	/**
	 * Fires once: it unregisters itself, then fills the three labels on the UI thread from the
	 * Bundle in the event's data.
	 */
	private MessageListener getIdentityResponse = new MessageListener(127){

		@Override
		public void onHandleMessage(final MessageResultEvent e) {
			syncController.unregisterMessengerListener(this);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Bundle data = (Bundle)e.data;
					txName.setText(data.getString("name"));
					txDevice.setText(data.getString("device"));
					txFingerprint.setText(data.getString("fingerprint"));
				}
			});
		}};
		

	/**
	 * showIdentity runs before showDialog so that a setup fragment it creates is shown right away.
	 */
	private MessageListener onConfigLoaded = new MessageListener(124){
		@Override
		public void onHandleMessage(MessageResultEvent e) {
			syncController.unregisterMessengerListener(this);
        	AlertManager.hideProgress(IdentityDetailsActivity.this);
			showIdentity();
			showDialog();
		};
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity_details);
		syncController = SyncController.getInstance();
		syncController.startupCore(getApplicationContext());
		SyncStatistics.navigation().visitActivity(77);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        if (getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        
        txName = (TextView) findViewById(R.id.name);
        txDevice = (TextView) findViewById(R.id.device);
        txFingerprint = (TextView) findViewById(R.id.fingerprint);
    	// The response listener is registered before any getIdentity request is made.
    	syncController.registerMessengerListener(getIdentityResponse);
        if (syncController.isConfigLoaded()){
			showIdentity();
        }else{
        	AlertManager.showProgress(IdentityDetailsActivity.this, getString(R.string.loading), getString(R.string.startup), false);
            syncController.registerMessengerListener(onConfigLoaded);
        }
	}

	/**
	 * With an identity set, this requests it, and the reply arrives in getIdentityResponse;
	 * otherwise it only stores a setup fragment for showDialog. A ConfigNotLoadedException shows a
	 * short toast.
	 */
	public void showIdentity(){
		try {
			if (syncController.isSetIdentity()){
				syncController.getIdentity();
			}else{
				identityFragment = new SetupUserIDFragment(); 
			}
		} catch (ConfigNotLoadedException e) {
			AlertManager.showShortToast(this, R.string.config_not_loaded);
		}
	}

	private void showDialog() {
		// Shows the pending fragment once: failures from show are ignored and the field is cleared
		// either way.
		if (identityFragment != null){
			try{
				identityFragment.show(IdentityDetailsActivity.this.getSupportFragmentManager(), "identity");
			}catch(Exception e){}
			identityFragment = null;
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Shows a setup fragment prepared by showIdentity in onCreate once the activity has
		// resumed.
		showDialog();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case android.R.id.home:
				finish();
	            break;
        }
        return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setSubtitle(R.string.tb_settings);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		syncController.registerMessengerListener(getIdentityResponse);
		// Re-registers what onStop removed, and hides a progress dialog that may still be up from
		// onCreate.
		if (syncController.isConfigLoaded()){
			AlertManager.hideProgress(IdentityDetailsActivity.this);
			showIdentity();
		}else{
			syncController.registerMessengerListener(onConfigLoaded);
		}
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
    	// Unregistering here pairs with the registrations in onCreate and onRestart, so no
    	// listener remains after stop.
    	syncController.unregisterMessengerListener(getIdentityResponse);
		syncController.unregisterMessengerListener(onConfigLoaded);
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
