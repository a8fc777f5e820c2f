/*
 * Task that sends feedback to CoreService with the stored folder, node, position and flag, passing
 * a fixed 0 as the fourth argument and returning null.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

public final class SyncNodeTask implements Callable<Void> {
	private String folder;
	private String node;
	private int position;
	private boolean flag;
	
	public SyncNodeTask(String folder, String node, int position, boolean flag) {
		this.folder = folder;
		this.node = node;
		this.position = position;
		this.flag = flag;
	}
	
	@Override
	public Void call() {
		CoreService.sendFeedback(folder, node, position, 0, flag);
		
		return null;
	}
}
