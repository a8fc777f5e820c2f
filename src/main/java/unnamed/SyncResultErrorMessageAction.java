/*
 * Deferred action that shows the message for a stored error code as a short notice in the activity
 * that runs it.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.utils.Utils;

final class SyncResultErrorMessageAction extends ActivityAction {
    private Integer code;

    SyncResultErrorMessageAction(Integer code) {
        super();

        this.code = code;
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        Dialogs.showShort(activity, Utils.getMessageFromErrorCode(this.code.intValue()));
    }
}
