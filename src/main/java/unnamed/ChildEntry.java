/*
 * Folder tree node created under a given parent: its position is the parent's plus one, and it
 * shares the parent's root.
 */
package unnamed;

final class ChildEntry extends FolderNode
{
	public ChildEntry(String paramString, FolderNode paramIFolderNode)
	{
		super(0, paramString);
		this.parent = paramIFolderNode;
		this.position = (paramIFolderNode.position + 1);
		setRoot(paramIFolderNode.getRoot());
	}

	@Override
	public final String getFullPath()
	{
		return super.getFullPath();
	}
}
