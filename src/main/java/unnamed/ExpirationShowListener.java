/*
 * Once the expiration picker is shown, schedules a redraw of its content view, and skips this when
 * onCreate found no such view.
 */
package unnamed;

import android.content.DialogInterface;

final class ExpirationShowListener implements DialogInterface.OnShowListener
{
    private ExpirationPickerDialog dialog;

    ExpirationShowListener(ExpirationPickerDialog pickerDialog)
    {
        dialog = pickerDialog;
    }

    @Override
    public final void onShow(DialogInterface d)
    {
        if(dialog.contentView != null)
            dialog.contentView.postInvalidate();
    }
}
