/*
 * Shows the About screen: the app version and three tappable links, the third of which opens an
 * app store. The store is chosen from the fourth dot-separated part of the version name. The
 * lifecycle callbacks bind and unbind the shared SyncController in onStart and onStop, and
 * activate and deactivate it in onResume and onPause, all under this screen's TAG.
 */
package com.brinodex.sync.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.utils.Log;

public class AboutActivity extends SherlockActivity implements View.OnClickListener {
	private static final String TAG = "BTSync - AboutActivity";
    /**
     * Fourth part of versionName: 0 opens the Play store, 1 opens the Amazon store, and any other
     * value makes the third link do nothing.
     */
    int versionLast = 0;	
    SyncController syncController = SyncController.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		TextView tx = (TextView)findViewById(R.id.tx_link1);
		
		if (getResources().getBoolean(R.bool.portrait_only))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		tx.setOnClickListener(this);
		tx = (TextView)findViewById(R.id.tx_link2);
		tx.setOnClickListener(this);
	
		tx = (TextView)findViewById(R.id.tx_link1);
		tx.setOnClickListener(this);

		tx = (TextView)findViewById(R.id.tx_link3);
		tx.setOnClickListener(this);
				
		tx = (TextView)findViewById(R.id.tx_vers);
        String name = "";
        
        try {
	        name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	        versionLast = Integer.parseInt(name.split("\\.")[3]);	      
        } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException ex) {
        	
        }

		// If the package lookup failed, name is still empty and only the label is shown.
		tx.setText(getString(R.string.tx_about_vers) + " " + name);
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		SyncStatistics.navigation().visitActivity(10);
	}
	

	private void openPlayStore ()
	{
		// Without an app for the market scheme, startActivity throws ActivityNotFoundException,
		// which is caught, so the tap has no effect.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		
		try {
			startActivity(myAppLinkToMarket); 
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
    private void openAmazonStore() {
    	Uri uri = Uri.parse("amzn://apps/android?p=" + getPackageName());
    	Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);    	    	    	
    	try {
    		startActivity(myAppLinkToMarket); 
    	} catch (ActivityNotFoundException e) {
    		e.printStackTrace();
    	}
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up just closes this screen; the item is still passed to the superclass.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tx_link1) {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tx_about_url1)));
		    startActivity(myIntent);
		}
		else if (v.getId() == R.id.tx_link2) {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tx_about_url2)));
		    startActivity(myIntent);
		}else if (v.getId() == R.id.tx_link3) {
			if (versionLast == 0)
				openPlayStore();
			else
			if (versionLast == 1)
				openAmazonStore();
		}
		
	}
	
    @Override
    protected void onStart()
    {
    	// bind here is paired with unbind in onStop, and activate in onResume with deactivate in
    	// onPause; the same TAG must be used in each pair.
    	Log.i(TAG, "onStart");
    	syncController.bind(TAG);
    	super.onStart();
    }

  
    @Override
    protected void onResume()
    {
    	Log.i(TAG, "onResume");
    	syncController.activate(TAG);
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
    	// The controller reference is dropped once the screen is destroyed, after onStop has
    	// already unbound it.
    	syncController = null;
        super.onDestroy();
    }    
}
