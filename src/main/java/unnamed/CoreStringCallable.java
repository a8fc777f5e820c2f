/*
 * Callable that returns CoreService.getReadOnlySecret for the key given at construction. The
 * lookup is made again on each call.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

public final class CoreStringCallable implements Callable {
    private String key;

    public CoreStringCallable(String key) {
        this.key = key;
    }

    @Override
    public final Object call() {
        return CoreService.getReadOnlySecret(key);
    }
}
