/*
 * Pairs a SyncFolder with an ItemType so list code can tell master folders apart from all other
 * folders.
 */
package com.brinodex.sync.ui.common;

import com.brinodex.sync.service.SyncFolder;

public class SyncFolderWrapper
{
    public enum ItemType
    {
        FOLDER,
        MASTER_FOLDER
    }

    public ItemType type;
    public SyncFolder syncFolder;

    public SyncFolderWrapper(SyncFolder syncFolder, ItemType t)
    {
        this.type = t;
        this.syncFolder = syncFolder;
    }
}
