/*
 * Wrapped and queued by onLinkFinished to show an untitled progress dialog with the no-link-code
 * warning text.
 */
package unnamed;

import android.app.Activity;

import com.brinodex.sync.R;

final class ShowLinkingProgressAction implements ActivityCallback {
    @Override
    public final void perform(Activity activity) {
        Dialogs.showProgress(activity, "", activity.getString(R.string.linked_devices_no_link_code_warning));
    }
}
