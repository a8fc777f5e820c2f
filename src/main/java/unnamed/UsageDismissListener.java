/*
 * Redraws the share settings labels after the usage dialog closes, reaching the settings dialog
 * through the click listener that opened it.
 */
package unnamed;

import android.content.DialogInterface;

final class UsageDismissListener implements DialogInterface.OnDismissListener
{
	private UsageClickListener owner;
	
	UsageDismissListener(UsageClickListener listener)
	{
		owner = listener;
	}
	
	@Override
	public final void onDismiss(DialogInterface d)
	{
		owner.owner.updateLabels();
	}
}
