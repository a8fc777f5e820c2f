/*
 * Shows the details of one synced folder, found by the "folder" parameter, in a side panel. It
 * lets the user rename, pause or resume, share, open peers, clear the folder's files or disconnect
 * it. onCreateView resolves the folder, binds the views and wires each button, and updateUI
 * reloads the folder from the controller by id on each refresh and closes the right menu once the
 * folder is gone. Three message listeners feed updateUI: two are registered in onResume and
 * removed in onPause, and the clear-files listener is registered only when a clear is confirmed.
 * The syncFolder field is shared by all handlers and is replaced on each refresh.
 */
package com.brinodex.sync.ui.fragment;

import android.app.Activity;
import android.content.Context;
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

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.dialog.SyncDialog;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.ui.activity.BaseSyncActivityNew;
import com.brinodex.sync.ui.activity.SyncActivityContainer;
import com.brinodex.sync.ui.activity.UsersActivity;
import com.brinodex.sync.utils.BehaviorResolver;
import com.brinodex.sync.utils.Savable;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.util.Date;

import unnamed.SerializedPair;

public class FolderInfoFragment extends BaseSyncFragment {

    /**
     * Reassigned by checkFolderIsExist on every updateUI, so handlers act on the copy from the
     * latest refresh; it becomes null when the controller no longer knows the folder id.
     */
    private SyncFolder syncFolder;
    private String folderName;

    private TextView tvName;
    private SwitchCompat tbAutosync;

    private TextView tvSize;
    /**
     * Format with two placeholders, filled with the total and the local value for both the size
     * row and the file-count row.
     */
    private String sizeFilesFormat;
    private TextView tvFiles;
    private TextView tvPath;
    private TextView tvPathCaption;
    private TextView tvPermissions;
    private View btClear;
    private View btDisconnect;
    private View btPause;
    private View btShare;
    private ImageView btPauseIcon;
    private View btPeers;
    private View btHistory;
    private View btEdit;
    private TextView btPauseCaption;

    /**
     * Registered only after the user confirms clearing files; its reply hides the progress dialog
     * first and then refreshes the counts and sizes.
     */
    private MessageListener clearFilesListener = new MessageListener(148) {

        @Override
        public void onHandleMessage(MessageResultEvent event) {
            stopDeletingProgress();
            updateUI();
        }
    };

    private boolean fromAll = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The parameter holds the folder path, which is why the lookup uses getSyncFolderByPath
        // rather than an id.
        folderName = (String) getParam("folder");

        syncFolder = syncController.getSyncFolderByPath(folderName);
        // An unknown path closes the fragment and returns no view, so no later code runs with a
        // null folder.
        if (syncFolder == null) {
            close();
            return null;
        }

        // In tablet landscape inside the container activity this fragment does not show itself; it
        // hands the folder path back with RESULT_OK for the caller to display.
        if (BehaviorResolver.getInstance().isTabletLandscape() && getActivity() instanceof SyncActivityContainer) {
            closeWithResult(Activity.RESULT_OK, new Savable<String>("folder", syncFolder.getFolderPath()));
            return null;
        }

        View view = inflater.inflate(R.layout.folder_info_right_drawer, container, false);

        tvSize = (TextView)view.findViewById(R.id.size);
        tvFiles = (TextView)view.findViewById(R.id.files);
        tvPath = (TextView)view.findViewById(R.id.path);
        tvPathCaption = (TextView)view.findViewById(R.id.path_caption);
        tvPermissions = (TextView)view.findViewById(R.id.permissions);
        tbAutosync = (SwitchCompat)view.findViewById(R.id.autosync);
        btClear = view.findViewById(R.id.bt_clear);
        btDisconnect = view.findViewById(R.id.bt_disconnect);
        btPause = view.findViewById(R.id.bt_pause);
        btPauseIcon = (ImageView) view.findViewById(R.id.bt_pause_icon);
        btShare = view.findViewById(R.id.bt_share);
        btPauseCaption = (TextView) view.findViewById(R.id.bt_pause_caption);
        tvName = (TextView)view.findViewById(R.id.tx_folder_name);
        btPeers = view.findViewById(R.id.bt_peers);
        btHistory = view.findViewById(R.id.bt_history);
        btEdit = view.findViewById(R.id.bt_edit);

