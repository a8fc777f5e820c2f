/*
 * Builds and shows an alert dialog that lists the label of each entry in DebugMenu.items, with a
 * negative button that has no listener. Tapping a label runs that entry through
 * ActionItemClickListener.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

final class ActionChooserDialog extends ActivityAction {
	ActionChooserDialog() {
	}

	@Override
	public void perform(AppCompatActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setNegativeButton(2131099766, null);
		builder.setTitle("Choose action:");
		String[] names = new String[DebugMenu.items.length];
		for (int i = 0; i < DebugMenu.items.length; i++)
			names[i] = DebugMenu.items[i].label;
		builder.setItems(names, new ActionItemClickListener());
		builder.show();
	}
}
