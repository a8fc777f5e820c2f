/*
 * Item for the first onboarding page. Its view is inflated from a layout resource and placed at
 * vertical position 0.76 in the AbsoluteLayout. Clicking it marks onboarding as skipped and opens
 * the step fragment.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.View;

import com.brinodex.sync.landing.AbsoluteLayout;

final class FirstPageItem extends LandingPageItem {
    final OnboardingFirstPage firstPage;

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
        View view = View.inflate(this.firstPage.owner.getActivity(), 2130903113, null);
        view.setOnClickListener(new FirstPageItemClickListener(this));
        return view;
    }

    /**
     * Passes false so the base constructor does not inflate; inflation waits until firstPage is
     * set, because createView reads it.
     */
    FirstPageItem(OnboardingFirstPage firstPage) {
        super(false);
        this.firstPage = firstPage;
        inflateView();
    }
}
