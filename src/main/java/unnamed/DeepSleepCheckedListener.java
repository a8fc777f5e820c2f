/*
 * Enables the preference's charging-interval spinner while the watched checkbox is checked and
 * disables it when unchecked, so the interval can be edited only while that option is on.
 */
package unnamed;

import android.widget.CompoundButton;

import com.brinodex.sync.dialog.DeepSleepDialogPreference;

public final class DeepSleepCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	private DeepSleepDialogPreference preference;
	
	public DeepSleepCheckedListener(DeepSleepDialogPreference preference)
	{
		this.preference = preference;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton comp, boolean isChecked)
	{
		preference.chargingIntervalSpinner.setEnabled(isChecked);
	}
}
