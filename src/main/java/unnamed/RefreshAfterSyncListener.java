/*
 * On any message, hides the shared progress dialog and then asks FoldersFragment's service for
 * traffic statistics.
 */
package unnamed;

final class RefreshAfterSyncListener extends MessageListener {
	private FoldersFragment fragment;

	RefreshAfterSyncListener(FoldersFragment fragment, Object owner) {
		super(owner);
		this.fragment = fragment;
	}

@Override
public final void onMessage(AppSettings message) {
	Dialogs.hideProgress();
	fragment.syncService.getTrafficStats();
}
}
