/*
 * Builds the main settings screen: it loads stored values into checkboxes and summaries, attaches
 * listeners that save changes or open other screens, and ties its lifecycle to the shared
 * SyncController under its own tag. onCreate starts the core before anything else uses the
 * controller. Notification changes go through a confirmation dialog, and that dialog's listeners
 * reach notificationPref through package access. onActivityResult handles the same read and write
 * folder checks, request codes 1 and 2, as the advanced screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public final class MainPreferencesFragment extends PreferenceFragment {

	/**
	 * Shared controller; it becomes null after onDestroy.
	 */
	private SyncController syncClient;

	private Preference idPref;
	private CheckBoxPreference cellularPref;
	/**
	 * Package-visible so the notification dialog listeners can set its checked state back.
	 */
	CheckBoxPreference notificationPref;
	private CheckBoxPreference autostartPref;
	private Preference feedbackPref;
	private Preference batteryPref;
	private Preference deepSleepPref;
	private Preference advancedPref;
	private Preference aboutPref;

	/**
	 * Colours the full summary text gray, from index 0 to its length.
	 */
	private static void setGreySummary(final String text, Preference preference) {
		Spannable summary = new SpannableString(text);
		summary.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
				summary.length(), 0);
		preference.setSummary(summary);
	}

	@Override
	public final void onStart() {
		// switchUser and login here pair with logout and disconnectUi in onPause and onStop, all
		// under one tag.
		syncClient.switchUser("BTSync_PrefActivity");
		super.onStart();
	}

	@Override
	public final void onResume() {
		syncClient.login("BTSync_PrefActivity");
		super.onResume();
	}

	@Override
	public final void onPause() {
		syncClient.logout("BTSync_PrefActivity");
		super.onPause();
	}

	@Override
	public final void onStop() {
		syncClient.disconnectUi("BTSync_PrefActivity");
		super.onStop();
	}

	@Override
	public final void onDestroy() {
		syncClient = null;
		super.onDestroy();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.main_preferences);

		syncClient = SyncController.getInstance();
		// The core is started before any preference is wired up.
		syncClient.startCore();

		idPref = findPreference("id");
		cellularPref = (CheckBoxPreference) findPreference("cellular");
		notificationPref = (CheckBoxPreference) findPreference("notification");
		autostartPref = (CheckBoxPreference) findPreference("autostart");
		feedbackPref = findPreference("feedback");
		batteryPref = findPreference("battery");
		deepSleepPref = findPreference("deepsleep");
		advancedPref = findPreference("advanced");
		aboutPref = findPreference("about");

		// When battery_on is set, the summary shows the stored percentage, default 15, so "15%";
		// otherwise it shows preferences_battery_0.
		setGreySummary(
				(AppSettings.getBoolean("battery_on", false) ? (AppSettings
						.getInt("battery_value", 15) + "%") : getString(
						R.string.preferences_battery_0)), batteryPref);

		// Deep sleep defaults to true, so when nothing is stored the summary is
		// preferences_battery_1.
		setGreySummary(AppSettings.getBoolean("settingsDeepSleep", true) ? (getString(R.string.preferences_battery_1))
				: getString(R.string.preferences_battery_0), deepSleepPref);

		idPref.setOnPreferenceClickListener(new OpenSubFragmentClickListener(
				this));

		// Cellular data and notifications default to checked when nothing is stored; autostart
		// defaults to unchecked.
		cellularPref.setChecked(AppSettings
				.getBoolean("settingsUseCellularData", true));
		cellularPref
				.setOnPreferenceChangeListener(new CellularDataChangeListener());

		notificationPref
				.setChecked(AppSettings.getBoolean("showNotifications", true));
		// This listener asks for confirmation before saving.
		notificationPref
				.setOnPreferenceChangeListener(new NotificationChangeListener(this));

		setGreySummary(getString(R.string.set_backup_app_from_market),
				autostartPref);
		autostartPref.setChecked(AppSettings.getBoolean("autostart", false));
		autostartPref.setOnPreferenceChangeListener(new AutostartChangeListener());

		feedbackPref
				.setOnPreferenceClickListener(new OpenPreferencesClickListener(
						this));

		advancedPref
				.setOnPreferenceClickListener(new OpenAdvancedActivityClickListener(
						this));

		aboutPref.setOnPreferenceClickListener(new OpenAboutClickListener(this));

		// Devices whose phone boolean resource is true are locked to portrait.
		if (getResources().getBoolean(R.bool.phone)) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only results other than cancel are handled; data must carry a "folder" extra because it
		// is read without a null check.
		if (resultCode != Activity.RESULT_CANCELED) {
			String selectedFolder;
			switch (requestCode) {
			// Code 1 shows whether the folder lacks read permission, code 2 whether it lacks write
			// permission; any other code is ignored.
			case 1:
				selectedFolder = data.getStringExtra("folder");
				Dialogs.showShort(getActivity()
						.getApplicationContext(),
						Logger.lacksReadPermission(selectedFolder) ? getString(R.string.lack_of_permission_title)
								: getString(R.string.path_is_valid));
				break;
			case 2:
				selectedFolder = data.getStringExtra("folder");
				Dialogs.showShort(getActivity()
						.getApplicationContext(),
						Logger.lacksWritePermission(selectedFolder) ? getString(R.string.lack_of_permission_title_write)
								: getString(R.string.path_is_valid_read_write));
				break;
			}
		}
	}
}
