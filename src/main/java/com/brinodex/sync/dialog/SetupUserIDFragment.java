/*
 * Non-cancelable dialog that collects a user name and a device name and sends them to
 * SyncController as the identity. The name field is prefilled from the part of the user's email
 * before '@', and the device field from the controller's current device name. On Done, both fields
 * must be non-empty; the dialog then shows progress, registers a one-shot reply listener and calls
 * SetIdentity. The reply dismisses the dialog. Listeners are dropped in onStop and re-registered
 * in onStart while the request is still pending, and the disabled Done button marks that state.
 */
package com.brinodex.sync.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.utils.Utils;

public class SetupUserIDFragment extends DialogFragment {
  
  protected static final String TAG = "BTSync - SetupIDFragment";
  
  public static final String CALL_CALLBACK = "callback";
  public static final String CLOSE_ACTIVITY = "close";
  public static final String KEY_LINK = "link";
  
  private EditText txName;
  private EditText txDevice;
  private Button btDone;
  private ProgressBar progress;
  private LinearLayout content;
  
  /**
   * Captured from the fields when Done is pressed and reused by the config-loaded listener, so
   * later edits to the fields do not change what is sent.
   */
  private String name;
  private String device;
  
  private boolean isSet = false;
  private boolean setOnConfigLoad = false;
  
  private MessageListener onConfigLoaded = new MessageListener(124) {
    
    @Override
    public void onHandleMessage(MessageResultEvent e) {
      // setting identity with already captured name and device once the config is loaded
      if (setOnConfigLoad) {
        SyncController.getInstance().unregisterMessengerListener(this);
        // The reply listener is registered before SetIdentity is called, so an immediate reply is
        // not missed.
        SyncController.getInstance().registerMessengerListener(onIdentitySetListener);
        SyncController.getInstance().SetIdentity(name, device);
      }
    }
  };
  
  private MessageListener onIdentitySetListener = new MessageListener(126) {
    
    @Override
    public void onHandleMessage(MessageResultEvent e) {
      // Unregisters itself first so that it acts on one reply only, then closes the dialog.
      SyncController.getInstance().unregisterMessengerListener(this);
      try {
        dismiss();
      } catch (IllegalStateException e1) {
        // dismiss is not allowed after onSaveInstanceState
      }
    }
  };
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    SyncDialog.Builder builder = new SyncDialog.Builder(getActivity());
    View view = getActivity().getLayoutInflater().inflate(R.layout.setup_id_dialog, null);

    builder.setView(view);
    
    txName = (EditText) view.findViewById(R.id.name);
    txDevice = (EditText) view.findViewById(R.id.device);
    btDone = (Button) view.findViewById(R.id.cancel);
    content = (LinearLayout) view.findViewById(R.id.content);
    progress = (ProgressBar) view.findViewById(R.id.progress);
    
    String email = Utils.getUserEmail();
    
    // Keeps only the local part: "user@host" becomes "user". With no '@', indexOf returns -1,
    // substring(0, -1) throws, and the field starts empty.
    if (null == email)
      email = "";
    else
      try { email = email.substring(0, email.indexOf('@')); } catch (IndexOutOfBoundsException e) { email = ""; }
    
    txName.setText(email);
    txDevice.setText(SyncController.getInstance().getDeviceName().get(""));
    
    txName.setOnKeyListener(new View.OnKeyListener() {
      
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean res = false;
        
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          // Enter in the name field moves focus to the device field instead of inserting a line
          // break.
          if (keyCode == KeyEvent.KEYCODE_ENTER) {
            txDevice.requestFocus();
            res = true;
          }
        }
      
        return res;
      }
    });

    txDevice.setOnKeyListener(new View.OnKeyListener() {
      
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean res = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // View.callOnClick exists only from API level 15; older devices fall back to
            // performClick, so both paths run the Done listener set in onStart.
            if (Build.VERSION.SDK_INT >= 15) {
              btDone.callOnClick();
            }
            else {
              btDone.performClick();
            }
            res = true;
          }
        }
      
        return res;
      }
    });
    
    // Tapping the background closes the soft keyboard for whichever field holds focus.
    content.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (txName.hasFocus()) {
          imm.hideSoftInputFromWindow(txName.getWindowToken(), 0);
        }
        else if (txDevice.hasFocus()) {
          imm.hideSoftInputFromWindow(txDevice.getWindowToken(), 0);
        }
      }
    });
    
    // Back and outside touches cannot close the dialog, so it closes only when the identity reply
    // arrives.
    setCancelable(false);
    
    return builder.create();
  }
  
  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }
  
  /**
   * The disabled Done button is the only record that a request is pending; onStart reads it to
   * decide whether to listen again. The button is hidden so the progress bar can take its place.
   */
  private void startProgress() {
    txDevice.setEnabled(false);
    txName.setEnabled(false);
    btDone.setEnabled(false);
    btDone.setVisibility(View.INVISIBLE);
    progress.setVisibility(View.VISIBLE);
  }
  
  @Override
  public void onStart() {
    super.onStart();
    
    // Set in onStart, after onCreateDialog has created the button, and replaced on every start
    // with an equivalent listener.
    btDone.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View arg0) {
        name = txName.getText().toString();
        device = txDevice.getText().toString();
        
        // Either field left empty shows a toast and sends nothing; the dialog stays editable.
        if (name == null || name.length() == 0 || device == null || device.length() == 0) {
          AlertManager.showShortToast(getActivity().getApplicationContext(), R.string.identity_error_message);
        }
        else {
          startProgress();
          SyncController.getInstance().registerMessengerListener(onIdentitySetListener);
          SyncController.getInstance().SetIdentity(name, device);
        }
      }
    });
    // A request still in progress lost its listener at the last stop; its reply is awaited again.
    if (!btDone.isEnabled()) {
      SyncController.getInstance().registerMessengerListener(onIdentitySetListener);
    }
  }
  
  @Override
  public void onStop() {
    // Both listeners are dropped on stop; onStart registers the identity listener again while a
    // request is in progress.
    SyncController.getInstance().unregisterMessengerListener(onConfigLoaded);
    SyncController.getInstance().unregisterMessengerListener(onIdentitySetListener);
    super.onStop();
  }
}
