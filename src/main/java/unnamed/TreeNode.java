/*
 * Base tree node with a public depth and parent link.
 */
package unnamed;

public abstract class TreeNode
{
  public int depth;
  public TreeNode parent;

  protected TreeNode()
  {
    super();
  }

  public TreeNode getParent()
  {
    return this.parent;
  }
}
