/*
 * One-shot listener registered by MasterCreatedListener: when its message arrives it removes
 * itself from the fragment's sync service and renders the key.
 */
package unnamed;

final class KeyReadyListener extends MessageListener
{
	private MasterCreatedListener parent;
	
    KeyReadyListener(MasterCreatedListener parent, Object arrivalMark)
    {
        super(arrivalMark);
        this.parent = parent;
    }

    @Override
    public final void onMessage(AppSettings message)
    {
    	parent.fragment.syncService.removeCallback(this);
    	parent.fragment.renderKey();
    }
}
