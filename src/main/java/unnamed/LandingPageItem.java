/*
 * Base for views placed in the landing AbsoluteLayout. A subclass supplies the view and its
 * initial layout params, and updateLayout passes scroll progress to applyLayoutParams, which does
 * nothing by default.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.View;

import com.brinodex.sync.landing.AbsoluteLayout;

public abstract class LandingPageItem {
    protected View view;

    public void applyLayoutParams(float progress, AbsoluteLayout.LayoutParams params, boolean incoming) {}

    @NonNull
    protected AbsoluteLayout.LayoutParams createLayoutParams() {
        return new AbsoluteLayout.LayoutParams();
    }

    /**
     * Does nothing until inflateView has run. The view's params must be
     * AbsoluteLayout.LayoutParams, or the cast fails.
     */
    public final void updateLayout(float progress, boolean incoming) {
        if (this.view != null) {
            this.applyLayoutParams(progress, (AbsoluteLayout.LayoutParams)this.view.getLayoutParams(), incoming);
        }

    }

    @NonNull
    public abstract View createView();

    public final View getView() {
        return this.view;
    }

    public LandingPageItem(boolean inflateNow) {
        if (inflateNow) {
            this.inflateView();
        }

    }

    public final void inflateView() {
        this.view = this.createView();
        this.view.setLayoutParams(this.createLayoutParams());
    }
}
