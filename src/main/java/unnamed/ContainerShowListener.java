/*
 * When a FragmentContainerDialog appears, posts a redraw of its content view. If the dialog was
 * rebuilt from saved state (a non-null bundle), it is dismissed at once instead of being left
 * showing.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

final class ContainerShowListener implements DialogInterface.OnShowListener{
    private FragmentContainerDialog dialog;
    private Bundle savedState;

    ContainerShowListener(FragmentContainerDialog dialog, Bundle savedState) {
        this.dialog = dialog;
        this.savedState = savedState;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        View decorView = this.dialog.getDialog().findViewById(android.R.id.content);
        decorView.postInvalidate();

        if (savedState != null) {
            this.dialog.dismiss();
        }
    }
}
