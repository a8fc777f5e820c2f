/*
 * Base screen for the sync app's activities. onCreate rebuilds the FragmentParams bag from the
 * saved state or the launching intent, and onSaveInstanceState writes it back under the same key.
 * initND, called once a layout with the drawer views is set, wires a left drawer whose item taps
 * only record a position; the actual navigation runs in processNDClick after the drawer has
 * finished closing. An optional right drawer hosts a FolderInfoFragment opened by openRightDriver
 * and removed when that drawer closes. The lifecycle callbacks bind, activate, deactivate and
 * unbind the shared SyncController under this activity's tag, and onPause finishes the screen
 * while an exit is in progress.
 */
package com.brinodex.sync.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinodex.sync.BtsyncApplication;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.controllers.SyncUIController;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.service.UserIdentityEntry;
import com.brinodex.sync.ui.adapter.NavigationDrawerAdapter;
import com.brinodex.sync.ui.common.FragmentParams;
import com.brinodex.sync.ui.fragment.FolderInfoFragment;
import com.brinodex.sync.ui.fragment.IdentityDetailsFragment;
import com.brinodex.sync.ui.fragment.ReportIssueFragment;
import com.brinodex.sync.utils.BehaviorResolver;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.Savable;
import com.brinodex.sync.utils.Utils;

import unnamed.ItemClickTouchListener;

public abstract class BaseSyncActivityNew extends EventManagerActivity implements IRightFragmentListener {

	/**
	 * Per-instance tag built from the runtime subclass name, so each screen logs and registers
	 * with SyncController under its own key.
	 */
	public final String TAG = Utils.getTag(getClass().getSimpleName());
	/**
	 * Key-value bag of Savable entries given to this screen; it survives recreation through
	 * onSaveInstanceState and onCreate.
	 */
	protected FragmentParams params;

	private Toolbar toolbar;

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same key that onCreate reads back, so a recreated activity takes its parameters from
		// here instead of from the intent.
		outState.putParcelableArray("EXTRA_PARAMS", params.getParcelableArray());
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Applied before super.onCreate so resources resolved afterwards use the app's chosen
		// language.
		Utils.setLocale(this, BtsyncApplication.getLanguage());
		super.onCreate(savedInstanceState);
		BehaviorResolver.getInstance().init(this);
		SyncController.init();
		syncController = SyncController.getInstance();

		Intent intent = getIntent();
		Parcelable[] savables = null;
		String fragmentClassName = null;
		// On recreation the fragment class name is not read from the intent again; it is already
		// inside the saved array, because onSaveInstanceState stored the whole bag after it was
		// added.
		if (savedInstanceState != null) {
			savables = savedInstanceState.getParcelableArray("EXTRA_PARAMS");
		} else {
			savables = intent.getParcelableArrayExtra("EXTRA_PARAMS");
			fragmentClassName = intent.getStringExtra("EXTRA_FRAGMENT_CLASS_NAME");
		}
		// savables can be null when the intent carries no array; it is passed to FragmentParams as
		// is.
		params = new FragmentParams(savables);
		if (fragmentClassName != null) {
			params.addParam(new Savable<String>("EXTRA_FRAGMENT_CLASS_NAME", fragmentClassName));
		}

