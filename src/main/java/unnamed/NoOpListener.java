/*
 * Does nothing when clicked; it is the cancel action of the remove-folder dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class NoOpListener implements DialogInterface.OnClickListener {
    NoOpListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
