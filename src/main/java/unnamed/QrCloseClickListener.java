/*
 * Dismisses the QR code dialog when its close button, wired in QrCodeDialog.onCreate, is clicked.
 */
package unnamed;

import android.view.View;

final class QrCloseClickListener implements View.OnClickListener
{
	private QrCodeDialog dialog;
	
	QrCloseClickListener(QrCodeDialog qrDialog)
	{
		dialog = qrDialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
