/*
 * Dialog that shares a backup folder by copying or e-mailing a link. Both buttons go through
 * share. When no folder exists yet, share saves the action, registers backupListener and starts
 * creating the folder, and CreateBackupListener calls share again afterwards. With a folder,
 * createShareLink requests read-only options, and the callback copies or mails the link. Shared
 * state lives on the fragment; onStart re-registers the listener while creation is pending, and
 * onStop removes it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

public final class ShareBackupDialog extends Dialog {
    final FolderNameDialogFragment fragment;
    MessageListener backupListener;
    private Button copyButton;
    private Button emailButton;
    private TextView titleView;

    // Creates the backup folder first if needed, otherwise copies or e-mails the share link.
    static void share(ShareBackupDialog dialog, int action) {
        SyncFolder folder = dialog.getSyncFolder();
        if (folder == null) {
            // Saved so CreateBackupListener can resume the same action once the folder exists.
            dialog.fragment.shareType = action;
            SyncController.getInstance().addCallback(dialog.backupListener, false);
            // creating lets onStart re-register the listener if the dialog restarts before the
            // reply arrives.
            dialog.fragment.creating = true;
            UsageStats.logFolderCreate(dialog.fragment.folderPath);
            SyncController.getInstance().syncFolderSelective(dialog.fragment.folderPath, StorageType.MobileBackup, true);
        } else if (folder == null) {
            Logger.logException(new IllegalStateException("[ShareBackupDialogFragment] created sync folder is null"));
            dialog.dismiss();
        } else {
            // Indexed by action - 1. Case 1 copies a link or the key; case 2 builds an e-mail
            // link.
            switch (ShareActionSwitch.cases[action - 1]) {
                case 1:
                    // Without the copy_key setting, a share link is generated and copied
                    // asynchronously. With it, the read-only secret is copied directly and cached
                    // on the fragment.
                    if (!AppSettings.getBoolean("copy_key", false)) {
                        Context context = dialog.getContext();
                        dialog.createShareLink("copy", new CopyKeyCallback(dialog, context));
                    } else {
                        SyncFolder syncFolder = dialog.getSyncFolder();
                        // Without a secret nothing is copied, and the dialog stays open because
                        // this break skips dismiss.
                        if (syncFolder == null || syncFolder.secret == null) {
                            break;
                        }
                        if (dialog.fragment.readOnlySecret == null) {
                            dialog.fragment.readOnlySecret = (String) SyncController.getInstance()
                                    .getFolderSize(syncFolder.secret).continueWith(null);
                        }
                        ((ClipboardManager) dialog.getContext().getSystemService("clipboard"))
                                .setText(dialog.fragment.readOnlySecret);
                        Dialogs.showShortRes(dialog.getContext(), 2131099956);
                        dialog.fragment.reportShare(ShareAction.COPY_KEY);
                    }
                    // Dismissed right after the link is requested; the callback keeps its own
                    // references to the dialog and context.
                    dialog.dismiss();
                    break;
                case 2: {
                    Activity activity = dialog.fragment.getActivity();
                    dialog.createShareLink("email", new ShareBackupEmailCallback(dialog, activity));
                    dialog.dismiss();
                    break;
                }
                default:
                    break;
            }
        }
    }

    public ShareBackupDialog(FolderNameDialogFragment fragment, Context ctx) {
        super(ctx);
        this.backupListener = new CreateBackupListener(this, 152);
        this.fragment = fragment;
    }

    public final void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(1);
        this.setContentView(2130903155);
        this.getWindow().setBackgroundDrawableResource(17170445);
        if (this.fragment.readOnlySecret == null
            || "".equals(this.fragment.readOnlySecret)) {
            try {
                this.dismiss();
            } catch (Exception ignored) {
            }
        }
        this.titleView = (TextView) this.findViewById(2131624054);
        // A folder named DCIM, in any letter case, is shown with a string resource instead of its
        // own name; the e-mail callback does the same.
        this.titleView.setText(this.fragment.getString(
                2131100142,
                new Object[] {
                    "DCIM".equalsIgnoreCase(this.fragment.folderName) ? this.fragment.getResources().getString(2131099765)
                            : this.fragment.folderName
                }));
        this.copyButton = (Button) this.findViewById(2131624256);
        this.emailButton = (Button) this.findViewById(2131624257);
        this.copyButton.setOnClickListener(new ShareBackupCopyClickListener(this));
        this.emailButton.setOnClickListener(new ShareBackupEmailClickListener(this));
        FolderNameDialogFragment.resetFirstShow(this.fragment);
    }

    final void createShareLink(String shareType, TaskCallback callback) {
        // expiration is the time from now until the calendar is moved 3 units of field 5,
        // truncated to whole seconds. getSyncFolder must not return null here, or reading folderId
        // throws.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(5, 3);
        long expiration = (cal.getTimeInMillis() - System.currentTimeMillis())
                / 1000L;
        SyncFolder syncItem = this.getSyncFolder();
        SyncController.getInstance().setFolderOptions(syncItem.folderId,
                AccessLevel.READ_ONLY, expiration, 0, ShareOptions.APPROVAL_NOT_REQUIRED,
                shareType, true, callback);
    }

    /**
     * Caches the resolved folder in fragment.shareItem. It tries folderId first, then folderPath,
     * and returns null if both fail. Once a folder is cached, later changes to the id or path are
     * not looked up.
     */
    final SyncFolder getSyncFolder() {
        SyncFolder folder;
        if (this.fragment.shareItem != null) {
            folder = this.fragment.shareItem;
        } else {
            if (this.fragment.folderId != null) {
                this.fragment.shareItem = SyncController.getInstance()
                        .findFolderById(this.fragment.folderId);
            }

            if (this.fragment.shareItem == null) {
                this.fragment.shareItem = SyncController.getInstance()
                        .findFolderByPath(this.fragment.folderPath);
            }

            folder = this.fragment.shareItem;
        }

        return folder;
    }

    protected final void onStop() {
        super.onStop();
        SyncController.getInstance().removeCallback(this.backupListener);
    }

    protected final void onStart() {
        super.onStart();
        // Re-added only while folder creation is pending, matching the removal in onStop.
        if (this.fragment.creating) {
            SyncController.getInstance().addCallback(this.backupListener, false);
        }

    }
}
