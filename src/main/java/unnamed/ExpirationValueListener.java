/*
 * Writes each value the expiration number picker changes to into the shared parameters under
 * expirationValue.
 */
package unnamed;

import android.widget.NumberPicker;

final class ExpirationValueListener implements NumberPicker.OnValueChangeListener
{
    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal)
    {
        ShareBackupFragment.sharedParams.putInt("expirationValue", newVal);
    }
}
