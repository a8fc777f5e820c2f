/*
 * Progress dialog queued by the retry and return listeners before they restart; its message puts
 * two switching-devices strings on separate lines.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.R;

import java.util.Locale;

final class ShowMessageAction extends ActivityAction {
    @Override
    public final void perform(AppCompatActivity activity) {
        Dialogs.showProgress(activity, "", String.format(Locale.US, "%s\n%s", activity.getString(R.string.folder_unlink_switching_devices_message), activity.getString(R.string.folder_unlink_switching_devices_msg)));
    }
}
