/*
 * A settings dialog for the battery threshold. onCreateDialogView loads "battery_on" (default
 * false) and "battery_value" (default 15) into a checkbox and a seek bar and attaches listener
 * objects that are given this preference; those listeners reach the public widgets and the static
 * updateValueText bridge. onDialogClosed saves both values only on a positive result, tells
 * SyncController the new on/off state, and in every case rebuilds the gray summary from the stored
 * settings.
 */
package com.brinodex.sync.dialog;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinodex.sync.R;

import unnamed.AppSettings;
import unnamed.BatteryEnableClickListener;
import unnamed.BatteryLevelSeekBarListener;
import unnamed.SyncController;

public class BatteryDialogPreference extends DialogPreference {

	private TextView valueText;
	/**
	 * Public, like checkBox, so the listener objects that receive this preference can reach them.
	 */
	public SeekBar seekBar;
	public CheckBox checkBox;

	/**
	 * Static bridge to the private setValueText, for callers outside this class.
	 */
	public static void updateValueText(BatteryDialogPreference preference, int progress) {
		preference.setValueText(progress);
	}

	public BatteryDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.battery_pref_dialog);

	}

	@Override
	protected View onCreateDialogView() {
		View view = super.onCreateDialogView();

		// Retrieve current values
		int value = AppSettings.getInt("battery_value", 15);
		boolean on = AppSettings.getBoolean("battery_on", false);

		// Initialize
		valueText = (TextView) view.findViewById(R.id.battery_value_view);
		seekBar = (SeekBar) view.findViewById(R.id.battery_seek_bar);
		checkBox = (CheckBox) view.findViewById(R.id.battery_check_box);

		seekBar.setProgress(value);
		// The seek bar can be moved only while the feature is on.
		seekBar.setEnabled(on);
		seekBar.setOnSeekBarChangeListener(new BatteryLevelSeekBarListener(this));

		checkBox.setChecked(on);
		setValueText(value);
		checkBox.setOnClickListener(new BatteryEnableClickListener(this));

		return view;
	}

	/**
	 * Formats the progress with the localized pattern; for example, progress 15 gives that pattern
	 * filled with 15.
	 */
	private void setValueText(int progress) {
		String format = getContext().getString(R.string.settings_battery_progress_format);
		valueText.setText(String.format(format, progress));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Values are read from the widgets at close time, so canceling discards every change
			// made in the dialog.
			AppSettings.putBoolean("battery_on", checkBox.isChecked());
			AppSettings.putInt("battery_value", seekBar.getProgress());

			SyncController.getInstance().updateBatteryState(checkBox.isChecked());
		}
		// Built from stored settings, so after a cancel it still shows the saved state; for
		// example, on with 20 gives "20%", and off gives the settings_off string.
		String summary = AppSettings.getBoolean("battery_on", false) ? AppSettings
				.getInt("battery_value", 15) + "%" : getContext().getString(R.string.settings_off);
		
		SpannableString gray = new SpannableString(summary);
		// The span covers the whole string, from 0 to its length.
		gray.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
				gray.length(), 0);
		setSummary(gray);
		
		super.onDialogClosed(positiveResult);
	}
}
