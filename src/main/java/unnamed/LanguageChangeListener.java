/*
 * Applies a new language choice, records its index and offers to reopen the folders screen.
 */
package unnamed;

import android.preference.Preference;

import com.brinodex.sync.BtsyncApplication;

final class LanguageChangeListener implements
		Preference.OnPreferenceChangeListener {

	private AdvancedPrefsFragment owner;

	LanguageChangeListener(AdvancedPrefsFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		String[] lang_settings = owner.getResources().getStringArray(
				R.array.app_option_language_settings);
		// The language is applied before the index lookup, so it takes effect even if the value is
		// not found in the settings array.
		BtsyncApplication.setLanguage((String) newValue);
		// The matching position in the settings array is stored and also indexes the parallel
		// names array for the summary; for example, a value at position 2 stores 2 and shows the
		// third name.
		for (int i = 0; i < lang_settings.length; i++) {
			if (newValue
					.equals(lang_settings[i])) {
				AppSettings.putInt("language", i);
				owner.setSummaryText(
						owner.getResources().getStringArray(
								R.array.app_option_language_names)[i],
								owner.languagePref);
				break;
			}
		}

		CustomAlertBuilder dialogBuilder = new CustomAlertBuilder(owner.getActivity());

		dialogBuilder.setTitleRes(R.string.language_changed_title);

		dialogBuilder.setMessageRes(R.string.language_changed_message);

		// The positive button opens the folders activity in a new task; cancel only closes the
		// dialog.
		dialogBuilder.setPositiveButton(R.string.folders_listActionBar_subtitle,
				new ShowFoldersDialogListener(owner));

		dialogBuilder.setNegativeButton(R.string.cancel, null);

		dialogBuilder.show();

		return true;
	}

}
