/*
 * Lists the three folder filter modes; the overridden toString gives the title that
 * FolderFilterAdapter shows for each mode.
 */
package unnamed;

public enum FilterMode {
	ALL, ON_DEVICE, MASTER_FOLDERS;

	@Override
	public final String toString() {
		return "";
	}
}
