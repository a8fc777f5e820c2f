/*
 * Share dialog for a synced folder. A spinner selects the access level, and three buttons are
 * wired to EmailClickListener, CopyClickListener and QrClickListener. shareFolder turns the
 * spinner position and ShareBackupFragment.sharedParams into one setFolderOptions call. Listeners
 * reach back through the package-level shareInfo, folder and expirationSpinner fields. onCreate
 * must have run before shareFolder or getLinkSecret, because both read the spinner.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

public final class ShareLinkDialog extends Dialog {
    /**
     * Supplies the folder path, name, read-only flag, resources and activity.
     */
    final ShareBackupFragment shareInfo;
    /**
     * Looked up at the end of onCreate; the listeners use it for usage logging and text copying.
     */
    SyncFolder folder;
    private Button linkButton;
    private Button emailButton;
    private Button copyButton;
    private ImageView icon;
    private TextView title;
    private ArrayAdapter spinnerAdapter;
    /**
     * Its position, not an expiration, selects the AccessLevel in shareFolder and the secret in
     * getLinkSecret.
     */
    Spinner expirationSpinner;
    private ImageButton closeButton;
    View contentView;

    // Applies the chosen share options to the folder and requests a link through the callback.
    static void shareFolder(ShareLinkDialog dialog, String method, boolean force, TaskCallback callback) {
        // The position plus 2 indexes AccessLevel.values(); for example, position 0 picks the
        // third constant.
        AccessLevel accessLevel = AccessLevel.values()[dialog.expirationSpinner.getSelectedItemPosition() + 2];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The expiry is expirationValue days ahead (field 5, DAY_OF_MONTH), or else 12 months
        // ahead (field 2, MONTH).
        if (ShareBackupFragment.sharedParams.getBoolean("expirationEnabled")) {
            calendar.add(5, ShareBackupFragment.sharedParams.getInt("expirationValue"));
        } else {
            calendar.add(2, 12);
        }
        // Converted to seconds from now. For example, 7 days gives about 604800, a little less
        // because of the time between the two clock reads.
        long expires = (calendar.getTimeInMillis() - System.currentTimeMillis()) / 1000L;
        // When usageEnabled is off, 0 is sent as the usage limit.
        int usageLimit = ShareBackupFragment.sharedParams.getBoolean("usageEnabled")
                ? ShareBackupFragment.sharedParams.getInt("usageValue") : 0;
        ShareBackupFragment.sharedParams.getBoolean("requireApproval");
        // Read as an int index into ShareOptions.values(). An out-of-range value throws.
        int approval = ShareBackupFragment.sharedParams.getInt("requireApproval");
        // findFolderByPath must find the folder here; reading folderId from a null result throws.
        SyncController.getInstance().setFolderOptions(
                SyncController.getInstance().findFolderByPath(dialog.shareInfo.folderPath).folderId,
                accessLevel, expires, usageLimit, ShareOptions.values()[approval], method, force, callback);
    }

    public ShareLinkDialog(ShareBackupFragment shareInfo, Context context) {
        super(context);
        this.shareInfo = shareInfo;
    }

    @Override
    public final void onCreate(Bundle savedState) {
        this.requestWindowFeature(1);  // Window.FEATURE_NO_TITLE
        this.setContentView(2130903157);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.closeButton = (ImageButton) this.findViewById(2131624261);
        this.icon = (ImageView) this.findViewById(2131623998);
        this.expirationSpinner = (Spinner) this.findViewById(2131624262);
        // The icon depends on whether the shared folder is read-only.
        this.icon.setImageResource(this.shareInfo.readOnlyFolder ? 2130837703 : 2130837705);
        this.title = (TextView) this.findViewById(2131624054);
        this.title.setText(this.shareInfo.folderName);
        this.emailButton = (Button) this.findViewById(2131624256);
        this.copyButton = (Button) this.findViewById(2131624263);
        this.linkButton = (Button) this.findViewById(2131624257);
        this.contentView = this.findViewById(android.R.id.content);
        this.emailButton.setOnClickListener(new EmailClickListener(this));
        this.linkButton.setOnClickListener(new CopyClickListener(this));
        this.copyButton.setOnClickListener(new QrClickListener(this));
        this.closeButton.setOnClickListener(new ShareSettingsClickListener(this));
        String[] options = this.shareInfo.getResources().getStringArray(2131165192);
        SyncFolder sharedFolder = SyncController.getInstance().findFolderByPath(this.shareInfo.folderPath);
        // Unmanaged folders offer only the first two options, so their positions are 0 or 1 and
        // shareFolder uses AccessLevel indexes 2 or 3.
        String[] shownOptions = !sharedFolder.managed ? new String[]{options[0], options[1]} : options;
        this.spinnerAdapter = new ArrayAdapter<>(new ContextThemeWrapper(this.shareInfo.getActivity(), 2131361988),
                android.R.layout.simple_spinner_item, shownOptions);
        this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.expirationSpinner.setAdapter(this.spinnerAdapter);
        this.expirationSpinner.setSelection(0);
        // Read-only unmanaged folders lock the spinner at position 0.
        if (this.shareInfo.readOnlyFolder && !sharedFolder.managed) {
            this.expirationSpinner.setEnabled(false);
        }

        this.folder = SyncController.getInstance().findFolderByPath(this.shareInfo.folderPath);
        // Opening the dialog clears show_share_folder_banner, which UnmanagedFolderListener sets
        // for the first created folder.
        AppSettings.putBoolean("show_share_folder_banner", false);
        this.setOnShowListener(new ShareSettingsShowListener(this));
    }

    static String getLinkSecret(ShareLinkDialog dialog, SyncFolder folder) {
        // Read-only folders and position 1 share the folder's own secret. Other positions share
        // getFolderSize's result, falling back to an empty string.
        return folder.syncType == StorageType.ReadOnly ? folder.secret
                : dialog.expirationSpinner.getSelectedItemPosition() == 1 ? folder.secret
                : (String) SyncController.getInstance().getFolderSize(folder.secret).continueWith("");
    }
}
