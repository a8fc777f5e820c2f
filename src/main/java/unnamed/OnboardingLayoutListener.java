/*
 * One-shot layout callback. After the first global layout it unregisters itself with the removal
 * method suited to the running API level, then copies the left frame's measured width into the
 * fragment's pageWidth for the slide animations.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.brinodex.sync.utils.Utils;

final class OnboardingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View root;
    private OnboardingFragment fragment;

    OnboardingLayoutListener(OnboardingFragment fragment, View root) {
        this.fragment = fragment;
        this.root = root;
    }

    public final void onGlobalLayout() {
        if (Utils.hasJellyBean()) {
            this.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        this.fragment.pageWidth = this.fragment.leftFrame.getMeasuredWidth();
    }
}
