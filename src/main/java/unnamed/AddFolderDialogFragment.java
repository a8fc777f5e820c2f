/*
 * Dialog fragment that collects a folder name, a base location and, optionally, a secret, then
 * submits an add request to SyncController. onCreateDialog fills the fields from saved state or
 * arguments and builds the view. onStart attaches SubmitClickListener to the positive button; that
 * listener validates the input and calls createFolder. createFolder takes one of three paths
 * (create only, new folder with no id, existing id), and each one registers a listener or callback
 * that sends the integer result to handleResult. handleResult may call createFolder again with
 * force set, either through confirmAndCreate or through ConfirmClickListener. Folder picks come
 * back through onActivityResult, which changes folderSelection and useDefaultLocation.
 */
package unnamed;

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
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinodex.sync.utils.Utils;

public final class AddFolderDialogFragment extends DialogFragment {
    /**
     * Read from "key_is_create". It selects the first branch of createFolder, sets the title and
     * button texts, shows the browse button and hides the secret section.
     */
    private boolean createOnly;
    /**
     * Base directory. When useDefaultLocation is true, the folder is created as a child of it,
     * named by the name field; otherwise it is the target folder itself.
     */
    private FsFile folderSelection;
    /**
     * Zero means there is no existing folder id; any other value sends createFolder to
     * forceSyncPath.
     */
    private long folderId;
    private String path;
    private String folderName;
    private String link;
    /**
     * onStart sets this as the positive button's own click listener, so a click runs validation in
     * place of the button's default handling.
     */
    private View.OnClickListener confirmClickListener = new SubmitClickListener(this);
    private String title;
    /**
     * Package-level so that PathTextWatcher, FocusSelectListener and SubmitClickListener can reach
     * these views and values.
     */
    TextView pathView;
    EditText nameEdit;
    private TextView folderNameLabel;
    private Button browseButton;
    private View advancedSection;
    EditText secretEdit;
    String secret;
    boolean showSecret;
    /**
     * Passed to SyncController.createFolder only on the link path.
     */
    private boolean useMobileProxy;
    /**
     * True: the name field names a new subfolder of folderSelection. False: folderSelection is the
     * target and the name field is disabled.
     */
    private boolean useDefaultLocation;
    /**
     * The last folder returned by the picker; it goes to StorageVolume.updatePermissionsFromPaths
     * on the next pick and on cancel.
     */
    private String selectedFolder;

    // Handles the result code of an add request; returns false when an error message was shown.
    static boolean handleResult(AddFolderDialogFragment fragment, int code, String folderName, Activity activity) {
        // handled stays false when the fragment has no activity, which lets the listeners log the
        // failure.
        boolean handled = false;
        // Turns cancel back on, since createFolder turned it off while the request ran.
        fragment.setCancelable(true);
        if (fragment.getActivity() != null) {
            if (code != 0) {
                // Codes 105 and 106 go to confirmAndCreate; the boolean picks which of its two
                // messages is shown.
                if (code == 105) {
                    fragment.confirmAndCreate(folderName, false);
                } else if (code == 106) {
                    fragment.confirmAndCreate(folderName, true);
                } else {
                    // Any code other than 0, 104, 105 and 106 (for example -1 or 200 from
                    // createFolder) shows its message and returns false, and the dialog stays
                    // open.
                    if (code != 104) {
                        Dialogs.showShort(activity, Utils.getMessageFromErrorCode(code));
                        return handled;
                    }
                    // For code 104 the user is asked to confirm; the positive button runs
                    // createFolder again with force set to true.
                    CustomAlertBuilder builder = new CustomAlertBuilder(fragment.getActivity());
                    builder.setTitleRes(2131100271);
                    builder.setMessageRes(2131100213);
                    builder.setNegativeButton(2131099766, null);
                    builder.setPositiveButton(2131100277, new ConfirmClickListener(fragment, folderName));
                    // Posting to the main looper makes show() run on the UI thread, whatever
                    // thread the result arrived on.
                    new Handler(Looper.getMainLooper()).post(new ShowDialogRunnable(builder));
                }
                handled = true;
            } else {
                // Code 0 shows the link error and closes the add dialog.
                SyncUIController.getInstance();
                SyncUIController.showLinkError();
                fragment.dismiss();
                handled = true;
            }
        }
        return handled;
    }

