/*
 * Queued activity action that shows the generic error message; DeviceLinker enqueues it for an
 * empty link.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

final class ShowErrorAction extends ActivityAction {
  /**
   * shows the generic error message
   */
  @Override
  public final void perform(AppCompatActivity activity) {
    Dialogs.showLongRes(activity, R.string.error_generic);
  }
}
