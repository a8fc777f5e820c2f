/*
 * Dialog that collects a folder name and a destination path, then asks the sync controller to add
 * a folder in one of four ways: from a secret, from a share link, on the master device named by
 * folderId, or as a plain local folder. Starting values come from the link constructor, then from
 * fragment arguments or saved state in onCreateDialog. onStart puts its own listener on the
 * positive button so that failed validation leaves the dialog open. Every add path ends in
 * processResult, which dismisses on a zero result, opens a confirmation that retries with
 * forceFolder set for the not-empty and ownership codes, and shows a toast for any other code.
 */
package com.brinodex.sync.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinodex.sync.IOperationCallback;
import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.controllers.SyncUIController;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.ui.fragment.FileListFragment;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

import java.io.File;

import unnamed.SerializedPair;

public class AddFolderDialogFragment extends DialogFragment {
    protected static final String TAG = "BTSync - AddFolderDialogFragment";

    public static final String KEY_FOLDER_NAME = "key_folder_name";
    public static final String KEY_LINK = "key_link";
    public static final String KEY_PROXY = "key_use_mobile_proxy";
    public static final String KEY_SHOW_SECRET = "show_secret";
    public static final String KEY_PATH = "path";
    public static final String KEY_SECRET = "secret";
    public static final String KEY_ID = "id";

    public AddFolderDialogFragment() {

    }

    /**
     * Takes the folder name from the link's f parameter and sets the path to the default download
     * directory. For example a link ending in #f=Docs becomes ?f=Docs, so getQueryParameter
     * returns Docs. A link without f gets an empty string, not null, which onCreateDialog treats
     * as a fixed name.
     */
    public AddFolderDialogFragment(String link) {
        this.link = link;
        // links carry their parameters after '#', turn them into a query so they can be parsed
        String queryLink = link.startsWith("btsync://link.share.example/#") || link.startsWith("https://link.share.example/#") ? link.replace('#', '?') : link;
        // Only links with the two known prefixes are rewritten, and every '#' in them becomes '?'.
        // Any other link is parsed as it stands.
        Uri uri = Uri.parse(queryLink);
        folderName = uri.getQueryParameter("f");
        if (folderName == null) {
            folderName = "";
        }
        path = new File(PreferencesManager.getDefaultDownloadDirectory()).getPath();
    }

    private View containerSecret;
    private TextView txPath;
    private EditText nameEdit;
    private TextView tvFolderName;
    private EditText secretEdit;
    private Button btChange;
    private String path;
    private String secret;
    private String folderName;
    private String link;
    /**
     * When false, the secret field stays hidden and addFolder takes the secret path only if a
     * secret came in through the arguments or saved state.
     */
    private boolean showSecret;
    /**
     * Zero means no master-device folder; any other value sends addClickListener to addMDFolder.
     */
    private long folderId;
    /**
     * Passed on to addLink. It defaults to true when the arguments omit it, but to false when
     * restored from saved state that lacks it.
     */
    private boolean useMobileProxy;

