/*
 * Shows a folder path and the read-only form of its secret, and lets the user copy that secret,
 * email it with the device name, or close the host activity. The path and secret come from the
 * host activity's intent under PathExtra and SecretExtra. The fragment arguments only choose
 * between two layouts through NewExtra, so both layouts must contain every view looked up here.
 */
package com.brinodex.sync.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.utils.Utils;

public class BackupInfoFragment extends Fragment {
    public static final String NewExtra = "NewExtra";
    public static final String SecretExtra = "SecretExtra";
    public static final String PathExtra = "PathExtra";
    String path;
    String secret;
    EditText folderEdit;
    EditText secretEdit;
    Button copyButton;
    Button emailButton;
    Button doneButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without arguments, or without NewExtra in them, the plain info layout is used; true
        // selects the created-info layout.
        boolean newExtra = getArguments() == null ? false : getArguments().getBoolean(NewExtra, false);
        View rootView = inflater.inflate(newExtra? R.layout.backup_created_info_activity : R.layout.backup_info_activity, container, false);
        path = getActivity().getIntent().getStringExtra(PathExtra);
        secret = getActivity().getIntent().getStringExtra(SecretExtra);
        folderEdit = (EditText) rootView.findViewById(R.id.folder);
        secretEdit = (EditText) rootView.findViewById(R.id.secret);
        copyButton = (Button) rootView.findViewById(R.id.copy);
        emailButton = (Button) rootView.findViewById(R.id.email);
        doneButton = (Button) rootView.findViewById(R.id.done);

        folderEdit.setText(path);
        // The stored secret is not shown itself; the field holds the read-only secret that
        // SyncController derives from it, and the copy button copies that text.
        secretEdit.setText(SyncController.getInstance().getReadOnlySecret(secret).get(""));

        copyButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                String stringYouExtracted = secretEdit.getText().toString();
                // Uses the text-only ClipboardManager from android.text, hence the deprecation
                // suppression.
                ClipboardManager clipboard = (ClipboardManager) BackupInfoFragment.this.getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(stringYouExtracted);
                AlertManager.showLongToast(BackupInfoFragment.this.getActivity(), R.string.secret_key_is_copied_to_clipboard);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BackupInfoFragment.this.getActivity().finish();
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/html");
                // The mail goes to the user's own address. The email_backup string gets the device
                // name and then the read-only secret as its two format arguments and is then
                // parsed as HTML.
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{Utils.getUserEmail()});
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_title));
                String backup = BackupInfoFragment.this.getActivity().getString(R.string.email_backup) ;
                i.putExtra(Intent.EXTRA_TEXT  , Html.fromHtml(
                        String.format(backup
                                ,SyncController.getInstance().getDeviceName().get("")
                                ,SyncController.getInstance().getReadOnlySecret(secret).get("")

                                )));

                // When no app can take ACTION_SEND, a toast is shown instead of the chooser.
                try {
                    startActivity(Intent.createChooser(i, getString(R.string.tx_email)));
                } catch (ActivityNotFoundException ex) {
                    AlertManager.showLongToast(BackupInfoFragment.this.getActivity(), R.string.there_are_no_email_clients_installed);
                }

            }
        });

        return rootView;
    }
}
