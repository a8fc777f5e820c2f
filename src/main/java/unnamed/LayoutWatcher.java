/*
 * Forwards every global layout pass of the QR dialog's view tree to
 * QrCodeDialog.startQrCodeOnFirstLayout.
 */
package unnamed;

import android.view.ViewTreeObserver;

final class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
  private QrCodeDialog owner;

  LayoutWatcher(QrCodeDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void onGlobalLayout() {
    QrCodeDialog.startQrCodeOnFirstLayout(owner);
  }
}
