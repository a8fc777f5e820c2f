/*
 * Runs the advanced settings screen: loads the preference XML, reads each setting's current value
 * from PreferencesManager into its widget and writes user changes straight back. It starts the
 * sync core in onCreate. It ties bind, activate, deactivate and unbind on the shared
 * SyncController to the fragment's start, resume, pause and stop, keyed by TAG. The proxy summary
 * is filled asynchronously from the controller. The download folder is picked in a file list
 * fragment whose result returns through onActivityResult, and a language change prompts for a
 * restart.
 */
package com.brinodex.sync.ui.activity;

import android.content.DialogInterface;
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

import com.brinodex.sync.BtsyncApplication;
import com.brinodex.sync.IOperationCallback;
import com.brinodex.sync.R;
import com.brinodex.sync.SyncBackupManager;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.dialog.SyncDialog;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.fragment.FileListFragment;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

import unnamed.SerializedPair;

public class AdvancedPreferencesFragment extends PreferenceFragment {
  protected static final String TAG = "BTSync_AdvancedPrefActivity";

  /**
   * Widgets looked up in onCreate by the KEY_ constants below; those keys must match entries in
   * the advanced preferences XML, or the lookups return null.
   */
  CheckBoxPreference   hiddenPreference;
  CheckBoxPreference   simplePreference;
  CheckBoxPreference   galleryPreference;
  CheckBoxPreference   copyKeyPreference;
  Preference           downloadPreference;
  Preference           proxyPreference;
  ListPreference       languagePreference;

  private static final String KEY_HIDDEN          = "hidden";
  private static final String KEY_SIMPLE          = "simple";
  private static final String KEY_GALLERY         = "gallery";
  private static final String KEY_COPY_KEY        = "copykey";
  private static final String KEY_DOWNLOAD        = "download";
  private static final String KEY_PROXY           = "proxy";
  private static final String KEY_LANGUAGE        = "language";

  /**
   * Request codes matched in onActivityResult; RESULT_DOWNLOAD_PATH is the one sent by the
   * download folder picker.
   */
  private static final int RESULT_EXPORT = 1;
  private static final int RESULT_IMPORT = 2;
  private static final int RESULT_DOWNLOAD_PATH = 3;

  private SyncController syncController;

  /**
   * Wraps the text in a gray span over its whole length, so every summary set here shares one
   * color.
   */
  private void setSummary(String text, Preference preference) {
    Spannable summary = new SpannableString(text);
    summary.setSpan(new ForegroundColorSpan(Color.GRAY), 0, summary.length(), 0);
    preference.setSummary(summary);
  }

  @Override
  public void onStart() {
    Log.i(TAG, "onStart");
    // Binding is keyed by TAG, and onStop unbinds with the same key, so the two calls must stay
    // paired.
    syncController.bind(TAG);
    super.onStart();
  }

  @Override
  public void onResume() {
    Log.i(TAG, "onResume");
    // Paired with deactivate in onPause under the same TAG.
    syncController.activate(TAG);

    super.onResume();
  }

  @Override
  public void onPause() {
    Log.i(TAG, "onPause");
    syncController.deactivate(TAG);
    super.onPause();
  }

  @Override
  public void onStop() {
    Log.i(TAG, "onStop");
    syncController.unbind(TAG);
    super.onStop();
  }

