/*
 * Confirm action of the remove-access dialog. It sets the shown user's access on the fragment's
 * folder to NO_ACCESS, passing the enum ordinal the same way the access radio group does.
 */
package unnamed;

import android.content.DialogInterface;

final class RemoveAccessConfirmListener
	implements DialogInterface.OnClickListener
{
	private UsersFragment owner;

	RemoveAccessConfirmListener(UsersFragment paramUsersFragment)
	{
		this.owner = paramUsersFragment;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		this.owner.syncService.updateFolderUserAccessType(this.owner.syncService.findFolderByPath(this.owner.getParam("folder").toString()), this.owner.userId, AccessLevel.NO_ACCESS.ordinal());
	}
}
