/*
 * Opens the approval dialog when a settings row is clicked; once that dialog is dismissed, the
 * settings dialog's labels are refreshed.
 */
package unnamed;

import android.view.View;

final class ApprovalClickListener implements View.OnClickListener
{
	final ShareSettingsDialog owner;
	
	ApprovalClickListener(ShareSettingsDialog dialog)
	{
		owner = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		new ApprovalDialogFragment(new ApprovalDismissListener(this)).show(owner.fragment.getActivity().getFragmentManager(), "approvals");
	}
}
