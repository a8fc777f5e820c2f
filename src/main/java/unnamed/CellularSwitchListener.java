/*
 * Saves the cellular switch's new state into the settingsUseCellularData setting each time it is
 * toggled.
 */
package unnamed;

import android.widget.CompoundButton;

final class CellularSwitchListener
	implements CompoundButton.OnCheckedChangeListener
{
	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
	{
		AppSettings.putBoolean("settingsUseCellularData", paramBoolean);
	}
}
