package unnamed;

/**
 * Display name and directory path of one suggested backup folder.
 */
public final class FolderEntry2
{
	public String name;
	public String path;
	
	public FolderEntry2(String name, String path)
	{
		this.name = name;
		this.path = path;
	}
}
