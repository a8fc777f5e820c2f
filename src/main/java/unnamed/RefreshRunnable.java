/*
 * Periodic task of the user screen: it requests the folder's user list again, and skips the
 * request while the fragment has no sync service.
 */
package unnamed;

final class RefreshRunnable
	implements Runnable
{
	private UsersFragment owner;

	RefreshRunnable(UsersFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if (this.owner.syncService != null)
			this.owner.syncService.getFolderUsers(SyncController.getInstance().findFolderByPath(this.owner.folderId));
	}
}
