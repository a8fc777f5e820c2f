/*
 * Drawer row click handler: stores the tapped position as the pending destination and closes the
 * drawer; navigation happens when the drawer listener sees the close.
 */
package unnamed;

import android.content.Context;

final class DrawerItemTouchListener extends ItemClickTouchListener {

    private BaseDrawerActivity host;

    DrawerItemTouchListener(BaseDrawerActivity host, Context context) {
        super(context);
        this.host = host;
    }

    @Override
    public final void onItemClick(int i) {
        host.pendingDestination = i;
        host.drawerLayout.closeDrawer(host.drawerView);
    }
}
