package unnamed;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

class OnboardingSection extends PageSection {
  OnboardingFragment owner;
  private @StringRes int titleRes;
  private @StringRes int textRes;
  private @DrawableRes int imageRes;

  /**
   * One onboarding page: a title and a text on the page, an image on the shared layout.
   */
  public OnboardingSection(OnboardingFragment owner, @StringRes int titleRes, @StringRes int textRes,
      @DrawableRes int imageRes) {
    this.owner = owner;
    this.titleRes = titleRes;
    this.textRes = textRes;
    this.imageRes = imageRes;

    // Fields are assigned first because initViews calls addPrimaryViews and addSecondaryViews,
    // which read them.
    initViews();
  }

  @Override
  public void addPrimaryViews() {
    // Primary items go on the page's own layout; the image is secondary and goes on the shared
    // layout.
    primaryViews.add(new SubtitlePage(owner, titleRes));
    primaryViews.add(new TextPage(owner, textRes));
  }

  @Override
  public final void addSecondaryViews() {
    secondaryViews.add(new ImagePage(owner, imageRes));
  }
}
