/*
 * Runs the DebugMenu.items entry at the tapped position in the dialog's list.
 */
package unnamed;

import android.content.DialogInterface;

final class ActionItemClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int pos) {
		DebugMenu.items[pos].run();
	}
}
