/*
 * Tree node that holds children. addChild points the child's parent at this node, sets its depth
 * one deeper, then stores it through insertChild.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeContainer extends TreeNode
{
  private List children = new ArrayList();

  /**
   * Use this rather than insertChild to keep parent and depth set; for example, a container at
   * depth 2 gives each child depth 3.
   */
  public void addChild(TreeNode child)
  {
    child.parent = this;
    int depth = this.depth + 1;
    child.depth = depth;
    this.insertChild(child);
  }

  public void insertChild(TreeNode child) {
    this.children.add(child);
  }

  @Override
  public final TreeNode getParent() {
    return super.getParent();
  }
}
