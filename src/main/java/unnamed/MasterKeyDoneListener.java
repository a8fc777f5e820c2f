/*
 * Handles the end of master key setup for MasterKeyFragment. It removes itself, hides the progress
 * dialog, clears a window flag, sets identity_2.0, finishes the activity, logs the result and
 * opens FoldersActivity in a new task.
 */
package unnamed;

import com.brinodex.sync.ui.activity.FoldersActivity;
import com.brinodex.sync.utils.Utils;

final class MasterKeyDoneListener extends MessageListener
{
    private MasterKeyFragment fragment;
    
    MasterKeyDoneListener(MasterKeyFragment fragment, Object arrivalMark) {
        super(arrivalMark);
        this.fragment = fragment;
    }

    @Override
    public final void onMessage(AppSettings message)
    {
    	SyncController.getInstance().removeCallback(this);
        
        Dialogs.hideProgress();

        fragment.getActivity().getWindow().clearFlags(128);

        AppSettings.putBoolean("identity_2.0", true);

        fragment.getActivity().finish();

        // WasSkip defaults to false. wifiOnly is the inverse of settingsUseCellularData, which
        // defaults to true, so an unset setting logs wifiOnly as false.
        boolean wasSkip = fragment.getArguments().getBoolean("WasSkip", false);
        boolean wifiOnly = !AppSettings.getBoolean("settingsUseCellularData", true);
        UsageStats.logFeatureResult(wasSkip, wifiOnly);

        Utils.startActivityNewTask(fragment.getActivity(), FoldersActivity.class);
    }
}
