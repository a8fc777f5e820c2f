/*
 * Detaches a share folder banner from its parent once an animation ends. Any exception, including
 * the one from a banner that no longer has a parent, is printed and swallowed.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import com.brinodex.sync.ui.common.ShareFolderBanner;

public final class BannerRemoveListener extends AnimatorListenerAdapter {
  private ShareFolderBanner banner;

  public BannerRemoveListener(ShareFolderBanner banner) {
    this.banner = banner;
  }

  public final void onAnimationEnd(Animator animation) {
    try {
      ViewGroup par = (ViewGroup) this.banner.getParent();
      par.removeView(this.banner);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
