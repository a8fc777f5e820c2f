/*
 * Routes a request code to a screen: the camera scanner when the device has a camera, otherwise a
 * fallback chosen by the code.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.utils.Utils;

final class CameraOrErrorAction extends ActivityAction {
    private int code;

    CameraOrErrorAction(int i) {
        this.code = i;
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        // With a camera, every code opens CameraScanFragment with "what" set to code minus one. For
        // example, code 2 sends 1.
        if (Utils.hasCamera()) {
            Utils.startFragmentForResult(activity, CameraScanFragment.class, 300, new SerializedPair("what", this.code - 1), new SerializedPair("first_time", false), new SerializedPair("check_camera", true));
        } else if (this.code == AppConfig.FROM_FOLDERS) {
            SyncUIController.openAddFolder(null, null, true);
        } else if (this.code == AppConfig.FROM_DEVICES) {
            // With no camera, FROM_DEVICES falls back to PasteMasterKeyFragment with has_camera
            // false. Any other code does nothing.
            Utils.startFragmentForResult(activity, PasteMasterKeyFragment.class, 300, new SerializedPair("what", this.code - 1), new SerializedPair("has_camera", false), new SerializedPair("first_time", false));
        }
    }
}
