/*
 * Contract for refreshing sync-tree elements. Callers register an ISyncTreeUpdaterCallback and
 * then request updates of a single element, of a folder range given by start and count, or of a
 * folder's count. getSyncFile instead returns an IAwait and takes its own operation callback.
 */
package com.brinodex.sync.service;

import com.brinodex.sync.IAwait;
import com.brinodex.sync.IOperationCallback;

public interface ISyncTreeUpdater {
	public void registerSyncTreeUpdaterCallback(final ISyncTreeUpdaterCallback callback);
	public void unregisterSyncTreeUpdaterCallback(final ISyncTreeUpdaterCallback callback);	
	public void update(final SyncTreeElement tree_element);
	public void updateElements(final SyncTreeFolder tree_element, int start, int count);
	public void updateElementsFast(final SyncTreeFolder tree_element, int start, int count);
	public void forceRefresh(final SyncTreeElement tree_element);
	public void updateCount(final SyncTreeFolder treeElement);
	public int getCount(final SyncTreeFolder folder);
	public IAwait<SyncFile> getSyncFile(final SyncTreeFile treeItem, IOperationCallback<SyncFile> callback);	
}
