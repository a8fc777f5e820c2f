/*
 * Shows an alert with a title and a message. The message is the given resource or, when none is
 * given, a generic unknown-error text that includes the numeric code. SyncUIController.showDialog
 * builds this action from an error code.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

final class MessageDialogAction extends ActivityAction {
    private int code;
    private DialogInterface.OnClickListener listener;
    private int messageRes;
    private int titleRes;

    MessageDialogAction(int titleRes, int messageRes, int code, DialogInterface.OnClickListener onClickListener) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.code = code;
        this.listener = onClickListener;
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        CustomAlertBuilder dialog = new CustomAlertBuilder(activity);
        dialog.setTitleText(activity.getString(this.titleRes));
        // A messageRes of 0 means there is no specific text. Locale.US keeps the code's digits in
        // ASCII whatever the device locale is.
        dialog.setMessageText(this.messageRes != 0 ? activity.getString(this.messageRes) : String.format(Locale.US, "%s : %d", new Object[]{activity.getString(R.string.unknown_error), Integer.valueOf(this.code)}));
        dialog.setPositiveButton(R.string.close_dialog, this.listener);
        // The dialog is cancelable only when no listener is attached to its close button.
        dialog.setCancelable(this.listener == null);
        dialog.show();
    }
}
