package unnamed;

import android.widget.RelativeLayout;

import com.brinodex.sync.ui.common.ShareFolderBanner;

/**
 * Posted by FolderOps to put the share-new-folder banner at the bottom of its view. The banner
 * slides in only for the delayed post.
 */
final class ShareFolder implements Runnable {
    FolderOps folder;
    private boolean animated;

    ShareFolder(FolderOps folder, boolean animated) {
        this.folder = folder;
        this.animated = animated;
    }

    @Override
    public final void run() {
        this.folder.shareBanner = ShareFolderBanner.addBanner((RelativeLayout) this.folder.rootView,
                FolderOps.getFolder(this.folder).getDisplayName(), this.animated, new ShareInfoHolder(this));
    }
}
