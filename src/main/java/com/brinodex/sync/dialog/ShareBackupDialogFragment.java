/*
 * Shows a dialog that offers to share a backup folder by email or by copying a link or key, and
 * creates the folder first if it does not exist yet. A button click goes to share, which looks up
 * the sync folder. If there is no folder, share stores the chosen way in postShareWay, registers
 * createBackupListener and asks SyncController to create the folder; on success the listener calls
 * share again. Sharing either requests a read-only invite link and emails or copies it, or copies
 * the read-only secret, depending on a preference. Folder name, path, secret, the creating flag
 * and the folder id are kept across recreation through the saved-instance bundle.
 */
package com.brinodex.sync.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brinodex.sync.CrashlyticsWrapper;
import com.brinodex.sync.IOperationCallback;
import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.controllers.SyncUIController;
import com.brinodex.sync.service.AccessType;
import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ShareBackupDialogFragment extends DialogFragment {
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateDialog; both sides must
     * use the same keys.
     */
    private static final String KEY_FOLDER_NAME = "folder_name";
    private static final String KEY_READ_ONLY = "readOnlySecret";
    private static final String KEY_FOLDER_PATH = "folder_path";
    private static final String KEY_CREATING = "creating";
    private static final String KEY_FOLDER_ID = "folder_id";
    private static final String TAG = "BTSync - ShareBackupDialogActivity";

    String folderName;
    /**
     * A null or empty value makes ShareDialog.onCreate dismiss the dialog; the key-copy branch of
     * copy fills it on demand.
     */
    String readOnlySecret = null;
    String folderPath;
    /**
     * Makes shareBackup record statistics only for the first action (a share or a cancel);
     * ShareDialog.onCreate sets it back to true.
     */
    private boolean isFirstAction = true;
    /**
     * True from the creation request until createBackupListener gets its reply; onStart reads it
     * to register the listener again.
     */
    private boolean creating;
    /**
     * Set by createBackupListener on success and saved as a long, with 0 standing for no id.
     */
    private FolderId folderId = null;
    /**
     * Cache filled by getSyncFolder; it is not saved in the bundle, so a recreated fragment looks
     * the folder up again.
     */
    private SyncFolder syncFolder = null;
    /**
     * The way chosen before the folder existed; createBackupListener passes it back to share once
     * creation succeeds.
     */
    private ShareBackupWay postShareWay = ShareBackupWay.CANCEL;

    public enum ShareBackupWay {
        EMAIL("email"), LINK("link"), KEY("key"), CANCEL("cancel");

        ShareBackupWay(String label) {

        }

    }

    public ShareBackupDialogFragment() {

    }

    /**
     * The folder name is the last path segment, so "/sdcard/DCIM" gives "DCIM", which the dialog
     * shows as the camera-backup string.
     */
    public ShareBackupDialogFragment(Context context, String folderPath) {
        this.folderPath = folderPath;
        folderName = new File(this.folderPath).getName();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_FOLDER_NAME, folderName);
        outState.putString(KEY_READ_ONLY, readOnlySecret);
        outState.putString(KEY_FOLDER_PATH, folderPath);
        outState.putBoolean(KEY_CREATING, creating);
        // Writing 0 when there is no id lets onCreateDialog turn 0 back into null.
        outState.putLong(KEY_FOLDER_ID, folderId != null ? folderId.value() : 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On first creation there is no saved state, and the fields keep the values set by the
        // constructor.
        if (savedInstanceState != null) {
            folderName = savedInstanceState.getString(KEY_FOLDER_NAME);
            readOnlySecret = savedInstanceState.getString(KEY_READ_ONLY);
            folderPath = savedInstanceState.getString(KEY_FOLDER_PATH);
            creating = savedInstanceState.getBoolean(KEY_CREATING);
            long id = savedInstanceState.getLong(KEY_FOLDER_ID);
            folderId = id != 0 ? new FolderId(id) : null;
        }

        // ShareDialog is an inner class, so it reads and changes this fragment's fields directly.
        return new ShareDialog(getActivity());
    }

    /**
     * Maps the way to a label: EMAIL gives "Email", and LINK and KEY give "Copy". CANCEL skips the
     * per-folder track but still reaches SyncStatistics.shareBackup. Once isFirstAction is false,
     * later calls do nothing, so a cancel after an email is not recorded.
     */
    private void shareBackup(ShareBackupWay way) {
        if (isFirstAction) {
            if (way != ShareBackupWay.CANCEL) {
                String shareWay = "";
                switch (way) {
                    case EMAIL:
                        shareWay = "Email";
                        break;
                    case LINK:
                    case KEY:
                        shareWay = "Copy";
                        break;
                    default:
                        break;
                }
                // Passes the fragment's cached folder, which getSyncFolder fills.
                SyncStatistic.track(syncFolder, SyncStatistic.FolderAction.SHARE, shareWay);
            }

            SyncStatistics.shareBackup(way);
            isFirstAction = false;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside touch is recorded as CANCEL only if no share has been recorded
        // yet.
        shareBackup(ShareBackupWay.CANCEL);
    }

    public class ShareDialog extends Dialog {
        TextView textFolderName;
        Button buttonEmail;
        Button buttonCopy;

        public ShareDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.share_backup_dialog);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // With no read-only secret the dialog is dismissed, and any exception from dismiss is
            // ignored.
            if (readOnlySecret == null || "".equals(readOnlySecret)) {
                try {
                    dismiss();
                }
                catch (Exception e) {}
            }

            textFolderName = (TextView) findViewById(R.id.folder_name);
            textFolderName.setText("DCIM".equalsIgnoreCase(folderName) ? getResources().getString(R.string.camera_backup) : folderName);

            buttonEmail = (Button) findViewById(R.id.email);
            buttonCopy = (Button) findViewById(R.id.copy);

            buttonEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(ShareBackupWay.EMAIL);
                }
            });

            buttonCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The copy button always passes LINK; copy then checks the preference and
                    // records KEY itself when it copies the secret.
                    share(ShareBackupWay.LINK);
                }
            });

            isFirstAction = true;
            SyncStatistics.navigation().visitActivity(15);
        }

        /**
         * A null folder means it has not been created yet, so the way is stored and creation
         * starts; the listener calls share again later. Otherwise LINK goes to copy and EMAIL to
         * email, and any other way does nothing.
         */
        private void share(ShareBackupWay way) {
            SyncFolder syncFolder = getSyncFolder();
            if (syncFolder == null) {
                postShareWay = way;
                createBackup();
            }
            else {
                if (syncFolder == null) {
                    CrashlyticsWrapper.logException(new IllegalStateException("[ShareBackupDialogFragment] created sync folder is null"));
                    dismiss();
                }
                else {
                    switch (way) {
                        case LINK:
                            copy();
                            break;
                        case EMAIL:
                            email();
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        private void createBackup() {

            // The listener is registered before the request goes out, so it is already in place
            // when the reply arrives.
            SyncController.getInstance().registerMessengerListener(createBackupListener);
            // Lets onStart register the listener again if the dialog is stopped and restarted
            // while creation is pending.
            creating = true;
            SyncStatistic.trackAddBackup(folderPath);
            SyncController.getInstance().createUnmanagedFolder(folderPath, FolderType.MobileBackup, true, true);
        }

        /**
         * Handles the controller's reply to createUnmanagedFolder; it is registered only while a
         * creation is pending.
         */
        private MessageListener createBackupListener = new MessageListener(152) {

            @Override
            public void onHandleMessage(MessageResultEvent e) {
                // Unregisters first, so each creation request is handled only once.
                SyncController.getInstance().unregisterMessengerListener(this);

                // The reply bundle holds "result", where 0 means success, and "folder_id".
                Bundle data = (Bundle) e.data;
                int res = data.getInt("result");
                FolderId folderId = new FolderId(data.getLong("folder_id"));

                creating = false;

                CrashlyticsWrapper.log(Log.DEBUG, TAG, String.format("[createBackupListener] code=%d id=%d", res, folderId.value()));

                // On failure the error text is shown as a toast if the fragment is still attached;
                // the dialog stays open and postShareWay is not used.
                if (res != 0) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        AlertManager.showLongToast(activity, Utils.getMessageFromErrorCode(res));
                    }
                }
                else {
                    // Storing the id lets getSyncFolder find the new folder by id, and the id
                    // survives recreation through the bundle.
                    ShareBackupDialogFragment.this.folderId = folderId;

                    SyncFolder syncFolder = getSyncFolder();
                    if (syncFolder == null) {
                        CrashlyticsWrapper.logException(new IllegalStateException("[ShareBackupDialogFragment] created sync folder is null result = " + res));
                        dismiss();
                    }
                    else {
                        // Once the new folder is found it is added to master devices with an empty
                        // list and the 3G warning is shown. share then runs the stored way, and
                        // this time getSyncFolder returns the cached folder, so no second creation
                        // starts.
                        SyncController.getInstance().addFolderToMasterDevices(getSyncFolder(), new ArrayList<>());
                        SyncUIController.getInstance().show3gWarningDialog();

                        share(postShareWay);
                    }
                }
            };
        };

        private void email() {
            // The activity is taken before dismiss below and used inside the callback for the
            // strings, the intent and the toast.
            final Activity activity = getActivity();
            getLink("email", true, new IOperationCallback<String>() {
                @Override
                public void onComplete(StatusCode status, String result, Object... additions) {

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/html");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[] {Utils.getUserEmail() });

                    final String alternativeFolderName = "DCIM".equalsIgnoreCase(folderName) ? activity.getString(R.string.camera_backup) : folderName;
                    i.putExtra(Intent.EXTRA_SUBJECT, String.format(activity.getString(R.string.email_title), alternativeFolderName));

                    // The expiry date shown in the email is three calendar days ahead, matching
                    // the link lifetime set in getLink, and is formatted with the user's date
                    // format.
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis());
                    c.add(Calendar.DATE, 3);
                    long expireDateTime = c.getTimeInMillis();
                    String date = DateFormat.getDateFormat(activity).format(new Date(expireDateTime));
                    int limit = 30;
                    String b = String.format(activity.getString(R.string.share_folder_email_text_a), date, limit);
                    String a = activity.getString(R.string.share_backup_email_text);

                    // The format gets three arguments: the display name, the link returned by
                    // getLink, and the web-UI text joined with the expiry sentence by <br/>.
                    String body = String.format(a, alternativeFolderName, result, String.format("%s<br/>%s", activity.getString(R.string.share_folder_email_text_webui), b));
                    // EXTRA_TEXT gets the parsed HTML and EXTRA_HTML_TEXT the raw markup, so
                    // clients that read either extra get the content.
                    i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
                    i.putExtra(Intent.EXTRA_HTML_TEXT, body);

                    try {
                        activity.startActivity(Intent.createChooser(i, activity.getString(R.string.tx_email)));
                    }
                    catch (ActivityNotFoundException ex) {
                        AlertManager.showLongToast(activity, R.string.there_are_no_email_clients_installed);
                    }

                    // Recorded as EMAIL even when no email client was found.
                    shareBackup(ShareBackupWay.EMAIL);
                }
            });

            // Runs right after the link request, without waiting for the callback.
            dismiss();
        }

        private void copy() {
            // The preference picks between copying an invite link and copying the raw read-only
            // secret.
            if (!PreferencesManager.isCopyKey()) {
                final Context context = getContext();

                getLink("copy", true, new IOperationCallback<String>() {
                    @Override
                    public void onComplete(StatusCode status, final String result, Object... additions) {
                        // Posting to the main looper keeps the clipboard write and the toast on
                        // the main thread, whatever thread the callback runs on.
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            public void run() {
                                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                                clipboard.setText(result);

                                AlertManager.showLongToast(context, R.string.link_is_copied_to_clipboard);

                                shareBackup(ShareBackupWay.LINK);
                            }
                        });
                    }
                });
            }
            else {
                SyncFolder folder = getSyncFolder();
                // Without a folder or secret the method returns early, so the dialog stays open
                // and nothing is recorded.
                if (folder == null || folder.getSecret() == null) {
                    return;
                }

                if (readOnlySecret == null) {
                    // The read-only secret is derived from the folder's secret and kept in the
                    // field, so later copies reuse it.
                    readOnlySecret = SyncController.getInstance().getReadOnlySecret(folder.getSecret()).get((String) null);
                }

                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                clipboard.setText(readOnlySecret);

                AlertManager.showLongToast(getContext(), R.string.key_is_copied_to_clipboard);

                shareBackup(ShareBackupWay.KEY);
            }

            dismiss();
        }

        private void getLink(String source, boolean linksAvailable, IOperationCallback<String> callback) {
            // Read-only invite link that expires three days from now (lifetime in seconds)
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            c.add(Calendar.DATE, 3);
            // Calendar.DATE keeps the local clock time, so the difference is usually 259200
            // seconds. A daylight-saving change in the window makes it 3600 seconds more or less,
            // and integer division drops the milliseconds between the two clock reads.
            long ttl = (c.getTimeInMillis() - System.currentTimeMillis()) / 1000;
            SyncFolder syncFolder = getSyncFolder();
            SyncController.getInstance().createInviteLink(syncFolder.getFolderId(), AccessType.READ_ONLY, ttl, 0, ShareDialogFragment.ApprovalType.APPROVE_ALL, source, linksAvailable, callback);
        }

        /**
         * Returns the cached folder if there is one; otherwise it looks the folder up by id when
         * an id is known, then by path. A found folder is cached for later calls.
         */
        private SyncFolder getSyncFolder() {
            if (syncFolder != null) {
                return syncFolder;
            }

            if (folderId != null) {
                syncFolder = SyncController.getInstance().getSyncFolderById(folderId);
            }

            if (syncFolder == null) {
                syncFolder = SyncController.getInstance().getSyncFolderByPath(folderPath);
            }

            return syncFolder;
        }

        @Override
        protected void onStop() {
            super.onStop();

            // Stops reply handling while the dialog is not visible; onStart registers the listener
            // again only if creating is still true.
            SyncController.getInstance().unregisterMessengerListener(createBackupListener);
        }

        @Override
        protected void onStart() {
            super.onStart();

            if (creating) {
                SyncController.getInstance().registerMessengerListener(createBackupListener);
            }
        }
    }

}
