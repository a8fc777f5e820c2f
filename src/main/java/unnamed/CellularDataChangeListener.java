/*
 * Saves the cellular-data checkbox value, then calls enableTraffic on the shared SyncController;
 * returning true accepts the change.
 */
package unnamed;

import android.preference.Preference;

final class CellularDataChangeListener implements
		Preference.OnPreferenceChangeListener {

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.putBoolean("settingsUseCellularData",
				((Boolean) newValue).booleanValue());
		SyncController.getInstance().enableTraffic();
		return true;
	}

}
