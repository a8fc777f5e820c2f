/*
 * Shows a dialog for the share expiration, with a toggle that turns expiration on or off and a
 * number picker for a value from 1 to 99. Both widgets start from ShareBackupFragment.sharedParams
 * and write back to it through their listeners, so there is no separate save step. When the dialog
 * stops, it calls the owning fragment's dismiss listener, which lets the settings dialog redraw
 * its labels.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

public final class ExpirationPickerDialog extends Dialog
{
	private ExpirationPickerFragment fragment;
	private ImageButton closeButton;
	private ToggleButton enabledToggle;
	NumberPicker valuePicker;
	TextView valueLabel;
	View contentView;
	
	public ExpirationPickerDialog(ExpirationPickerFragment fragment, Context context)
	{
		super(context);
		this.fragment = fragment;
	}
	
	@Override
	protected final void onStop()
	{
		// The callback runs on dialog stop rather than on a dismiss listener of this dialog. It is
		// null when the fragment was made with its no-argument constructor.
		if(fragment.dismissListener != null)
			fragment.dismissListener.onDismiss(this);
		super.onStop();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expiration_picker_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		closeButton = (ImageButton)findViewById(R.id.closebtn);
		enabledToggle = (ToggleButton)findViewById(R.id.enabled);
		valueLabel = (TextView)findViewById(R.id.value_label);
		contentView = findViewById(android.R.id.content);
		
		boolean expirationEnabled = ShareBackupFragment.sharedParams.getBoolean("expirationEnabled");
		int expirationValue = ShareBackupFragment.sharedParams.getInt("expirationValue");
		
		valuePicker = (NumberPicker)findViewById(R.id.value_picker);
		valuePicker.setMinValue(1);
		valuePicker.setMaxValue(99);
		valuePicker.setOnValueChangedListener(new ExpirationValueListener());
		// The range is set before the stored value is applied, so the value is placed within 1 to
		// 99.
		valuePicker.setValue(expirationValue);
		valuePicker.setEnabled(expirationEnabled);
		enabledToggle.setOnCheckedChangeListener(new ExpirationToggleListener(this));
		closeButton.setOnClickListener(new ExpirationCloseListener(this));
		// setChecked runs after the toggle listener is attached, so a change from the default
		// unchecked state also passes through ExpirationToggleListener.
		enabledToggle.setChecked(expirationEnabled);
		valueLabel.setEnabled(expirationEnabled);
		setOnShowListener(new ExpirationShowListener(this));
	}
}
