/*
 * Dialog button listener with an empty body, so its button only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class NoOpDialogListener
	implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
