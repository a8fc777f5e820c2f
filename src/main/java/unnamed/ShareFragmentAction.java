/*
 * Shows a FolderNameDialogFragment for the given path through the framework fragment manager,
 * under the tag share.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

final class ShareFragmentAction extends ActivityAction {
    private String path;

    ShareFragmentAction(String str) {
        this.path = str;
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        new FolderNameDialogFragment(this.path).show(activity.getFragmentManager(), "share");
    }
}
