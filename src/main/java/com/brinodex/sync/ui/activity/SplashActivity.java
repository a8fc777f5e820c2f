/*
 * Shows the splash layout with the splash theme, optionally locked to portrait, and leaves it to a
 * SplashExitTask that a timer runs after 3000 ms; back presses are ignored.
 */
package com.brinodex.sync.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.brinodex.sync.R;

import java.util.Timer;

import unnamed.SplashExitTask;

public class SplashActivity extends Activity
{
    private Timer timer;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_Splash);
        setContentView(R.layout.splash_screen);
        // Orientation value 1 is SCREEN_ORIENTATION_PORTRAIT.
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(1);
        // Each instance schedules its own exit, and a recreated splash's old timer is cancelled on
        // destroy.
        timer = new Timer();
        timer.schedule(new SplashExitTask(this), 3000L);
    }

    protected void onDestroy()
    {
        // Cancelling stops a pending exit task from running after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Left empty so back cannot close the splash before the timer fires.
     */
    public void onBackPressed()
    {
    }
}
