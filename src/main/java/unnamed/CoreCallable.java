/*
 * Callable that returns CoreService.getSendSpeed each time it is called. It keeps no state.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

public final class CoreCallable implements Callable {
    @Override
    public final Object call() {
        return CoreService.getSendSpeed();
    }
}
