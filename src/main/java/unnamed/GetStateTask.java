/*
 * Background task whose result is the device name read from CoreService.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

public final class GetStateTask implements Callable<String> {

	@Override
	public String call() {		
		return CoreService.getDeviceName();
	}
}
