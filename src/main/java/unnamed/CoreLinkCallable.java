/*
 * Callable that hands a link, a path and two flags to CoreService.addLink and returns its result.
 * The flags go to addLink in the same order in which the constructor received them.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

public final class CoreLinkCallable implements Callable {
    private String link;
    private String path;
    private boolean flag1;
    private boolean flag2;

    public CoreLinkCallable(String link, String path, boolean flag1, boolean flag2) {
        this.link = link;
        this.path = path;
        this.flag1 = flag1;
        this.flag2 = flag2;
    }

    @Override
    public final Object call() {
        return CoreService.addLink(link, path, flag1, flag2);
    }
}
