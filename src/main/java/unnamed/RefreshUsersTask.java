package unnamed;

final class RefreshUsersTask implements Runnable {

	private UserListFragment fragment;
	
	RefreshUsersTask(UserListFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public final void run() {
    	if (this.fragment.syncService != null) {
            final SyncFolder syncFolder = this.fragment.syncService.findFolderByPath(this.fragment.folderId);
            if (syncFolder == null) {
            	this.fragment.handler.postDelayed(this.fragment.refreshTask, 4000);
            } else {
                this.fragment.syncService.getFolderUsers(syncFolder);
            }
        }
    }
}
