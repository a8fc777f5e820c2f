/*
 * The top node of a tree: a folder at position -1 that is its own root and has path "/", gets its
 * updater from the SyncController instance, and records whether the tree is local.
 */
package com.brinodex.sync.service;

import com.brinodex.sync.controllers.SyncController;

public class SyncTreeRoot extends SyncTreeFolder 
{
	
	private SyncFolder syncFolder;
	private boolean isLocal;
	
	protected SyncTreeRoot(SyncFolder syncFolder, boolean isLocal)
	{
		super(-1, syncFolder.getName());
		this.syncFolder = syncFolder;
		this.updater = SyncController.getInstance().getSyncTreeUpdater();
		this.isLocal = isLocal;
	}
	
	@Override
	public SyncTreeElement getRoot() 
	{		
		return this;
	}

	public SyncFolder getSyncFolder() {
		
		return syncFolder;
	}
	
	@Override
	public String getPath()
	{
		return "/";
	}

	public boolean isLocal() 
	{
		return isLocal;
	}
}
