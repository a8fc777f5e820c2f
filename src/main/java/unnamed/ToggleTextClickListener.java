/*
 * Shows or hides the conflict screen's help text on each click; any state other than visible,
 * including invisible, becomes visible.
 */
package unnamed;

import android.view.View;

final class ToggleTextClickListener implements View.OnClickListener {
private LinkDevicesConflictFragment owner;

ToggleTextClickListener(LinkDevicesConflictFragment owner) {
	this.owner = owner;
}

@Override
public final void onClick(View v) {
	if (owner.helpText.getVisibility() == View.VISIBLE) {
		owner.helpText.setVisibility(View.GONE);
	} else {
		owner.helpText.setVisibility(View.VISIBLE);
	}
}
}
