/*
 * Queued activity action that opens HelpFragment in whatever activity it is given.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.utils.Utils;

final class LaunchFragmentAction extends ActivityAction {
    @Override
    public final void perform(AppCompatActivity activity) {
        Utils.startFragment(activity, HelpFragment.class);
    }
}
