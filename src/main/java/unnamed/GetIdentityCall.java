/*
 * Core request that reads the identity triple from uSyncLib and returns it.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.uSyncLib;

final class GetIdentityCall extends CoreRequest {

    GetIdentityCall(final ServiceCommandExecutor executor, final Messenger responseDestination) {
        super(executor, 127, responseDestination);
    }

    @Override
    public final void execute() {
        // The array must hold at least three items: name, device and fingerprint, in that order.
        final String[] result = uSyncLib.getIdentity();
        extras.putString("name", result[0]);
        extras.putString("device", result[1]);
        extras.putString("fingerprint", result[2]);

    }

}
