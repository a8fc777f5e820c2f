package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * Keeps client.messenger in step with the service connection; client.bound stays as bindService set it.
 */
final class MessengerServiceConnection implements ServiceConnection {
    private CoreServiceClient client;

    private MessengerServiceConnection(CoreServiceClient coreServiceClient) {
        this.client = coreServiceClient;
    }

    MessengerServiceConnection(CoreServiceClient coreServiceClient, byte b) {
        this(coreServiceClient);
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // messenger is set and onConnected runs under one lock, so code holding that lock never
        // sees one without the other.
        synchronized (CoreServiceClient.lock) {
            this.client.messenger = new Messenger(iBinder);
            CoreServiceClient.handleServiceConnected(this.client);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Only messenger is cleared: the binding itself stays registered, so bound stays true and
        // a later unbindAndStop still unbinds it.
        synchronized (CoreServiceClient.lock) {
            this.client.messenger = null;
        }
    }
}
