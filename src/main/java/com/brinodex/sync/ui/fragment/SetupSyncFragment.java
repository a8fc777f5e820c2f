/*
 * Collects a name and the cellular-data choice on first run, then creates the identity through the
 * sync controller. The create button, or the keyboard's done action, validates the name and falls
 * back to the hint. It then holds the screen state, shows progress and registers
 * createIdentityListener before calling SetIdentity. The listener's reply clears that state,
 * stores the identity flag and records statistics that include the switch position. It then opens
 * the folders screen in a new task. onStop reverses the held state and removes the listener.
 */
package com.brinodex.sync.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.ui.activity.FoldersActivity;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

public class SetupSyncFragment extends BaseSyncFragment {
    private EditText etName;
    private Button btCreate;
    private SwitchCompat cellularSwitch;
    /**
     * Done on the keyboard hides it and clicks create; callOnClick is used from API 15 and
     * performClick below that. Other actions return false, so default handling continues.
     */
    private TextView.OnEditorActionListener enterListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                if (Build.VERSION.SDK_INT >= 15)
                    btCreate.callOnClick();
                else
                    btCreate.performClick();
                handled = true;
            }
            return handled;
        }
    };

    private MessageListener createIdentityListener = new MessageListener(126) {
        @Override
        public void onHandleMessage(MessageResultEvent e) {
            // Removes itself first, so only one reply is handled per SetIdentity request.
            syncController.unregisterMessengerListener(this);

            AlertManager.hideProgress(getActivity());
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            PreferencesManager.setIdentity(true);
            close();

            SyncStatistic.track(SyncStatistic.FirstRunAction.PASSED, null);
            // Passes the WasSkip param (false when unset) and the inverse of the cellular switch.
            // A true second argument therefore means cellular data was left off.
            SyncStatistic.trackTest1Passed((Boolean)getParam("WasSkip", false), !cellularSwitch.isChecked());
            Utils.startActivityNewTask(getActivity(), FoldersActivity.class);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setup_sync, container, false);

        btCreate = (Button) view.findViewById(R.id.bt_create);
        cellularSwitch = (SwitchCompat) view.findViewById(R.id.cellular_switch);

        etName = (EditText) view.findViewById(R.id.et_name);
        etName.setHint(Utils.getUserName());
        etName.setOnEditorActionListener(enterListener);

        btCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                String hint = etName.getHint().toString();

                // An empty field with a valid hint from Utils.getUserName() sends the hint; the
                // toast appears only when both fail validation.
                if (!Utils.validateName(name)) {
                    if (!Utils.validateName(hint)) {
                        AlertManager.showShortToast(getActivity(), R.string.enter_valid_name);
                        return;
                    }
                    name = hint;
                }

                // onStop undoes all three steps if the fragment stops first; the reply clears only
                // the screen-on flag.
                etName.setEnabled(false);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                lockRotation();

                AlertManager.showProgress(getActivity(), "", getString(R.string.identity_generation_msg), false);

                // Registered before SetIdentity so the listener is already in place when the reply
                // comes.
                syncController.registerMessengerListener(createIdentityListener);
                syncController.SetIdentity(name, (String) syncController.getDeviceName().get(""));
            }
        });

        cellularSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the preference at once, so the choice is stored even if
                // identity creation never completes.
                PreferencesManager.setUseCellularData(isChecked);
            }
        });

        setTitle(R.string.setup_your_sync);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();

        AlertManager.hideProgress(getActivity());
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // If the fragment stops mid-generation, the listener is removed and the pending reply is
        // ignored. Input is re-enabled, so create can be tapped again.
        etName.setEnabled(true);

        syncController.unregisterMessengerListener(createIdentityListener);

        unlockRotation();
    }

    @Override
    public boolean isNavigationDrawerEnabled() {
        return false;
    }

}
