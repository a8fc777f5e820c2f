package com.brinodex.sync.ui.activity;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.brinodex.sync.R;

/**
 * Base of the pager screens. A subclass sets its content (with a ViewPager R.id.pager) and
 * mAppSectionsPagerAdapter, then calls init(), which shows the adapter in the pager and, when the
 * subclass is an ActionBar.TabListener, gives each page a tab.
 */
public abstract class PagerActivity extends SherlockFragmentActivity {
	protected ActionBar actionBar;
	protected ViewPager mViewPager;
	protected FragmentPagerAdapter mAppSectionsPagerAdapter;

	protected void init() {
		actionBar = getSupportActionBar();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAppSectionsPagerAdapter);
		if (this instanceof ActionBar.TabListener) {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			for (int i = 0; i < mAppSectionsPagerAdapter.getCount(); i++) {
				actionBar.addTab(actionBar.newTab().setText(mAppSectionsPagerAdapter.getPageTitle(i))
						.setTabListener((ActionBar.TabListener) this));
			}
		}
	}
}
