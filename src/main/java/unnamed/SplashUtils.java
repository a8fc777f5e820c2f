package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.brinodex.sync.ui.activity.SplashActivity;
import com.brinodex.sync.ui.activity.StartActivity;
import com.brinodex.sync.utils.Utils;

/**
 * The first-run route: splash, then setup (onboarding pages and the device name step), until the
 * identity_2.0 setting is stored.
 */
public final class SplashUtils {

    /**
     * Nothing to prepare: the route reads its state from the settings each time it runs.
     */
    public static void init() {
    }

    /**
     * Opens onboarding as a new task, so back does not return to the launcher. Without
     * param_setup the pages come first and the step panel opens from them.
     */
    public static void startSetup(Activity activity) {
        Utils.startFragmentNewTask(activity, OnboardingFragment.class);
    }

    /**
     * Runs when the splash time is over. The launcher routes again; the first-run flag is already
     * cleared, so it goes on to setup or to the folders screen.
     */
    public static void stopSplash(SplashActivity activity) {
        activity.startActivity(new Intent(activity, StartActivity.class));
    }
}
