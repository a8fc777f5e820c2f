/*
 * Adds to the base fragment a listener for left-pane events, taken from the host activity when the
 * fragment is attached.
 */
package com.brinodex.sync.ui.fragment;

import android.app.Activity;

import com.brinodex.sync.ui.activity.ILeftFragmentListener;

public class BaseLeftSyncFragment extends BaseSyncFragment {
	
	protected ILeftFragmentListener leftFragmentListener;

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	    	leftFragmentListener = (ILeftFragmentListener) activity;
	    } catch (ClassCastException e) {
	        // Attaching fails with this message if the activity does not implement
	        // ILeftFragmentListener.
	        throw new ClassCastException(activity.toString() + " must implement ILeftFragmentListener");
	    }
	}

}
