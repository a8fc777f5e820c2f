/*
 * Submits the identity name from the master key screen. It uses the typed name, or the hint when
 * the typed one fails validation. It then locks the field, adds window flag 128, shows progress,
 * registers the fragment's refresh listener and asks the sync controller to set the identity.
 */
package unnamed;

import android.view.View;

import com.brinodex.sync.utils.Utils;

final class SetNameClickListener
	implements View.OnClickListener
{
	private MasterKeyFragment owner;

	SetNameClickListener(MasterKeyFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		String name = this.owner.nameField.getText().toString();
		String hint = this.owner.nameField.getHint().toString();
		// Fall back to the suggested name shown as hint
		if (!Utils.validateName(name))
		{
			if (!Utils.validateName(hint))
			{
				Dialogs.showShortRes(this.owner.getActivity(), R.string.message_invalid_identity);
				// Neither name passes validation, so a short message is shown and nothing is
				// submitted.
				return;
			}
			name = hint;
		}
		this.owner.nameField.setEnabled(false);
		this.owner.getActivity().getWindow().addFlags(128);
		Dialogs.showProgress(this.owner.getActivity(), "", this.owner.getString(R.string.message_announce_app));
		SyncController.getInstance().addCallback(this.owner.refreshListener, false);
		SyncController.getInstance().setIdentity(name, (String)SyncController.getInstance().getConnectionStats().continueWith(""));
	}
}
