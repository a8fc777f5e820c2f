/*
 * An activity that shows CameraBackupPromoFragment in a container built in code and closes when
 * the promo's task reports completion through the TaskListener callbacks. Its lifecycle also
 * drives SyncController, each call tagged with this activity's name: switchUser and disconnectUi
 * pair with start and stop, and login and logout pair with resume and pause.
 */
package com.brinodex.sync.engagement.backup;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.brinodex.sync.R;

import unnamed.CameraBackupPromoFragment;
import unnamed.EventManagerActivity;
import unnamed.Logger;
import unnamed.SyncController;
import unnamed.TaskListener;

public class CameraBackupPromoActivity extends EventManagerActivity implements TaskListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features have to be requested before any content is set, so this runs before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		FrameLayout contentLayout = new FrameLayout(this);
		contentLayout.setLayoutParams(Logger.matchParentParams());
		// The container's id is the target of the fragment transaction below.
		contentLayout.setId(R.id.container_id);
		setContentView(contentLayout);
		
		// The fragment is added only on first creation, because after recreation the fragment
		// manager restores the existing one and replacing it would create a duplicate.
		if(savedInstanceState==null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container_id,
			        new CameraBackupPromoFragment()).commit();
		}

        // The portrait lock depends on a resource flag, so it can differ by device configuration.
        if(getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	@Override
	public final void onProgress(int progress) {
		//do nothing    	
	}

	@Override
	public final void onComplete() {
		// Completion closes the activity.
		finish();        
	}
	
	@Override
    public void onStart() {
    	// Runs before super.onStart; onStop calls disconnectUi with the same tag.
    	SyncController.getInstance().switchUser("BTSync - CameraBackupPromoActivity");
    	super.onStart();
	}
	
	@Override
    public void onStop() {
    	SyncController.getInstance().disconnectUi("BTSync - CameraBackupPromoActivity");
    	super.onStop();
	}
    
	
    @Override
    protected void onPause() {
    	// Each logout here pairs with the login in onResume, called with the same tag.
    	SyncController.getInstance().logout("BTSync - CameraBackupPromoActivity");
	    super.onPause();
    }
    
    @Override
    protected void onResume() {
    	SyncController.getInstance().login("BTSync - CameraBackupPromoActivity");
    	super.onResume();
    }	
	
}
