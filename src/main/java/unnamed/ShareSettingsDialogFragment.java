/*
 * Hosts ShareSettingsDialog and passes itself, so the dialog's row listeners can reach the
 * activity's fragment manager.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public final class ShareSettingsDialogFragment extends DialogFragment
{
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new ShareSettingsDialog(this, this.getActivity());
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
	}
}
