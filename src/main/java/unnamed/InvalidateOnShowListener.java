/*
 * Asks for a redraw of the usage dialog's content view once the dialog appears, using
 * postInvalidate.
 */
package unnamed;

import android.content.DialogInterface;

final class InvalidateOnShowListener implements DialogInterface.OnShowListener {
  private UsageSettingsDialog dialog;

  InvalidateOnShowListener(UsageSettingsDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * invalidates the dialog content once it is shown
   */
  @Override
  public final void onShow(DialogInterface dialogInterface) {
    // contentView is assigned in the dialog's onCreate, and the check skips the redraw while it is
    // still unset.
    if (this.dialog.contentView != null)
      this.dialog.contentView.postInvalidate();
  }
}
