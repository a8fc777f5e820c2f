/*
 * Builds the settings screen from an XML preference resource, starts the sync core in onCreate,
 * and ties the controller to the fragment lifecycle: bind on start, activate on resume, deactivate
 * on pause, unbind on stop, and drop the reference on destroy. Most preferences either write
 * straight to PreferencesManager when changed or open another screen when clicked. Toggling
 * notifications goes through a confirmation dialog that either reverts the checkbox or saves the
 * choice and finishes the host activity with result code 3.
 */
package com.brinodex.sync.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.brinodex.sync.R;
import com.brinodex.sync.SyncBackupManager;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.fragment.IdentityDetailsFragment;
import com.brinodex.sync.ui.fragment.ReportIssueFragment;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

public class PreferencesFragment extends PreferenceFragment{
	
	private static final String KEY_ID = "id";
	private static final String KEY_CELLULAR = "cellular";
	private static final String KEY_NOTIFICATION = "notification";
	private static final String KEY_AUTOSTART = "autostart";
	private static final String KEY_ADVANCED= "advanced";
	private static final String KEY_BATTERY = "battery";
	private static final String KEY_DEEP_SLEEP = "deepsleep";
	private static final String KEY_FEADBACK = "feedback";
	private static final String KEY_ABOUT = "about";
	protected static final String TAG = "BTSync_PrefActivity";
	Preference idPreference;
	CheckBoxPreference cellularPreference;
	CheckBoxPreference notificationPreference;
	CheckBoxPreference autostartPreference;
	Preference advancedPreference;
	Preference batteryPreference;
	Preference deepSleePreference;
	Preference feedbackPreference;
	Preference aboutPreference;
	private SyncController syncController;
	private static final int RESULT_EXPORT = 1;
	private static final int RESULT_IMPORT = 2;
	
	
	/**
	 * Wraps the whole text in a gray color span: for a summary of "30%" the span covers characters
	 * 0 to 3.
	 */
	private void setSummary(String summary, Preference preference) {
		Spannable spannableSummary = new SpannableString(summary);
		spannableSummary.setSpan(
				new ForegroundColorSpan(Color.GRAY), 0,
				spannableSummary.length(), 0);
		preference.setSummary(spannableSummary);
	}
	
	public void onStart()
	{
		Log.i(TAG, "onStart");
		// syncController is assigned in onCreate, which runs before onStart, and released in
		// onDestroy; bind and unbind pair up under the same tag.
		syncController.bind(TAG);
		super.onStart();
	}
		
	
	public void onResume()
	{
		Log.i(TAG, "onResume");
		syncController.activate(TAG);
		super.onResume();
	}

	public void onPause()
	{
		Log.i(TAG, "onPause");
		syncController.deactivate(TAG);
		super.onPause();
	}
	
	public void onStop()
	{
		Log.i(TAG, "onStop");
		syncController.unbind(TAG);
		super.onStop();
	}
	