		// A boolean resource can pin the screen to portrait, independent of the tablet rotation
		// methods below.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Acts only on tablets: it keeps the current orientation family (landscape or portrait) while
	 * still allowing the sensor to flip it 180 degrees; unlockRotation restores full sensor
	 * rotation.
	 */
	public final void lockRotation() {
		if (BehaviorResolver.getInstance().isTablet()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
	}

	public final void unlockRotation() {
		if (BehaviorResolver.getInstance().isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * Called from the drawer-closed callbacks, so the chosen screen opens after the close
	 * animation. The position comes from the item click listener or from the identity button,
	 * which uses 5. Reaching the reset at the end returns ndItemPosition to -1, and -1 matches no
	 * case, so a later close without a tap does nothing.
	 */
	private void processNDClick() {
		switch (ndItemPosition) {
		case 0:
			if (!((Object) BaseSyncActivityNew.this instanceof FoldersActivity)) {
				Utils.startActivityClearTop(BaseSyncActivityNew.this, FoldersActivity.class);
			} else {
				// already on this screen: keep the pending position
				return;
			}
			break;
		case 1:
			if (!((Object) BaseSyncActivityNew.this instanceof DevicesActivity)) {
				Utils.startActivity(BaseSyncActivityNew.this, DevicesActivity.class);
			} else {
				return;
			}
			break;
		case 2:
			// Started for a result so onActivityResult can react to the exit code returned by
			// preferences.
			Utils.startActivityForResult(BaseSyncActivityNew.this, PreferencesActivity.class, REQUEST_CODE_PREFERENCES);
			break;
		case 3:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/"));
			startActivity(intent);
			break;
		case 4:
			Utils.startFragment(BaseSyncActivityNew.this, ReportIssueFragment.class);
			break;
		case 5:
			Utils.startFragment(BaseSyncActivityNew.this, IdentityDetailsFragment.class);
			break;
		}
		ndItemPosition = -1;
	}

	private ActionBarDrawerToggle actionBarDrawerToggle;
	private DrawerLayout drawerLayout;
	private View drawerContent;
	private ItemClickTouchListener drawerClickListener;
	private TextView txName;
	private TextView txDeviceName;
	private TextView txExit;
	private ProgressBar progress;
	private View btIdentity;
	private RecyclerView recyclerView;
	public static final int REQUEST_CODE_PREFERENCES = 1;
	private SyncController syncController;

	private UserIdentityEntry userIdentityEntry = null;

	/**
	 * Drawer row picked by the last tap, or -1 for none. It is written on tap and consumed when
	 * the drawer closes.
	 */
	private int ndItemPosition = -1;

	private View rightDrawer;

	/**
	 * useActionBarDrawer chooses between an ActionBarDrawerToggle tied to the toolbar and a plain
	 * drawer listener. enableActionBar is stored as isEnabledND; when it is false, the left drawer
	 * is locked closed and setIdentityToND leaves the header untouched.
	 */
	protected final void initND(boolean useActionBarDrawer, boolean enableActionBar) {
		isEnabledND = enableActionBar;

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerContent = findViewById(R.id.left_drawer);
		recyclerView = (RecyclerView) drawerContent.findViewById(R.id.list);
		txName = (TextView) drawerContent.findViewById(R.id.name);
		txDeviceName = (TextView) drawerContent.findViewById(R.id.device_name);
		txExit = (TextView) drawerContent.findViewById(R.id.exit);
		progress = (ProgressBar) drawerContent.findViewById(R.id.progress);
		btIdentity = drawerContent.findViewById(R.id.nd_identity);

		// initialize right menu
		rightDrawer = findViewById(R.id.right_drawer);
		// The right drawer is optional in the layout and starts locked closed, so it can't be
		// swiped open; openRightDriver unlocks it.
		if (rightDrawer != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawer);
		}

		drawerClickListener = new ItemClickTouchListener(BaseSyncActivityNew.this) {
			@Override
			public void onItemClick(int position) {
				// Only records the choice and closes the drawer; the navigation itself happens in
				// onDrawerClosed through processNDClick.
				ndItemPosition = position;
				drawerLayout.closeDrawer(drawerContent);
			}
		};

		recyclerView.setHasFixedSize(true);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(new NavigationDrawerAdapter());
		recyclerView.addOnItemTouchListener(drawerClickListener);

		setIdentityToND();

		if (useActionBarDrawer) {
			actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, getActionBarToolbar(), R.string.ok, R.string.ok) {
				@Override
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					setIdentityToND();
					opened = true;
				}

				@Override
				public void onDrawerClosed(View drawerView) {
					super.onDrawerClosed(drawerView);
					processNDClick();
					opened = false;

					// Closing the right drawer locks it again and removes the folder info
					// fragment, so the next openRightDriver starts from a new one.
					if (rightDrawer != null && drawerView == rightDrawer) {
						drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawer);
						if (folderInfoFragment != null) {
							getSupportFragmentManager().beginTransaction().remove(folderInfoFragment).commit();
						}
					}
				}

				@Override
				public void onDrawerStateChanged(int newState) {
					super.onDrawerStateChanged(newState);

					// The opened flag makes a drag refresh the header once, before onDrawerOpened
					// fires; both paths set the flag and onDrawerClosed clears it.
					if (!opened && newState == DrawerLayout.STATE_DRAGGING) {
						setIdentityToND();
						opened = true;
					}
				}
			};

			drawerLayout.setDrawerListener(actionBarDrawerToggle);
		} else {
			drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
				@Override
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					setIdentityToND();
					opened = true;
				}

