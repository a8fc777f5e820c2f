/*
 * Click handler for the help dialog's close button that dismisses that dialog.
 */
package unnamed;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener
{
	private ScanHelpDialog dialog;

	DialogDismissListener(ScanHelpDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		this.dialog.dismiss();
	}
}
