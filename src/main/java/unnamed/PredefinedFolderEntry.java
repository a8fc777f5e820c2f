/*
 * Pairs a display name with a directory path for one predefined backup folder row.
 */
package unnamed;

public final class PredefinedFolderEntry
{
	public String name;
	public String path;
	
	public PredefinedFolderEntry(String name, String path)
	{
		this.name = name;
		this.path = path;
	}
}
