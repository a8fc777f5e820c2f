/*
 * Shows the same two-page help pager as the regular help screen, except that the second page is a
 * HelpSecondBackupFragment. onCreate sets up the views and the adapter, hides the action bar, and
 * installs a page listener that reports each selected page to SyncStatistics and updates the swipe
 * indicator. The lifecycle callbacks pair bind with unbind and activate with deactivate on the
 * shared SyncController, all under TAG.
 */
package com.brinodex.sync.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.fragment.HelpFirstFragment;
import com.brinodex.sync.ui.fragment.HelpSecondBackupFragment;
import com.brinodex.sync.utils.Log;

public class HelpActivityBackup extends PagerActivity {
	private static final String TAG = "BTSync - HelpActivity";
	private ImageView swipeImage;
	SyncController syncController = SyncController.getInstance();
	public static final String BACKUP_KEY = "backup";
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		// Reported here for the first page, since the listener set below only fires when the page
		// changes.
		SyncStatistics.navigation().visitActivity(72);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_pager);
		
		swipeImage = (ImageView)findViewById(R.id.swipeIcon);	
		swipeImage.setImageResource(R.drawable.swipe_1_2);
		
		ImageButton cross = (ImageButton)findViewById(R.id.cross);
		cross.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The adapter must be in place before init() runs; the pager and action bar are only
		// touched afterwards.
		mAppSectionsPagerAdapter = new AppSectionsPagerAdapter();
		
		init();

		actionBar.hide();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Report the visited page and update the swipe indicator
				switch(position){
				// Page 0 sends the same value, 72, as onCreate, and shows the 1-of-2 indicator.
				case 0:
					SyncStatistics.navigation().visitActivity(72);
					swipeImage.setImageResource(R.drawable.swipe_1_2);
					break;
				// Page 1 sends 73 and shows the 2-of-2 indicator.
				case 1:
					SyncStatistics.navigation().visitActivity(73);
					swipeImage.setImageResource(R.drawable.swipe_2_2);
					break;
				}
			}
		});
	}
	
	/**
	 * Smoothly scrolls to pos, which should be 0 or 1.
	 */
	public void scrollTo(int pos){
		mViewPager.setCurrentItem(pos, true);
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Up navigation finishes the activity and then still returns the result of super.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Holds two fragments made once in the constructor: the shared first page and the
	 * backup-specific second page. getItem returns those same instances and null for any position
	 * outside 0 and 1.
	 */
	public class AppSectionsPagerAdapter extends FragmentPagerAdapter {
		private static final int COUNT = 2;
		private HelpFirstFragment frFirst;
		private HelpSecondBackupFragment frSecond;
		
		public AppSectionsPagerAdapter() {
			super(getSupportFragmentManager());
			if(frFirst==null){
				frFirst = new HelpFirstFragment();
			}
			if(frSecond == null){
				frSecond = new HelpSecondBackupFragment();
			}
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position){
			case 0:
				fragment = frFirst;
				break;
			case 1:
				fragment = frSecond;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return COUNT;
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
		syncController.unbind(TAG);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Cleared after onStop has unbound it.
		syncController = null;
		super.onDestroy();
	}
}
