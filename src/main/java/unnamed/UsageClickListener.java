/*
 * Opens a DismissableDialogFragment tagged usage over the settings dialog, with a dismiss listener
 * that refreshes the settings labels.
 */
package unnamed;

import android.view.View;

final class UsageClickListener implements View.OnClickListener
{
	final ShareSettingsDialog owner;
	
	UsageClickListener(ShareSettingsDialog dialog)
	{
		owner = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		new DismissableDialogFragment(new UsageDismissListener(this)).show(owner.fragment.getActivity().getFragmentManager(), "usage");
	}
}
