/*
 * ActivityCallback queued by PositiveClickListener after the link listener is cancelled because
 * managed folders exist.
 */
package unnamed;

import android.app.Activity;

import com.brinodex.sync.utils.Utils;

final class OpenLibraryAction implements ActivityCallback {
    @Override
    public final void perform(Activity activity) {
        // Opens LinkDevicesConflictFragment in the given activity.
        Utils.startFragment(activity, LinkDevicesConflictFragment.class);
    }
}
