/*
 * Shows the step fragment sliding in and leaves skipped unchanged, so WasSkip reflects any earlier
 * first-page click.
 */
package unnamed;

import android.view.View;

final class ThirdPageItemClickListener implements View.OnClickListener {
    private ThirdPageItem item;

    ThirdPageItemClickListener(ThirdPageItem item) {
        this.item = item;
    }

    public final void onClick(View view) {
        this.item.thirdPage.landingFragment.showStepFragment(false, true);
    }
}
