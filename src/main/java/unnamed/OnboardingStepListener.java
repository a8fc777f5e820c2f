/*
 * When the step fragment closes, slides the right frame out by pageWidth over 250ms and hands the
 * end of the animation to a FragmentRemover built with this listener.
 */
package unnamed;

import android.support.v4.view.animation.FastOutSlowInInterpolator;

final class OnboardingStepListener implements OnStepListener {
    final OnboardingFragment fragment;

    OnboardingStepListener(OnboardingFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClose() {
        this.fragment.rightFrame.animate().translationX((float)this.fragment.pageWidth).setInterpolator(new FastOutSlowInInterpolator()).setDuration(250L).setListener(new FragmentRemover(this)).start();
    }
}
