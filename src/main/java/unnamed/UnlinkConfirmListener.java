/*
 * Positive button of the unlinked dialog. It shows the reset message, opens the no-link-code
 * progress dialog and asks DeviceLinker to begin connecting, using the activity it was built with.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.R;

final class UnlinkConfirmListener implements DialogInterface.OnClickListener {
    private AppCompatActivity activity;
    UnlinkConfirmListener(AppCompatActivity activity1) {
        activity = activity1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Dialogs.showLongRes(activity, R.string.reset_previous_data_message);
        Dialogs.showProgress(activity, "", activity.getString(R.string.linked_devices_no_link_code_warning));
        DeviceLinker.getInstance().beginConnecting();
    }
}
