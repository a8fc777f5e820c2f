/*
 * Callable that calls CoreService.triggerCrash and returns null. It keeps no state.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

public final class CoreResetCallable implements Callable {
    @Override
    public final Object call() {
        CoreService.triggerCrash();
        return null;
    }
}
