/*
 * Sets skipped before calling showStepFragment, so a newly created MasterKeyFragment receives
 * WasSkip true, and shows it sliding in.
 */
package unnamed;

import android.view.View;

final class FirstPageItemClickListener implements View.OnClickListener {
    private FirstPageItem item;

    FirstPageItemClickListener(FirstPageItem item) {
        this.item = item;
    }

    public final void onClick(View view) {
        this.item.firstPage.landingFragment.skipped = true;
        this.item.firstPage.landingFragment.showStepFragment(false, true);
    }
}
