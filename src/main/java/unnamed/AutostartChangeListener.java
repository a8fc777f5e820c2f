/*
 * Saves the autostart checkbox value under "autostart" and returns true so the checkbox accepts
 * the change.
 */
package unnamed;

import android.preference.Preference;

final class AutostartChangeListener implements
		Preference.OnPreferenceChangeListener {

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.putBoolean("autostart", ((Boolean) newValue).booleanValue());
		return true;
	}

}
