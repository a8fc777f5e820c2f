/*
 * When the notification dialog is dismissed without a button, sets the checkbox to the opposite of
 * the proposed value, so the earlier state shows again.
 */
package unnamed;

import android.content.DialogInterface;

final class NotificationCancelListener implements
		DialogInterface.OnCancelListener {
	private NotificationChangeListener owner;

	private Boolean value;

	NotificationCancelListener(
			NotificationChangeListener owner, Boolean value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.fragment.notificationPref.setChecked(!value);
	}
}
