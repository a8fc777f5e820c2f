/*
 * When the share settings dialog is shown, schedules a redraw of its content view if onCreate
 * found one.
 */
package unnamed;

import android.content.DialogInterface;

final class QrDialogShowListener implements DialogInterface.OnShowListener
{
	private ShareSettingsDialog dialog;
	
	QrDialogShowListener(ShareSettingsDialog settingsDialog)
	{
		dialog = settingsDialog;
	}

	@Override
	public final void onShow(DialogInterface d)
	{
		if(dialog.contentView != null)
			dialog.contentView.postInvalidate();
	}
}
