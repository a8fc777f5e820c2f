/*
 * Routes each launch: the very first run goes to SplashActivity, and later runs go to setup or to
 * FoldersActivity. The firstrun flag is cleared as soon as it is read as true, and the main theme
 * is applied only on later runs, before super.onCreate. Launches that only bring the task to the
 * front finish at once. The simple_mode setting is switched off when no previous version is
 * recorded and the app is ready, or when moving from a 1.3 to a 1.4 version string.
 */
package com.brinodex.sync.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.brinodex.sync.BtsyncApplication;
import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

import unnamed.AppSettings;
import unnamed.EventRegistry;
import unnamed.Logger;
import unnamed.SerializedPair;
import unnamed.SplashUtils;
import unnamed.UsageStats;

public class StartActivity extends Activity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences prefs = getSharedPreferences("BTSync_StartActivity", 0);

        boolean first = prefs.getBoolean("firstrun", true);
        if (first) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstrun", false);
            // The flag is committed synchronously, so the first-run path is taken only once even
            // if this launch is cut short.
            editor.commit();
        }

        if (!first) {
            // setTheme must come before super.onCreate to take effect; a first run keeps the
            // default theme.
            setTheme(R.style.AppTheme_Main);
        }
        super.onCreate(savedInstanceState);
        // 0x400000 is FLAG_ACTIVITY_BROUGHT_TO_FRONT; when it is set, this instance finishes
        // without routing anywhere.
        if ((getIntent().getFlags() & 0x400000) != 0) {
            finish();
            return;
        }

        boolean ready = BtsyncApplication.isReady();
        if ((Logger.previousVersion == null) && (ready)) {
            AppSettings.putBoolean("simple_mode", false);
        }
        if ((Logger.previousVersion != null) && (Logger.previousVersion.startsWith("1.3")) && (AppSettings.getAppVersion().startsWith("1.4"))) {
            AppSettings.putBoolean("simple_mode", false);
        }
        EventRegistry.getInstance().register(this);

        Intent intent = getIntent();
        if (first) {
            startActivity(new Intent(this, SplashActivity.class));
            // Finishing after starting the splash keeps StartActivity off the back stack.
            finish();
        } else {
            if (getIntent().getBooleanExtra("from_push", false)) {
                UsageStats.setSource("Push");
            }
            if (getIntent().getBooleanExtra("from_notification", false)) {
                UsageStats.setSource("Service");
            }
            // Without identity_2.0 the setup flow starts. Otherwise FoldersActivity opens, with
            // TYPE and the intent's data string as link_data when has_link is set.
            if (!AppSettings.getBoolean("identity_2.0", false))
                SplashUtils.startSetup(this);
            else if (!intent.getBooleanExtra("has_link", false))
                Utils.startActivity(this, FoldersActivity.class, new SerializedPair[0]);
            else
                Utils.startActivity(this, FoldersActivity.class, new SerializedPair[] { new SerializedPair("TYPE", Integer.valueOf(intent.getIntExtra("TYPE", 0))), new SerializedPair("link_data", intent.getDataString()) });
        }
    }
}
