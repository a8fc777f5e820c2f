/*
 * Hides the camera backup promo's content layout after an animation finishes.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.brinodex.sync.engagement.backup.CameraBackupPromo;

public final class PromoHideListener extends AnimatorListenerAdapter {
  private CameraBackupPromo promo;

  public PromoHideListener(CameraBackupPromo promo) {
    super();
    this.promo = promo;
  }

  /**
   * hides the promo content when the animation ends
   */
  @Override
  public final void onAnimationEnd(Animator animation) {
    // GONE rather than INVISIBLE, so the content also stops taking up layout space.
    CameraBackupPromo.getContentLayout(this.promo).setVisibility(View.GONE);
  }
}
