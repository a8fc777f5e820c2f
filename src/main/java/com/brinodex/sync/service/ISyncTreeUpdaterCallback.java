/*
 * Completion callback for tree updates: it reports which action ran, its status, the element
 * involved and any action-specific return values.
 */
package com.brinodex.sync.service;

public interface ISyncTreeUpdaterCallback {

	enum ActionName {
		GetElementCount,
		UpdateSyncFile,
		GetFolderElementNames,
		GetFolderElementsInfo
	}

	enum StatusCode {
		Success,
		Error,
		Canceled
	}

	void onComplete(final ActionName action, final StatusCode result, final SyncTreeElement treeElement, final Object... returnValues);

}