				@Override
				public void onDrawerClosed(View drawerView) {
					super.onDrawerClosed(drawerView);
					processNDClick();
					opened = false;
				}

				@Override
				public void onDrawerStateChanged(int newState) {
					super.onDrawerStateChanged(newState);

					if (!opened && newState == DrawerLayout.STATE_DRAGGING) {
						setIdentityToND();
						opened = true;
					}
				}
			});
		}

		txExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SyncUIController.getInstance().exitUI();
			}
		});
		if (!isEnabledND) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerContent);
		}
	}

	public boolean isRightDrawerOpen() {
		return rightDrawer != null && drawerLayout.isDrawerOpen(rightDrawer);
	}

	private FolderInfoFragment folderInfoFragment;

	/**
	 * Does nothing when the layout has no right drawer or the folder is null. The fragment
	 * receives the folder path under the "folder" key and is kept in folderInfoFragment for
	 * removal on close. The drawer is unlocked after opening so the user can swipe it shut.
	 */
	public void openRightDriver(SyncFolder folder) {
		if (rightDrawer == null)
			return;

		if (folder == null)
			return;

		FolderInfoFragment fif = new FolderInfoFragment();
		Bundle data = new Bundle();
		data.putParcelableArray("EXTRA_PARAMS", new Savable[] { new Savable<String>("folder", folder.getFolderPath()) });
		fif.setArguments(data);

		folderInfoFragment = fif;

		getSupportFragmentManager().beginTransaction().replace(R.id.fi_container, fif).commit();

		drawerLayout.openDrawer(rightDrawer);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawer);
	}

	public void closeRightMenu() {
		if (rightDrawer != null)
			drawerLayout.closeDrawer(rightDrawer);
	}

	private boolean isEnabledND;
	private boolean opened = false;

	/**
	 * Fills the drawer header from SyncController's current identity. It is called at init and
	 * each time the drawer starts opening. With no identity, both names are blanked. The spinner
	 * is hidden in both branches.
	 */
	private void setIdentityToND() {
		if (isEnabledND) {
			if (syncController.getUserIdentityEntry() != null) {
				UserIdentityEntry userIdentity = syncController.getUserIdentityEntry();
				txName.setText(userIdentity.userName);
				txDeviceName.setText(userIdentity.deviceName);
				progress.setVisibility(View.GONE);
				btIdentity.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Goes through the same close-then-navigate path as a list tap; in
						// processNDClick, 5 opens IdentityDetailsFragment.
						ndItemPosition = 5;
						drawerLayout.closeDrawer(drawerContent);
					}
				});
			} else {
				txName.setText("");
				txDeviceName.setText("");
				progress.setVisibility(View.GONE);
			}
		}
	}

	protected void initNavigationDrawer() {
		initND(false, true);
	}

	protected void disableND() {
		// do nothing
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The toggle exists only when initND ran with useActionBarDrawer; syncing it after restore
		// makes its icon match the drawer's open state.
		if (actionBarDrawerToggle != null) {
			actionBarDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (actionBarDrawerToggle != null) {
			actionBarDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When the toggle handles the item, the method returns early and the finish() below is
		// never reached.
		if (actionBarDrawerToggle != null && actionBarDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerContent)) {
			drawerLayout.closeDrawer(drawerContent);
		}

		// Home finishes the screen only when the drawer is not open; if drawerLayout is null, the
		// item goes to the superclass.
		if (item.getItemId() == android.R.id.home) {
			if (drawerLayout != null && !drawerLayout.isDrawerOpen(drawerContent)) {
				finish();
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	protected void deleteParam(String key) {
		params.deleteParam(key);
	}

	protected Object getParam(String key, Object defaultValue) {
		return params.getParam(key, defaultValue);
	}

	protected Object getParam(String key) {
		return params.getParam(key);
	}

	protected void addParam(Savable param) {
		params.addParam(param);
	}

	public String getTag() {
		return TAG;
	}

	@Override
	protected void onStart() {
		Log.i(getTag(), "onStart");
		// bind/unbind in onStart/onStop and activate/deactivate in onResume/onPause are paired
		// under the same tag, so subclasses overriding these must keep calling super.
		syncController.bind(getTag());
		setTitle();
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.i(getTag(), "onResume");
		syncController.activate(getTag());
		SyncUIController.getInstance().setCurrentActivity(this);

		invalidateOptionsMenu();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i(getTag(), "onPause");
		syncController.deactivate(getTag());
		// Runs only while an exit is in progress and the core is started: the service is
		// force-stopped and this screen finishes, so each screen that pauses during the exit
		// closes itself.
		if (SyncUIController.getInstance().isExiting() && syncController.isCoreStarted()) {
			Log.d(TAG, "[onStop] exiting=true close UI");
			AlertManager.hideProgress(this);
			syncController.forceStopService();
			finish();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i(getTag(), "onStop");
		syncController.unbind(getTag());
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i(getTag(), "onDestroy");
		// After this, any further use of syncController would throw a NullPointerException.
		syncController = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Set here as well because onActivityResult is delivered before onResume.
		SyncUIController.getInstance().setCurrentActivity(this);
		// result code 3: exit requested from preferences
		if (requestCode == REQUEST_CODE_PREFERENCES) {
			if (resultCode == 3) {
				SyncUIController.getInstance().exitUI();
			}
		}

		// request code 300: scanner result
		if (requestCode == 300 && resultCode == RESULT_OK) {
			SyncUIController.getInstance().processScan(data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open left drawer; only a press with the drawer closed leaves the
		// screen.
		if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerContent)) {
			drawerLayout.closeDrawer(drawerContent);
		} else {
			super.onBackPressed();
		}
	}

	public void setTitle() {
		safeSetTitle(R.string.application_name);
	}

	@Override
	public void setTitleFromFragment(final int titleId) {
		safeSetTitle(titleId);
	}

	@Override
	public void setContentView(final int layoutResID) {
		super.setContentView(layoutResID);
		// Installs the toolbar as the support action bar right away, so getSupportActionBar is
		// available to initND and safeSetTitle.
		getActionBarToolbar();
	}

	/**
	 * Cached lazily. The first call after a layout that contains R.id.toolbar sets it as the
	 * support action bar; without one, null is returned and the lookup is retried on the next
	 * call.
	 */
	protected Toolbar getActionBarToolbar() {
		if (toolbar == null) {
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			if (toolbar != null) {
				setSupportActionBar(toolbar);
			}
		}
		return toolbar;
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
	 * is not found, and the result then stays 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public void hideToolbar() {
		getActionBarToolbar().setVisibility(View.GONE);
	}

	public void lockLeftMenu() {
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerContent);
	}

	public void unlockLeftMenu() {
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, drawerContent);
	}

	/**
	 * Skips the update when there is no action bar. A title id of 0 falls back to the application
	 * name; for example, setTitleFromFragment(0) shows the app name.
	 */
	protected final void safeSetTitle(final int titleId) {
		if (getSupportActionBar() != null) {
			if (titleId != 0) {
				getSupportActionBar().setTitle(titleId);
			} else {
				getSupportActionBar().setTitle(R.string.application_name);
			}
		}
	}

	@Override
	public void setClosable(boolean closable) {
	}

	@Override
	public void onClose() {
		// A close request from a fragment finishes the whole activity.
		finish();
	}
}
