package unnamed;

import java.util.List;

public final class FolderFilterState {
  public List allItems;
  public List masterFolders;
  public List deviceFolders;
  public List otherFolders;
  public FilterMode filter;

  /**
   * A new state starts with the ALL filter.
   */
  public FolderFilterState() {
    this.filter = FilterMode.ALL;
  }

  // Master folders keep the passed result, on-device adds the first two counts, everything else adds all three
  public final int countVisible(int firstCount, int secondCount, int thirdCount, int result) {
    switch (this.filter) {
      case MASTER_FOLDERS:
        break;
      case ON_DEVICE:
        result = firstCount + secondCount;
        break;
      default:
        result += firstCount + secondCount + thirdCount;
        break;
    }

    return result;
  }
}
