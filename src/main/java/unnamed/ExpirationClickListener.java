/*
 * Opens the expiration picker over the settings dialog; the dismiss listener it passes makes the
 * settings dialog redraw its labels afterwards.
 */
package unnamed;

import android.view.View;

final class ExpirationClickListener implements View.OnClickListener
{
	final ShareSettingsDialog owner;
	
	ExpirationClickListener(ShareSettingsDialog dialog)
	{
		owner = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		new ExpirationPickerFragment(new ExpirationDismissListener(this)).show(owner.fragment.getActivity().getFragmentManager(), "expiration");
	}
}
