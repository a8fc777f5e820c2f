/*
 * Serves as the base for the app's fragments. onCreate gets the shared SyncController and
 * SyncUIController and loads FragmentParams from the saved state, or else from the arguments,
 * under "EXTRA_PARAMS", and onSaveInstanceState writes them back so they survive recreation.
 * onAttach takes the activity as the IRightFragmentListener unless one was set before, and close,
 * setTitle and setClosable go through that listener. onViewCreated applies optional minimum size
 * params, and subclasses read their inputs through getParam.
 */
package com.brinodex.sync.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.controllers.SyncUIController;
import com.brinodex.sync.dialog.IDialogWithOptionsMenu;
import com.brinodex.sync.ui.activity.BaseSyncActivityNew;
import com.brinodex.sync.ui.activity.IRightFragmentListener;
import com.brinodex.sync.ui.common.FragmentParams;
import com.brinodex.sync.utils.Savable;
import com.brinodex.sync.utils.Utils;

public abstract class BaseSyncFragment extends Fragment {

	public static final String PARAM_IS_POPUP = "is_popup";
	public static final String PARAM_CUSTOM_WIDTH = "custom_width";
	public static final String PARAM_CUSTOM_HEIGHT = "custom_height";

	/**
	 * Built from the runtime subclass name, so each subclass gets its own tag.
	 */
	protected final String TAG = Utils.getTag(getClass().getSimpleName());

	private IRightFragmentListener rightFragmentListener;

	protected SyncController syncController;
	protected SyncUIController syncUIController;

	public FragmentParams params;
	private ActionBar actionBar;

	private boolean twoPane;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArray("EXTRA_PARAMS", params.getParcelableArray());
	}


	@Override
	public void onDestroy() {
		// Code in subclasses that runs later, such as BackupViewFragment's timer task, must check
		// these for null.
		syncController = null;
		syncUIController = null;
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SyncController.init();
        syncController = SyncController.getInstance();
		syncUIController = SyncUIController.getInstance();
		Parcelable[] p = null;

		// Saved state wins over arguments, so params changed after creation through addParam or
		// setParams are kept on recreation.
		if (savedInstanceState != null) {
			p = savedInstanceState.getParcelableArray("EXTRA_PARAMS");
		} else {
			Bundle arguments = getArguments();
			if (arguments != null) {
				p = arguments.getParcelableArray("EXTRA_PARAMS");
			}
		}
		params = new FragmentParams(p);
		// Cached here; getActionBar fetches it again if it is still null.
		actionBar = getSyncActivity().getSupportActionBar();
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		trySetCustomSize(view);
		super.onViewCreated(view, savedInstanceState);
	}

	protected final void trySetCustomSize(View view) {
		final int w = (Integer) getParam(PARAM_CUSTOM_WIDTH, 0);
		final int h = (Integer) getParam(PARAM_CUSTOM_HEIGHT, 0);

		// Both width and height must be nonzero; setting only one of them has no effect.
		if (w != 0 && h != 0) {
			view.setMinimumWidth(w);
			view.setMinimumHeight(h);
		}
	}

	protected void deleteParam(String name) {
		params.deleteParam(name);
	}

	protected Object getParam(String name, Object defValue) {
		return params.getParam(name, defValue);
	}

	protected Object getParam(String name) {
		return params.getParam(name);
	}

	public void addParam(Savable p) {
		params.addParam(p);
	}

	public void setParams(Savable... p) {
		params = new FragmentParams(p);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {
		// The home button closes the fragment through the listener and returns false, leaving the
		// item unconsumed.
		case android.R.id.home:
			ret = false;
			close();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	public void closeWithResult(int resultCode, Savable... params) {
		Intent result = new Intent();
		Savable p;
		// Each Savable becomes an extra keyed by its name; the intent is then set as the activity
		// result and the activity finishes, and nothing happens when the fragment is detached.
		for (Savable param : params) {
			p = param;
			result.putExtra(p.getName(), p.getValue());
		}

		Activity activity = getActivity();
		if (activity != null) {
			activity.setResult(resultCode, result);
			activity.finish();
		}
	}

	protected void finish() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	protected void close() {
		rightFragmentListener.onClose();
	}

	public int getTitle() {
		return R.string.application_name;
	}

	protected void setTitle(int title) {
		if (rightFragmentListener != null) {
			rightFragmentListener.setTitleFromFragment(title);
		}
	}

	protected void setClosable(boolean closable) {
		rightFragmentListener.setClosable(closable);
	}

	public boolean onBackPressed() {
		return false;
	}

	public String getTAG() {
		return TAG;
	}

	public void onPostResume() {
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setRightFragmentListener(IRightFragmentListener rightFragmentListener) {
		this.rightFragmentListener = rightFragmentListener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A listener given through setRightFragmentListener before attach is kept; otherwise the
		// activity must implement the interface, and the rethrown ClassCastException names it.
		if (rightFragmentListener == null) {
			try {
				rightFragmentListener = (IRightFragmentListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement IRightFragmentListener");
			}
		}
	}

	protected ActionBar getActionBar() {
		if (actionBar == null)
			actionBar = getSyncActivity().getSupportActionBar();
		return actionBar;
	}
	
	public void onCreateDialogOptionsMenu(IDialogWithOptionsMenu dialogWithOptionsMenu){
		//do nothing by default
	}

	public boolean isNavigationDrawerEnabled() {
		return true;
	}	
	
	protected final void lockRotation() {
		((BaseSyncActivityNew)getActivity()).lockRotation();
	}

	protected final void unlockRotation() {
		((BaseSyncActivityNew)getActivity()).unlockRotation();
	}
	protected BaseSyncActivityNew getSyncActivity(){
		BaseSyncActivityNew bsan = null;
		// A failed cast is caught, so this returns null rather than throwing.
		try{
			bsan = (BaseSyncActivityNew )getActivity();
		}catch(Exception e){
			
		}
		return bsan;
	}
}
