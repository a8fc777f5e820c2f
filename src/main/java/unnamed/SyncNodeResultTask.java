/*
 * Adds a sync folder through CoreService and returns its Integer result. The constructor takes
 * folder before node, but the call passes node first.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

final class SyncNodeResultTask implements Callable<Integer> {
	private String folder;
	private String node;
	private int position;
	private boolean flag;
	/**
	 * Set to true in the constructor and never changed.
	 */
	private boolean shouldJoin;
	
	SyncNodeResultTask(String folder, String node, int position, boolean flag) {
		this.folder = folder;
		this.node = node;
		this.position = position;
		this.shouldJoin = true;
		this.flag = flag;
	}
	
	@Override
	public Integer call() {
		// folder holds the key and node the path, which addSyncFolder takes first.
		return CoreService.addSyncFolder(node, folder, position, shouldJoin, flag);
	}
}
