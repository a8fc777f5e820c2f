/*
 * Shows a dialog that lists six standard public storage folders to choose as a backup source, with
 * a button to browse for any other folder. The fragment builds an inner Dialog whose constructor
 * collects the folders. onCreate binds those folders to a list through an adapter that also
 * receives the fragment's shared add listener. Tapping add on a row sends that row's path to the
 * UI controller as a backup share and dismisses the fragment. The custom button opens a file list
 * screen for a result instead.
 */
package com.brinodex.sync.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncUIController;
import com.brinodex.sync.dialog.PredefinedFoldersFragment.PredefinedFolder;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.adapter.PredefinedFolderAdapter;
import com.brinodex.sync.ui.fragment.FileListFragment;
import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import unnamed.SerializedPair;

public class PredefinedFoldersDialogFragment extends DialogFragment {

    private static final String TAG = "BTSync-PredefinedFoldersDialog";

    public PredefinedFoldersDialogFragment() {
        // Every construction records a navigation visit under id 6.
        SyncStatistics.navigation().visitActivity(6);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new PredefinedFoldersDialog(getActivity());
    }

    /**
     * Every row shares this listener through the adapter, and the clicked view's tag must hold the
     * row's PredefinedFolder or the cast fails. An empty path shows the message for error code
     * -1000 and keeps the dialog open. Otherwise the folder is shared as a backup with a null
     * first argument, and the fragment is dismissed.
     */
    private View.OnClickListener onAddClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PredefinedFolder preFolder = (PredefinedFolder) v.getTag();
            String folder = preFolder.getPath();
            if (TextUtils.isEmpty(folder)) {
                AlertManager.showLongToast(getActivity(), Utils.getMessageFromErrorCode(-1000));
            } else {
                SyncUIController.getInstance().shareBackup(null, folder, true);
                PredefinedFoldersDialogFragment.this.dismiss();
            }
        }
    };

    /**
     * The class is inner, not static, because it uses the enclosing fragment's getActivity,
     * getResources and onAddClick.
     */
    public class PredefinedFoldersDialog extends Dialog {

        private List<PredefinedFolder> folders;

        private ListView listFolders;
        private Button btCustom;
        private View layout;

        private PredefinedFolderAdapter adapter;

        public PredefinedFoldersDialog(Context context) {
            super(context);
            // The list is built in the constructor, so it exists before onCreate hands it to the
            // adapter.
            folders = generatePredefinedFolders();
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window features must be requested before content is set, so this call has to come
            // before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.predefined_folders_dialog);

            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            btCustom = (Button) findViewById(R.id.custom);
            listFolders = (ListView) findViewById(R.id.folders);
            adapter = new PredefinedFolderAdapter(getContext(), folders, onAddClick);
            listFolders.setAdapter(adapter);
            listFolders.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(
                        final AdapterView<?> parent,
                        final View view,
                        final int position,
                        final long id) {
                    // Shows the full path of the pressed row. Returning false leaves the long
                    // click unconsumed.
                    Toast.makeText(getActivity(), folders.get(position).getPath(), Toast.LENGTH_SHORT).show();
                    return false;
                }
            });

            btCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 2 and the ("backup", true) pair go to the file list screen,
                    // where a folder outside the predefined set is picked.
                    Utils.startFragmentForResult(
                            getActivity(),
                            FileListFragment.class,
                            2,
                            new SerializedPair("backup", true));

                    // Only the dialog is dismissed here, while the add path dismisses the fragment
                    // itself.
                    PredefinedFoldersDialog.this.dismiss();
                }
            });

            layout = findViewById(R.id.content);

            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    layout.postInvalidate();
                }
            });
        }

        /**
         * Each entry pairs a localized label with the path of a public external storage directory,
         * in list order: DCIM, pictures, music, movies, downloads, podcasts. getResources resolves
         * to the fragment's, so the fragment must be attached.
         */
        private List<PredefinedFolder> generatePredefinedFolders(){
            List<PredefinedFolder> folders = new ArrayList<PredefinedFolder>();

            folders.add(new PredefinedFolder(
                    getResources().getString(R.string.camera_backup),
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()));

            folders.add(new PredefinedFolder(
                    getResources().getString(R.string.pictures),
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));

            folders.add(new PredefinedFolder(
                    getResources().getString(R.string.music),
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath()));

            folders.add(new PredefinedFolder(
                    getResources().getString(R.string.movies),
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath()));

            folders.add(new PredefinedFolder(
                    getResources().getString(R.string.downloads),
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()));

            folders.add(new PredefinedFolder(
                    getResources().getString(R.string.podcasts),
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).getPath()));

            return folders;
        }
    }
}
