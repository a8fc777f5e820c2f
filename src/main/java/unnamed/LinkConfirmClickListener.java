/*
 * Positive-button handler for LinkConfirmAction. It connects the stored link with the stored
 * mobile proxy choice through the controller, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class LinkConfirmClickListener implements DialogInterface.OnClickListener {
    private LinkConfirmAction action;

    LinkConfirmClickListener(LinkConfirmAction linkConfirmAction) {
        this.action = linkConfirmAction;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.action.controller.connectLink(this.action.link, this.action.useMobileProxy);
        dialogInterface.dismiss();
    }
}
