/*
 * On OK, saves the proposed notification setting, sets result code 3 with an empty intent and
 * finishes the hosting activity, so a caller that started that activity for result receives code
 * 3.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

final class NotificationConfirmListener implements
		DialogInterface.OnClickListener {

	private NotificationChangeListener owner;

	private Boolean value;

	NotificationConfirmListener(
			NotificationChangeListener owner, Boolean value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppSettings.putBoolean("showNotifications",
				value.booleanValue());
		owner.fragment.getActivity().setResult(3,
				new Intent());
		owner.fragment.getActivity().finish();
	}

}
