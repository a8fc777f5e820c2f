/*
 * Builds the advanced settings screen from an XML resource, copies stored AppSettings values into
 * its preferences and attaches listener objects that write changes back. Each lifecycle callback
 * passes one fixed tag to the shared SyncController, and onCreate starts the core before any
 * preference is wired. A download folder is picked through a fragment started with request code 3.
 * When that result arrives, onActivityResult applies the path at once if the core bridge is
 * connected; otherwise it keeps the path in pendingFolder and registers a FolderSyncCallback that
 * applies it on the next message. Request codes 1 and 2 only report read or write access for a
 * chosen folder.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.brinodex.sync.utils.Utils;

public final class AdvancedPrefsFragment extends PreferenceFragment {

	private CheckBoxPreference hiddenFilesPref;
	private CheckBoxPreference simpleModePref;
	private CheckBoxPreference galleryPref;
	private CheckBoxPreference copyKeyPref;
	private Preference downloadPref;
	/**
	 * Package-visible because DownloadPathCallback and LanguageChangeListener set these summaries
	 * directly.
	 */
	Preference proxyPref;
	ListPreference languagePref;

	/**
	 * Set from SyncController.getInstance() in onCreate and nulled in onDestroy, so callbacks that
	 * arrive after destruction find null.
	 */
	SyncController syncClient;
	/**
	 * Folder chosen while the core bridge was not connected; FolderSyncCallback reads it and then
	 * clears it.
	 */
	String pendingFolder;

	/**
	 * Colours the whole text gray, from index 0 to length(), before using it as the summary; it is
	 * static and package-visible so the listener classes can call it.
	 */
	static void setSummaryText(final String text, Preference preference) {
		Spannable summary = new SpannableString(text);
		summary.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
				summary.length(), 0);
		preference.setSummary(summary);
	}

	@Override
	public final void onStart() {
		// switchUser and login here pair with logout and disconnectUi in onPause and onStop, all
		// under the same tag.
		syncClient.switchUser("BTSync_AdvancedPrefActivity");
		super.onStart();
	}

	@Override
	public final void onResume() {
		syncClient.login("BTSync_AdvancedPrefActivity");
		super.onResume();
	}

	@Override
	public final void onPause() {
		syncClient.logout("BTSync_AdvancedPrefActivity");
		super.onPause();
	}

	@Override
	public final void onStop() {
		syncClient.disconnectUi("BTSync_AdvancedPrefActivity");
		super.onStop();
	}

	@Override
	public final void onDestroy() {
		// Once this is null, FolderSyncCallback skips applying a pending path.
		syncClient = null;
		super.onDestroy();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.advanced_preferences);

		syncClient = SyncController.getInstance();
		// The core must be started before getPeerList below queries it.
		syncClient.startCore();

		hiddenFilesPref = (CheckBoxPreference) findPreference("hidden");
		simpleModePref = (CheckBoxPreference) findPreference("simple");
		galleryPref = (CheckBoxPreference) findPreference("gallery");
		copyKeyPref = (CheckBoxPreference) findPreference("copykey");
		downloadPref = findPreference("download");
		proxyPref = findPreference("proxy");
		languagePref = (ListPreference) findPreference("language");

		// Shows the stored download path in readable form; onActivityResult replaces it after a
		// new folder is picked.
		setSummaryText(Utils.makeReadablePath(AppSettings.getDownloadPath()),
				downloadPref);
		setSummaryText(getResources().getString(
				R.string.app_preferences_simple_mode),
				simpleModePref);

		downloadPref
				.setOnPreferenceClickListener(new OpenFolderPickerClickListener(
						this));

		hiddenFilesPref.setChecked(AppSettings
				.getBoolean("hidded_files", false));
		hiddenFilesPref
				.setOnPreferenceChangeListener(new HiddenFilesChangeListener());

		simpleModePref.setChecked(AppSettings.getBoolean("simple_mode", true));
		simpleModePref
				.setOnPreferenceChangeListener(new SimpleModeChangeListener());

		setSummaryText(getString(R.string.first_run_gallery),
				galleryPref);

		copyKeyPref.setChecked(AppSettings.getBoolean("copy_key", false));
		copyKeyPref
				.setOnPreferenceChangeListener(new CopyKeyChangeListener());

		setSummaryText(getString(R.string.app_preferences_copy_key_summary), copyKeyPref);

		proxyPref
				.setOnPreferenceClickListener(new ProxyClickListener(this));

		// Asynchronous query; its callback sets the proxy preference summary from the first
		// element of the result.
		syncClient.getPeerList(new DownloadPathCallback(this));

		// A single stored index, default 0, selects both the list value and, through the parallel
		// names array, the summary text.
		languagePref.setValueIndex(AppSettings.getInt("language", 0));

		setSummaryText(
				getResources().getStringArray(
						R.array.app_option_language_names)[AppSettings
						.getInt("language", 0)], languagePref);
		languagePref.setOnPreferenceChangeListener(new LanguageChangeListener(this));

		// Devices whose phone boolean resource is true are locked to portrait.
		if (getResources().getBoolean(R.bool.phone))
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * One instance is created per fragment, so repeated folder picks register the same listener;
	 * 133 is passed to MessageListener as its message type.
	 */
	private MessageListener syncCallback = new FolderSyncCallback(this, 133);

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any result except cancel is handled, and data is read without a null check, so the
		// picker must return an intent with a "folder" extra.
		if (resultCode != Activity.RESULT_CANCELED) {
			String selectedFolder;
			switch (requestCode) {
			// Code 1 shows a toast saying whether the chosen folder lacks read permission.
			case 1:
				selectedFolder = data.getStringExtra("folder");
				Dialogs.showShort(getActivity()
						.getApplicationContext(),
						Logger.lacksReadPermission(selectedFolder) ? getString(R.string.lack_of_permission_title)
								: getString(R.string.path_is_valid));
				break;
			// Code 2 runs the same check for write permission.
			case 2:
				selectedFolder = data.getStringExtra("folder");
				Dialogs.showShort(getActivity()
						.getApplicationContext(),
						Logger.lacksWritePermission(selectedFolder) ? getString(R.string.lack_of_permission_title_write)
								: getString(R.string.path_is_valid_read_write));
				break;
			// Code 3 is the result of the download preference's folder picker.
			case 3:
				selectedFolder = data.getStringExtra("folder");
				String prevFolder = AppSettings.getDownloadPath();
				// Storage permissions are updated from the old path to the new one before the path
				// changes.
				StorageVolume.updatePermissionsFromPaths(
						getActivity(), prevFolder,
						selectedFolder);
				if (syncClient.coreBridge != null && syncClient.coreBridge.isConnected()) {
					syncClient.setDownloadPath(selectedFolder);
				} else {
					// applied once the core reports back
					pendingFolder = selectedFolder;
					syncClient.addCallback(syncCallback, false);
				}
				// The summary changes at once in both branches, even while the path is still
				// pending.
				setSummaryText(
						Utils.makeReadablePath(selectedFolder),
						downloadPref);
			}
		}
	}
}
