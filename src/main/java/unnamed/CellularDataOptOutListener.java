/*
 * Dialog button handler that stores false under the settingsUseCellularData key.
 */
package unnamed;

import android.content.DialogInterface;

final class CellularDataOptOutListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		AppSettings.putBoolean("settingsUseCellularData", false);
	}
}
