/*
 * Sets CoreService's device name to the value captured at construction and returns null; a null
 * name is passed on as is.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

final class SetDefaultDeviceNameTask implements Callable<Void> {
	private String deviceName;
	
	SetDefaultDeviceNameTask( final String deviceName) {
		this.deviceName = deviceName;
	}
	
	@Override
	public Void call() {
		CoreService.setDeviceName(deviceName);
		
		return null;
	}
}
