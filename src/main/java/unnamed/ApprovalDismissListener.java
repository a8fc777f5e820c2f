/*
 * Refreshes the share settings labels after the approval dialog closes. It reaches the settings
 * dialog through the click listener that opened the approval dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class ApprovalDismissListener implements DialogInterface.OnDismissListener
{
	private ApprovalClickListener owner;
	
	ApprovalDismissListener(ApprovalClickListener listener)
	{
		owner = listener;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		owner.owner.updateLabels();
	}
}
