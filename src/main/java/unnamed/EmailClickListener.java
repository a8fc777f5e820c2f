/*
 * Requests an "email" share for the dialog's folder, hands the link to EmailShareCallback, and
 * closes the dialog without waiting for the result.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

final class EmailClickListener implements View.OnClickListener {
    final ShareLinkDialog owner;

    EmailClickListener(ShareLinkDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.owner.shareInfo.getActivity();
        ShareLinkDialog.shareFolder(this.owner, "email", true, new EmailShareCallback(this, activity));
        this.owner.dismiss();
    }
}
