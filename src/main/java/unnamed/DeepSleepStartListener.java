/*
 * Reacts to a new choice in a spinner of PollInterval items by having the preference refresh its
 * interval text.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brinodex.sync.dialog.DeepSleepDialogPreference;

public final class DeepSleepStartListener implements AdapterView.OnItemSelectedListener
{
	private DeepSleepDialogPreference preference;

	public DeepSleepStartListener(DeepSleepDialogPreference preference)
	{
		this.preference = preference;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The adapter must hold PollInterval items, or this cast throws.
		PollInterval pollInterval = (PollInterval) parent.getItemAtPosition(position);
		DeepSleepDialogPreference.updateIntervalText(this.preference, pollInterval);
	}

	/**
	 * Clearing the selection leaves the text as it is.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent)
	{
	}
}
