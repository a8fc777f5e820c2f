/*
 * Asks the user to confirm a notification toggle instead of saving it at once.
 */
package unnamed;

import android.app.AlertDialog;
import android.preference.Preference;

final class NotificationChangeListener implements
		Preference.OnPreferenceChangeListener {
	final MainPreferencesFragment fragment;

	NotificationChangeListener(MainPreferencesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		final Boolean value = (Boolean) newValue;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				fragment.getActivity());
		// The message text depends on whether notifications are being turned on or off.
		builder.setMessage(value ? R.string.app_settings_toast_msg_on
				: R.string.app_settings_toast_msg_off);
		builder.setNegativeButton(R.string.cancel,
				new NotificationNegativeListener(this, value));
		builder.setPositiveButton(R.string.ok,
				new NotificationConfirmListener(this, value));
		builder.setOnCancelListener(new NotificationCancelListener(this, value));
		builder.show();
		// Returning true lets the checkbox show the new value while the dialog is open; cancel or
		// dismiss sets it to !value, and OK saves it.
		return true;
	}

}
