/*
 * Core request that stores a new identity name and key in uSyncLib, then returns the identity as
 * the library now holds it.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.uSyncLib;

final class SetIdentityCall extends CoreRequest {
    private String identityName;
    private String identityKey;


    SetIdentityCall(final ServiceCommandExecutor executor, final Messenger responseDestination, final String name, final String key) {
        super(executor, 126, responseDestination);
        identityName = name;
        identityKey = key;
    }

    @Override
    public final void execute() {
        uSyncLib.setIdentity(identityName, identityKey);
        // The identity is read back rather than echoed, so the reply carries the device and
        // fingerprint the library reports.
        final String[] result = uSyncLib.getIdentity();
        extras.putString("name", result[0]);
        extras.putString("device", result[1]);
        extras.putString("fingerprint", result[2]);
    }

}
