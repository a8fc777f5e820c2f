/*
 * Hosts ExpirationPickerDialog in a DialogFragment and holds the dismiss listener that the dialog
 * calls from onStop.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public final class ExpirationPickerFragment extends DialogFragment
{
	DialogInterface.OnDismissListener dismissListener;

	/**
	 * The no-argument constructor leaves dismissListener null, and the dialog checks for that
	 * before calling it.
	 */
	public ExpirationPickerFragment()
	{
		
	}

	public ExpirationPickerFragment(DialogInterface.OnDismissListener onDismissListener)
	{
		dismissListener = onDismissListener;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new ExpirationPickerDialog(this, this.getActivity());
	}
}
