/*
 * Wraps the ShareFolder that ShareFolderBanner returns as its delegate.
 */
package unnamed;

public final class ShareInfoHolder {
  public ShareFolder info;

  public ShareInfoHolder(ShareFolder info) {
    this.info = info;
  }
}
