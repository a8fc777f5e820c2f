/*
 * Folder kinds with fixed integer codes. getType maps a code back to its constant by scanning
 * values(), falling back to Unknown (-1) when nothing matches, e.g. 9 gives Unknown.
 */
package com.brinodex.sync.service;

public enum FolderType {
	ReadWrite(0),
	ReadOnly(1),
	Virtual(2),
	VirtualReadOnly(3),
	MobileBackup(4),
	Remote(5),
	Master(6),
	Unknown(-1);

	private final int index;

	FolderType(int index) {
		this.index = index;
	}

	public int index() {
		return index;
	}

	public static FolderType getType(int index) {
		FolderType result = Unknown;
		for (FolderType type : FolderType.values()) {
			if (type.index() == index) {
				result = type;
				break;
			}
		}
		return result;
	}

	/**
	 * Both virtual kinds count, so VirtualReadOnly (3) is virtual too.
	 */
	public boolean isVirtual() {
		return this == Virtual || this == VirtualReadOnly;
	}

	public boolean isBackup() {
		return this == MobileBackup;
	}

    public boolean isRemote() {
        return this == Remote;
    }
}
