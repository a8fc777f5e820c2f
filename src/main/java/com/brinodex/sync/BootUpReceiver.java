/*
 * Responds to a broadcast by reading the "autostart" setting and, only when it is true, starting
 * CoreService and running the application's one-time initialization.
 */
package com.brinodex.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodex.sync.service.CoreService;

import unnamed.AppSettings;

public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

        boolean autostart = AppSettings.getBoolean("autostart", false);


        // The setting defaults to false, so a missing value means nothing is started.
        if (autostart) {
            Intent service = new Intent(context, CoreService.class);
            context.startService(service);
            // initialize returns at once if it has already run in this process, so a repeated call
            // is a no-op.
            BtsyncApplication.initialize(context);
        }

    }
}
