/*
 * Flattens four folder lists (sync, backup, pending and master) into one indexed sequence, with
 * the filter rule choosing which lists count. setFolders must run before getSize or getItem,
 * because the lists start out null and both methods call size() on them. getSize and getItem both
 * use getFilteredSize, so the item count and the valid positions always agree for the current
 * rule. MASTER_FOLDERS counts only the master list, ON_DEVICE counts sync then backup, and any
 * other rule counts all four lists in the order sync, backup, pending, master.
 */
package com.brinodex.sync.ui.common;

import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.ui.fragment.FoldersFragment;

import java.util.List;

public class FoldersContainer
{
    private List<SyncFolder> syncFolders;   // my sync folders
    private List<SyncFolder> backupFolders; // my backup folders
    private List<SyncFolder> pendingFolders;// pending sync folders
    private List<SyncFolder> masterFolders; // master folders

    /**
     * Starts at ALL, so all four lists count until setFilterRule changes it; a new rule changes
     * both the size and which folder each position maps to.
     */
    private FoldersFragment.FilterRule filterRule = FoldersFragment.FilterRule.ALL;

    public void setFilterRule(FoldersFragment.FilterRule filterRule)
    {
        this.filterRule = filterRule;
    }

    public int getSize()
    {
        int syncFolderLength = syncFolders.size();
        int backupFolderLength = backupFolders.size();
        int pendingFolderLength = pendingFolders.size();
        int masterFoldersLength = masterFolders.size();

        return getFilteredSize(syncFolderLength, backupFolderLength, pendingFolderLength, masterFoldersLength);
    }

    /**
     * Example: with 2 sync, 1 backup, 3 pending and 2 master folders, MASTER_FOLDERS gives 2,
     * ON_DEVICE gives 3 and any other rule gives 8.
     */
    private int getFilteredSize(int syncFolderLength, int backupFolderLength,
            int pendingFolderLength, int masterFoldersLength)
    {
        int size = 0;
        switch (filterRule) {
            case MASTER_FOLDERS:
                size = masterFoldersLength;
                break;
            case ON_DEVICE:
                size = syncFolderLength + backupFolderLength;
                break;
            default:
                size = syncFolderLength + backupFolderLength + pendingFolderLength + masterFoldersLength;
                break;
        }
        return size;
    }

    /**
     * Maps a flat position onto the list that holds it by subtracting the lengths of the lists
     * before it, and returns null for any position outside the filtered range. Only master entries
     * are tagged MASTER_FOLDER; pending folders are tagged FOLDER like sync and backup ones.
     */
    public SyncFolderWrapper getItem(int position)
    {
        int syncFolderLength = syncFolders.size();
        int backupFolderLength = backupFolders.size();
        int pendingFolderLength = pendingFolders.size();
        int masterFoldersLength = masterFolders.size();
        int allFoldersLength = getFilteredSize(syncFolderLength, backupFolderLength, pendingFolderLength, masterFoldersLength);

        SyncFolderWrapper wrapper = null;

        switch (filterRule) {
            case MASTER_FOLDERS:
                if (position >= masterFoldersLength || position < 0)
                    return null;

                return new SyncFolderWrapper(masterFolders.get(position), SyncFolderWrapper.ItemType.MASTER_FOLDER);
            case ON_DEVICE:
                if (position >= (syncFolderLength + backupFolderLength) || position < 0)
                    return null;

                // Positions below the sync length come from the sync list, and the rest of the
                // on-device range is shifted into the backup list.
                if (position < syncFolderLength)
                    return new SyncFolderWrapper(syncFolders.get(position), SyncFolderWrapper.ItemType.FOLDER);
                if (position < syncFolderLength + backupFolderLength)
                    return new SyncFolderWrapper(backupFolders.get(position - syncFolderLength), SyncFolderWrapper.ItemType.FOLDER);

                break;
            default:
                break;
        }

        // Under any rule other than the two above, the full range is used. Example: with 2 sync, 1
        // backup, 3 pending and 2 master folders, position 4 falls in pending at index 4-2-1=1,
        // and position 6 falls in master at index 0.
        if (position >= allFoldersLength || position < 0)
            return null;
        else if (position < syncFolderLength) {
            wrapper = new SyncFolderWrapper(syncFolders.get(position), SyncFolderWrapper.ItemType.FOLDER);
        } else if (position < syncFolderLength + backupFolderLength) {
            wrapper = new SyncFolderWrapper(backupFolders.get(position - syncFolderLength),
                                         SyncFolderWrapper.ItemType.FOLDER);
        } else if (position < syncFolderLength + backupFolderLength + pendingFolderLength) {
            wrapper = new SyncFolderWrapper(pendingFolders.get(position - syncFolderLength - backupFolderLength),
                                         SyncFolderWrapper.ItemType.FOLDER);
        } else {
            wrapper = new SyncFolderWrapper(masterFolders.get(
                    position - syncFolderLength - backupFolderLength - pendingFolderLength), SyncFolderWrapper.ItemType.MASTER_FOLDER);
        }
        return wrapper;
    }

    /**
     * Expects at least four lists in the fixed order sync, backup, pending, master, and keeps them
     * by reference rather than copying them.
     */
    public void setFolders(List<List<SyncFolder>> folders)
    {
        syncFolders = folders.get(0);
        backupFolders = folders.get(1);
        pendingFolders = folders.get(2);
        masterFolders = folders.get(3);

        // Add "stub" folder to display button to create/access backup folder
        if (backupFolders.size()==0)
            backupFolders.add(0, new SyncFolder(true, FolderType.MobileBackup, "backup_stub"));
    }
}
