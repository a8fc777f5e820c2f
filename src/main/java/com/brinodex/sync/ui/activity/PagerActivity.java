package com.brinodex.sync.ui.activity;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.brinodex.sync.R;

/**
 * Base of the pager screens. A subclass sets its content (with a ViewPager R.id.pager) and
 * mAppSectionsPagerAdapter, then calls init(), which shows the adapter's pages in the pager.
 */
public abstract class PagerActivity extends SherlockFragmentActivity {
	protected ActionBar actionBar;
	protected ViewPager mViewPager;
	protected FragmentPagerAdapter mAppSectionsPagerAdapter;

	protected void init() {
		actionBar = getSupportActionBar();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAppSectionsPagerAdapter);
	}
}
