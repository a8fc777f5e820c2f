/*
 * Timer task that sets the manager's refreshDue flag; NodeManager.activate runs it every second.
 */
package unnamed;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {

	private NodeManager nodeManager;

	RefreshTask(NodeManager nodeManager) {
		super();
		this.nodeManager = nodeManager;
	}

	@Override
	public final void run() {
		nodeManager.refreshDue.set(true);
	}
}