    public AddFolderDialogFragment() {
        super();

        // By default the name field names a new subfolder, and no picker result has been received
        // yet.
        this.useDefaultLocation = true;
        this.selectedFolder = null;
    }

    public AddFolderDialogFragment(String link) {
        this();
        this.link = link;
        // Share links carry their parameters after '#'; turn them into a query so they can be parsed.
        String parsableLink = link.startsWith("btsync://link.share.example/#") || link.startsWith("https://link.share.example/#")
                ? link.replace('#', '?') : link;
        // The query is parsed after the replace above, so a fragment such as #f=Photos becomes
        // ?f=Photos and "f" gives "Photos". A link with no "f" gives "".
        this.folderName = Uri.parse(parsableLink).getQueryParameter("f");
        if (this.folderName == null) {
            this.folderName = "";
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreateDialog reads back. folderSelection is rebuilt from
        // "path", and selectedFolder is not kept.
        outState.putLong("id", this.folderId);
        outState.putString("path", this.path);
        outState.putString("secret", this.secret);
        outState.putBoolean("show_secret", this.showSecret);
        outState.putString("key_folder_name", this.folderName);
        outState.putString("key_link", this.link);
        outState.putBoolean("key_use_mobile_proxy", this.useMobileProxy);
        outState.putBoolean("key_is_create", this.createOnly);
        outState.putBoolean("key_use_default_location", this.useDefaultLocation);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedState) {
        int createTitle = 2131099819;
        CustomAlertBuilder builder = new CustomAlertBuilder(this.getActivity());
        View view = this.getActivity().getLayoutInflater().inflate(2130903066, null);
        builder.customView = view;
        // This title is also the base text for the unique default name used in create mode.
        this.title = this.getString(2131100011);
        // Saved state takes priority over arguments; with neither, the fields keep the values set
        // by the constructor.
        if (savedState != null) {
            this.folderId = savedState.getLong("id", 0L);
            this.path = savedState.getString("path");
            this.secret = savedState.getString("secret");
            this.showSecret = savedState.getBoolean("show_secret");
            this.useMobileProxy = savedState.getBoolean("key_use_mobile_proxy");
            this.folderName = savedState.getString("key_folder_name");
            this.link = savedState.getString("key_link");
            this.createOnly = savedState.getBoolean("key_is_create");
            this.useDefaultLocation = savedState.getBoolean("key_use_default_location", true);
        } else if (this.getArguments() != null) {
            this.folderId = this.getArguments().getLong("id", 0L);
            this.path = this.getArguments().getString("path");
            this.secret = this.getArguments().getString("secret");
            this.folderName = this.getArguments().getString("key_folder_name");
            this.showSecret = this.getArguments().getBoolean("show_secret", false);
            // The argument defaults differ from the restore defaults: mobile proxy defaults to on
            // here but to off when restored.
            this.useMobileProxy = this.getArguments().getBoolean("key_use_mobile_proxy", true);
            this.createOnly = this.getArguments().getBoolean("key_is_create", false);
        }

        builder.setTitleRes(this.createOnly ? 2131099819 : 2131099704);
        builder.setPositiveButton(!this.createOnly ? 2131099704 : createTitle, null);
        // Only dialogs that are not in create mode turn the header button into a help button, and
        // only if the builder provides one.
        if (!this.createOnly) {
            HelpClickListener helpListener = new HelpClickListener(this);
            ImageButton headerButton = builder.closeButton;
            if (headerButton != null) {
                headerButton.setVisibility(View.VISIBLE);
                headerButton.setImageResource(2130837740);
                headerButton.setOnClickListener(helpListener);
            }
        }

        // The base folder comes from a restored "path", else from the default download path; the
        // arguments' "path" is not used.
        this.folderSelection = FsFile.fromPath(savedState != null && this.path != null ? this.path : AppSettings.getDownloadPath(), false);
        // path now holds the resolved base path, which onSaveInstanceState stores for the next
        // restore.
        this.path = this.folderSelection.getPath();
        this.advancedSection = view.findViewById(2131624042);
        this.pathView = (TextView) view.findViewById(2131624049);
        this.pathView.setText(this.getDisplayPath(this.folderName));
        this.nameEdit = (EditText) view.findViewById(2131624046);
        // A null name is shown as empty text.
        this.nameEdit.setText(this.folderName == null ? "" : this.folderName);
        this.folderNameLabel = (TextView) view.findViewById(2131624045);
        this.nameEdit.setEnabled(true);
        // A null name shows only the base folder. Otherwise the label text changes and
        // getDisplayPath adds the name to the base.
        if (this.folderName == null) {
            this.pathView.setText(Utils.makeReadablePath(this.folderSelection.getPath()));
        } else {
            this.folderNameLabel.setText(this.getString(2131099902) + ":");
            this.pathView.setText(this.getDisplayPath(this.folderName));
        }

        this.secretEdit = (EditText) view.findViewById(2131624043);
        this.secretEdit.setText(this.secret);
        this.browseButton = (Button) view.findViewById(2131624047);
        this.browseButton.setOnClickListener(new OpenFolderPickerListener(this));
        this.setCancelable(true);
        // The secret section is visible only when show_secret is set and the dialog is not in
        // create mode.
        if (!this.showSecret || this.createOnly) {
            this.advancedSection.setVisibility(View.GONE);
        }

        // Browse is shown when simple_mode is off or the dialog is in create mode; otherwise the
        // layout's visibility is kept.
        if (!AppSettings.getBoolean("simple_mode", true) || this.createOnly) {
            this.browseButton.setVisibility(View.VISIBLE);
        }

        // The watcher is attached before the create-mode setText below, so that text also
        // refreshes pathView.
        this.nameEdit.addTextChangedListener(new PathTextWatcher(this));
        if (this.createOnly) {
            // Create mode starts from a unique name derived from the title, fully selected for
            // quick replacement.
            this.nameEdit.setText(Utils.getUniqueFolderName(this.title));
            this.nameEdit.setSelectAllOnFocus(true);
            // Moving focus to the root keeps the name field unfocused at first;
            // FocusSelectListener turns select-all off once the field loses focus.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            this.nameEdit.setOnFocusChangeListener(new FocusSelectListener(this));
        }

        return builder.create();
    }

    final void createFolder(String name, boolean force) {
        // Sent to usage stats; it is false only when create mode made a new subfolder in the
        // default location.
        boolean existingLocation = true;
        // Each branch first works out folderPath. With useDefaultLocation, the subfolder is
        // created before any request is sent.
        if (this.createOnly) {
            String folderPath;
            if (this.useDefaultLocation) {
                folderPath = FsFile.joinPath(this.folderSelection.getPath(), name);
                // A null result means the subdirectory was not made: the method returns quietly
                // and the dialog stays cancelable.
                if (this.folderSelection.createDirectory(name) == null) {
                    return;
                }
            }
            else {
                folderPath = this.folderSelection.getPath();
            }

            // Cancel is blocked while the request runs; handleResult turns it back on.
            this.setCancelable(false);
            FragmentActivity activity = this.getActivity();
            // The listener is registered under key 152 before syncFolderSelective starts, so it is
            // already in place when the result message arrives.
            SyncController.getInstance().addCallback(new UnmanagedFolderListener(this, Integer.valueOf(152), name, activity), false);
            if (this.useDefaultLocation) {
                existingLocation = false;
            }

            UsageStats.logFolderAdd("Create", folderPath, force, existingLocation);
            SyncController.getInstance().syncFolderSelective(folderPath, StorageType.ReadWrite, force);
        }
        else if (this.folderId == 0L) {
            String folderPath;
            if (this.useDefaultLocation) {
                folderPath = FsFile.joinPath(this.folderSelection.getPath(), name);
                if (this.folderSelection.createDirectory(name) == null) {
                    return;
                }
            }
            else {
                folderPath = this.folderSelection.getPath();
            }

            this.setCancelable(false);
            FragmentActivity activity = this.getActivity();
            // With no secret entered, a stored link is used if there is one, else a plain new
            // folder is submitted. A secret goes through addDevice.
            if (!this.showSecret && this.secret == null) {
                if (this.link != null) {
                    UsageStats.logFolderEvent("Link", force);
                    SyncController.getInstance().createFolder(this.link, folderPath, force, this.useMobileProxy,
                            new LinkFolderCallback(this, name, activity));
                }
                else {
                    SyncController controller = SyncController.getInstance();
                    int storageType = StorageType.ReadWrite.value;
                    NewFolderCallback callback = new NewFolderCallback(this, name, activity);
                    // Without a core bridge the callback gets -1 straight away, and handleResult
                    // shows that code's message.
                    if (controller.coreBridge == null) {
                        Tasks.forResultWithCallback(Integer.valueOf(-1), callback);
                    } else if (controller.hasFolderPath(folderPath)) {
                        Tasks.forResultWithCallback(Integer.valueOf(200), callback);
                    } else {
                        controller.coreBridge.submitSyncTask(null, folderPath, storageType, force, callback);
                    }
                }
            }
            else {
                UsageStats.logFolderEvent("Secret", force);
                SyncController.getInstance().addDevice(this.secret, folderPath, StorageType.ReadWrite.value, force,
                        new SecretFolderCallback(this, name, activity));
            }
        }
        else {
            String folderPath;
            if (this.useDefaultLocation) {
                folderPath = FsFile.joinPath(this.folderSelection.getPath(), name);
                if (this.folderSelection.createDirectory(name) == null) {
                    return;
                }
            }
            else {
                folderPath = this.folderSelection.getPath();
            }

            this.setCancelable(false);
            FragmentActivity activity = this.getActivity();
            // For an existing folder id, BackupFolderListener is registered under key 102 before
            // forceSyncPath runs.
            SyncController.getInstance().addCallback(new BackupFolderListener(this, Integer.valueOf(102), name, activity), false);
            UsageStats.logFolderEvent("MD", force);
            SyncController.getInstance().forceSyncPath(this.folderId, folderPath, force);
        }
    }

    final void confirmAndCreate(String name, boolean alternative) {
        // In create mode the call retries at once with force. Otherwise the user is asked first,
        // and SavePreferenceClickListener handles the answer.
        if (this.createOnly) {
            this.createFolder(name, true);
        }
        else {
            CustomAlertBuilder builder = new CustomAlertBuilder(this.getActivity());
            builder.setTitleRes(2131100271);
            builder.setMessageRes(alternative ? 2131099833 : 2131099832);
            builder.setNegativeButton(2131099766, null);
            builder.setPositiveButton(2131099697, new SavePreferenceClickListener(this, name));
            new Handler(Looper.getMainLooper()).post(new ShowDialogRunnable(builder));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) this.getDialog();
        if (dialog != null) {
            // -1 is DialogInterface.BUTTON_POSITIVE. The dialog exists only after onCreateDialog,
            // so this cannot run in the builder step.
            dialog.getButton(-1).setOnClickListener(this.confirmClickListener);
        }
    }

    final String getDisplayPath(String name) {
        // With useDefaultLocation set, name "Photos" gives makeReadablePath(base) + "/Photos".
        // When it is unset, the name is ignored and only the base is shown.
        return this.useDefaultLocation
                ? Utils.makeReadablePath(this.folderSelection.getPath()) + "/" + name
                : Utils.makeReadablePath(this.folderSelection.getPath());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any nonzero resultCode counts as a pick, and data must then carry a "folder" extra.
        if (resultCode != 0) {
            // The previous selection is passed to updatePermissionsFromPaths before it is
            // replaced.
            StorageVolume.updatePermissionsFromPaths(this.getActivity(), this.selectedFolder, null);
            this.selectedFolder = data.getStringExtra("folder");
            this.folderSelection = FsFile.fromPath(this.selectedFolder, false);
            this.folderName = this.folderSelection.getName();
            FsFile parent = this.folderSelection.getParent();
            // A local folder with a parent, outside create mode, is split into the parent as base
            // plus an editable name. Any other pick is used as it stands, and the name field is
            // locked.
            if (parent != null && this.folderSelection.getFlags() == FileKind.LOCAL && !this.createOnly) {
                this.folderSelection = parent;
                this.useDefaultLocation = true;
            } else {
                this.useDefaultLocation = false;
            }

            this.path = this.folderSelection.getPath();
            this.nameEdit.setText(this.folderName);
            this.nameEdit.setEnabled(this.useDefaultLocation);
            this.pathView.setText(this.getDisplayPath(this.folderName));
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The current selection is passed to updatePermissionsFromPaths before the usual cancel
        // handling runs.
        StorageVolume.updatePermissionsFromPaths(this.getActivity(), this.selectedFolder, null);
        super.onCancel(dialog);
    }

}