        // Must be loaded before the first updateUI, which formats the size and file rows with it.
        sizeFilesFormat = getString(R.string.size_files_format);
        updateUI();

        btDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFolderWithConfirm(syncFolder);
            }
        });

        btClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteAllFiles();
            }
        });

        btPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pause caption and icon change here, so a full updateUI is not needed.
                if (syncFolder.isPaused())
                    syncFolder.start();
                else
                    syncFolder.stop();
                updatePauseButton();
            }
        });

        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncUIController.shareFolder(syncFolder);
            }
        });

        btPeers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUsers(syncFolder);
            }
        });

        btEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameFolder();
            }
        });

        tvPathCaption.setText(getString(R.string.path) + ":");

        return view;
    }

    /**
     * Puts the new name next to the old folder under the same parent directory. For example, full
     * path /sdcard/Photos and input Pics become /sdcard/Pics, which is sent with the folder id;
     * the screen refreshes when renameFolderListener gets the reply.
     */
    private void renameFolder() {
        SyncDialog.Builder builder = new SyncDialog.Builder(getActivity());
        builder.setTitle(R.string.rename);

        final EditText input = new EditText(new ContextThemeWrapper(getActivity(), R.style.Light));
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(syncFolder.getName());
        input.selectAll();
        builder.setView(input);

        builder.setPositiveButton(R.string.bt_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the controller or the folder is null by the time the button is pressed, the
                // dialog closes without acting.
                if (syncController == null || syncFolder == null) {
                    return;
                }

                File newFolder = new File(new File(syncFolder.getFullPath()).getParent(), input.getText().toString());
                syncController.renameFolder(syncFolder.getFolderId(), newFolder.getAbsolutePath());
            }
        });
        builder.setNegativeButton(R.string.bt_negative, null);
        builder.show();
    }


    private void openUsers(SyncFolder folder) {
        Utils.startActivity(getActivity(), UsersActivity.class, new SerializedPair("folder", folder.getFolderPath()));
    }

    /**
     * Asks for confirmation with the folder's full path inserted into the HTML message; cancel
     * does nothing.
     */
    private void deleteAllFiles() {
        SyncDialog.Builder builder = new SyncDialog.Builder(getActivity());
        builder.setTitle(R.string.clear_synced_files_title);
        builder.setMessage(Html.fromHtml(String.format(getString(R.string.clear_synced_files_msg), syncFolder.getFullPath())));

        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.clear_synced_files_bt, true, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (syncController == null || syncFolder == null) {
                    return;
                }
                // The listener is registered before the clear request is sent so its reply can't
                // arrive unheard; the progress shown next stays up until that reply.
                syncController.registerMessengerListener(clearFilesListener);
                syncController.clearAllFiles(syncFolder);
                startDeletingProgress();
            }
        });
        builder.show();
    }

    private void startDeletingProgress() {
        AlertManager.showProgress(getActivity(), "Deleting", "Deleting", false);
    }

    private void stopDeletingProgress() {
        AlertManager.hideProgress(getActivity());
    }

    /**
     * Refreshes the panel whenever the controller delivers this message; active only between
     * onResume and onPause.
     */
    private MessageListener getFoldersListener = new MessageListener(101) {
        @Override
        public void onHandleMessage(MessageResultEvent event) {
            updateUI();
        }
    };

    /**
     * Refreshes the panel after a rename reply so the new name and path are shown.
     */
    private MessageListener renameFolderListener = new MessageListener(151) {
        @Override
        public void onHandleMessage(MessageResultEvent event) {
            updateUI();
        }
    };

    /**
     * Disconnects the folder after confirmation: records the action, removes the folder-list
     * listener, asks the controller to delete, then closes the right menu.
     */
    private void deleteFolderWithConfirm(final SyncFolder folder) {
        SyncDialog.Builder ad = new SyncDialog.Builder(getActivity());
        ad.setTitle(R.string.disconnect);

        String message = String.format(getString(R.string.dlg_deleteFolder_message), folder.getFolderPath());
        ad.setMessage(Html.fromHtml(message));

        ad.setPositiveButton(R.string.disconnect, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (syncController == null || syncFolder == null) {
                    return;
                }

                SyncStatistic.track(folder, SyncStatistic.FolderAction.DELETE, "Current");
                // Removed before the delete so folder-list updates caused by it no longer reach
                // updateUI for this panel.
                syncController.unregisterMessengerListener(getFoldersListener);
                syncController.delete(folder, fromAll);

                getSyncActivity().closeRightMenu();
            }
        });
        ad.setNegativeButton(R.string.bt_negative, null);
        ad.setCancelable(true);
        ad.show();
    }

    /**
     * Reloads the folder by id; a null result or any exception from the lookup counts as the
     * folder no longer existing.
     */
    private boolean checkFolderIsExist() {
        try {
            syncFolder = syncController.getSyncFolderById(syncFolder.getFolderId());
            return syncFolder != null;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public int getTitle() {
        return R.string.details;
    }

    private void updateUI() {

        // A vanished folder closes the side panel; the activity is checked because the fragment
        // may already be detached.
        if (!checkFolderIsExist()) {
            BaseSyncActivityNew activity = getSyncActivity();
            if (activity != null) {
                activity.closeRightMenu();
            }
            return;
        }

        // Remote-type folders leave every view as it was.
        if (syncFolder.getSyncType() == FolderType.Remote) {
            return;
        }

        tvName.setText(syncFolder.getName());

        // The listener is detached while the switch is set from code, so refreshing does not call
        // setSelectiveMode and updateUI again in a loop.
        tbAutosync.setOnCheckedChangeListener(null);
        tbAutosync.setChecked(syncFolder.isSelective());
        tbAutosync.setOnCheckedChangeListener(onCheckedChangeListener);

        tvSize.setText(String.format(sizeFilesFormat, Utils.readableFileSize(syncFolder.getSize()), Utils.readableFileSize(syncFolder.getLocalSize())));
        tvFiles.setText(String.format(sizeFilesFormat, syncFolder.getFilesCount(), syncFolder.getLocalFilesCount()));

        tvPath.setText(syncFolder.getFullPath());
        tvPermissions.setText(syncFolder.getAccessType().getAccessName());
        long subtitle = syncFolder.getLastSyncCompleted() * 1000L;
        Date date = new Date(subtitle);
        Context context = getActivity();


        updatePauseButton();
        // Clearing is allowed only in selective mode; the disabled button is drawn at half
        // opacity.
        setBtClearEnabled(syncFolder.isSelective());
    }

    private void setBtClearEnabled(boolean enabled) {
        btClear.setEnabled(enabled);
        btClear.setAlpha(enabled ? 1 : 0.5f);
    }

    /**
     * Caption and icon both follow isPaused: a paused folder offers resume, a running one offers
     * pause.
     */
    private void updatePauseButton() {
        btPauseCaption.setText(syncFolder.isPaused() ? R.string.resume : R.string.pause);
        btPauseIcon.setImageResource(syncFolder.isPaused() ? R.drawable.ic_fi_resume : R.drawable.ic_fi_pause);
    }

    /**
     * Paired with onPause so the two refresh listeners fire only while the fragment is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        syncController.registerMessengerListener(getFoldersListener);
        syncController.registerMessengerListener(renameFolderListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        syncController.unregisterMessengerListener(getFoldersListener);
        syncController.unregisterMessengerListener(renameFolderListener);
    }

    /**
     * Removes the clear-files listener in case a clear reply never arrived before the fragment
     * went away.
     */
    @Override
    public void onDestroy() {
        syncController.unregisterMessengerListener(clearFilesListener);
        syncController.unregisterMessengerListener(clearFilesListener);
        super.onDestroy();
    }

    /**
     * Turns selective mode on or off from the switch, then refreshes so the switch and the clear
     * button match the folder's new state.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            syncFolder.setSelectiveMode(isChecked);
            updateUI();

        }
    };
}
