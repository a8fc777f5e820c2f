/*
 * Pairs a folder fragment with the key that opens its backup dialog.
 */
package unnamed;

public final class BackupTarget {
  public PredefinedFoldersFragment folder;
  public String key;

  public BackupTarget(PredefinedFoldersFragment folder, String key) {
    this.folder = folder;
    this.key = key;
  }
}
