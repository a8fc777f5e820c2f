/*
 * One-shot message listener for the folder pane. When a message arrives it activates the pane's
 * root node, then shows and preloads entries around the saved list position, and finally
 * unregisters itself from the sync controller.
 */
package unnamed;

final class CoreStartupListener extends MessageListener
{
	private FolderPaneFragment owner;

	CoreStartupListener(FolderPaneFragment owner, Object paramObject)
	{
		super(paramObject);
		this.owner = owner;
	}

	@Override
	public final void onMessage(AppSettings settings)
	{
		if (this.owner.root != null)
		{
			this.owner.root.activate();
			new StringBuilder("[OnCoreStartupListener] position:").append(this.owner.savedPosition);
			this.owner.root.viewElementsAround(this.owner.savedPosition);
			this.owner.root.preloadElementsForward(this.owner.savedPosition);
		}
		SyncController.getInstance().removeCallback(this);
	}
}
