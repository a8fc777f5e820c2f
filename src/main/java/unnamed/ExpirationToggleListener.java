/*
 * Stores the expiration on/off state under expirationEnabled in the shared parameters, and enables
 * or disables the picker and its label to match.
 */
package unnamed;

import android.widget.CompoundButton;

final class ExpirationToggleListener implements CompoundButton.OnCheckedChangeListener
{
    private ExpirationPickerDialog dialog;

    ExpirationToggleListener(ExpirationPickerDialog pickerDialog)
    {
        dialog = pickerDialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean checked)
    {
        ShareBackupFragment.sharedParams.putBoolean("expirationEnabled", checked);
        if(dialog.valuePicker != null)
            dialog.valuePicker.setEnabled(checked);
        dialog.valueLabel.setEnabled(checked);
    }
}
