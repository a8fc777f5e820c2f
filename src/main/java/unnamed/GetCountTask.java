package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

/**
 * Returns the getIdentity string, so the result is not numeric.
 */
public final class GetCountTask implements Callable<String> {

	@Override
	public String call() {
		return CoreService.getIdentity();
	}

}
