/*
 * Onboarding item that shows a page's body text at y 0.52, below the title, and slides it sideways
 * as page progress grows.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.brinodex.sync.landing.AbsoluteLayout;

final class TextPage extends LandingPageItem {
  private OnboardingFragment owner;
  private @StringRes int textRes;

  /**
   * this item handles the para text on front page
   */
  public TextPage(OnboardingFragment owner, @StringRes int textRes) {
    super(false);
    this.owner = owner;
    this.textRes = textRes;

    // Called after the fields are set, because createView reads owner and textRes.
    inflateView();
  }

  @Override
  public final void applyLayoutParams(float state, AbsoluteLayout.LayoutParams lp,
      boolean ltrReversed) {
    // Progress 1 gives x -0.9, or +0.9 when ltrReversed is set; this is a larger shift than the
    // title's 0.6.
    lp.x = -0.9f * state;
    if (ltrReversed) lp.x = -lp.x; // Needed for AbsoluteLayout LTR-RTL support
  }

  @NonNull
  @Override
  protected final AbsoluteLayout.LayoutParams createLayoutParams() {
    AbsoluteLayout.LayoutParams lp = super.createLayoutParams();
    lp.y = 0.520f;
    return lp;
  }

  @NonNull
  @Override
  public final View createView() {
    TextView textView = (TextView)View.inflate(owner.getActivity(), R.layout.onboarding_text, null);
    textView.setText(this.textRes);
    return textView;
  }
}
