/*
 * Shows a two-page help pager with a close button and a swipe indicator image that follows the
 * current page. onCreate builds the views, installs the two-fragment adapter, hides the action bar
 * and listens for page changes; each change reports the page to SyncStatistics and swaps the
 * indicator drawable. The lifecycle callbacks make paired calls on the shared SyncController, each
 * keyed by TAG: bind in onStart with unbind in onStop, and activate in onResume with deactivate in
 * onPause.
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
import com.brinodex.sync.ui.fragment.HelpSecondFragment;
import com.brinodex.sync.utils.Log;

public class HelpActivity extends PagerActivity {
	private static final String TAG = "BTSync - HelpActivity";
	private ImageView swipeImage;
	SyncController syncController = SyncController.getInstance();
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		// The first page is reported here because the page-change listener is installed later and
		// only reports later page changes.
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
		
		// The adapter is assigned before init(), and mViewPager and actionBar are used only after
		// it, so keep this order when moving setup steps.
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
				// Page 0 reports 72 again when the user swipes back, matching the value sent from
				// onCreate.
				case 0:
					SyncStatistics.navigation().visitActivity(72);
					swipeImage.setImageResource(R.drawable.swipe_1_2);
					break;
				case 1:
					SyncStatistics.navigation().visitActivity(73);
					swipeImage.setImageResource(R.drawable.swipe_2_2);
					break;
				}
			}
		});
	}
	
	/**
	 * Moves the pager to pos with a smooth scroll; only 0 and 1 are pages the adapter provides.
	 */
	public void scrollTo(int pos){
		mViewPager.setCurrentItem(pos, true);
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home (up) button closes the screen like the cross button, but super is still
			// consulted and its result returned.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Serves exactly two fragments, both created once in the constructor, so getItem returns the
	 * same instances for positions 0 and 1, and null for any other position.
	 */
	public class AppSectionsPagerAdapter extends FragmentPagerAdapter {
		private static final int COUNT = 2;
		private HelpFirstFragment frFirst;
		private HelpSecondFragment frSecond;
		
		public AppSectionsPagerAdapter() {
			super(getSupportFragmentManager());
			if(frFirst==null){
				frFirst = new HelpFirstFragment();
			}
			if(frSecond == null){
				frSecond = new HelpSecondFragment();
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
		// The reference is dropped only after onStop has already unbound the controller.
		syncController = null;
		super.onDestroy();
	}
}
