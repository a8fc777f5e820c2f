/*
 * Click handler for the drawer's sync status area. It sets destination 5, which
 * openPendingDestination turns into the device list fragment, and closes the drawer so the close
 * listener carries it out.
 */
package unnamed;

import android.view.View;

final class ShowFragmentClickListener implements View.OnClickListener {

    private BaseDrawerActivity activity;

    ShowFragmentClickListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.pendingDestination = 5;
        activity.drawerLayout.closeDrawer(activity.drawerView);
    }
}
