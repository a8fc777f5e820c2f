package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

/**
 * Detail pane for one sync folder, found by the "folder" param path: name, path, pause state and
 * the selective switch, with share, rename, clear-files, disconnect and sync-to-device actions. It
 * redraws when the folder list, a rename or a selective-mode change comes back, and closes once the
 * folder is gone.
 */
public class FolderInfoFragment extends BaseSyncFragment {

    private static String TAG = Utils.getTag("FolderInfoFragment");

    SyncFolder folder;

    /**
     * Registered by SyncNodesDialogListener before it asks to clear the files; the reply hides the
     * progress and redraws.
     */
    MessageListener destroyListener = new SyncNodesCallback(this, 148);

    private MessageListener foldersListener = new FolderStateCallback(this, 101);

    private MessageListener renameListener = new ProgressCompleteCallback(this, 151);

    private MessageListener selectiveListener = new SyncStateCallback(this, 154);

    private CompoundButton.OnCheckedChangeListener selectiveChangeListener = new FolderCheckedChangeListener(this);

    private TextView nameText;
    private TextView pathText;
    private SwitchCompat selectiveSwitch;
    private View clearButton;
    private ImageView pauseIcon;
    private TextView pauseCaption;

    static void resetSyncNodes() {
        Dialogs.hideProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        folder = syncService.findFolderByPath((String) getParam("folder"));
        if (folder == null) {
            closeFragment();
            return null;
        }

        View view = inflater.inflate(R.layout.folder_info_right_drawer, container, false);
        nameText = (TextView) view.findViewById(R.id.tx_folder_name);
        pathText = (TextView) view.findViewById(R.id.path);
        selectiveSwitch = (SwitchCompat) view.findViewById(R.id.autosync);
        clearButton = view.findViewById(R.id.bt_clear);
        pauseIcon = (ImageView) view.findViewById(R.id.bt_pause_icon);
        pauseCaption = (TextView) view.findViewById(R.id.bt_pause_caption);

        view.findViewById(R.id.bt_pause).setOnClickListener(new PauseResumeClickListener(this));
        view.findViewById(R.id.bt_share).setOnClickListener(new ShareFolderClickListener(this));
        view.findViewById(R.id.bt_edit).setOnClickListener(new RefreshClickListener(this));
        clearButton.setOnClickListener(new ClearSyncedFilesClickListener(this));
        view.findViewById(R.id.bt_disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectFolder();
            }
        });
        view.findViewById(R.id.bt_sync).setOnClickListener(new FolderInfoClickListener(this));

        updateViews();
        return view;
    }

    /**
     * Looks the folder up again by id, so renames and state changes show. A folder that is gone
     * closes the pane.
     */
    final void updateViews() {
        folder = syncService.findFolderById(folder.folderId);
        if (folder == null) {
            closeFragment();
            return;
        }

        nameText.setText(folder.getDisplayName());
        pathText.setText(Utils.makeReadablePath(folder.folderPath));
        // The listener is detached while the state is set in code, so setChecked does not send the
        // mode again.
        selectiveSwitch.setOnCheckedChangeListener(null);
        selectiveSwitch.setChecked(folder.selective);
        selectiveSwitch.setOnCheckedChangeListener(selectiveChangeListener);
        // Clearing synced files only applies to selective folders.
        clearButton.setEnabled(folder.selective);
        clearButton.setAlpha(folder.selective ? 1 : 0.5f);
        updateTypeIcon();
    }

    final void updateTypeIcon() {
        pauseCaption.setText(folder.paused ? R.string.resume : R.string.pause);
        pauseIcon.setImageResource(folder.paused ? R.drawable.ic_fi_resume : R.drawable.ic_fi_pause);
    }

    /**
     * Asks for a new name. RenameFolderDialogListener sends it, and renameListener redraws.
     */
    final void refreshFolder() {
        CustomAlertBuilder builder = new CustomAlertBuilder(getActivity());
        builder.setTitleRes(R.string.rename);
        EditText input = new EditText(new ContextThemeWrapper(getActivity(), 2131361988));
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(folder.getDisplayName());
        input.selectAll();
        builder.customView = input;
        builder.setPositiveButton(R.string.bt_positive, new RenameFolderDialogListener(this, input));
        builder.setNegativeButton(R.string.bt_negative, null);
        builder.show();
    }

    /**
     * Asks before clearing the folder's synced files; SyncNodesDialogListener sends the request.
     */
    final void resetProgress() {
        CustomAlertBuilder builder = new CustomAlertBuilder(getActivity());
        builder.setTitleRes(R.string.clear_synced_files_title);
        builder.setMessageText(Html.fromHtml(String.format(getString(R.string.clear_synced_files_msg), folder.folderPath)));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setConfirmButton(R.string.clear_synced_files_bt, new SyncNodesDialogListener(this));
        builder.show();
    }

    /**
     * Asks before removing the folder from this device; its files stay. The folder-list listener is
     * dropped first, so this pane stops redrawing for the removed folder, and the pane closes.
     */
    final void disconnectFolder() {
        CustomAlertBuilder builder = new CustomAlertBuilder(getActivity());
        builder.setTitleRes(R.string.disconnect);
        builder.setMessageText(Html.fromHtml(String.format(getString(R.string.dlg_deleteFolder_message), folder.folderPath)));
        builder.setConfirmButton(R.string.disconnect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (syncService == null || folder == null) {
                    return;
                }
                syncService.removeCallback(foldersListener);
                syncService.deleteSyncFolder(folder, false);
                closeFragment();
            }
        });
        builder.setNegativeButton(R.string.bt_negative, null);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Stays up until destroyListener gets the reply.
     */
    final void showSyncNodesProgress() {
        Dialogs.showProgress(getActivity(), "Deleting", "Deleting");
    }

    final void showDetailsDialog(SyncFolder folder) {
        folderActions.showFolderDetails(folder);
    }

    @Override
    public void onResume() {
        super.onResume();
        syncService.addCallback(foldersListener, false);
        syncService.addCallback(renameListener, false);
        syncService.addCallback(selectiveListener, false);
    }

    @Override
    public void onPause() {
        syncService.removeCallback(foldersListener);
        syncService.removeCallback(renameListener);
        syncService.removeCallback(selectiveListener);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        syncService.removeCallback(destroyListener);
        super.onDestroy();
    }

    @Override
    public final String getLogTag() {
        return TAG;
    }
}
