package com.brinodex.sync.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AdvancedPrefsFragment;
import unnamed.EventManagerActivity;

/**
 * Hosts the advanced settings screen, AdvancedPrefsFragment, as the whole content view.
 */
public class AdvancedPreferenceActivity extends EventManagerActivity
{
    private static final String TAG = "advanced";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content,
                    new AdvancedPrefsFragment(), TAG).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The folder picker is started from this activity, so its result is handed on to the
        // fragment.
        Fragment fragment = getFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