    /**
     * Saves every field the dialog depends on, so a recreated dialog gets back a path picked in
     * onActivityResult and a link given only to the constructor. Rereading the arguments would
     * lose both.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_ID, folderId);
        outState.putString(KEY_PATH, path);
        outState.putString(KEY_SECRET, secret);
        outState.putBoolean(KEY_SHOW_SECRET, showSecret);
        outState.putString(KEY_FOLDER_NAME, folderName);
        outState.putString(KEY_LINK, link);
        outState.putBoolean(KEY_PROXY, useMobileProxy);
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		SyncDialog.Builder builder = new SyncDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.add_folder_dialog, null);
		builder.setView(view);
		
		builder.setTitle(R.string.add_folder);
		
		// The null listener here is replaced in onStart by addClickListener, which closes the
		// dialog only through processResult on success.
		builder.setPositiveButton(R.string.add_folder, null);

        builder.setActionButton1(R.drawable.ic_folder_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help page with an ACTION_VIEW intent.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.share.example/articles/desktop-to-mobile-guide"));
                startActivity(goToMarket);
            }
        });
		
		// Saved state takes priority, and the arguments are read only on first creation. When
		// neither is present, the values set by the link constructor stay in place.
		if (savedInstanceState != null) {
            folderId = savedInstanceState.getLong(KEY_ID, 0L);
			path = savedInstanceState.getString(KEY_PATH);
			secret = savedInstanceState.getString(KEY_SECRET);
			showSecret = savedInstanceState.getBoolean(KEY_SHOW_SECRET);
            useMobileProxy = savedInstanceState.getBoolean(KEY_PROXY);
            folderName = savedInstanceState.getString(KEY_FOLDER_NAME);
            link = savedInstanceState.getString(KEY_LINK);
		} else {
            Bundle arg = getArguments();
            if (arg != null) {
                // The literal keys "id", "path" and "secret" match KEY_ID, KEY_PATH and
                // KEY_SECRET.
                folderId = getArguments().getLong("id", 0L);
                path = getArguments().getString("path");
                secret = getArguments().getString("secret");
                folderName = getArguments().getString(KEY_FOLDER_NAME);
                showSecret = getArguments().getBoolean(KEY_SHOW_SECRET, false);
                useMobileProxy = getArguments().getBoolean(KEY_PROXY, true);
            }
        }
		
		containerSecret = view.findViewById(R.id.container_secret);
		txPath = (TextView) view.findViewById(R.id.path);
        // For example, path /sdcard/Sync with name Docs shows /sdcard/Sync/Docs, and a null name
        // shows the path alone.
        txPath.setText(path + (folderName == null ? "" : "/" + folderName));
		nameEdit = (EditText) view.findViewById(R.id.name);
        nameEdit.setText(folderName == null ? "" : folderName);
        tvFolderName = (TextView) view.findViewById(R.id.tx_folder_name);
        // A null name leaves the field editable. Any non-null name, including the empty one from
        // the link constructor, makes the field unfocusable and relabels it as the folder name.
        if (folderName == null) {
            nameEdit.setEnabled(true);
        } else {
            nameEdit.setFocusable(false);
            tvFolderName.setText(getString(R.string.folder_name) + ":");
        }
		secretEdit = (EditText) view.findViewById(R.id.secret);
		secretEdit.setText(secret);
		btChange = (Button) view.findViewById(R.id.choose);
		// Opens the folder picker with a skip-dialog extra. Its result comes back to
		// onActivityResult, which splits the chosen folder into path and name.
		btChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startFragmentForResult(AddFolderDialogFragment.this,
                        FileListFragment.class,
                        0,
                        new SerializedPair("EXTRA_SKIP_DIALOG", true));
            }
        });
		
		setCancelable(true);
		
		if (showSecret == false) {
			containerSecret.setVisibility(View.GONE);
		}

        // The change button is made visible only outside simple mode; otherwise it keeps the
        // visibility given in the layout.
        if(!PreferencesManager.isSimpleMode()){
            btChange.setVisibility(View.VISIBLE);
        }
		
		// Keeps the path preview in step with the typed name: an empty name shows the path alone,
		// and any other name shows path + "/" + name.
		nameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = nameEdit.getText().toString();
				if ("".equals(str)) {
					txPath.setText(path);
				} else {
					txPath.setText(path + "/" + nameEdit.getText().toString());
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		return builder.create();
	}

    /**
     * Adds the folder at path/name on the master device given by folderId. The listener is
     * registered before the request is sent and unregisters itself on the first message it
     * handles. It reads the int "result" from the Bundle payload and passes it to processResult
     * with isMD true. An exception while reading the payload is caught, and processResult is then
     * not called.
     */
    private void addMDFolder(final String name, final boolean forceFolder) {
        // Cancel stays blocked while the request runs; processResult turns it back on.
        setCancelable(false);

        // The activity is captured now because processResult shows its toast on this reference,
        // which may be used after the fragment has detached.
        final Activity activity = getActivity();

        MessageListener listener = new MessageListener(102) {
            @Override
            public void onHandleMessage(MessageResultEvent event) {
                try {
                    SyncController.getInstance().unregisterMessengerListener(this);
                    Bundle value = (Bundle)event.data;
                    int res = value.getInt("result");
                    processResult(res, name, true, activity);
                } catch (Exception e) {
                }
            }
        };
        SyncController.getInstance().registerMessengerListener(listener);
        SyncStatistic.trackAddFolder("MD", forceFolder);
        SyncController.getInstance().addFolderToMasterDevice(folderId, path + "/" + name, forceFolder);
    }

