/*
 * Top of a folder tree: it is its own root, has path "/" and position -1, and supplies the updater
 * that setRoot passes to the nodes below.
 */
package unnamed;

public final class RootFolderNode extends FolderNode {

	protected RootFolderNode(SyncFolder folder, boolean isLocal){
		super(-1, folder.getName());
		this.folder = folder;
		this.updater = SyncController.getInstance().getStatusManager();
		this.isLocal = isLocal;
	}

	public boolean isLocal;

	public SyncFolder folder;

	@Override
	public final BaseNode getRoot(){
		return this;
	}

	@Override
	public final String getFullPath(){
		return "/";
	}
}
