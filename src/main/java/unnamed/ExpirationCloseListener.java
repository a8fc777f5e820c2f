/*
 * Dismisses the expiration picker dialog when the close button that
 * ExpirationPickerDialog.onCreate wires it to is clicked.
 */
package unnamed;

import android.view.View;

final class ExpirationCloseListener implements View.OnClickListener
{
    private ExpirationPickerDialog dialog;

    ExpirationCloseListener(ExpirationPickerDialog pickerDialog)
    {
        dialog = pickerDialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}
