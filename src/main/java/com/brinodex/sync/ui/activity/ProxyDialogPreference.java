/*
 * Preference that edits proxy settings in a dialog and passes them to the core service.
 * onCreateDialogView binds the dialog's widgets, hides the status view and asks SyncController for
 * the peer list with a ProxyParamsCallback, which gets this preference and the auth and type
 * layouts; the static getters expose the widgets to such helpers. On a positive close the inputs
 * become a NetworkRecord. That record replaces any registry record with the same networkId, is
 * kept only when its backupType is nonzero, and is sent as a Bundle in message 24 when the core
 * bridge is connected. The summary is refreshed from the type spinner on every close.
 */
package com.brinodex.sync.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.DialogPreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.brinodex.sync.R;

import unnamed.CoreServiceClient;
import unnamed.NetworkRecord;
import unnamed.NetworkRecordRegistry;
import unnamed.ProxyParamsCallback;
import unnamed.SyncController;

public class ProxyDialogPreference extends DialogPreference
{
    private Spinner typeSpinner;
    private EditText hostEdit;
    private EditText portEdit;
    private CheckBox authCheckBox;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private ProgressBar progressBar;
    private View statusView;

    public static CheckBox getAuthCheckBox(ProxyDialogPreference preference) {
        return preference.authCheckBox;
    }

    public static Spinner getTypeSpinner(ProxyDialogPreference preference) {
        return preference.typeSpinner;
    }

    public static EditText getHostEdit(ProxyDialogPreference preference) {
        return preference.hostEdit;
    }

    public static EditText getPortEdit(ProxyDialogPreference preference) {
        return preference.portEdit;
    }

    public static EditText getUsernameEdit(ProxyDialogPreference preference) {
        return preference.usernameEdit;
    }

    public static EditText getPasswordEdit(ProxyDialogPreference preference) {
        return preference.passwordEdit;
    }

    public static ProgressBar getProgressBar(ProxyDialogPreference preference) {
        return preference.progressBar;
    }

    public static View getStatusView(ProxyDialogPreference preference) {
        return preference.statusView;
    }

    public ProxyDialogPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setDialogLayoutResource(R.layout.proxy_preference_dialog);
    }

    protected View onCreateDialogView()
    {
        View v = super.onCreateDialogView();
        this.hostEdit = ((EditText)v.findViewById(R.id.host_edit));
        this.portEdit = ((EditText)v.findViewById(R.id.port_edit));
        this.typeSpinner = ((Spinner)v.findViewById(R.id.type_spinner));
        this.usernameEdit = ((EditText)v.findViewById(R.id.username_edit));
        this.passwordEdit = ((EditText)v.findViewById(R.id.password_edit));
        View authDialogDetails = v.findViewById(R.id.auth_credentials_layout);
        View typeLayout = v.findViewById(R.id.type_layout);
        this.authCheckBox = ((CheckBox)v.findViewById(R.id.check_auth));
        this.progressBar = ((ProgressBar)v.findViewById(R.id.progress));
        this.statusView = v.findViewById(R.id.root_layout);
        this.statusView.setVisibility(View.GONE);
        // The peer list is requested each time the dialog view is built, so the callback gets the
        // layouts of the current view.
        SyncController.getInstance().getPeerList(new ProxyParamsCallback(this, authDialogDetails, typeLayout));
        return v;
    }

    protected void onDialogClosed(boolean positiveResult)
    {
        if (positiveResult) {
            // The spinner position is used directly as the proxy type.
            int type = this.typeSpinner.getSelectedItemPosition();
            String host = this.hostEdit.getText().toString();
            // The port field should hold a decimal int. Empty or non-numeric text is taken as
            // port 0.
            int port;
            try {
                port = Integer.valueOf(this.portEdit.getText().toString()).intValue();
            } catch (NumberFormatException portErr) {
                port = 0;
            }
            boolean authRequired = this.authCheckBox.isChecked();
            String username = this.usernameEdit.getText().toString();
            String password = this.passwordEdit.getText().toString();
            NetworkRecordRegistry proxyRegistry = NetworkRecordRegistry.getInstance();
            NetworkRecord created = new NetworkRecord(type, host, port, authRequired, username, password);
            // Removes the first stored record with the same networkId; the break means at most one
            // is removed.
            int i = 0;
            while (i < proxyRegistry.records.size()) {
                if (((NetworkRecord)proxyRegistry.records.get(i)).networkId == created.networkId) {
                    proxyRegistry.records.remove(i);
                    break;
                }
                i++;
            }
            // A record whose backupType is 0 is not stored, and NetworkRecord.NONE is what gets
            // sent below.
            if (created.backupType != 0) {
                proxyRegistry.records.add(created);
            } else {
                created = null;
            }

            SyncController syncController = SyncController.getInstance();
            NetworkRecord record = created == null ? NetworkRecord.NONE : created;
            int type2 = record.backupType;
            String host2 = record.networkName;
            int port2 = record.port;
            boolean authRequired2 = record.enabled;
            String username2 = record.ssid;
            String password2 = record.address;
            // Without a core bridge nothing is sent, though the registry change above still stays.
            if (syncController.coreBridge != null) {
                CoreServiceClient bridge = syncController.coreBridge;
                if (bridge.listeners == null) {
                    String.format("%s Handler is null", new Object[] { "[setProxy]" });
                }
                try {
                    Bundle data = new Bundle();
                    data.putInt("type", type2);
                    data.putString("proxy", host2);
                    data.putInt("port", port2);
                    data.putBoolean("auth", authRequired2);
                    data.putString("username", username2);
                    data.putString("password", password2);
                    // Message code 24 with both args 0; replyTo is set only when the bridge has a
                    // listener handler.
                    Message msg = Message.obtain(null, 24, 0, 0);
                    msg.setData(data);
                    if (bridge.listeners != null) {
                        msg.replyTo = new Messenger(bridge.listeners);
                    }
                    // The message is sent only while the bridge is connected; otherwise it is not
                    // sent at all.
                    if (bridge.isConnected()) {
                        String.format("%s - sending message", new Object[] { "[setProxy]" });
                        bridge.messenger.send(msg);
                    } else {
                        String.format("%s - isConnected = false", new Object[] { "[setProxy]" });
                    }
                } catch (RemoteException remoteErr) {
                    Log.e("ProxyDialogPreference", String.format("%s - RemoteException", new Object[] { "[setProxy]" }), remoteErr);
                }
            }

        }

        // Rebuilt on both positive and negative close from the spinner's current position:
        // position 0 shows the no-proxy text and any other position shows the enabled text, with
        // the colour span covering its whole length.
        String pref = typeSpinner.getSelectedItemPosition() == 0 ? getContext().getString(R.string.proxy_none) : getContext().getString(R.string.proxy_enabled);
        Spannable spannable = new SpannableString(pref);
        spannable.setSpan(new ForegroundColorSpan(-7829368), 0, spannable.length(), 0);
        setSummary(spannable);

        super.onDialogClosed(positiveResult);
    }
}
