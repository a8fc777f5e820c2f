/*
 * Saves the simple-mode checkbox value under "simple_mode" and accepts the change.
 */
package unnamed;

import android.preference.Preference;

final class SimpleModeChangeListener implements
		Preference.OnPreferenceChangeListener {

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.putBoolean("simple_mode", ((Boolean) newValue).booleanValue());
		return true;
	}

}