    /**
     * Asks whether to add into a non-empty destination. readOnly only chooses the message, and
     * isMD chooses whether confirming retries through addMDFolder or addFolder, in both cases with
     * forceFolder true.
     */
    private void showFolderNotEmptyDialog(final String name, final boolean readOnly, final boolean isMD) {
        final SyncDialog.Builder builder = new SyncDialog.Builder(getActivity());
        builder.setTitle(R.string.warning);
        builder.setMessage(readOnly ? R.string.destination_ro_folder_is_not_empty : R.string.destination_folder_is_not_empty);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isMD) {
                    addMDFolder(name, true);
                } else {
                    addFolder(name, true);
                }
            }
        });

        // The dialog is shown through a post to the main looper because this can be reached from a
        // controller callback whose thread the code does not fix.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    /**
     * Same retry flow as showFolderNotEmptyDialog, for the ownership result: confirming repeats
     * the add with forceFolder true.
     */
    private void showResetOwnershipDialog(final String name, final boolean isMD) {
        final SyncDialog.Builder builder = new SyncDialog.Builder(getActivity());
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.toast_scnfr_invalidfolder);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isMD) {
                    addMDFolder(name, true);
                } else {
                    addFolder(name, true);
                }
            }
        });

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    /**
     * Picks the add path from the inputs that are present. A secret, or a shown secret field,
     * comes first, then a link; otherwise a new read-write folder is made at path/name. Each
     * callback hands its integer result to processResult with isMD false. Statistics are tracked
     * only on the secret and link paths.
     */
    private void addFolder(final String name, final boolean forceFolder) {
        setCancelable(false);

        final Activity activity = getActivity();

        // The check order matters: a dialog that has both a secret and a link adds by the secret.
        if (showSecret == true || secret != null) {
            SyncStatistic.trackAddFolder("Secret", forceFolder);
            SyncController.getInstance().addSyncFolder(secret, path + "/" + name, com.brinodex.sync.service.FolderType.ReadWrite.index(), true, forceFolder, new IOperationCallback<Integer>() {
                @Override
                public void onComplete(StatusCode status, Integer result, Object... params) {
                    processResult(result, name, false, activity);
                }
            });
        } else if (link != null) {
            SyncStatistic.trackAddFolder("Link", forceFolder);
            SyncController.getInstance().addLink(link, path + "/" + name, forceFolder, useMobileProxy, new IOperationCallback<Integer>() {

                @Override
                public void onComplete(StatusCode status, Integer result, Object... params) {
                    processResult(result, name, false, activity);
                }
            });
        } else {
            SyncController.getInstance().addSyncFolder(path + "/" + name, com.brinodex.sync.service.FolderType.ReadWrite.index(), true, forceFolder, new IOperationCallback<Integer>() {
                @Override
                public void onComplete(StatusCode status, Integer result, Object... params) {
                    processResult(result, name, false, activity);
                }
            });
        }
    }

    /**
     * Returns true only when result is 0 and the fragment is still attached, in which case the
     * dialog is dismissed. If the fragment has detached, nothing is shown for any result.
     */
    private boolean processResult(int result, String name, boolean isMD, Activity activity) {
        boolean dismiss = false;
        // Turns cancel back on after addFolder or addMDFolder turned it off, whichever branch
        // follows.
        setCancelable(true);

        if (getActivity() != null) {
            if (result != 0) {
                if (result == 105) {
                    // destination folder is not empty
                    showFolderNotEmptyDialog(name, false, isMD);
                } else if (result == 106) {
                    // read-only destination folder is not empty
                    showFolderNotEmptyDialog(name, true, isMD);
                } else if (result == 104) {
                    // folder ownership has to be reset
                    showResetOwnershipDialog(name, isMD);
                } else {
                    AlertManager.showLongToast(activity, Utils.getMessageFromErrorCode(result));
                }
            } else {
                // On success, asks SyncUIController to show its 3G warning dialog and then closes
                // this dialog.
                SyncUIController.getInstance().show3gWarningDialog();
                dismiss();
                dismiss = true;
            }
        }
        return dismiss;
    }

    @Override
    public void onStart() {
        super.onStart();

        //override onClick for first button
        AlertDialog d = (AlertDialog) getDialog();
        // By onStart the dialog has been created, so getButton can return the positive button.
        // Setting the listener directly on the button means a click runs only addClickListener.
        if(d != null)
        {
            Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(addClickListener);
        }
    }

    /**
     * Checks the input before adding. An empty name, or an empty secret while the secret field is
     * shown, gives a toast and stops. Otherwise folderId 0 goes to addFolder and any other id to
     * addMDFolder.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String name = nameEdit.getText().toString();
            if ("".equals(name)) {
                AlertManager.showLongToast(getActivity(),
                        getResources().getString(R.string.empty_folder_name));
            } else {
                if (showSecret) {
                    // The secret is taken from the field only when the field is shown, so a secret
                    // from the arguments is kept otherwise.
                    secret = secretEdit.getText().toString();
                    if ("".equals(secret)) {
                        AlertManager.showLongToast(getActivity(),
                                getResources().getString(R.string.empty_secret));
                        return;
                    }
                }
                if (folderId == 0) {
                    addFolder(name, false);
                } else {
                    addMDFolder(name, false);
                }
            }
        }
    };

	/**
	 * For any result except cancel, takes the picked folder. For example /sdcard/Sync/Docs sets
	 * path to /sdcard/Sync and name to Docs. Setting the name field then fires the TextWatcher,
	 * which rebuilds the same full path in the preview.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_CANCELED) {
			String folder = data.getStringExtra("folder");
			txPath.setText(folder);
			File dir = new File(folder);
			path = dir.getParent();
			folderName = dir.getName();
			nameEdit.setText(folderName);
		}
	}

}
