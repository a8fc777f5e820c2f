package unnamed;

/**
 * Started and stopped together with the UI session: SyncController.login activates every
 * registered controller, logout deactivates them.
 */
public interface SyncLifecycle {

	public void activate();

	public void deactivate();

}
