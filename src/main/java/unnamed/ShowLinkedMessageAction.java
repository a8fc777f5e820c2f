/*
 * Queued by MasterLinkingAction.onLinked to show a long message with the device name, which
 * getDeviceName caches after its first result.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.R;

final class ShowLinkedMessageAction extends ActivityAction {
    private MasterLinkingAction action;

    ShowLinkedMessageAction(MasterLinkingAction linkingAction) {
        action = linkingAction;
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        Dialogs.showLong(activity, String.format(activity.getString(R.string.linking_device_linked), action.getDeviceName()));
    }
}
