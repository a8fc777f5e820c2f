/*
 * Switches CoreService debug logging; enabled is never changed here, so each call turns logging
 * on.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

public final class EnableDebugLogsTask implements Callable<Void> {
	private boolean enabled = true;

	@Override
	public Void call() {
		CoreService.enableDebugLogs(enabled);

		return null;
	}
}
