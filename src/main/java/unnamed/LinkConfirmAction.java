/*
 * Asks the user to confirm a link before joining it. perform shows a yes/no alert. Yes goes
 * through LinkConfirmClickListener, which reads this action's three fields and calls the
 * controller's connectLink. No only closes the dialog.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

final class LinkConfirmAction extends ActivityAction {
    final SyncUIController controller;
    final String link;
    final boolean useMobileProxy;

    LinkConfirmAction(SyncUIController controller, String str, boolean z) {
        this.controller = controller;
        this.link = str;
        this.useMobileProxy = z;
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        CustomAlertBuilder dialog = new CustomAlertBuilder(activity);
        dialog.setTitleRes(R.string.confirm_link_dialog_title);
        dialog.setMessageText(activity.getString(R.string.confirm_link_dialog_message));
        dialog.setPositiveButton(activity.getString(R.string.update_yes), new LinkConfirmClickListener(this));
        dialog.setNegativeButton(activity.getString(R.string.update_no), null);
        dialog.show();
    }
}
