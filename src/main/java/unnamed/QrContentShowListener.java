/*
 * When the QR dialog is shown, schedules a redraw of its content layout through postInvalidate.
 */
package unnamed;

import android.content.DialogInterface;

final class QrContentShowListener implements DialogInterface.OnShowListener
{
	private QrCodeDialog dialog;
	
	QrContentShowListener(QrCodeDialog qrDialog)
	{
		dialog = qrDialog;
	}
	
	@Override
	public final void onShow(DialogInterface d)
	{
		dialog.contentLayout.postInvalidate();
	}	
}
