package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.utils.Utils;

/**
 * Opens the approvals screen through Utils.startFragment and keeps no state.
 */
final class StartActivityAction extends ActivityAction {
    @Override
    public final void perform(AppCompatActivity activity) {
        Utils.startFragment(activity, ApprovalsFragment.class);
    }
}
