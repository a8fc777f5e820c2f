/*
 * Background task returning CoreService's proxy parameters array exactly as received.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

public final class GetInfoTask implements Callable<Object[]> {

	@Override
	public Object[] call() {
		return CoreService.getProxyParams();
	}

}
