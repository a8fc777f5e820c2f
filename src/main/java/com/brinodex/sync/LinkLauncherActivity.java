/*
 * Forwards an incoming link to StartActivity: it marks the usage source as "Link", copies the data
 * URI and the integer "TYPE" extra (default 0), sets "has_link" to true, and then closes itself.
 */
package com.brinodex.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brinodex.sync.ui.activity.StartActivity;

import unnamed.UsageStats;

public class LinkLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent incomingIntent = getIntent();
        new StringBuilder("received intent. link: ").append(
                incomingIntent.getDataString());

        UsageStats.setSource("Link");

        Intent startIntent = new Intent(this, StartActivity.class);
        startIntent.setData(incomingIntent.getData());
        startIntent.putExtra("TYPE", incomingIntent.getIntExtra("TYPE", 0));
        startIntent.putExtra("has_link", true);

        startActivity(startIntent);

        // Finishing right after the launch keeps this pass-through screen off the back stack.
        finish();
    }
}
