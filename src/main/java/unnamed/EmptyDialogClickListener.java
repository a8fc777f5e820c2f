/*
 * Dialog button handler with an empty body, for buttons that need a listener but take no action.
 */
package unnamed;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
