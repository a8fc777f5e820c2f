/*
 * On the cancel button, sets the notification checkbox to the opposite of the proposed value,
 * undoing the change the preference already accepted; nothing is saved.
 */
package unnamed;

import android.content.DialogInterface;

final class NotificationNegativeListener implements DialogInterface.OnClickListener {

	private NotificationChangeListener owner;

	private Boolean value;

	NotificationNegativeListener(NotificationChangeListener owner,
			Boolean value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.fragment.notificationPref.setChecked(!value);
	}

}
