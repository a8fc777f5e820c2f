/*
 * Shows the user's identity (name, device and formatted fingerprint) and lets them unlink this
 * device from the master. Disconnecting hides the button, shows a progress bar, registers a
 * listener, sets the disconnecting flag and asks the controller to unlink. The flag survives
 * recreation through the saved state, and while it is set, back and home navigation are blocked.
 * The listener clears the identity and either restarts setup on result 0 or restores the button
 * and shows the error code.
 */
package com.brinodex.sync.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.service.UserIdentityEntry;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

public class IdentityDetailsFragment extends BaseSyncFragment {
    private TextView txName;
    private TextView txDevice;
    private TextView txFingerprint;
    private Button btDisconnect;
    private ProgressBar progressDisconnect;

    public static final String KEY_DISCONNECTING = "key_disconnecting";
    public static final String KEY_USERNAME = "key_username";
    public static final String KEY_FINGERPRINT = "key_fingerprint";
    public static final String KEY_DEVICE = "key_device";

    /**
     * True from the unlink request until its reply; saved in onSaveInstanceState so a recreated
     * fragment resumes waiting.
     */
    private boolean disconnecting = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_DISCONNECTING, disconnecting);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.identity_details, container, false);
        // The core is started before showIdentity reads the identity entry from the controller.
        syncController.startupCore(getActivity());
        SyncStatistics.navigation().visitActivity(77);
        txName = (TextView) view.findViewById(R.id.name);
        txDevice = (TextView) view.findViewById(R.id.device);
        txFingerprint = (TextView) view.findViewById(R.id.fingerprint);
        btDisconnect = (Button) view.findViewById(R.id.disconnect);
        progressDisconnect = (ProgressBar) view.findViewById(R.id.progress_disconnect);

        if (savedInstanceState != null) {
            disconnecting = savedInstanceState.getBoolean(KEY_DISCONNECTING);
        }

        // After recreation the listener is registered again, because the earlier instance
        // unregistered it in onDestroy.
        if (disconnecting) {
            btDisconnect.setVisibility(View.GONE);
            progressDisconnect.setVisibility(View.VISIBLE);
            syncController.registerMessengerListener(disconnectMasterListener);
            showIdentity();
        } else {
            showIdentity();
        }

        btDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectFromMaster();
            }
        });

        return view;
    }

    private void disconnectFromMaster(){
        btDisconnect.setVisibility(View.GONE);
        progressDisconnect.setVisibility(View.VISIBLE);
        // The listener is registered before unlinkFromMaster so the reply can't be missed.
        syncController.registerMessengerListener(disconnectMasterListener);
        disconnecting = true;
        syncController.unlinkFromMaster();
    }

    /**
     * A null identity entry leaves all three text views and the progress bar unchanged.
     */
    public void showIdentity() {
        UserIdentityEntry identity = syncController.getUserIdentityEntry();
        if (identity != null) {
            txName.setText(identity.userName);
            txDevice.setText(identity.deviceName);
            txFingerprint.setText(Utils.formatFingerprint(identity.fingerprint));
            progressDisconnect.setVisibility(View.GONE);
        }
    }

    @Override
    public int getTitle() {
        return R.string.identity;
    }


    @Override
    public void onDestroy() {
        syncController.unregisterMessengerListener(disconnectMasterListener);
        super.onDestroy();
    }


    /**
     * While disconnecting, returning false for the home item keeps it from being handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (disconnecting)
                    return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true consumes the back press, so the user can't leave while the unlink is pending.
     */
    @Override
    public boolean onBackPressed() {
        if (disconnecting)
            return true;
        return super.onBackPressed();
    }

    /**
     * Handles the unlink reply once, since it unregisters itself; the event data is a Bundle
     * carrying an int under "result".
     */
    private MessageListener disconnectMasterListener = new MessageListener(140) {

        @Override
        public void onHandleMessage(MessageResultEvent event) {
            syncController.clearIdentity();
            syncController.unregisterMessengerListener(this);

            Bundle bundle = (Bundle) event.data;
            int result = bundle.getInt("result");
            // Result 0 marks the identity as gone in preferences and opens setup in a new task;
            // any other code leaves the identity screen and re-enables disconnecting.
            if (result == 0) {
                PreferencesManager.setIdentity(false);
                Utils.startFragmentNewTask(getActivity(), SetupSyncFragment.class);
            } else {
                AlertManager.showLongToast(getActivity(), "Can't disconnect from master: error code " + Integer.toString(result));
                btDisconnect.setVisibility(View.VISIBLE);
                progressDisconnect.setVisibility(View.GONE);
                disconnecting = false;
            }

        }
    };
}
