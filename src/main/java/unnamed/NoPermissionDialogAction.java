/*
 * SyncUIController.openFolderShare queues this action for a managed folder whose access level is
 * not OWNER. It shows an alert with the no-permission header and message, and a close button with
 * no listener.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

final class NoPermissionDialogAction extends ActivityAction {
    NoPermissionDialogAction() {
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        CustomAlertBuilder dialog = new CustomAlertBuilder(activity);
        dialog.setTitleRes(R.string.no_permissions_header);
        dialog.setMessageRes(R.string.only_owner_can_share);
        dialog.setPositiveButton(R.string.close_dialog, null);
        dialog.show();
    }
}
