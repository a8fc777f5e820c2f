package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Header help button of the add folder dialog. It opens the desktop-to-mobile guide in a browser.
 */
final class HelpClickListener implements View.OnClickListener {
    private AddFolderDialogFragment fragment;

    HelpClickListener(AddFolderDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        try {
            this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.share.example/articles/desktop-to-mobile-guide")));
        } catch (ActivityNotFoundException e) {
        }
    }
}
