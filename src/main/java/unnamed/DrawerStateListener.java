/*
 * Drawer listener used when setupDrawer gets no toolbar toggle. When the drawer opens it refreshes
 * the header and sets drawerOpen; on close it runs any pending navigation and clears the flag.
 */
package unnamed;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {

    private BaseDrawerActivity activity;

    DrawerStateListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        activity.updateHeader();
        activity.drawerOpen = true;
    }

    @Override
    public final void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        BaseDrawerActivity.openPendingDestination(activity);
        activity.drawerOpen = false;
    }
    @Override
    public final void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        // A drag starting from closed refreshes the header early, so user data is current while
        // the drawer slides in; setting drawerOpen stops repeat refreshes during the drag.
        if (!activity.drawerOpen && newState == DrawerLayout.STATE_DRAGGING) {
            activity.updateHeader();
            activity.drawerOpen = true;
        }
    }
}
