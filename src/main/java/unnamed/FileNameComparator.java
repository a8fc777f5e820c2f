/*
 * Orders FsFile entries with directories before files, then by name ignoring case. Directory "b"
 * precedes file "A.txt", and file "a.txt" precedes file "B.txt".
 */
package unnamed;

import java.util.Comparator;

final class FileNameComparator implements Comparator {
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public final int compare(Object left, Object right) {
		FsFile leftFile, rightFile;
		leftFile = (FsFile) left;
		rightFile = (FsFile) right;
		if (rightFile.isDirectory() && !leftFile.isDirectory()) {
			return 1;
		}
		if (!rightFile.isDirectory() && leftFile.isDirectory()) {
			return -1;
		}
		return leftFile.getName().compareToIgnoreCase(
				rightFile.getName());
	}
}
