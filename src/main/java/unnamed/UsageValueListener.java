package unnamed;

import android.widget.NumberPicker;

final class UsageValueListener implements NumberPicker.OnValueChangeListener {
  /**
   * Stores the picked value
   * @param picker  NumberPicker object
   * @param oldVal old value
   * @param newVal new value
   */
  @Override
  public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    // Saved on every change, so the value persists however the dialog is closed.
    ShareBackupFragment.sharedParams.putInt("usageValue", newVal);
  }
}
