/*
 * When the help dialog appears, asks its content layout to redraw through postInvalidate.
 */
package unnamed;

import android.content.DialogInterface;

final class DialogShowListener implements DialogInterface.OnShowListener
{
	private ScanHelpDialog dialog;

	DialogShowListener(ScanHelpDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onShow(DialogInterface dialog)
	{
		this.dialog.contentLayout.postInvalidate();
	}
}
