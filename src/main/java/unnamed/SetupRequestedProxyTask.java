/*
 * Runnable that carries one set of proxy settings: type, host, port, whether to authenticate, and
 * user and password. It applies them through uSyncLib.setupProxy.
 */
package unnamed;

import com.brinodex.sync.service.uSyncLib;

final class SetupRequestedProxyTask implements Runnable {
    private ServiceCommandExecutor service;
    private int proxyType;
    private String proxyHost;
    private int proxyPort;
    private boolean useAuth;
    private String proxyUser;
    private String proxyPassword;

    SetupRequestedProxyTask(final ServiceCommandExecutor service, final int type, final String host, final int port, final boolean auth, final String user, final String pass) {
        this.service = service;
        proxyType = type;
        proxyHost = host;
        proxyPort = port;
        useAuth = auth;
        proxyUser = user;
        proxyPassword = pass;
    }

    @Override
    public final void run() {
        // If the service's config is not loaded yet, the settings are dropped; this task neither
        // retries nor keeps them.
        if (service.service.configLoaded)
            uSyncLib.setupProxy(proxyType, proxyHost, proxyPort, useAuth, proxyUser, proxyPassword);
    }

}
