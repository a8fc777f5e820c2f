package unnamed;

import android.widget.CompoundButton;

final class UsageToggleListener implements CompoundButton.OnCheckedChangeListener {
  private UsageSettingsDialog dialog;

  UsageToggleListener(UsageSettingsDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * stores the toggle state and enables the picker and hint to match
   * @param compoundButton button clicked
   * @param isEnabled  is it enabled
   */
  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean isEnabled) {
    // Saved at once; the picker is enabled only while the toggle is on.
    ShareBackupFragment.sharedParams.putBoolean("usageEnabled", isEnabled);
    if (this.dialog.valuePicker != null)
      this.dialog.valuePicker.setEnabled(isEnabled);
    this.dialog.hintText.setEnabled(isEnabled);
  }
}
