/*
 * Lets the user type or paste a master key and either apply it to an existing identity or hand it
 * back to the caller. With an identity stored, Apply connects the UI behaviour to the DeviceLinker
 * singleton and applies the key. Otherwise it closes with RESULT_OK and the key as a result param.
 * The typed key and a started-progress flag are kept in the base class's param store, so a rebuilt
 * view restores the text. When the flag is set, the rebuilt view also shows progress again and
 * re-registers masterCreatedListener. onPause drops both the listener and the linker UI
 * connection.
 */
package com.brinodex.sync.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.dialog.BaseLinkingFragment;
import com.brinodex.sync.linker.DeviceLinker;
import com.brinodex.sync.linker.behavior.UILinkingBehavior;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.ui.activity.FoldersActivity;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Savable;
import com.brinodex.sync.utils.Utils;

public class PasteMasterKeyFragment extends BaseLinkingFragment {
    public static final String PARAM_MASTER_KEY = "master_key";
    private static final String PARAM_STARTED_PROGRESS = "started_progress";
    private EditText etKey;
    private Button btApply;
    private ProgressBar progress;

    private View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String key = etKey.getText().toString();
            if (key == null || "".equals(key)) {
                AlertManager.showShortToast(getActivity(), "Invalid key");
                return;
            }

            if (PreferencesManager.getIdentity()) {
                DeviceLinker.getInstance().connectUI(behavior);
                DeviceLinker.getInstance().apply(key, true);
            } else
                closeWithResult(Activity.RESULT_OK, new Savable<>(PARAM_MASTER_KEY, key));
        }
    };

    private UILinkingBehavior behavior = new UILinkingBehavior() {
        @Override
        public void onDeviceConnected(String peerId) {
            // The statistic and finish() run before the base behaviour handles the connected peer.
            SyncStatistic.track(SyncStatistic.DevicesAction.LINK, "EnterKey");
            finish();
            super.onDeviceConnected(peerId);
        }
    };

    private MessageListener masterCreatedListener = new MessageListener(142) {
        @Override
        public void onHandleMessage(MessageResultEvent e) {
            // Handles one reply: the listener removes itself and restores the input before it
            // reads the result.
            syncController.unregisterMessengerListener(this);
            stopProgress();

            Bundle resultBundle = (Bundle) e.data;
            // A positive result code counts as an error and is passed to the error message. Zero,
            // a negative value or a missing key (default 0) counts as success, which clears the
            // old identity, sets the identity flag and opens the folders screen in a new task.
            int result = resultBundle.getInt("result", 0);
            if (result > 0) {
                syncUIController.showMasterConnectErrorMessage(result, null);
            } else {
                syncController.clearIdentity();
                PreferencesManager.setIdentity(true);
                Utils.startActivityNewTask(getActivity(), FoldersActivity.class);
            }
        }
    };


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The typed key goes into the param store rather than outState; onCreateView reads it back
        // with getParam.
        addParam(new Savable<>(PARAM_MASTER_KEY, etKey.getText().toString()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paste_master_key, container, false);


        // The flag is true only when startProgress ran before the view was rebuilt and
        // stopProgress has not cleared it since.
        boolean progressStarted = (Boolean) getParam(PARAM_STARTED_PROGRESS, false);

        etKey = (EditText) view.findViewById(R.id.et_key);
        btApply = (Button) view.findViewById(R.id.bt_apply);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        etKey.setText((String) getParam(PARAM_MASTER_KEY, ""));

        btApply.setOnClickListener(applyClickListener);

        if(progressStarted) {
            startProgress();
            syncController.registerMessengerListener(masterCreatedListener);
        }

        return view;
    }

    /**
     * The flag added here lasts until stopProgress deletes it, which is what lets the progress
     * state survive view recreation.
     */
    private void startProgress() {
        addParam(new Savable<>(PARAM_STARTED_PROGRESS, true));
        etKey.setEnabled(false);
        btApply.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    private void stopProgress() {
        deleteParam(PARAM_STARTED_PROGRESS);
        etKey.setEnabled(true);
        btApply.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.scan_menu, menu);
        MenuItem help = menu.findItem(R.id.help);
        MenuItem scanQr = menu.findItem(R.id.scan_qr);
        MenuItem showQr = menu.findItem(R.id.show_qr);
        MenuItem showKey = menu.findItem(R.id.show_key);
        MenuItem pasteKey = menu.findItem(R.id.paste_key);
        MenuItem enterKey = menu.findItem(R.id.enter_key);

        // Help, enter-key and paste-key items are always hidden. Show-key is hidden on first run,
        // and scan-QR when there is no camera. super runs after the items are set.
        help.setVisible(false);
        enterKey.setVisible(false);
        pasteKey.setVisible(false);

        if(isFirstTime()) {
            showKey.setVisible(false);
        }

        if(!hasCamera())
            scanQr.setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        // A reply that arrives while the fragment is paused is therefore not handled. The listener
        // is registered again only through the saved progress flag in onCreateView.
        syncController.unregisterMessengerListener(masterCreatedListener);
        DeviceLinker.getInstance().disconnectUI();
        Utils.hideKeyboard(getActivity(), etKey);
        super.onPause();
    }

    @Override
    public int getTitle() {
        return R.string.link_device;
    }
}
