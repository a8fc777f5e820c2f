/*
 * Shows a short message in the performing activity. Utils.getMessageFromErrorCode turns the stored
 * code into that message's text.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.utils.Utils;

final class ErrorMessageAction extends ActivityAction {
    private Integer code;

    ErrorMessageAction(Integer num) {
        this.code = num;
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        Dialogs.showShort(activity, Utils.getMessageFromErrorCode(this.code.intValue()));
    }
}
