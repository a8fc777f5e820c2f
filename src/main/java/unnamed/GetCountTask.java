package unnamed;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.UserIdentityEntry;

import java.util.concurrent.Callable;

/**
 * Returns the getIdentity entry, so the result is not numeric.
 */
public final class GetCountTask implements Callable<UserIdentityEntry> {

	@Override
	public UserIdentityEntry call() {
		return CoreService.getIdentity();
	}

}
