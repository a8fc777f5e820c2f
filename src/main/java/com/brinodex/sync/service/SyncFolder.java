/*
 * Models one sync folder as a SyncObject whose id is normally its path. It is built from
 * FolderEntry or MasterFolderEntry data, refreshed in place by update(), and sent between Android
 * components as a Parcelable. Folder actions such as start, stop, delete, selective mode and
 * marking downloads go to the SyncController singleton; start and stop then also set the local
 * paused flag. The status code becomes display text in getStatusString, and access-type bit masks
 * are decoded by the nested FolderAccessType. lockFolder() makes update() ignore incoming data
 * until unlockFolder() is called. writeToParcel and readFromParcel must keep the same field order.
 */
package com.brinodex.sync.service;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.utils.Utils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncFolder extends SyncObject implements Parcelable {
	/**
	 * Folder status codes stored in _folderStatus; getStatusString uses them as indexes into
	 * R.array.statuses.
	 */
	public static final int Invalid = -1;
	public static final int LinkExpired = 1;
	public static final int AccessDenied = 2;
	public static final int Pending = 3;
	public static final int ConnectToDevice = 4;
	public static final int Paused = 5;
	public static final int EnableBackup = 6;
	public static final int Stopped = 7;
	public static final int Receiving = 8;
	public static final int Sending = 9;
	public static final int OutOfSync = 10;
	public static final int PeersOutOfSync = 11;
	public static final int Synced = 12;
	public static final int NoPeers = 13;
	public static final int Idle = 14;
	public static final int Indexing = 0;
	public static final int PendingLink = 16;
	/**
	 * Access-type bits stored in _accessTypeFlag and decoded by FolderAccessType.getType. Owner,
	 * ReadOnly and ReadWrite share the values 1, 2 and 4 with LinkExpired, AccessDenied and
	 * ConnectToDevice, but they live in a different field.
	 */
	public static final int Owner = 1;
	public static final int ReadOnly = 2;
	public static final int ReadWrite = 4;
	public static final int Encrypted = 8;
	public static final int Classic = 64;
	public static final int Selective = 32;
	protected static final String TAG = "BTSync-SyncFolder";

	/**
	 * Scan order for FolderAccessType.getType, which returns the first flag wholly contained in
	 * the mask. A mask of 5 (Owner|ReadWrite) therefore yields OWNER, and 6 (ReadOnly|ReadWrite)
	 * yields READ_ONLY.
	 */
	private static final int[] AccessTypes = new int[] {
		Owner,
		ReadOnly,
		ReadWrite,
		Encrypted,
		PendingLink,
		Invalid};

	/**
	 * Leaves the random UUID id from SyncObject in place; the Parcel constructor relies on
	 * readFromParcel to overwrite every parcelled field afterwards.
	 */
	protected SyncFolder() {
		super(SyncObjectType.Folder);
	}

	/**
	 * Sets no path or id, so the folder keeps its random id. A stub MobileBackup folder shows
	 * EnableBackup, other stubs show ConnectToDevice, and non-stubs keep status 0.
	 */
	public SyncFolder(boolean isStub, FolderType type, String name) {
		super(SyncObjectType.Folder);
		_stub = isStub;
		_syncType = type;
		_frendlyName = name;
		if (isStub) {
			if (type == FolderType.MobileBackup) {
				_folderStatus = EnableBackup;
			}
			else {
				_folderStatus = ConnectToDevice;
			}
		}
	}
	
	/**
	 * The path serves as both id and folder path, so folders built for the same path compare equal
	 * and accept each other's update().
	 */
	public SyncFolder(String path, String frendlyFolderName, String secret, FolderType syncType) {
		this();
		_id = path;
		_folderPath = path;
		_frendlyName = frendlyFolderName;
		_secret = secret;
		_syncType = syncType;
	}

	public SyncFolder(String path, String frendlyFolderName, FolderType syncType) {
		this(path, frendlyFolderName, null, syncType);
	}
	
	public int getPeers() {
		return _peers;
	}

	/**
	 * Folders built this way default to the ReadWrite sync type.
	 */
	public SyncFolder(String path, String folderName, String secret) {
		this(path, folderName, secret, FolderType.ReadWrite);
	}

	private long _upDiff;
	private long _downDiff;
	private long _size;
	private long _localSize;
    private long lastSyncCompleted;
    private long _createTime;
    
	private boolean _syncCompleted;
    private boolean isRemoteIndexing;
    private boolean isPaused;
	private boolean _isIndexing;
    private boolean _selective;
	private boolean _pendingKey;
    private int _error;
    private int _folderStatus;
    private boolean _preloaded = false;
    private boolean _isManaged = true;
    private int _accessTypeFlag = Invalid;
    private int _files;
    private int _localFiles;

	private String _secret;
	private FolderType _syncType;
	private String _folderPath;
	private boolean _stub;
	private String _statusString;
	private FolderId _folderId = new FolderId();
	
	public long getLastSyncCompleted() {
		return lastSyncCompleted;
	}
	
	public void setLastSyncCompleted(long lastSyncCompleted) {
		this.lastSyncCompleted = lastSyncCompleted;
	}
	
	public void setLocalSize(long localSize) {
		_localSize = localSize;
	}

	/**
	 * The folder path fills both id and display name. The backend's syncState becomes _error, and
	 * accessTypeIndex is stored as the raw access bit mask.
	 */
	public SyncFolder(FolderEntry aFolder) {
        this(aFolder.folder, aFolder.folder, aFolder.secret, FolderType.getType(aFolder.syncType));
		_peers = aFolder.peers;
        _upDiff = aFolder.upDiff;
        _downDiff = aFolder.downDiff;
        _syncCompleted = aFolder.syncCompleted;
        _size = aFolder.size;
        _localSize = aFolder.localSize;
        _isIndexing = aFolder.isIndexing;
        isRemoteIndexing = aFolder.isRemoteIndexing;
        isPaused = aFolder.isPaused;
        _selective = aFolder.selective;
        _error = aFolder.syncState;
        _folderStatus = aFolder.folderStatus;
        _pendingKey = aFolder.pendingKey;
        lastSyncCompleted = aFolder.lastSyncCompleted;
        _folderId = aFolder.getFolderId();
        _createTime = aFolder.createTime;
        _isManaged = aFolder.isManaged;
        _secret = aFolder.secret;
        _accessTypeFlag = aFolder.accessTypeIndex;
        _files = aFolder.files;
        _localFiles = aFolder.localFiles;
	}

	/**
	 * Copies only the folder id: a master folder entry carries no status or create time, which
	 * keep their defaults. Counters, flags and access type keep theirs too (access type stays
	 * Invalid).
	 */
	public SyncFolder(MasterFolderEntry aMasterFolder) {
        this(aMasterFolder.folder, aMasterFolder.folder, aMasterFolder.secret, FolderType.getType(aMasterFolder.syncType));
        _folderId = new FolderId(aMasterFolder.id);
	}
	
	private List<FolderPeerEntry> peersList;

	public List<FolderPeerEntry> getPeersList() {
		return peersList;
	}
	
	public void setPeersList(List<FolderPeerEntry> peersList) {
		this.peersList = peersList;
	}

	public boolean isStub() {
		return _stub;
	}
	
	public void setIsStub(boolean isStub) {
		_stub = isStub;
	}
	
	public FolderId getFolderId() { return _folderId; }
	
	public FolderType getSyncType() {
		return _syncType;
	}
	
	public String getSecret() {
		return _secret;
	}

	public boolean isSelective() {
		return _selective;
	}
	
	/**
	 * Pushes the new mode to the SyncController; setSelectiveModeFlag below changes only the local
	 * field.
	 */
	public void setSelectiveMode(boolean selective) {
		_selective = selective;
		SyncController.getInstance().setFolderSelectiveSyncMode(this, _selective);
	}
	
	public void setSelectiveModeFlag(boolean selective) {
		_selective = selective;
	}

	public boolean isManaged() {
		return _isManaged;
	}

	public void setManaged(boolean isManaged) {
		_isManaged = isManaged;
	}

	/**
	 * Created on the first call and reused afterwards, so tree state persists; true marks the
	 * local tree and false the remote one in getRemoteFilesRoot.
	 */
	public SyncTreeRoot getLocalFilesRoot() {
		if (localRoot == null) {
			localRoot = new SyncTreeRoot(this, true);
		}
		return localRoot;
	}

	public boolean isPaused() {
		return isPaused;
	}

	/**
	 * A nonzero error code replaces all status text, and Idle shows only the peer count. Otherwise
	 * the status name is looked up in R.array.statuses, with a peer-count prefix when showPeers
	 * allows it. For example, Synced (12) with 3 peers gives the formatted peers string, ", ",
	 * then statuses[12]. The array needs an entry at each status value that is stored.
	 */
	public String getStatusString(Context c) {
		if (_error != 0) {
			return Utils.getMessageFromErrorCode(_error);
		}
		if (_folderStatus == Idle) {
			return String.format(c.getString(R.string.peers), getPeers());
		}
		StringBuffer sb = new StringBuffer();
		if (showPeers(_folderStatus)) {
			sb.append(String.format(c.getString(R.string.peers), getPeers()));
			sb.append(", ");
		}
		sb.append(c.getResources().getStringArray(R.array.statuses)[_folderStatus]);
		return sb.toString();
	}

	/**
	 * ReadOnly and ReadWrite equal AccessDenied and ConnectToDevice here, so those statuses also
	 * hide the peer count.
	 */
	private boolean showPeers(int status) {
		switch (status) {
		case LinkExpired:
		case Stopped:
		case NoPeers:
		case ReadOnly:
		case ReadWrite:
		case EnableBackup:
		case Pending:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Only codes of 100 and above count here, while getStatusString shows an error message for any
	 * nonzero code.
	 */
	public boolean hasError() {
		return _error >= 100;
	}

	public boolean pendingKey() {
		return _pendingKey;
	}

	public SyncTreeRoot getRemoteFilesRoot() {
		if (remoteRoot == null) {
			remoteRoot = new SyncTreeRoot(this, false);
		}
		return remoteRoot;
	}

	public long getUpDiff() {
		return _upDiff;
	}

	public long getDownDiff() {
		return _downDiff;
	}

	public boolean getSyncCompleted() {
		return _syncCompleted;
	}

	public long getCreateTime() {
		return _createTime;
	}

	public boolean isIndexing() {
		return _isIndexing;
	}

	public boolean isPreloaded() {
		return _preloaded;
	}

	public void setPreloaded(boolean preloaded) {
		_preloaded = preloaded;
	}

	public long getLocalSize() {
		return _localSize;
	}

	public long getSize() {
		return _size;
	}

	public String getFolderPath() {
		return _folderPath;
	}
	
	public String getFullPath() {
		return _folderPath;
	}
	
	public FolderAccessType getAccessType() {
		return FolderAccessType.getType(_accessTypeFlag);
	}

	public void setAccessTypeFlag(int accessTypeFlag) {
		_accessTypeFlag = accessTypeFlag;
	}

	public int getAccessTypeFlag() {
		return _accessTypeFlag;
	}

	public int getFilesCount() {
		return _files;
	}

	public int getLocalFilesCount() {
		return _localFiles;
	}

	private AtomicBoolean isLocked = new AtomicBoolean(false);

	private SyncTreeRoot remoteRoot;

	private SyncTreeRoot localRoot;

	@Override
	public boolean update(SyncObject object) {

		// super.update runs last, so the name is copied only after the lock and type checks pass;
		// it returns false when the ids differ.
		if (isLocked() || !(object instanceof SyncFolder) || !super.update(object)) {
			return false;
		}

		// Copies the backend state, including the status string and the preloaded flag. Path, stub
		// flag, peer list, file trees, selection and lock are left untouched.
		SyncFolder synkFolder = (SyncFolder)object;
		_secret = synkFolder._secret;
		_peers = synkFolder._peers;
        _upDiff = synkFolder._upDiff;
        _downDiff = synkFolder._downDiff;
        _syncCompleted = synkFolder._syncCompleted;
        _size = synkFolder._size;
        _localSize = synkFolder._localSize;
        _isIndexing = synkFolder._isIndexing;
        _statusString = synkFolder._statusString;
        _syncType = synkFolder._syncType;
        isRemoteIndexing = synkFolder.isRemoteIndexing;
        isPaused = synkFolder.isPaused;
        _selective = synkFolder._selective;
        _preloaded = synkFolder._preloaded;
        _error = synkFolder._error;
        _folderStatus = synkFolder._folderStatus;
        _pendingKey = synkFolder._pendingKey;
        lastSyncCompleted = synkFolder.lastSyncCompleted;
        _folderId = synkFolder._folderId;
        _createTime = synkFolder._createTime;
        _isManaged = synkFolder._isManaged;
        _accessTypeFlag = synkFolder._accessTypeFlag;
        _files = synkFolder._files;
        _localFiles = synkFolder._localFiles;
		return true;
	}

	/**
	 * Finished means no pending upload or download difference, whatever the status code says.
	 */
	public boolean isFinished() {
		return _upDiff == 0 && _downDiff == 0;
	}

	public SyncFolder(Parcel in) {
		this();
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match readFromParcel field for field, or every later value is read
		// into the wrong field. The peer count, stub, preloaded, selection, peer list and trees
		// are not parcelled, so they have default values after unparcelling. The sync type travels
		// as its ordinal and is read back through FolderType.getType.
		dest.writeString(_id);
		dest.writeString(_folderPath);
		dest.writeString(_frendlyName);
		dest.writeString(_secret);
		dest.writeString(_statusString);
		dest.writeInt(_syncType.ordinal());
		dest.writeInt(_accessTypeFlag);
		dest.writeInt(_error);
		dest.writeInt(_folderStatus);
		dest.writeInt(_files);
		dest.writeInt(_localFiles);
		dest.writeLong(_upDiff);
		dest.writeLong(_downDiff);
		dest.writeLong(_size);
		dest.writeLong(_localSize);
		dest.writeLong(lastSyncCompleted);
		dest.writeLong(_createTime);
		// Booleans travel as bytes 1 and 0, and readFromParcel treats only 1 as true.
		dest.writeByte((byte) (_syncCompleted ? 1 : 0));
		dest.writeByte((byte) (_isIndexing ? 1 : 0));
		dest.writeByte((byte) (isRemoteIndexing ? 1 : 0));
		dest.writeByte((byte) (isPaused ? 1 : 0));
		dest.writeByte((byte) (_selective ? 1 : 0));
		dest.writeByte((byte) (_pendingKey ? 1 : 0));
		dest.writeByte((byte) (_isManaged ? 1 : 0));
		_folderId.writeToParcel(dest, flags);
	}
	
	public void readFromParcel(Parcel in) {
		_id = in.readString();
		_folderPath = in.readString();
		_frendlyName = in.readString();
		_secret = in.readString();
		_statusString = in.readString();
		_syncType = FolderType.getType(in.readInt());
		_accessTypeFlag = in.readInt();
		_error = in.readInt();
		_folderStatus = in.readInt();
		_files = in.readInt();
		_localFiles = in.readInt();
		_upDiff = in.readLong();
		_downDiff = in.readLong();
        _size = in.readLong();
        _localSize = in.readLong();
        lastSyncCompleted = in.readLong();
        _createTime = in.readLong();
        _syncCompleted = in.readByte() == 1;
        _isIndexing = in.readByte() == 1;
        isRemoteIndexing = in.readByte() == 1;
        isPaused = in.readByte() == 1;
        _selective = in.readByte() == 1;
        _pendingKey = in.readByte() == 1;
        _isManaged = in.readByte() == 1;
        // FolderId reads its own fields, so it must stay last, as on the write side.
        _folderId = new FolderId(in);
    }
	
	public static final Parcelable.Creator<SyncFolder> CREATOR = new Creator<SyncFolder>() {
		
		@Override
		public SyncFolder[] newArray(int size) {
		    return new SyncFolder[size];
		}
		
		@Override
		public SyncFolder createFromParcel(Parcel source) {
		    return new SyncFolder(source);
		}
    };

	/**
	 * While this is true, update() discards incoming data for the folder.
	 */
	public boolean isLocked() {
		return isLocked.get();
	}

	public void lockFolder() {
		isLocked.set(true);
	}

	public void unlockFolder() {
		isLocked.set(false);
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public boolean isSelected()
	{
		return isSelected;
	}
	
	public void setDownloadFlag(SyncFile syncFile) {
		SyncController.getInstance().setFileSelectedForDownload(syncFile, true);
	}
	
	public void delete() {
		SyncController.getInstance().delete(this, false);
	}
	
	protected int _peers;
	private boolean isSelected = false;

	/**
	 * The controller is called before the local paused flag changes; stop() follows the same
	 * order.
	 */
	public void start() {
		SyncController.getInstance().start(this);
		isPaused = false;
	}
	
	public void stop() {
		SyncController.getInstance().stop(this);
		isPaused = true;
	}
	
	public boolean isRemoteIndexing() {
		return isRemoteIndexing;
	}
	
	public int getStatus() {
		return _folderStatus;
	}
	
	/**
	 * Managed folders are writable by access type (OWNER or READ_WRITE); unmanaged ones by sync
	 * type. For example, a managed folder with flag 5 decodes to OWNER and can write.
	 */
	public boolean canWrite() {
		return isManaged() ? (getAccessType() == FolderAccessType.OWNER ||
							  getAccessType() == FolderAccessType.READ_WRITE) : getSyncType() == FolderType.ReadWrite;
	}
	
	public boolean isActive() {
		return getSyncType() == FolderType.MobileBackup ||
			   getSyncType() == FolderType.ReadOnly     ||
			   getSyncType() == FolderType.ReadWrite;
	}
	
	/**
	 * Ordinal order differs from the bit values; the trailing comments give each constant's flag.
	 */
	public enum FolderAccessType {
		INVALID,
		OWNER,     			// 1
		READ_ONLY, 			// 2
		READ_WRITE,			// 4
		ENCRYPTED, 			// 8
		PENDING;

		/**
		 * Returns a string resource id; ENCRYPTED and PENDING both map to the empty-string
		 * resource.
		 */
		public int getAccessName() {
			switch (this) {
			case OWNER:
				return R.string.access_owner;
		    case READ_ONLY:
		        return R.string.access_read_only;
		    case READ_WRITE:
		    	return R.string.access_read_write;
		    case ENCRYPTED:
		    	return R.string.empty_string;
		    case PENDING:
		    	return R.string.empty_string;
			case INVALID:
			default:
		        return R.string.access_invalid;
		    }
		}

		/**
		 * -1 maps straight to INVALID. A mask of 0 matches no flag and also gives INVALID.
		 */
		public static FolderAccessType getType(int type) {
			if (type == Invalid) {
				return INVALID;
			}
			for (int flag : AccessTypes) {
				if ((flag & type) == flag) {
					return getByType(flag);
				}
			}
			return INVALID;
		}

		private static FolderAccessType getByType(int flag) {
			switch(flag) {
			case Owner    : return OWNER;
			case ReadOnly : return READ_ONLY;
			case ReadWrite: return READ_WRITE;
			case Encrypted: return ENCRYPTED;
			case PendingLink: return PENDING;
			}
			return INVALID;
		}
	}
}
