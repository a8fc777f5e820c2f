/*
 * Sends one broadcast, "CONFIG_LOADED_BROADCAST", that carries the folder list and the identity
 * read from uSyncLib, so listeners receive the loaded configuration in a single intent.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.uSyncLib;

public final class BroadcastConfigLoadedRunnable implements Runnable {
	
	private CoreService service;

    public BroadcastConfigLoadedRunnable(CoreService service) {
        this.service = service;
    }

	@Override public final void run() {
		Intent intent = new Intent("CONFIG_LOADED_BROADCAST");
		Bundle bundle = new Bundle();
		bundle.putParcelableArray("folders", uSyncLib.getFolders());
		intent.putExtra("bundle", bundle);

        intent.putExtra("identity_set", uSyncLib.isSetIdentity());
        String[] identity = uSyncLib.getIdentity();
        // getIdentity is read as a three-element array of name, device and fingerprint. When it is
        // null, only the identity_set flag goes out.
        if (identity != null) {
            intent.putExtra("name", identity[0]);
            intent.putExtra("device", identity[1]);
            intent.putExtra("fingerprint", identity[2]);
        }

        this.service.sendBroadcast(intent);
	}
}
