/*
 * Dismisses the share settings dialog when its close button, wired in
 * ShareSettingsDialog.onCreate, is clicked.
 */
package unnamed;

import android.view.View;

final class DialogCloseClickListener implements View.OnClickListener
{
	private ShareSettingsDialog dialog;
	
	DialogCloseClickListener(ShareSettingsDialog settingsDialog)
	{
		dialog = settingsDialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
