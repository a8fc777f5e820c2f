/*
 * Keeps the deep sleep controls in step with the main checkbox. Checking it enables the interval
 * spinner and the charging checkbox.
 */
package unnamed;

import android.widget.CompoundButton;

import com.brinodex.sync.dialog.DeepSleepDialogPreference;

public final class DeepSleepCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private DeepSleepDialogPreference preference;

	public DeepSleepCheckListener(DeepSleepDialogPreference preference)
	{
		this.preference = preference;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		this.preference.intervalSpinner.setEnabled(isChecked);
		this.preference.chargingCheckBox.setEnabled(isChecked);
		// The charging interval needs both boxes checked; e.g. with deep sleep on and charging
		// off, it stays disabled.
		this.preference.chargingIntervalSpinner.setEnabled(isChecked && this.preference.chargingCheckBox.isChecked());
	}
}
