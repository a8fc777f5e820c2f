/*
 * A file entry in a sync folder, built from a SyncEntry, from a folder plus a real path and a
 * name, or as an Unknown-type placeholder. The SyncEntry constructor derives the id as
 * "folder/path" and the file category from the path's extension. It also takes the parent path as
 * everything before the last slash and the nesting level from the slashes in the path. update
 * copies sync, local, progress and deleted state from another SyncFile, while adding or removing
 * children throws.
 */
package com.brinodex.sync.service;

import com.brinodex.sync.utils.Utils;

public class SyncFile extends SyncObject{
	@Override
	public String toString() {
		return getName();
	}

	protected boolean _isDeleted = false;
	protected int _progress;
	protected long _size;
	private int _type;
	private String _fullPath;

	private String _pathToFile;
	private int _pathLevel;

	/**
	 * Values compared against the entry's fileType by isFile and isFolder.
	 */
	public static final int FT_EMPTY = 2;
	public static final int FT_FILE = 1;
	public static final int FT_FOLDER = 3;
	public static final int FT_UNKNOWN = 0;
	public static final int FT_SYMLINK = 4;

	public SyncFile(SyncEntry entry) {
		this();
		_id = entry.folder + "/" + entry.path;
		_frendlyName = entry.path;
		fileType = SyncFileType.getType(entry.path);
		_isLocal = entry.isLocal;
		_isSynced = entry.isSync;
		_isDeleted = entry.isDeleted;
		_progress = entry.progress;
		_size = entry.size;
		_type = entry.fileType;
		_fullPath = entry.fullPath;

		// For path "docs/a/b.txt" the last slash is at index 6, so _pathToFile is "docs/a"; for
		// "b.txt" there is no slash, which gives "".
		int posLastSlash = _frendlyName.lastIndexOf("/");
		if (posLastSlash < 0) {
			_pathToFile = "";
		} else {
			_pathToFile = entry.path.substring(0, posLastSlash );
		}
		_pathLevel = Utils.countOccurrences(entry.path, '/');
	}

	public SyncFile() {
		this(SyncFileType.Unknown);
	}

	public boolean isFile(){
		return _type == FT_FILE;
	}

	public boolean isFolder(){
		return _type == FT_FOLDER;
	}

	/**
	 * Leaves the entry-derived fields (type code, size, paths) unset and clears items to null.
	 */
	public SyncFile(SyncFolder folder, String realPath, String fileName)
	{
		this();
		_folder = folder;
		_frendlyName = fileName;
		_realFolder = realPath;
		items = null;
	}

	public String getPathToFile() {
		return _pathToFile;
	}

	public int getPathLevel() {
		return _pathLevel;
	}

	protected SyncFile(SyncFileType fileType) {
		super(SyncObjectType.File);
		this.fileType = fileType;
	}

	public SyncFolder _folder;
	public SyncFolder getFolder() {
		return _folder;
	}

	public void setFolder(SyncFolder folder) {
		this._folder = folder;
	}

	private String _realFolder;
	private SyncFileType fileType;

	public SyncFileType getFileType() {
		return fileType;
	}

	public String get_realFolder() {
		return _realFolder;
	}

	public void set_realFolder(String _realFolder) {
		this._realFolder = _realFolder;
	}

	public boolean isDeleted() {
		return _isDeleted;
	}

	public int getProgress() {
		return _progress;
	}

	public long getSize() {
		return _size;
	}

	public String getFullPath() {
		return _fullPath;
	}

	public void setFullPath(String path) {
		_fullPath = path;
	}

	@Override
	public boolean update(final SyncObject object) {
		boolean isChanged = false;
		// The base update runs first and may already have changed state even when the argument is
		// not a SyncFile and false is returned.
		if (super.update(object) && object instanceof SyncFile) {
			_isSynced = object._isSynced;
			_isLocal = object._isLocal;
			_progress = ((SyncFile) object)._progress;
			_isDeleted = ((SyncFile) object)._isDeleted;
			isChanged = true;
		}
		return isChanged;
	}

	/**
	 * A file has no children, so adding or removing a child throws.
	 */
	@Override
	public void add(SyncObject item) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void remove(SyncObject item) {
		throw new UnsupportedOperationException();
	}
}
