/*
 * Toolbar-linked drawer toggle used when setupDrawer asks for it. Besides driving the home icon,
 * it does the same header refresh and pending navigation as DrawerStateListener. It also handles
 * the closing of the right-hand folder drawer.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

final class DrawerToggleListener extends ActionBarDrawerToggle {


    private BaseDrawerActivity activity;

    DrawerToggleListener(BaseDrawerActivity baseSyncActivity, Activity host, DrawerLayout dl, Toolbar tb) {
        // The same string resource serves as both the open and the close accessibility
        // description.
        super(host, dl, tb, 2131100036, 2131100036);
        this.activity = baseSyncActivity;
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
        // Runs for either drawer, so closing the folder drawer also carries out any destination
        // still pending.
        BaseDrawerActivity.openPendingDestination(activity);

        activity.drawerOpen = false;

        // When the folder drawer closes it is locked again and its fragment removed;
        // commitAllowingStateLoss avoids an exception if the close finishes after state was saved.
        if (activity.rightDrawerView != null && view == activity.rightDrawerView) {
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.rightDrawerView);
            if (activity.drawerFragment != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(activity.drawerFragment).commitAllowingStateLoss();
            }
        }
    }
    @Override
    public final void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        if (!activity.drawerOpen && newState == DrawerLayout.STATE_DRAGGING) {
            activity.updateHeader();
            activity.drawerOpen = true;
        }
    }

}
