package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodex.sync.MigrationReceiver;

/**
 * Registered by MigrationReceiver for CORE_SHUTDOWN_BROADCAST while it stops a running core; once
 * the core is down it stores the settings.
 */
public final class MigrationShutdownReceiver extends BroadcastReceiver {
    private MigrationReceiver owner;

    public MigrationShutdownReceiver(MigrationReceiver owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        MigrationReceiver.storeSettings(this.owner, context);
    }
}
