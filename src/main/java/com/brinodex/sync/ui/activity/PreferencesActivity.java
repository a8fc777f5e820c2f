package com.brinodex.sync.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import unnamed.EventManagerActivity;
import unnamed.MainPreferencesFragment;

/**
 * Hosts the main settings screen, MainPreferencesFragment, as the whole content view. It is
 * started for a result; result code 3 tells the caller to save the proxies.
 */
public class PreferencesActivity extends EventManagerActivity
{
    private static final String TAG = "preferences";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content,
                    createFragment(), TAG).commit();
        }
    }

    protected Fragment createFragment()
    {
        return new MainPreferencesFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Pickers are started from this activity, so their results are handed on to the fragment.
        Fragment fragment = getFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
