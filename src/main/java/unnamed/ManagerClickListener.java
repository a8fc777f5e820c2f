/*
 * Click handler for the drawer header's action label; it asks SyncUIController to save proxies.
 */
package unnamed;

import android.view.View;

final class ManagerClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        SyncUIController uiCtrl = SyncUIController.getInstance();
        uiCtrl.saveProxies();
    }
}
