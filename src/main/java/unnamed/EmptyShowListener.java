/*
 * Show listener that takes no action when a dialog appears.
 */
package unnamed;

import android.content.DialogInterface;

final class EmptyShowListener implements DialogInterface.OnShowListener {
    @Override
    public final void onShow(final DialogInterface dialog) {

    }
}
