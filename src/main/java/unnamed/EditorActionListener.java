/*
 * For editor action id 6 on the master key screen's name field, it hides the soft keyboard, clicks
 * the connect button and reports the event as handled. Any other action is left to default
 * handling.
 */
package unnamed;

import android.os.Build;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class EditorActionListener
	implements TextView.OnEditorActionListener
{
	private MasterKeyFragment owner;

	EditorActionListener(MasterKeyFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		boolean handled;
		if (actionId == 6)
		{
			InputMethodManager imm = (InputMethodManager)this.owner.getActivity().getSystemService("input_method");
			imm.hideSoftInputFromWindow(this.owner.nameField.getWindowToken(), 0);
			// callOnClick needs API level 15, so older versions fall back to performClick.
			if (Build.VERSION.SDK_INT >= 15)
				this.owner.connectButton.callOnClick();
			else
				this.owner.connectButton.performClick();
			handled = true;
		}
		else
		{
			handled = false;
		}
		return handled;
	}
}
