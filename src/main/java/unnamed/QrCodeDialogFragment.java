/*
 * Hosts QrCodeDialog and carries the folder name and link it shows. Both are saved in the instance
 * state and restored in onCreateDialog before the dialog is built.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public final class QrCodeDialogFragment extends DialogFragment
{
	String folderName;
	String link;

	@Override
	public final void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		bundle.putString("folder_name", folderName);
		bundle.putString("link", link);
	}
	
	/**
	 * Used on recreation; the fields then come from the saved bundle.
	 */
	public QrCodeDialogFragment()
	{
		
	}
	
	public QrCodeDialogFragment(String name, String l)
	{
		folderName = name;
		link = l;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		if(savedInstanceState != null)
		{
			folderName = savedInstanceState.getString("folder_name");
			link = savedInstanceState.getString("link");
		}
		
		return new QrCodeDialog(this, this.getActivity());
	}	
}
