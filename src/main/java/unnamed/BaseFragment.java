/*
 * Shared start for the master key screens. onCreate reads what, first_time, has_camera and
 * check_camera from the fragment params. The options menu and openStartScreen start the QR, scan,
 * show or paste screen through SyncActivityContainer. Each target gets what - 1 under "what", the
 * same key this onCreate maps through AppConfig.values(), together with only the flags that target
 * takes.
 */
package unnamed;

import android.os.Bundle;
import android.view.MenuItem;

import com.brinodex.sync.R;
import com.brinodex.sync.ui.activity.SyncActivityContainer;

/**
 * Base class for the master key fragments.
 */
public abstract class BaseFragment extends BaseSyncFragment {
    public boolean firstTime;		    // flag if user opens the screen the first time
    public boolean hasCamera;			// flag if user has camera
    public boolean checkCamera;			// flag if we need to check if user has camera
    public int what = AppConfig.DEFAULT;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored what is an index into AppConfig.values(), 0 when absent; an index outside the
        // array throws.
        this.what = AppConfig.values()[(Integer) getParamOr("what", 0)];
        this.firstTime = (Boolean) getParamOr("first_time", false);
        this.hasCamera = (Boolean) getParamOr("has_camera", true);
        this.checkCamera = (Boolean) getParamOr("check_camera", false);
        // A true check_camera is used once: the param is removed right after it is read.
        if(checkCamera) removeParam("check_camera");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_master_key_show_qr:
                ((SyncActivityContainer)getActivity()).startFragment(ShowMasterQRFragment.class.getName(),
                        new SerializedPair("what", what - 1),
                        new SerializedPair("first_time", firstTime),
                        new SerializedPair("has_camera", hasCamera));
                break;
            case R.id.menu_master_key_scan:
                ((SyncActivityContainer)getActivity()).startFragment(CameraScanFragment.class.getName(),
                        new SerializedPair("what", what - 1),
                        new SerializedPair("first_time", firstTime));
                break;
            case R.id.menu_master_key_show:
                ((SyncActivityContainer)getActivity()).startFragment(ShowMasterKeyFragment.class.getName(),
                        new SerializedPair("what", what - 1));
                break;
            case R.id.menu_master_key_paste:
                openStartScreen();
                break;
        }
        // Every item, matched or not, still goes to the superclass handler, and that handler's
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Also reached from the paste menu item.
     */
    public final void openStartScreen() {
        ((SyncActivityContainer)getActivity()).
                startFragment(PasteMasterKeyFragment.class.getName(),
                        new SerializedPair("what", what - 1),
                        new SerializedPair("first_time", firstTime),
                        new SerializedPair("has_camera", hasCamera));
    }
}
