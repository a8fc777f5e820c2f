/*
 * Base screen for linking flows. It reads a scan mode and the first-run, has-camera and
 * check-camera flags from its params, then sends options-menu items to the QR display, camera
 * scan, key display or key paste screens. Each target gets the scan mode as an ordinal under
 * "what", together with some of the flags. Subclasses see the same state through the getters and
 * can reuse openPasteKeyFragment.
 */
package com.brinodex.sync.dialog;

import android.os.Bundle;
import android.view.MenuItem;

import com.brinodex.sync.R;
import com.brinodex.sync.ui.activity.SyncActivityContainer;
import com.brinodex.sync.ui.fragment.BaseSyncFragment;
import com.brinodex.sync.ui.fragment.PasteMasterKeyFragment;
import com.brinodex.sync.ui.fragment.ShowMasterKeyFragment;
import com.brinodex.sync.ui.fragment.ShowMasterQRFragment;

import unnamed.SerializedPair;

public class BaseLinkingFragment extends BaseSyncFragment {

    private CameraScanFragment.ScanWhat scanWhat = CameraScanFragment.ScanWhat.ADD_FOLDER;
    private boolean firstTime;
    private boolean hasCamera;
    private boolean checkCamera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "what" holds an ordinal into ScanWhat.values(). When it is absent the value defaults to
        // ADD_FOLDER.
        scanWhat = CameraScanFragment.ScanWhat.values()[(Integer) getParam("what", CameraScanFragment.ScanWhat.ADD_FOLDER.ordinal())];
        firstTime = (Boolean) getParam("first_time", false);
        hasCamera = (Boolean) getParam("has_camera", true);
        checkCamera = (Boolean) getParam("check_camera", false);
        // deleteParam is called for check_camera only when it was true, and the field keeps the
        // value that was read.
        if (checkCamera) {
            deleteParam("check_camera");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem byItem) {
        switch (byItem.getItemId()) {
            case R.id.show_qr:
                ((SyncActivityContainer)getActivity()).startFragment(ShowMasterQRFragment.class.getName(),
                        new SerializedPair("what", scanWhat.ordinal()),
                        new SerializedPair("first_time", firstTime),
                        new SerializedPair("has_camera", hasCamera));
                break;
            case R.id.scan_qr:
                ((SyncActivityContainer)getActivity()).startFragment(CameraScanFragment.class.getName(),
                        new SerializedPair("what", scanWhat.ordinal()),
                        new SerializedPair("first_time", firstTime));
                break;
            case R.id.show_key:
                ((SyncActivityContainer)getActivity()).startFragment(ShowMasterKeyFragment.class.getName(),
                        new SerializedPair("what", scanWhat.ordinal()));
                break;
            case R.id.paste_key:
                openPasteKeyFragment();
                break;
        }
        return super.onOptionsItemSelected(byItem);
    }

    protected void openPasteKeyFragment() {
        ((SyncActivityContainer) getActivity()).startFragment(PasteMasterKeyFragment.class.getName(),
                new SerializedPair("what", scanWhat.ordinal()),
                new SerializedPair("first_time", firstTime),
                new SerializedPair("has_camera", hasCamera));
    }


    public CameraScanFragment.ScanWhat getScanWhat() {
        return scanWhat;
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public boolean hasCamera() {
        return hasCamera;
    }

    public boolean checkCamera() {
        return checkCamera;
    }
}
