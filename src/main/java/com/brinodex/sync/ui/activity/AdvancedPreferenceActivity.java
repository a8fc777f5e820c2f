package com.brinodex.sync.ui.activity;

import android.app.Fragment;

import unnamed.AdvancedPrefsFragment;

/**
 * Hosts the advanced settings screen, AdvancedPrefsFragment, as the whole content view, the way
 * PreferencesActivity hosts the main one (its folder picker's result is handed on the same way).
 */
public class AdvancedPreferenceActivity extends PreferencesActivity
{
    @Override
    protected Fragment createFragment()
    {
        return new AdvancedPrefsFragment();
    }
}
