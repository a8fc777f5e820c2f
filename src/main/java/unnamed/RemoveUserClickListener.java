/*
 * Opens a cancelable confirmation dialog when the remove button is tapped. Its confirm button runs
 * RemoveAccessConfirmListener for the owning user screen, and its cancel button does nothing
 * beyond dismissing.
 */
package unnamed;

import android.view.View;

final class RemoveUserClickListener
	implements View.OnClickListener
{
	private UsersFragment owner;

	RemoveUserClickListener(UsersFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		CustomAlertBuilder builder = new CustomAlertBuilder(this.owner.getActivity());
		builder.setTitleRes(R.string.title_remove_access);
		builder.setMessageRes(R.string.message_remove_access);
		builder.setConfirmButton(R.string.action_remove, new RemoveAccessConfirmListener(this.owner));
		builder.setNegativeButton(R.string.action_cancel, new NoOpDialogListener());
		builder.setCancelable(true);
		builder.show();
	}
}