	public void onDestroy()
	{
		Log.i(TAG, "onDestroy");
		syncController = null;
		super.onDestroy();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SyncStatistics.navigation().visitActivity(7);
		
		addPreferencesFromResource(R.xml.preference);
		// The shared controller is initialized and its core started before the instance is kept in
		// syncController, which every later lifecycle call relies on.
		SyncController.init();
        syncController = SyncController.getInstance();
        syncController.startupCore(getActivity().getApplicationContext());
		
		// Each key must name a preference in R.xml.preference, and the ones cast to
		// CheckBoxPreference must be checkbox entries there, since the setup below uses every one
		// of them.
		idPreference = findPreference(KEY_ID);
		cellularPreference = (CheckBoxPreference)findPreference(KEY_CELLULAR);
		notificationPreference = (CheckBoxPreference)findPreference(KEY_NOTIFICATION);
		autostartPreference = (CheckBoxPreference)findPreference(KEY_AUTOSTART);
		feedbackPreference = (Preference)findPreference(KEY_FEADBACK);
		batteryPreference= (Preference)findPreference(KEY_BATTERY);
		deepSleePreference = (Preference)findPreference(KEY_DEEP_SLEEP);
		advancedPreference = findPreference(KEY_ADVANCED);
		aboutPreference = findPreference(KEY_ABOUT);
		
		// With battery listening on and a stored value of, say, 30, the summary reads "30%"; with
		// it off, the off string is shown.
		String summary = PreferencesManager.getListenBattery() ? PreferencesManager.getListenBatteryValue() + "%" : getString(R.string.off);
		setSummary(summary, batteryPreference);
		setSummary(PreferencesManager.getDeepSleepEnabled() ? getString(R.string.on) : getString(R.string.off), deepSleePreference);
		
		idPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Utils.startFragment(getActivity(), IdentityDetailsFragment.class);
				return true;
			}
		});
		
		
		// Loaded from PreferencesManager before the listener is attached, so this initial
		// setChecked does not reach the listener.
		cellularPreference.setChecked(PreferencesManager.getUseCellularData());
		cellularPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				final Boolean isChecked = (Boolean)newValue;
				// The new flag is stored before enableTraffic is called on the shared controller;
				// returning true lets the checkbox take the new state.
				PreferencesManager.setUseCellularData(isChecked);
				SyncController.getInstance().enableTraffic();
				return true;
			};
			
		});
		
		
		notificationPreference.setChecked(PreferencesManager.getUseNotifications());
		notificationPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// Returning true below commits the new checkbox state at once; the dialog then
				// decides whether it stays.
				final Boolean isChecked = (Boolean)newValue;
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        	// Turning notifications on shows the restart message; turning them off shows a
	        	// separate confirmation text.
	        	builder.setMessage(isChecked ? R.string.restart_sync_to_apply_changes : R.string.notification_change_confirmation);
	        	builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reverts to the previous state; setChecked called from code does not
						// invoke this change listener, so no second dialog opens.
						notificationPreference.setChecked(!isChecked);
					}
				}).setPositiveButton(R.string.apply_and_exit, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only this button stores the new value; the host activity is then
						// finished with result code 3 so its caller receives that code.
						PreferencesManager.setUseNotifications(isChecked);
						
						getActivity().setResult(3, new Intent());
						getActivity().finish();
						
					}
				}).setOnCancelListener(new OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// Dismissing the dialog without a button, such as with the back key,
						// reverts the checkbox the same way as Cancel.
						notificationPreference.setChecked(!isChecked);
						
					}
				});
				builder.show();
				return true;
			};
			
		});
		
		
		setSummary(getString(R.string.use_autostart_desc), autostartPreference);
		
		autostartPreference.setChecked(PreferencesManager.getUseAutostart());
		autostartPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				final Boolean isChecked = (Boolean)newValue;
				PreferencesManager.setUseAutostart(isChecked);
				return true;
			}
		});
		
		feedbackPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Utils.startFragment(getActivity(), ReportIssueFragment.class);
				return true;
			}
		});
		
		advancedPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Advanced settings open as a separate activity, while identity, feedback and
				// about open as fragments through Utils.startFragment.
				Intent in = new Intent(getActivity().getApplicationContext(), AdvancedPreferenceActivity.class);
				startActivity(in);
				return true;
			}
		});
		
		aboutPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				openAbout();
				return true;
			}
		});
		// When the portrait_only resource is true, the host activity is locked to portrait.
		if(getResources().getBoolean(R.bool.portrait_only)){
	        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and other request codes fall through the switch
		// unhandled. Both handled cases read the chosen folder from the "folder" extra of data.
		if (resultCode != Activity.RESULT_CANCELED)
			switch (requestCode) {
			case RESULT_EXPORT:
				String value = data.getStringExtra("folder");
				AlertManager.showLongToast(
						getActivity().getApplicationContext(),
						SyncBackupManager.exportSettings(value) ? getString(R.string.success_exporting_settings)
								: getString(R.string.error_exporting_settings));
				break;
			case RESULT_IMPORT:
				String path = data.getStringExtra("folder");
				// A successful import shows the import_settings_restart message, a failed one the
				// error message.
				AlertManager.showLongToast(
						getActivity().getApplicationContext(),
						SyncBackupManager.importSettings(path) ? getString(R.string.import_settings_restart)
								: getString(R.string.error_import_settings));
				break;
			}
	}
	
	private void openAbout() {
		Utils.startFragment(getActivity(), AboutFragment.class);
    }

}
