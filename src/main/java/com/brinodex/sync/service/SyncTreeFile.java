/*
 * A leaf tree node for one file, which may hold a SyncFile with its details. Light entries carry
 * only position and name, while full entries wrap their entry in a SyncFile. getSyncFileAsync
 * returns the held file or requests it through the root's updater and stores the answer. Before
 * any file is handed out, it is given the folder and the tree path from the root.
 */
package com.brinodex.sync.service;

import com.brinodex.sync.Awaiters;
import com.brinodex.sync.IAwait;
import com.brinodex.sync.IOperationCallback;
import com.brinodex.sync.utils.Log;

import java.lang.ref.SoftReference;

public class SyncTreeFile extends SyncTreeElement {
    private static final String TAG = "BTSync - SyncTreeFile";
    SyncFile syncFile;
    private SoftReference<SyncFile> syncFileRef;
    
    protected SyncTreeFile(int position, String name) {
        super(position, name);
    }

	/**
	 * No SyncFile is built here, so getSyncFileAsync will fetch one.
	 */
	public SyncTreeFile(SyncEntryLight syncEntry) {
        this(syncEntry.position, syncEntry.name);
        isLight = true;
	}

	public SyncTreeFile(SyncEntry syncEntry) {
		this(syncEntry.position, syncEntry.name);
		syncFile = new SyncFile(syncEntry);
        isLight = false;
	}

	@Override
	public boolean canHaveChildren() {
		return false;
	}

	@Override
	public void refresh(int position) {
		
	}

	/**
	 * Merges into the held file through SyncFile.update when there is one, otherwise adopts the
	 * given object.
	 */
	public void setSyncFile(SyncFile syncFile) {
		if (this.syncFile != null)
			this.syncFile.update(syncFile);
		else
			this.syncFile = syncFile;
	}

	/**
	 * Changes the given file in place: when a root is set, it receives the root's folder, and its
	 * name becomes this node's path.
	 */
	private SyncFile fileFullfillment(SyncFile syncFile) {
	    if (syncFile == null) {
	        return null;
	    }
	    
	    if (getRoot() != null) {
            syncFile.setFolder(((SyncTreeRoot)getRoot()).getSyncFolder());
            syncFile._frendlyName = getPath();
        }
	    
        return syncFile;
    }

    @Override
    public void update(SyncTreeElement syncEntry) {
        // A changed or missing name drops the held file, so details of another file are not kept;
        // new details are then taken only from a full entry.
        if (name == null || syncEntry.name == null || !name.equals(syncEntry.name)) {
            syncFile = null;
        }
            
        if (syncEntry instanceof SyncTreeFile) {
            SyncTreeFile treeFile = (SyncTreeFile)syncEntry;
            if (!treeFile.isLight)
                setSyncFile(treeFile.getSyncFile());
        }
        // The name is copied last because the comparison above needs the old one.
        super.update(syncEntry);
    };
    

	public SyncFile getSyncFile() {
	    return fileFullfillment(syncFile);
	}

	public IAwait<SyncFile> getSyncFileAsync() {
		// A held file comes back as a finished awaiter. Otherwise the updater is asked, and only a
		// Success result that is not null is filled and stored, so a failed request leaves the
		// node empty and the next call asks again.
		if (syncFile != null) {
			return Awaiters.fromResult(getSyncFile());
		}
		else {
			return updater.getSyncFile(this, new IOperationCallback<SyncFile>() {
				@Override
				public void onComplete(StatusCode code, SyncFile result, Object... params) {
					Log.v(TAG, String.format("[getSyncFileAsync] Callback. code:%s ", code.toString()));
					if (code == StatusCode.Success && result != null) {
	                    fileFullfillment(result);
						SyncTreeFile.this.setSyncFile(result);
					}
				}
			});
		}
	}
	
	
    @Override
    public void deactivate() {
        if (syncFileRef != null) {
            syncFileRef.enqueue();
            syncFileRef = null;
        }
        super.deactivate();
    }
    
    @Override
    public void activate() {
        super.activate();
    }
}
