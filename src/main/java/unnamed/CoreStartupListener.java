package unnamed;

final class CoreStartupListener extends MessageListener
{
	private FolderBrowserFragment2 owner;

	CoreStartupListener(FolderBrowserFragment2 owner, Object paramObject)
	{
		super(paramObject);
		this.owner = owner;
	}

	/**
	 * Runs once. It refreshes the tree, restores the saved scroll position, then unregisters
	 * itself, even when root is null.
	 */
	@Override
	public final void onMessage(AppSettings settings)
	{
		if (this.owner.root != null)
		{
			this.owner.root.refresh();
			new StringBuilder("[OnCoreStartupListener] position:").append(this.owner.savedPosition);
			this.owner.root.setPosition(this.owner.savedPosition);
			this.owner.root.restorePosition(this.owner.savedPosition);
		}
		SyncController.getInstance().removeCallback(this);
	}
}
