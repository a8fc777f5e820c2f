/*
 * Refreshes the share settings labels once the expiration picker closes, so the expiration row
 * shows the newly stored value or off.
 */
package unnamed;

import android.content.DialogInterface;

final class ExpirationDismissListener implements DialogInterface.OnDismissListener
{
	private ExpirationClickListener owner;

	ExpirationDismissListener(ExpirationClickListener listener)
	{
		owner = listener;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		owner.owner.updateLabels();
	}
}
