/*
 * Receives the result of a file node's async sync-file lookup and stores it on that FileNode.
 */
package unnamed;

final class FileCallback implements TaskCallback {

	FileCallback(FileNode sender) {
		this.node = sender;
	}

	private FileNode node;

	@Override
	public final void onComplete(TaskState state, Object result) {
		SyncFileEntry syncFile = (SyncFileEntry) result;
		String msg = "[getSyncFileAsync] Callback. code:%s ";
		String.format(msg, state.toString());
		// Failure states and a null result leave the node unchanged. Otherwise the result gets the
		// root's folder and this node's path, then is merged into any sync file the node already
		// has.
		if (state == TaskState.Success && syncFile != null) {
			syncFile = prepareSyncFile(syncFile);
			if (node.syncFile != null)
				node.syncFile.updateFrom(syncFile);
			else
				node.syncFile = syncFile;
		}
	}

	private SyncFileEntry prepareSyncFile(SyncFileEntry sf) {
		if (sf == null) return null;
		if (node.getRoot() != null) {
			sf.kind = ((RootFolderNode)node.getRoot()).folder;
			sf.name = node.getFullPath();
		}

		return sf;
	}
}
