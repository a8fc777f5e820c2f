/*
 * Handles a click on the share folder banner, but only when the banner has a delegate. It logs the
 * event, passes the delegate's folder to FolderOps.unshare and opens the share screen for it. It
 * then slides the banner down, removes it, and stores false under the banner's show setting.
 * Without a delegate the click does nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brinodex.sync.ui.common.ShareFolderBanner;
import com.brinodex.sync.utils.Utils;

public final class ShareBannerClickListener implements View.OnClickListener {
  private ShareFolderBanner banner;

  public ShareBannerClickListener(ShareFolderBanner banner) {
    this.banner = banner;
  }

  public final void onClick(View v) {
    if (ShareFolderBanner.getDelegate(banner) != null) {
      ShareInfoHolder info = ShareFolderBanner.getDelegate(banner);

      UsageStats.logNotificationEvent(NotificationEvent.PASSED, "ShareNewFolder");
      FolderOps.unshare(info.info.folder);
      SyncUIController.openFolderShare(FolderOps.getFolder(info.info.folder));

      // Slide the banner out, then remove it from its parent
      try {
        // Moves the banner 80 dp down over 200 ms, and BannerRemoveListener detaches it at the
        // end. A failure is printed, and the setting below is still written.
        this.banner.animate()
            .translationY(Utils.dp(80.0F))
            .setDuration(200L).setInterpolator(new AccelerateDecelerateInterpolator())
            .setListener(new BannerRemoveListener(this.banner))
            .start();
      } catch (Exception e) {
        e.printStackTrace();
      }

      AppSettings.putBoolean("show_share_folder_banner", false);
    }
  }
}
