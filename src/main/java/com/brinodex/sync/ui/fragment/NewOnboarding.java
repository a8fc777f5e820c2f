/*
 * Collects a name on first run and asks the sync controller to create the identity with it. The
 * create button, or the keyboard's done action, validates the typed name and falls back to the
 * hint. It then holds the screen state, shows progress and registers createIdentityListener before
 * calling SetIdentity. When that listener's message arrives, it clears the state, stores the
 * identity flag in preferences and opens the folders screen in a new task. onStop undoes the same
 * state and removes the listener, so a reply that arrives after the fragment stops is not handled
 * here.
 */
package com.brinodex.sync.ui.fragment;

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
import android.widget.TextView;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.ui.activity.FoldersActivity;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

public class NewOnboarding extends BaseSyncFragment {
    private EditText etName;
    private Button btCreate;
    /**
     * Turns the keyboard's done action into a click on the create button and hides the keyboard
     * first. Other actions return false, so their default handling still runs.
     */
    private TextView.OnEditorActionListener enterListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                // callOnClick exists from API 15, so older releases fall back to performClick.
                if (Build.VERSION.SDK_INT >= 15)
                    btCreate.callOnClick();
                else
                    btCreate.performClick();
                handled = true;
            }
            return handled;
        }
    };
    private TextView tvGenerating;

    private MessageListener createIdentityListener = new MessageListener(126) {
        @Override
        public void onHandleMessage(MessageResultEvent e) {
            // Removes itself before doing anything else, so this handler runs once per SetIdentity
            // request.
            syncController.unregisterMessengerListener(this);

            AlertManager.hideProgress(getActivity());
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            PreferencesManager.setIdentity(true);
            close();

            SyncStatistic.track(SyncStatistic.FirstRunAction.PASSED, null);

            Utils.startActivityNewTask(getActivity(), FoldersActivity.class);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_old, container, false);

        btCreate = (Button) view.findViewById(R.id.bt_create);

        etName = (EditText) view.findViewById(R.id.et_name);
        etName.setHint(Utils.getUserName());
        etName.setOnEditorActionListener(enterListener);

        btCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                String hint = etName.getHint().toString();

                // An invalid typed name falls back to the hint from Utils.getUserName(). For
                // example, an empty field with a valid hint sends the hint, and the toast appears
                // only when both fail validation.
                if (!Utils.validateName(name)) {
                    if (!Utils.validateName(hint)) {
                        AlertManager.showShortToast(getActivity(), "Enter a valid name");
                        return;
                    }
                    name = hint;
                }

                // Input is disabled, the screen kept on and rotation locked while the identity is
                // generated. onStop reverses all three, and the reply clears the screen-on flag.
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

        getSyncActivity().hideToolbar();

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();

        AlertManager.hideProgress(getActivity());
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        etName.setEnabled(true);

        syncController.unregisterMessengerListener(createIdentityListener);

        unlockRotation();
    }

    @Override
    public boolean isNavigationDrawerEnabled() {
        return false;
    }
}
