/*
 * Callable that returns CoreService.getMasterFolderConnectLink. It takes no arguments and keeps no
 * state.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

public final class CoreStateCallable implements Callable {
    @Override
    public final Object call() {
        return CoreService.getMasterFolderConnectLink();
    }
}