  @Override
  public void onDestroy() {
    Log.i(TAG, "onDestroy");
    // Released after onStop has unbound it; the next onCreate fetches the instance again.
    syncController = null;
    super.onDestroy();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Code 7 marks this screen in the navigation trail.
    SyncStatistics.navigation().visitActivity(7);
    addPreferencesFromResource(R.xml.advanced);
    // init and startupCore run here, before onStart, because onStart already calls bind on the
    // controller.
    SyncController.init();
    syncController = SyncController.getInstance();
    syncController.startupCore(getActivity().getApplicationContext());
    hiddenPreference = (CheckBoxPreference) this.findPreference(KEY_HIDDEN);
    simplePreference = (CheckBoxPreference) this.findPreference(KEY_SIMPLE);
    galleryPreference = (CheckBoxPreference) this.findPreference(KEY_GALLERY);
    copyKeyPreference = (CheckBoxPreference) this.findPreference(KEY_COPY_KEY);
    downloadPreference = this.findPreference(KEY_DOWNLOAD);
    proxyPreference = this.findPreference(KEY_PROXY);
    languagePreference = (ListPreference) this.findPreference(KEY_LANGUAGE);

    // The summary shows the current default download folder until a new one is picked.
    String defDownloadDir = PreferencesManager.getDefaultDownloadDirectory();
    setSummary(defDownloadDir, downloadPreference);

    setSummary(getResources().getString(R.string.simple_mode_description), simplePreference);

    downloadPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Opens the folder picker with EXTRA_SKIP_DIALOG set; the chosen path comes back as
        // RESULT_DOWNLOAD_PATH in onActivityResult. Returning false lets the default click
        // handling still run.
        Utils.startFragmentForResult(getActivity(), FileListFragment.class, RESULT_DOWNLOAD_PATH, new SerializedPair("EXTRA_SKIP_DIALOG", Boolean.valueOf(true)));
        return false;
      }
    });

    hiddenPreference.setChecked(PreferencesManager.isShowHiddenFiles());
    hiddenPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        Boolean isChecked = (Boolean) newValue;
        PreferencesManager.showHiddenFiles(isChecked);
        // Returning true accepts the change, so the checkbox updates after the setting has been
        // saved.
        return true;
      }
    });

    simplePreference.setChecked(PreferencesManager.isSimpleMode());
    simplePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        Boolean isChecked = (Boolean) newValue;
        PreferencesManager.setSimpleMode(isChecked);
        return true;
      }
    });
    setSummary(getString(R.string.auto_update_gallery_desc), galleryPreference);

    copyKeyPreference.setChecked(PreferencesManager.isCopyKey());
    copyKeyPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        Boolean isChecked = (Boolean) newValue;
        PreferencesManager.setCopyKey(isChecked);
        return true;
      }
    });
    setSummary(getString(R.string.key_instead_link_summary), copyKeyPreference);

    proxyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // The click is always accepted; the warning dialog appears only when cellular connection
        // is disabled in PreferencesManager.
        if (!PreferencesManager.isCellularConnectionEnabled()) {
          SyncDialog.Builder builder = new SyncDialog.Builder(getActivity());
          builder.setMessage(R.string.proxy_without_internet);
          builder.setPositiveButton(R.string.ok, null);
          builder.show();
        }
        return true;
      }
    });
    // The summary is filled only when the controller answers; result[0] is an Integer flag, where
    // any nonzero value shows "on" and 0 shows "off".
    syncController.getProxyParams(new IOperationCallback<Object[]>() {
      @Override
      public void onComplete(IOperationCallback.StatusCode code, Object[] result, Object... params) {
        try {
          String value;
          if (((Integer) result[0]) != 0) {
            value = AdvancedPreferencesFragment.this.getString(R.string.on);
          } else {
            value = AdvancedPreferencesFragment.this.getString(R.string.off);
          }
          setSummary(value, proxyPreference);
        } catch (Exception e) {
          // A missing or non-Integer first element, or a fragment no longer attached when
          // getString runs, throws here and leaves the summary unset.
          e.printStackTrace();
        }
      }
    });

    // The stored language is an index into both the languages and languages_codes arrays, so the
    // two arrays must list locales in the same order.
    languagePreference.setValueIndex(PreferencesManager.getLanguage());
    setSummary(getResources().getStringArray(R.array.languages)[PreferencesManager.getLanguage()], languagePreference);
    languagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        String[] localeArr = getResources().getStringArray(R.array.languages_codes);
        // The app locale is set from the code before the index lookup, so a code absent from
        // languages_codes is still applied, but the stored index and summary stay unchanged.
        BtsyncApplication.setLanguage((String) newValue);
        for (int i = 0; i < localeArr.length; i++)
          if (newValue.equals(localeArr[i])) {
            PreferencesManager.setLanguage(i);
            setSummary(getResources().getStringArray(R.array.languages)[i], languagePreference);
            break;
          }
        // The restart prompt comes after the save, so the new index is already stored if the user
        // restarts.
        showChangedLanguageMsg();
        return true;
      }
    });

    // Devices flagged portrait_only lock the host activity's orientation.
    if (getResources().getBoolean(R.bool.portrait_only)) {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

  }

  private void showChangedLanguageMsg() {
    SyncDialog.Builder builder = new SyncDialog.Builder(getActivity());
    builder.setTitle(R.string.language_changed);
    builder.setMessage(R.string.language_changed_msg);
    builder.setPositiveButton(R.string.restart, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Restart means relaunching FoldersActivity as a new task.
        Utils.startActivityNewTask(getActivity(), FoldersActivity.class);
      }
    });
    builder.setNegativeButton(R.string.cancel, null);
    builder.show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Result code 0 is Activity.RESULT_CANCELED, so a cancelled picker changes nothing.
    if (resultCode == 0) {
      return;
    }
    switch (requestCode) {
    case RESULT_EXPORT:
      // Export and import report success or failure with a long toast; a successful import tells
      // the user to restart.
      String path = data.getStringExtra("folder");
      AlertManager.showLongToast(
                      getActivity().getApplicationContext(), 
                      SyncBackupManager.exportSettings(path) ? getString(R.string.success_exporting_settings) : getString(R.string.error_exporting_settings));
      break;
    case RESULT_IMPORT:
      path = data.getStringExtra("folder");
      AlertManager.showLongToast(
                      getActivity().getApplicationContext(), 
                      SyncBackupManager.importSettings(path) ? getString(R.string.import_settings_restart) : getString(R.string.error_import_settings));
      break;
    case RESULT_DOWNLOAD_PATH:
      path = data.getStringExtra("folder");
      // The chosen folder is passed to the sync controller, and the summary shows it at once.
      syncController.setDefaultDownloadDirectory(path);
      setSummary(path, downloadPreference);
      break;
    }
  }
}
