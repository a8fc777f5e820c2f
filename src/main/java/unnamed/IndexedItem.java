/*
 * Pairs a SyncFolder with an integer index. Both fields are public and mutable.
 */
package unnamed;

public final class IndexedItem {
  public int index;
  public SyncFolder item;

  public IndexedItem(SyncFolder item, int index) {
    this.index = index;
    this.item = item;
  }
}
