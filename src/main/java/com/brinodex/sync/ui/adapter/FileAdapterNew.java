/*
 * Lists the contents of one folder for a list view, directories before files, and lets the caller
 * move to the parent folder or to any given folder. Each move sets root and calls init, which
 * rebuilds fileList, recomputes whether root has a parent, tells the listener the folder changed
 * and refreshes the view. getView reuses rows through a holder kept in each row's tag. When
 * pickFiles is false, file rows are shown but disabled. Hidden entries are listed only if the
 * preference read at construction allows them.
 */
package com.brinodex.sync.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.service.SyncFileType;
import com.brinodex.sync.utils.PreferencesManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileAdapterNew extends BaseAdapter {

    private Context context = null;
    private List<File> fileList = null;
    private File root = null;
    private boolean isRoot = false;
    private boolean pickFiles = true;
    /**
     * Read once in the constructor, so a later change to the preference only affects adapters
     * created afterwards.
     */
    private boolean showHidden = true;
    private LayoutInflater inflater;
    private FolderListListener listListener;

    /**
     * Constructor
     */
    public FileAdapterNew(Context context, File folder, boolean pickFiles, FolderListListener listListener) {
        this.context = context;
        this.root = folder;
        this.pickFiles = pickFiles;
        this.listListener = listListener;
        this.fileList = new ArrayList<File>();
        showHidden = PreferencesManager.isShowHiddenFiles();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // init runs last because it reads root, showHidden, fileList and listListener, which must
        // all be set by then.
        init();
    }

    public boolean isRoot() {
        return isRoot;
    }

    /**
     * Fetches the folders and files of the current root folder
     */
    private void init() {
        this.fileList.clear();
        setIsRoot();

        // listFiles returns null when root is not a directory or cannot be read. The list then
        // stays empty and the listener is not told about the change.
        File[] files = this.root.listFiles();
        if (files == null) {
            notifyDataSetChanged();
            return;
        }

        // first add directories
        for (File file : files) {
            if (file.isDirectory() && file.canRead() && (!file.isHidden() || showHidden))
                this.fileList.add(file);
        }

        // then files
        for (File file : files) {
            if (!file.isDirectory() && (!file.isHidden() || showHidden))
                this.fileList.add(file);
        }

        if (listListener != null) {
            listListener.onRootChanged(root);
        }

        notifyDataSetChanged();
    }

    public File getRoot() {
        return root;
    }

    private void setIsRoot() {
        // True only for a path with no parent, such as "/". A relative path made of a single name
        // also has no parent, so it counts as root too.
        isRoot = (root.getParentFile() == null);
    }

    @Override
    public int getCount() {
        return (fileList == null ? 0 : fileList.size());
    }

    @Override
    public File getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Moves one level up in the file Explorer
     */
    public boolean lvlUp() {
        // At the top the root is left unchanged, and false tells the caller that nothing moved.
        if (isRoot()) {
            return false;
        }

        root = root.getParentFile();
        init();
        notifyDataSetChanged();
        return true;
    }

    /**
     * Moves to the given folder.
     */
    public void goTo(File folder) {
        // The folder is not checked. A path that is not a directory ends in the null branch of
        // init and shows an empty list.
        this.root = folder;
        init();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        FileHolderNew holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item, parent, false);
            holder = new FileHolderNew(view);
            view.setTag(holder);
        } else {
            holder = (FileHolderNew) view.getTag();
        }

        File file = getItem(position);

        // Rows 0, 2, 4… get the first selector and rows 1, 3, 5… the second. It is set on every
        // call because a recycled row may carry the other background.
        int backRes = position % 2 == 0 ? R.drawable.list_item_selector : R.drawable.list_second_item_selector;
        view.setBackgroundResource(backRes);
        // Re-enabled on every call because a recycled row may have been disabled while it showed a
        // file.
        view.setEnabled(true);

        if (file.isDirectory()) {
            holder.icImage.setImageResource(R.drawable.folder_rw);
        } else {
            holder.icImage.setImageResource(SyncFileType.getImageID(file.getName()));
            if (!pickFiles)
                view.setEnabled(false);
        }
        holder.tvName.setText(file.getName());

        return view;
    }

    public interface FolderListListener {
        void onRootChanged(File currentFolder);
    }

    /**
     * Caches the row's child views so a recycled row needs no new findViewById lookups.
     */
    public static class FileHolderNew {
        public TextView tvName;
        public ImageView icImage;

        public FileHolderNew(View view) {
            tvName = (TextView) view.findViewById(R.id.file_name);
            icImage = (ImageView) view.findViewById(R.id.file_icon);
        }
    }

}
