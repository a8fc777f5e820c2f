/*
 * Shows a name field and a button. Once the name passes validation, the button asks the sync
 * controller to set the identity from that name and the device name, and progress is shown until
 * the reply message arrives. While waiting, the button is hidden, the field is disabled, the
 * screen is kept on and rotation is locked. The reply listener is registered on click, removed in
 * every onPause, and registered again in onResume while the progress bar is still visible, so a
 * paused fragment receives no callback. On the reply it records in preferences that an identity
 * exists and closes with RESULT_OK.
 */
package com.brinodex.sync.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

public class ChooseUserIdFragment extends BaseSyncFragment {

    private static final String PARAM_CREATING = "creating";

    private EditText etName;
    private Button btCreate;
    private ProgressBar progress;
    private TextView tvGenerating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_id_dialog, container, false);

        etName = (EditText) view.findViewById(R.id.et_name);
        btCreate = (Button) view.findViewById(R.id.bt_create_id);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        tvGenerating = (TextView) view.findViewById(R.id.tx_generating);

        btCreate.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String userName = etName.getText().toString();
                // An invalid name only shows a toast and changes nothing else, so the user can
                // correct it and press again.
                if (!Utils.validateName(userName)) {
                    AlertManager.showShortToast(getActivity(), "Enter a valid name");
                } else {
                    // These view changes also act as state: onResume uses the progress bar's
                    // visibility to tell that a request is still pending.
                    btCreate.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    tvGenerating.setVisibility(View.VISIBLE);
                    etName.setEnabled(false);
                    // Cleared only in createIdentityListener once the reply arrives.
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    lockRotation();
                    // Registered before SetIdentity is sent, so the reply cannot arrive while
                    // nothing is listening.
                    syncController.registerMessengerListener(createIdentityListener);

                    String deviceName = (String) syncController.getDeviceName().get("");
                    syncController.SetIdentity(userName, deviceName);
                    SyncStatistic.track(SyncStatistic.FirstRunAction.CONNECT, "Generate");
                }
            }
        });

        etName.setOnEditorActionListener(enterListener);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visible progress bar means a request was sent before the pause. Registering again and
        // relocking rotation restores what onPause undid.
        if (progress.getVisibility() == View.VISIBLE) {
            syncController.registerMessengerListener(createIdentityListener);
            lockRotation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is registered again in onResume while generation is running.
        syncController.unregisterMessengerListener(createIdentityListener);
        unlockRotation();
    }

    @Override
    public int getTitle() {
        return R.string.create_identity;
    }

    private TextView.OnEditorActionListener enterListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the done action is handled. Returning false for any other action leaves it to
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // hide the keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);

                // make the click
                if (Build.VERSION.SDK_INT >= 15)
                    btCreate.callOnClick();
                else
                    btCreate.performClick();

                handled = true;
            }
            return handled;
        }
    };

    // listens for message 126, the result of SetIdentity
    private MessageListener createIdentityListener = new MessageListener(Integer.valueOf(126)) {

        @Override
        public void onHandleMessage(MessageResultEvent e) {
            // The listener removes itself first, so at most one reply is handled and the fragment
            // is not closed twice.
            syncController.unregisterMessengerListener(this);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // The identity flag is stored before the fragment closes, so it is already set when
            // the caller gets RESULT_OK.
            PreferencesManager.setIdentity(true);
            closeWithResult(Activity.RESULT_OK);
        }
    };

}
