/*
 * Base for adapters that browse a SyncTreeFolder tree: one folder is the current root, and its
 * elements are the rows. goTo makes a folder the root and then asks it to publish its state,
 * refresh and view a page. goBack deactivates the root and moves to its parent when needUp allows.
 * The count and the items come straight from the root folder, while entryList keeps a synchronized
 * copy of its children. Selection is kept by position in a SparseBooleanArray, and each change
 * redraws the list.
 */
package com.brinodex.sync.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinodex.sync.service.SyncTreeElement;
import com.brinodex.sync.service.SyncTreeFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SyncTreeAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected int layoutResourceId;

    protected List<SyncTreeElement> entryList;
    /**
     * The folder whose elements are currently listed; it is null until goTo is called.
     */
    protected SyncTreeFolder rootEntry;

    protected SparseBooleanArray selectedItemsIds;

    protected int filesCount;

    public SyncTreeFolder getRootEntry() {
        return rootEntry;
    }

    protected void setRootEntry(SyncTreeFolder rootEntry) {
        // Setting a root equal to the current one returns early, so the children are not copied
        // again and nothing is redrawn.
        if (this.rootEntry !=null && this.rootEntry.equals(rootEntry))
            return;
        this.rootEntry = rootEntry;
        if (this.rootEntry != null) {
            setEntryList(this.rootEntry.getChildren());
        } else {
            setEntryList(null);
        }
        notifyDataSetChanged();
    }

    public List<SyncTreeElement> getEntryList() {
        return entryList;
    }

    protected void setEntryList(List<SyncTreeElement> entryList) {
        // Refills the same synchronized list in place rather than replacing it, and a null
        // argument leaves it empty.
        this.entryList.clear();
        if (entryList != null)
            this.entryList.addAll(entryList);
    }

    public SyncTreeAdapter(Context context, int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        entryList = Collections.synchronizedList(new ArrayList<SyncTreeElement>());
        selectedItemsIds = new SparseBooleanArray();
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public SyncTreeFolder goTo(SyncTreeFolder folder) {
        return goTo(folder, 0);
    }

    /**
     * The root is set first, which copies its children and redraws, and only then does the folder
     * publish its state, refresh and view the requested page; goTo(folder) uses page 0.
     */
    public SyncTreeFolder goTo(SyncTreeFolder folder, int page) {
        setRootEntry(folder);
        if (folder != null) {
            folder.publishState();
            folder.refresh(page);
            folder.viewElements(page);
        }

        return getRootEntry();
    }

    public SyncTreeFolder goBack() {
        rootEntry.deactivate();
        // When needUp is false the same root is passed back, so setRootEntry returns early and the
        // root only stays deactivated.
        setRootEntry(needUp() ? (SyncTreeFolder)rootEntry.getParent() : rootEntry);
        return getRootEntry();
    }

    public void toggleSelection(int position) {
        selectView(position, !selectedItemsIds.get(position));

    }

    public void removeSelection() {
        // A new array replaces the old one, so a reference taken earlier from getSelectedIds keeps
        // the old selections.
        this.selectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // Only selected positions are stored, so the array's size equals the number of selected
        // rows.
        if (value)
            selectedItemsIds.put(position, value);
        else
            selectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return selectedItemsIds;
    }

    public int getFilesCount() {
        return filesCount;
    }

    public void setFilesCount(int filesCount) {
        this.filesCount = filesCount;
    }

    @Override
    public int getCount() {
        // Zero rows until a root is set.
        return rootEntry == null ? 0 : rootEntry.getElementCount();
    }

    @Override
    public Object getItem(final int position) {
        // Positions 0, 10, 20 and so on ask the root to preload elements starting from that
        // position.
        if (position%10 == 0)
            rootEntry.tryPreloadElements(position);

        return rootEntry.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean needUp() {
        // The up move is allowed only when the root has both a parent and a root.
        return rootEntry !=null &&
                rootEntry.getParent() != null &&
                rootEntry.getRoot() != null;
    }
}
