/*
 * Callable that passes its stored message to CoreService.log and returns null, because there is no
 * result to report.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

public final class CoreRemoveCallable implements Callable {
    private String message;

    public CoreRemoveCallable(String message) {
        this.message = message;
    }

    @Override
    public final Object call() {
        CoreService.log(message);
        return null;
    }
}
