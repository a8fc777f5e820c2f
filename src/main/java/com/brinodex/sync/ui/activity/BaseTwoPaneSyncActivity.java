/*
 * Two-pane base screen. onCreate picks the folders layout for FoldersActivity and a generic layout
 * otherwise, sets up the left drawer, and looks up both fragment containers, either of which may
 * be absent from the layout. Subclasses place fragments into those containers through putFragment.
 */
package com.brinodex.sync.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brinodex.sync.R;
import com.brinodex.sync.ui.fragment.BaseSyncFragment;
import com.brinodex.sync.utils.Savable;

public abstract class BaseTwoPaneSyncActivity extends BaseSyncActivityNew implements ILeftFragmentListener {

	protected View fragmentContainerLeft;
	protected View fragmentContainerRight;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView((Object) this instanceof FoldersActivity ? R.layout.main_folders_view : R.layout.main_view);
		initNavigationDrawer();
		fragmentContainerLeft = findViewById(R.id.fragment_container_1);
		fragmentContainerRight = findViewById(R.id.fragment_container_2);
	}

	/**
	 * Fragments that are already added are skipped, since setArguments can't be called on them. If
	 * commit throws IllegalStateException after state has been saved, a new transaction retries
	 * with commitAllowingStateLoss, and a second failure is dropped.
	 */
	protected void putFragment(BaseSyncFragment fragment, int containerId, String tag, final Savable... params) {
		if (!fragment.isAdded()) {
			Bundle args = new Bundle();
			args.putParcelableArray("EXTRA_PARAMS", params);
			fragment.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag);
			try {
				ft.commit();
			} catch (IllegalStateException ex) {
				try {
					getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
				} catch (IllegalStateException ignored) {
				}
			}
		}
	}
}
