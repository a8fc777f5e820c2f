/*
 * An AlertDialog subclass that adds nothing; its only constructor passes a null context.
 */
package unnamed;

import android.app.AlertDialog;

public final class PlainAlertDialog extends AlertDialog {

  protected PlainAlertDialog() {
    super(null);
  }
}
