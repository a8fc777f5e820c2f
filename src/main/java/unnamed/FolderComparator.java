package unnamed;

import java.util.Comparator;

/**
 * A read-only folder sorts after a writable one. Two folders of the same kind are ordered by
 * name, and give 0 when their names match.
 */
final class FolderComparator implements Comparator {
	@Override
	public final int compare(Object obj, Object obj1) {
		SyncFolder left = (SyncFolder)obj;
		SyncFolder right = (SyncFolder)obj1;
		if(right.syncType == StorageType.ReadOnly && left.syncType != StorageType.ReadOnly)
			return -1;
		if(right.syncType != StorageType.ReadOnly && left.syncType == StorageType.ReadOnly)
			return 1;
		if(!right.getName().equals(left.getName()))
			return String.valueOf(left.getName()).compareTo(String.valueOf(right.getName()));
		return 0;
	}
}
