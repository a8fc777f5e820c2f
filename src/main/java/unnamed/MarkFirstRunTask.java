/*
 * Executor-ready form of the first-run marking that returns null, since it has no result.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

/**
 * Only calls CoreService.markFirstRun.
 */
final class MarkFirstRunTask implements Callable<Void> {
	
	@Override
	public Void call() {
		CoreService.markFirstRun();
		return null;
	}
}
