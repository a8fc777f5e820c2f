package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

/**
 * Only calls markFirstRun; nothing here stops the core.
 */
final class StopCoreTask implements Callable<Void> {
	
	@Override
	public Void call() {
		CoreService.markFirstRun();
		return null;
	}
}
