/*
 * Onboarding item that shows one image above the page centre, shrinking and fading it as page
 * progress grows. The item is sized by screen class.
 */
package unnamed;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.brinodex.sync.landing.AbsoluteLayout;

final class ImagePage extends LandingPageItem {
  private OnboardingFragment owner;
  private @DrawableRes int imageRes;

  /**
   * This item handles the image on the front page
   */
  public ImagePage(OnboardingFragment owner, @DrawableRes int imageRes) {
    super(false);
    this.owner = owner;
    this.imageRes = imageRes;

    // Called after the fields are set, because createView reads owner and imageRes.
    inflateView();
  }

  @Override
  public final void applyLayoutParams(float state, AbsoluteLayout.LayoutParams lp,
      boolean ltrReversed) {
    // Progress 0 gives scale 0, view scale 1 and alpha 1. Progress 1 gives scale 0.5, view scale
    // 0.25 + 0.25 = 0.5, and an alpha value of 0.125 - 0.5 = -0.375, which then goes through
    // clampToPositive.
    float scale = state * 0.5f;
    view.setScaleX((1.0f - scale) * (1.0f - scale) + 0.5f * scale);
    view.setScaleY((1.0f - scale) * (1.0f - scale) + 0.5f * scale);

    float dx = (1.0f - scale) * (1.0f - scale) * (1.0f - scale) - 2 * scale * (1.0f - scale);
    view.setAlpha(OnboardingFragment.clampToPositive(dx));
  }

  @NonNull
  @Override
  protected final AbsoluteLayout.LayoutParams createLayoutParams() {
    AbsoluteLayout.LayoutParams lp = super.createLayoutParams();
    lp.y = -0.378f;
    // Large screens get a smaller relative size, 0.55 instead of 0.77.
    lp.size = EventRegistry.getInstance().isLargeScreen ? 0.55f : 0.77f;
    return lp;
  }

  @NonNull
  @Override
  public final View createView() {
    ImageView image = new ImageView(owner.getActivity());
    image.setImageResource(imageRes);
    image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    // Starts fully transparent until applyLayoutParams sets the alpha.
    image.setAlpha(0.0f);
    return image;
  }
}
