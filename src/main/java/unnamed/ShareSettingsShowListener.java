/*
 * When the share link dialog is shown, schedules a redraw of that dialog's content view, and skips
 * this when the view is null.
 */
package unnamed;

import android.content.DialogInterface;

final class ShareSettingsShowListener implements DialogInterface.OnShowListener
{
	private ShareLinkDialog owner;
	
	ShareSettingsShowListener(ShareLinkDialog dialog)
	{
		owner = dialog;
	}
	
	@Override
	public final void onShow(DialogInterface d)
	{
		if(owner.contentView != null)
			owner.contentView.postInvalidate();
	}
}
