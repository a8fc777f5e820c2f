/*
 * Runnable that carries one set of proxy settings. When run, it hands them to uSyncLib.setupProxy,
 * but only if the CoreService's core has started.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.uSyncLib;

public final class SetupProxyTask implements Runnable {
    private CoreService service;
    private String address;
    private int port;
    private int proxyType;
    private boolean auth;
    private String user;
    private String password;

    /**
     * Package-visible entry point. The trailing byte is ignored and only separates this overload
     * from the private constructor.
     */
    SetupProxyTask(final CoreService service, final int proxyType, final String address, final int port, final boolean auth, final String user, final String password, final byte b) {
        this(service, proxyType, address, port, auth, user, password);
    }

    private SetupProxyTask(final CoreService service, final int proxyType, final String address, final int port, final boolean auth, final String user, final String password) {
        this.service = service;
        this.proxyType = proxyType;
        this.address = address;
        this.port = port;
        this.auth = auth;
        this.user = user;
        this.password = password;
    }

    @Override
    public final void run() {
        String.format("[SetupProxyTask] setup proxy: type: %d  address: %s  port: %d  auth: %s  user: %s  pass: %s", this.proxyType, this.address, this.port, Boolean.toString(this.auth), this.user, this.password);
        // The core state is checked when the task runs, not when it is built. If the core has not
        // started, the settings are dropped and nothing retries them.
        if (CoreService.isCoreStarted(this.service))
            uSyncLib.setupProxy(this.proxyType, this.address, this.port, this.auth, this.user, this.password);
    }
}
