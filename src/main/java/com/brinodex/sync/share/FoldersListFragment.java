/*
 * Lets the user choose where shared files should go, in one of two modes selected by isRoot. In
 * root mode, it lists the active sync folders, with writable ones first. Tapping a writable folder
 * hands it to the host AddToSyncActivity, and tapping a read-only one only shows a notice. In
 * browse mode, the adapter lists the non-hidden entries of a folder on disk, and the add button
 * passes the current directory to startCopyTask. The isRoot flag is shared between the fragment
 * and its inner adapter, and the adapter's goTo can switch it to browse mode. Back presses first
 * climb directories and then return to the host's file list.
 */
package com.brinodex.sync.share;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.sync.CrashlyticsWrapper;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFileType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.ui.adapter.FoldersAdapter;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ServiceException;

public class FoldersListFragment extends Fragment {

    public static final String KEY_IS_ROOT = "key_is_root";
    public static final String KEY_LOCAL_FOLDERS = "local_folders";
    public static final String KEY_FOLDER = "folder";
    public static final String KEY_PATH = "key_path";
    /**
     * True for the sync-folder list and false for directory browsing; read directly by the inner
     * adapter as well as by the fragment.
     */
    private boolean isRoot = true;
    private ListView listFolders;
    private LocalFoldersAdapter adapter;
    /**
     * Active sync folders shown in root mode; kept across recreation so the list is not rebuilt.
     */
    private ArrayList<SyncFolder> localFolders;
    private SyncFolder folder;
    private Button btAdd;
    private Button btCancel;
    private View header;
    /**
     * Directory restored from saved state; when set, browsing resumes there instead of at the
     * folder's own path.
     */
    private String path;
    private TextView tvFileName;
    /**
     * Holds a generated name only when the first shared item had no readable name; it is passed on
     * to startCopyTask.
     */
    private String firstFileName;
    private String folderName;
    private TextView tvNoFolders;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_ROOT, isRoot);
        outState.putParcelableArrayList(KEY_LOCAL_FOLDERS, localFolders);
        outState.putParcelable(KEY_FOLDER, folder);
        // The current directory is saved only while browsing, because in root mode the adapter has
        // no current directory.
        if (!isRoot) {
            outState.putString(KEY_PATH, adapter.getFolder().getAbsolutePath());
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments, so a recreated fragment keeps the
        // user's position.
        if (savedInstanceState != null) {
            localFolders = savedInstanceState.getParcelableArrayList(KEY_LOCAL_FOLDERS);
            isRoot = savedInstanceState.getBoolean(KEY_IS_ROOT, true);
            folder = savedInstanceState.getParcelable(KEY_FOLDER);
            path = savedInstanceState.getString(KEY_PATH);
        } else if (getArguments() != null) {
            isRoot = getArguments().getBoolean(KEY_IS_ROOT, true);
            if (!isRoot) {
                folder = getArguments().getParcelable(KEY_FOLDER);
                // Browse mode cannot work without a folder, so the fragment falls back to root
                // mode and closes the host activity.
                if (folder == null) {
                    CrashlyticsWrapper.logException(new Exception("Sync folder is null"));
                    isRoot = true;
                    getActivity().finish();
                }
            }
        }
        if (folder != null) {
            // The subtitle and the copy call use only the last path segment, e.g. "/sdcard/Photos"
            // gives "Photos".
            folderName = new File(folder.getFolderPath()).getName();
        }
        // The list is built only on a fresh start in root mode; a restored list or browse mode
        // skips it.
        if (localFolders == null && isRoot) {
            List<SyncFolder> folders;
            // The live folder list is used while the sync core runs; otherwise the folders saved
            // in preferences are used.
            if (SyncController.isInited() && SyncController.getInstance().isCoreStarted()) {
                folders = SyncController.getInstance().getFolders();
            } else {
                folders = PreferencesManager.getSavedFolders();
            }
            localFolders = new ArrayList<>();
            for (SyncFolder f : folders) {
                if (f.isActive()) {
                    localFolders.add(f);
                }
            }
            // Writable folders sort before read-only ones, and ties sort by name; e.g. writable
            // "B" and read-only "A" give B, then A.
            Collections.sort(localFolders, new Comparator<SyncFolder>() {
                @Override
                public int compare(SyncFolder lhs, SyncFolder rhs) {
                    return rhs.getSyncType() == FolderType.ReadOnly && lhs.getSyncType() != FolderType.ReadOnly ?
                            -1 :
                            (rhs.getSyncType() != FolderType.ReadOnly && lhs.getSyncType() == FolderType.ReadOnly ? 1 :
                                lhs.getName().compareTo(rhs.getName()));
                }
            });
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_folder_list, container, false);
        listFolders = (ListView) view.findViewById(R.id.list);
        header = view.findViewById(R.id.header);
        btAdd = (Button) view.findViewById(R.id.bt_add);
        btCancel = (Button) view.findViewById(R.id.bt_cancel);
        tvFileName = (TextView) view.findViewById(R.id.tx_file_name);
        tvNoFolders = (TextView) view.findViewById(R.id.tx_no_folders);
        // getFilesName may also fill the firstFileName field as a side effect.
        tvFileName.setText(getFilesName());
        if (isRoot) {
            btAdd.setVisibility(View.GONE);
            adapter = new LocalFoldersAdapter(getActivity(), localFolders);
            // With no active folders, an explanatory text replaces the empty list.
            if (localFolders.isEmpty()) {
                listFolders.setVisibility(View.GONE);
                tvNoFolders.setText(R.string.no_folders);
                tvNoFolders.setVisibility(View.VISIBLE);

            }
        } else {
            header.setVisibility(View.GONE);
            // A restored subdirectory path wins over the folder's root path.
            adapter = new LocalFoldersAdapter(getActivity(), path == null ? folder.getFolderPath() : path);
        }
        listFolders.setAdapter(adapter);
        listFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In root mode a tap selects a sync folder; in browse mode it tries to open the
                // tapped entry.
                if (isRoot) {
                    SyncFolder syncFolder = adapter.getSyncFolders().get(position);
                    if (syncFolder.getSyncType() == FolderType.ReadOnly) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.add_to_ro_folder_msg);
                        builder.setPositiveButton(R.string.got_it, null);
                        builder.show();
                    } else {
                        ((AddToSyncActivity)getActivity()).onFolderSelect(syncFolder);
                    }
                } else {
                    adapter.goTo(position);
                }

            }
        });
        // Runs the adapter's override so that, in browse mode, the empty-directory text is shown
        // or hidden at once.
        adapter.notifyDataSetChanged();

        // The add button is wired up only in browse mode, where the adapter has a current
        // directory to copy into.
        if (!isRoot) {
            btAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AddToSyncActivity)getActivity()).startCopyTask(adapter.getFolder().getAbsolutePath(), folderName, firstFileName);
                }
            });
        }
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        initTitle();
        return view;
    }

    private void initTitle() {
        ActionBar toolbar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (toolbar != null) {
            if (isRoot) {
                toolbar.setTitle(R.string.add_to_sync);
                toolbar.setSubtitle(null);
                toolbar.setDisplayHomeAsUpEnabled(false);
            } else {
                toolbar.setTitle(R.string.add_to_folder);
                toolbar.setSubtitle(folderName);
                toolbar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Builds the header label from the host's shared URIs, which must contain at least one entry.
     * For 3 URIs whose first name is "a.jpg", the mask is filled with "a.jpg" and "2". A failed
     * name lookup is logged and then treated like an empty name.
     */
    private String getFilesName(){
        ArrayList<Uri> uris = ((AddToSyncActivity)getActivity()).getUris();
        String firstFileName = "";
        try {
            firstFileName = Utils.getUriFileName(getActivity(), uris.get(0));
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        // An empty or unreadable name is replaced by a generated one, which is also stored for the
        // copy call.
        if(Utils.isEmptyOrNull(firstFileName)){
            firstFileName = Utils.generateFileName();
            this.firstFileName = firstFileName;
        }
        if(uris.size()!=1){
            firstFileName = String.format(getString(R.string.file_names_mask),firstFileName,Integer.toString(uris.size()-1));
        }
        return firstFileName;
    }

    /**
     * While browsing, climbs one directory per press until the sync folder itself is reached and
     * then leaves browse mode; in root mode it closes the activity.
     */
    public void onBackPressed() {
        if (!isRoot) {
            if (!adapter.up()) {
                goToRoot();
            }
        }else{
            getActivity().finish();
        }
    }

    private void goToRoot() {
        ((AddToSyncActivity)getActivity()).showFileListFragment();
    }

    /**
     * Serves either the sync-folder list (folders) or the entries of one directory (current and
     * entries), depending on the fragment's isRoot. Each constructor fills only the fields for its
     * own mode.
     */
    private class LocalFoldersAdapter extends BaseAdapter{

        private Context context;
        private List<SyncFolder> folders;
        private LayoutInflater inflater;
        private File current;
        private File[] entries;

        /**
         * In root mode, enters the tapped sync folder and switches to browse mode. In browse mode,
         * it descends only into directories, and taps on files are ignored.
         */
        public void goTo(int pos) {
            if (isRoot) {
                current = new File(folders.get(pos).getFullPath());
                isRoot = false;
            } else {
                if (!entries[pos].isDirectory()) {
                    return;
                }
                current = entries[pos];
            }
            entries = getListFiles(current);
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // The empty-directory text applies only to browse mode; in root mode it is handled in
            // onCreateView.
            if (!isRoot()) {
                if (entries.length == 0) {
                    listFolders.setVisibility(View.GONE);
                    tvNoFolders.setText(R.string.no_files);
                    tvNoFolders.setVisibility(View.VISIBLE);
                } else {
                    listFolders.setVisibility(View.VISIBLE);
                    tvNoFolders.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Returns the non-hidden children of file. listFiles gives null when the path is not a
         * readable directory, and that becomes an empty array. Directories come before files, and
         * names are compared case-insensitively within each group, e.g. "docs/", "Music/",
         * "a.txt".
         */
        private File[] getListFiles(File file) {
            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !pathname.isHidden();
                }
            });
            if (files == null) {
                files = new File[0];
            } else {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return rhs.isDirectory() && !lhs.isDirectory() ?
                                1 :
                                (!rhs.isDirectory() && lhs.isDirectory() ? -1 :
                                        lhs.getName().compareToIgnoreCase(rhs.getName()));
                    }
                });
            }
            return files;
        }

        public List<SyncFolder> getSyncFolders() {
            return folders;
        }

        public File getFolder() {
            return current;
        }

        /**
         * Moves to the parent directory and returns true, unless the current directory equals the
         * sync folder's path. Returning false tells onBackPressed to leave browse mode.
         */
        public boolean up() {
            boolean flag = false;
            if (!isRoot && !folder.getFolderPath().equals(current.getAbsolutePath())) {
                current = current.getParentFile();
                entries = getListFiles(current);
                notifyDataSetChanged();
                flag = true;
            }
            return flag;
        }

        public boolean isRoot(){
            return isRoot;
        }

        public File getCurrent() {
            return current;
        }

        @Override
        public String getItem(int position) {
            // Yields the folder's full path in root mode but only the entry's bare name in browse
            // mode.
            return isRoot ? folders.get(position).getFullPath() : entries[position].getName();
        }

        @Override
        public int getCount() {
            return isRoot ? folders.size() : entries.length;
        }

        public  LocalFoldersAdapter(Context context, List<SyncFolder> objects) {
            this.context = context;
            this.folders = objects;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public  LocalFoldersAdapter(Context context, String folder) {
            this.context = context;
            current = new File(folder);
            entries = getListFiles(current);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through a holder stored in the row's tag. Read-only folders and plain files
         * are drawn dimmed but remain clickable; their taps are handled in onItemClick and goTo.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            LocalFolderHolder holder;
            if(row == null){
                row = inflater.inflate(R.layout.select_folder_item, parent, false);
                holder = new LocalFolderHolder(row);
                row.setTag(holder);
            }else {
                holder = (LocalFolderHolder) row.getTag();
            }
            if (isRoot) {
                SyncFolder folder = folders.get(position);
                holder.icon.setImageResource(FoldersAdapter.getFolderIcon(folder));
                holder.name.setText(new File(folder.getFullPath()).getName());
                setRowEnabled(holder, folder.getSyncType() != FolderType.ReadOnly);
            } else {
                File file = entries[position];
                if (file.isDirectory()) {
                    // Directories get the writable-folder icon, and files get an icon chosen from
                    // their name.
                    holder.icon.setImageResource(R.drawable.folder_rw);
                } else {
                    holder.icon.setImageResource(SyncFileType.getImageID(file.getName()));
                }
                holder.name.setText(file.getName());
                setRowEnabled(holder, file.isDirectory());
            }
            return row;
        }

        /**
         * Enabled rows are fully opaque, and disabled rows are drawn at half opacity.
         */
        private void setRowEnabled(LocalFolderHolder holder, boolean enable) {
            holder.icon.setAlpha(enable ? 1 : 0.5f);
            holder.name.setAlpha(!enable ? 0.5f : 1);
        }

        /**
         * Caches the icon and label views of one row so getView does not look them up on every
         * bind.
         */
        class LocalFolderHolder{
            public TextView name;
            public ImageView icon;
            public View view;

            public LocalFolderHolder(View view) {
                this.view = view;
                this.icon = (ImageView) view.findViewById(R.id.fileTypeIcon);
                this.name = (TextView) view.findViewById(R.id.fileNameLabel);
            }
        }

    }
}
