/*
 * Item for the third onboarding page. Its view is inflated from a layout resource and placed at
 * vertical position 0.76 in the AbsoluteLayout. Clicking it opens the step fragment.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.View;

import com.brinodex.sync.landing.AbsoluteLayout;

final class ThirdPageItem extends LandingPageItem {
    final OnboardingThirdPage thirdPage;

    @NonNull
    protected final AbsoluteLayout.LayoutParams createLayoutParams() {
        AbsoluteLayout.LayoutParams params = super.createLayoutParams();
        params.y = 0.76F;
        return params;
    }

    public final void applyLayoutParams(float progress, AbsoluteLayout.LayoutParams params, boolean incoming) {
        super.applyLayoutParams(progress, params, incoming);
    }

    @NonNull
    public final View createView() {
        View view = View.inflate(this.thirdPage.owner.getActivity(), 2130903110, null);
        view.setOnClickListener(new ThirdPageItemClickListener(this));
        return view;
    }

    /**
     * Passes false so the base constructor does not inflate; inflation waits until thirdPage is
     * set, because createView reads it.
     */
    ThirdPageItem(OnboardingThirdPage thirdPage) {
        super(false);
        this.thirdPage = thirdPage;
        inflateView();
    }
}
