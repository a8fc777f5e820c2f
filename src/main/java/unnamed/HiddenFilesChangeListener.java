/*
 * Saves the hidden-files checkbox value under the key the settings screen reads back, then accepts
 * the change.
 */
package unnamed;

import android.preference.Preference;

final class HiddenFilesChangeListener implements
		Preference.OnPreferenceChangeListener {

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.putBoolean("hidded_files", ((Boolean) newValue).booleanValue());
		return true;
	}

}
