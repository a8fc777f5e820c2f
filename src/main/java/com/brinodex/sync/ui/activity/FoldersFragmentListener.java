/*
 * Callbacks reporting which folder was picked, or whose details to open.
 */
package com.brinodex.sync.ui.activity;

import com.brinodex.sync.service.SyncFolder;

public interface FoldersFragmentListener extends ILeftFragmentListener {

    void onFolderSelect(SyncFolder folder);

    void onOpenFolderDetails(SyncFolder folder);


}
