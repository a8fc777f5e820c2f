/*
 * Shows the owner's details view while the watched checkbox is checked and sets it to GONE when
 * unchecked; ProxyParamsCallback attaches it to the proxy auth checkbox.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

final class DetailsVisibilityListener implements
		CompoundButton.OnCheckedChangeListener {
	private ProxyParamsCallback	owner;

	DetailsVisibilityListener(ProxyParamsCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		this.owner.detailsView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
	}
}
