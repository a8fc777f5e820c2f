/*
 * Maps ViewPager scroll offsets onto section progress and page-dot alpha; selection and
 * scroll-state changes are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

final class OnboardingPageChangeListener implements ViewPager.OnPageChangeListener {
    private OnboardingFragment fragment;

    OnboardingPageChangeListener(OnboardingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * position is the page left of the scroll, and positionOffset is its fraction toward the next.
     * The current page gets the offset as outgoing, the next attached page gets 1 - offset as
     * incoming, and the previous page is held at 1.
     */
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.fragment.pages[position].applyProgress(positionOffset, false);
        if (position < this.fragment.adapter.getCount() - 1 && this.fragment.pages[position + 1].isAttached()) {
            this.fragment.pages[position + 1].applyProgress(1.0F - positionOffset, true);
        }

        if (position > 0 && this.fragment.pages[position - 1].isAttached()) {
            this.fragment.pages[position - 1].applyProgress(1.0F, false);
        }

        // Alpha runs from 0.3 to 1.0. At offset 0.25 the current dot is 0.75*0.7+0.3 = 0.825 and
        // the next is 0.475.
        this.fragment.dots[position].setAlpha((1.0F - positionOffset) * 0.7F + 0.3F);
        if (position < this.fragment.adapter.getCount() - 1) {
            this.fragment.dots[position + 1].setAlpha(positionOffset * 0.7F + 0.3F);
        }

    }

    public final void onPageSelected(int position) {
    }

    public final void onPageScrollStateChanged(int state) {
    }
}
