package unnamed;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
  private UsageSettingsDialog dialog;

  CloseClickListener(UsageSettingsDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * dismisses the dialog when close is clicked
   */
  @Override
  public final void onClick(View view) {
    // Dismissing runs onStop, which notifies the fragment's dismiss listener.
    this.dialog.dismiss();
  }
}
