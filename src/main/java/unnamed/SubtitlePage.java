/*
 * Onboarding item that shows a page's title text at y 0.3 and slides it sideways as page progress
 * grows.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.brinodex.sync.landing.AbsoluteLayout;

final class SubtitlePage extends LandingPageItem {
  private OnboardingFragment owner;
  private @StringRes int textRes;

  /**
   * this item handles the sub title of the page
   */
  public SubtitlePage(OnboardingFragment owner, @StringRes int textRes) {
    super(false);
    this.owner = owner;
    this.textRes = textRes;

    // Called after the fields are set, because createView reads owner and textRes.
    inflateView();
  }

  @Override
  public final void applyLayoutParams(float state, AbsoluteLayout.LayoutParams lp,
      boolean ltrReversed) {
    // Progress 0.5 gives x -0.3 and progress 1 gives x -0.6, which is less than TextPage's -0.9,
    // so the title moves slower than the body text.
    lp.x = -0.6f * state;
    if (ltrReversed) lp.x = -lp.x; // Needed for AbsoluteLayout LTR-RTL support
  }

  @NonNull
  @Override
  protected final AbsoluteLayout.LayoutParams createLayoutParams() {
    AbsoluteLayout.LayoutParams lp = super.createLayoutParams();
    lp.y = 0.300f;
    return lp;
  }

  @NonNull
  @Override
  public final View createView() {
    TextView textView = (TextView)View.inflate(owner.getActivity(), R.layout.onboarding_subtitle,
        null);
    // Sets the text from the string resource id given to the constructor.
    textView.setText(this.textRes);
    return textView;
  }
}
