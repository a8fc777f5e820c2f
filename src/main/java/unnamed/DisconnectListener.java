/*
 * Handles the reply to a disconnect request. It clears the controller's coreHandle and removes
 * itself. On success it resets the identity_2.0 setting and starts onboarding in a new task;
 * otherwise it shows the error code.
 */
package unnamed;

import android.os.Bundle;

import com.brinodex.sync.utils.Utils;

final class DisconnectListener extends MessageListener {
    private DeviceSyncFragment owner;

    DisconnectListener(DeviceSyncFragment fragment, Object tag) {
        super(tag);
        owner = fragment;
    }

    public final void onMessage(AppSettings result) {
        SyncController.getInstance().coreHandle = null;
        // Removing itself here means this listener acts on a single reply only.
        SyncController.getInstance().removeCallback(this);
        // A false flag is only logged here; the branch below still decides between onboarding and
        // the error message.
        if(!result.flag) {
            Logger.log(DeviceSyncFragment.TAG, "[disconnectMasterListener] result is false");
        }

        // result.second must be a Bundle, and a missing error_code reads as 0.
        int errorCode = ((Bundle)result.second).getInt("error_code");
        if(result.flag && errorCode == 0) {
            AppSettings.putBoolean("identity_2.0", false);
            Utils.startFragmentNewTask(owner.getActivity(), OnboardingFragment.class, new SerializedPair("param_setup", Boolean.valueOf(true)));
        } else {
            Dialogs.showLong(owner.getActivity(), "Can\'t disconnect from master: error code " + Integer.toString(errorCode));
        }
    }
}
