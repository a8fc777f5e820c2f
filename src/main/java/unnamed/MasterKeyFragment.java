/*
 * Setup step where the user names this device's identity. The name field's editor action clicks
 * the connect button, whose SetNameClickListener registers refreshListener and sends the name to
 * the sync controller. The screen also shows the cellular data setting as a switch, and a toolbar
 * whose back arrow reports closing to onStepListener.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinodex.sync.utils.Utils;

public final class MasterKeyFragment extends Fragment
{
	Button connectButton;
	private SwitchCompat cellularSwitch;
	EditText nameField;
	private TextView.OnEditorActionListener editorActionListener = new EditorActionListener(this);
	/**
	 * Registered by SetNameClickListener when a name is submitted, and removed again in onStop.
	 */
	MessageListener refreshListener = new MasterKeyDoneListener(this, 126);
	public OnStepListener onStepListener;

	@Override
	public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
	{
		View localView = paramLayoutInflater.inflate(R.layout.fragment_master_key, paramViewGroup, false);
		this.connectButton = ((Button)localView.findViewById(R.id.connect_edit));
		this.cellularSwitch = ((SwitchCompat)localView.findViewById(R.id.cellular_switch));
		this.nameField = ((EditText)localView.findViewById(R.id.name_edit));
		this.nameField.setHint(Utils.getUserName());
		this.nameField.setOnEditorActionListener(this.editorActionListener);
		this.connectButton.setOnClickListener(new SetNameClickListener(this));
		this.cellularSwitch.setChecked(AppSettings.getBoolean("settingsUseCellularData", true));
		this.cellularSwitch.setOnCheckedChangeListener(new CellularSwitchListener());
		Toolbar toolbar = (Toolbar)localView.findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.title_get_wizard);
		// The back arrow is added only when the enable_back argument is false or absent. Fragment
		// arguments must be set, since getArguments() is dereferenced here.
		if (!getArguments().getBoolean("enable_back", false))
		{
			toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
			toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
		}
		return localView;
	}

	@Override
	public final void onStop()
	{
		super.onStop();
		Dialogs.hideProgress();
		// Re-enables the name field that SetNameClickListener disabled, so the user can edit it
		// again on return.
		this.nameField.setEnabled(true);
		SyncController.getInstance().removeCallback(this.refreshListener);
	}
}
