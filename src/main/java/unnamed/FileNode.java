/*
 * Leaf node for a file: a light entry has only a position and a name, while a full entry also
 * wraps its SyncEntry as a sync file. A missing sync file is fetched through the root's updater.
 * The root folder and path are stamped onto the sync file each time it is read.
 */
package unnamed;

import com.brinodex.sync.service.SyncEntry;
import com.brinodex.sync.service.SyncEntryLight;

public final class FileNode extends BaseNode {

	private FileNode(int position, String name){
		super(position, name);
	}

	public FileNode(SyncEntryLight node){
		this(node.position, node.name);
		this.light = true;
	}

	public FileNode(SyncEntry node){
		this(node.position, node.name);
		this.syncFile = new SyncFileEntry(node);
		this.light = false;
	}

	@Override
	public final void loadElements(int position) {

	}

	SyncFileEntry syncFile;

	private SyncFileEntry prepareSyncFile(SyncFileEntry sf) {
		if (sf == null) return null;
		if (getRoot() != null) {
			sf.kind = ((RootFolderNode)getRoot()).folder;
			sf.name = getFullPath();
		}

		return sf;
	}

	public final SyncFileEntry getSyncFile() {
		return prepareSyncFile(syncFile);
	}

	public final Task getSyncFileAsync() {
		// When a sync file is already present this returns a completed task. Otherwise the
		// updater, set by setRoot, starts a lookup whose result FileCallback stores in syncFile.
		return syncFile != null ? Tasks.forResult(getSyncFile()) : updater.createView(this, new FileCallback(this));
	}

	@Override
	public final void deactivate() {
		super.deactivate();
	}

	@Override
	public final void activate() {
		super.activate();
	}
}
