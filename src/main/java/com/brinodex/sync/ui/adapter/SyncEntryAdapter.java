/*
 * Base for list adapters that show a flat list of folder names followed by sync files, headed by
 * an extra up row whenever rootPath is not empty. Subclasses draw the rows and supply the
 * conditionFile filter. Positions map as follows: with an up row, position 0 is that row, folders
 * start at 1 and files follow them. For example, with a non-empty rootPath, two folders and three
 * files, the count is 6, and position 3 maps to index 2, which is files[0].
 */
package com.brinodex.sync.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinodex.sync.service.SyncFile;

import java.util.Collections;
import java.util.List;

public abstract class SyncEntryAdapter extends BaseAdapter {
    protected List<SyncFile> filesList;
    protected List<String> foldersList;
    protected int layoutResourceId;
    protected LayoutInflater inflater;

    /**
     * The empty value means no up row; any other value adds one.
     */
    protected String rootPath = "";

    protected int filesCount;

    public SyncEntryAdapter(Context context, int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Empty lists let getCount return 0 before the setters run; the setters store the caller's
        // lists as given.
        foldersList = Collections.emptyList();
        filesList = Collections.emptyList();
    }

    public abstract boolean conditionFile(SyncFile entry);

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public List<String> getFoldersList() {
        return foldersList;
    }

    public void setFoldersList(List<String> foldersList) {
        this.foldersList = foldersList;
    }

    public List<SyncFile> getFilesList() {
        return filesList;
    }

    public void setFilesList(List<SyncFile> filesList) {
        this.filesList = filesList;
    }

    /**
     * Returns the same field that setFilesCount writes; nothing in this class changes it.
     */
    public int getLocalFilesCount() {
        return filesCount;
    }

    public void setFilesCount(int localFilesCount) {
        this.filesCount = localFilesCount;
    }

    @Override
    public int getCount() {
        return foldersList.size() + filesList.size()
                + (needUp()?1:0);
    }

    @Override
    public Object getItem(int position) {
        // Removes the up row's offset, so the first folder sits at position 1 whenever needUp is
        // true.
        int index = needUp() ? position-1 : position;
        if (index < foldersList.size())
            return foldersList.get(index);
        else
            return filesList.get( index - foldersList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean needUp() {
        return !rootPath.equals("");
    }
}
