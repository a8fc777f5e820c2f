package com.brinodex.sync.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.brinodex.sync.R;

import java.util.Timer;

import unnamed.SplashExitTask;

public class SplashActivity extends Activity
{
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Marks that the exit timer was already scheduled, so recreation does not start a second
        // one.
        outState.putBoolean("started", true);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_Splash);
        setContentView(R.layout.splash_screen);
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(1);
        boolean rotation;
        if (savedInstanceState != null)
            rotation = !savedInstanceState.getBoolean("started");
        else
            rotation = true;
        if (rotation)
            new Timer().schedule(new SplashExitTask(this), 3000L);
    }

    /**
     * Back is ignored so the splash cannot be dismissed early.
     */
    public void onBackPressed()
    {
    }
}
