/*
 * Holds the FolderOps instance that path clicks are routed through.
 */
package unnamed;

public final class SourceHolder {
  public FolderOps source;

  public SourceHolder(FolderOps source) {
    this.source = source;
  }
}
