/*
 * Hosts a UsageSettingsDialog inside a DialogFragment and keeps an optional dismiss listener that
 * the dialog calls when it stops.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public final class DismissableDialogFragment extends DialogFragment {
  DialogInterface.OnDismissListener dismissListener;

  /**
   * creates the fragment without a dismiss listener
   */
  public DismissableDialogFragment() {
  }

  /**
   * The listener field is package-private so the dialog can read it.
   */
  public DismissableDialogFragment(DialogInterface.OnDismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  @Override
  public final Dialog onCreateDialog(Bundle state) {
    // Each call builds a new dialog that is bound to this fragment and its activity.
    Dialog dialog = new UsageSettingsDialog(this, getActivity());

    return dialog;
  }
}
