/*
 * Opens the share settings dialog over the share link dialog, using the fragment manager of the
 * activity that holds the link dialog's shareInfo.
 */
package unnamed;

import android.view.View;

final class ShareSettingsClickListener implements View.OnClickListener
{
	private ShareLinkDialog owner;
	
	ShareSettingsClickListener(ShareLinkDialog dialog)
	{
		owner = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		new ShareSettingsDialogFragment().show(owner.shareInfo.getActivity().getFragmentManager(), "share_settings");
	}
}
