/*
 * Keeps a static Context set by init. Starts onboarding by opening LandingFragment and then
 * calling PreferencesManager.onAddFolderFirstTime.
 */
package com.brinodex.sync.utils;

import android.app.Activity;
import android.content.Context;

import com.brinodex.sync.landing.LandingFragment;

public class ABUtils {

    private static Context context;

    public static final long ONBOARDING_TEST_1 = 101;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void startOnboarding(Activity activity) {
        Utils.startFragment(activity, LandingFragment.class);
        PreferencesManager.onAddFolderFirstTime();
    }

}
