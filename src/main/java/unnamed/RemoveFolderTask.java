package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

final class RemoveFolderTask implements Callable<Void> {
	private String path;
	
	RemoveFolderTask( final String path) {
		this.path = path;
	}
	
	@Override
	public Void call() {
		// Passes the constructor value to setDeviceName, then returns null.
		CoreService.setDeviceName(path);
		
		return null;
	}
}
