/*
 * Styles all three dialog buttons when the dialog is shown, because they only exist by then.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ButtonStyler implements DialogInterface.OnShowListener {
  private CustomAlertBuilder builder;
  private AlertDialog dialog;

  ButtonStyler(CustomAlertBuilder builder, AlertDialog dialog) {
    this.builder = builder;
    this.dialog = dialog;
  }

  @Override
  public final void onShow(DialogInterface dialogInterface) {
    // -1, -2 and -3 are DialogInterface's positive, negative and neutral button ids, and only the
    // positive one can get primary styling.
    builder.styleButton(dialog.getButton(-1), builder.hasPositiveButton);
    builder.styleButton(dialog.getButton(-2), false);
    builder.styleButton(dialog.getButton(-3), false);
  }
}
