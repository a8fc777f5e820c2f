/*
 * Background task reporting CoreService's first-run state as a boxed Boolean.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

final class IsFirstRunTask implements Callable<Boolean> {
	@Override
	public Boolean call() {
		return CoreService.isFirstRun();
	}
}
