/*
 * A settings dialog for deep sleep with two polling intervals: a normal check interval and one
 * used while charging. onCreateDialogView loads the stored flags and intervals into two checkboxes
 * and two spinners, sets the enabled states, and attaches listeners that are given this preference
 * and refresh the labels through the static update methods. onDialogClosed saves everything only
 * on a positive result and chooses which interval becomes current, and in every case it sets a
 * gray On/Off summary from the stored flag.
 */
package com.brinodex.sync.dialog;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinodex.sync.R;

import unnamed.AppSettings;
import unnamed.DeepSleepCheckListener;
import unnamed.DeepSleepCheckedListener;
import unnamed.DeepSleepEndListener;
import unnamed.DeepSleepStartListener;
import unnamed.PollInterval;

public class DeepSleepDialogPreference extends DialogPreference {

	private TextView intervalText;
	private TextView chargingIntervalText;

	private CheckBox deepSleepCheckBox;

	/**
	 * Public, like chargingIntervalSpinner and chargingCheckBox, so the listener objects that
	 * receive this preference can reach them.
	 */
	public Spinner intervalSpinner;
	public Spinner chargingIntervalSpinner;

	public CheckBox chargingCheckBox;

	/**
	 * Static bridges to the private label setters, for callers outside this class.
	 */
	public static void updateIntervalText(DeepSleepDialogPreference preference, PollInterval interval) {
		preference.setIntervalText(interval);
	}

	public static void updateChargingIntervalText(DeepSleepDialogPreference preference, PollInterval interval) {
		preference.setChargingIntervalText(interval);
	}

	public DeepSleepDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.deep_sleep_pref_dialog);

	}

	private PollInterval chargingInterval;

	private boolean sleepWhenCharging;

	@Override
	protected View onCreateDialogView() {
		View view = super.onCreateDialogView();

		// Retrieve current values
		PollInterval deepSleepInterval = AppSettings.getCheckInterval();
		boolean on = AppSettings.getBoolean("settingsDeepSleep", true);
		chargingInterval = AppSettings.getSyncWhenChargingCheckInterval();
		sleepWhenCharging = AppSettings.getBoolean("settingsEnableSleepWhenCharging", false);

		// Initialize
		intervalText = (TextView) view.findViewById(R.id.sleep_interval_text);
		chargingIntervalText = (TextView) view.findViewById(R.id.charging_interval_text);
		
		intervalSpinner = (Spinner) view.findViewById(R.id.sleep_interval_spinner);
		deepSleepCheckBox = (CheckBox) view.findViewById(R.id.deep_sleep_check_box);
		
		chargingIntervalSpinner = (Spinner) view.findViewById(R.id.charging_interval_spinner);
		chargingCheckBox = (CheckBox) view.findViewById(R.id.charging_check_box);

		// The normal spinner lists PollInterval.getValues(false) and the charging spinner lists
		// getValues(true).
		ArrayAdapter<PollInterval> deepSleepSpinnerAdapter = new ArrayAdapter<PollInterval>(
				getContext(), android.R.layout.simple_spinner_item,
				PollInterval.getValues(false));
		deepSleepSpinnerAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		intervalSpinner.setAdapter(deepSleepSpinnerAdapter);
		// ArrayAdapter.getPosition returns -1 when the stored interval is not among the listed
		// values.
		int sleepIntervalSelectedPosititon = deepSleepSpinnerAdapter
				.getPosition(deepSleepInterval);
		intervalSpinner.setSelection(sleepIntervalSelectedPosititon);

		ArrayAdapter<PollInterval> chargingSpinnerAdapter = new ArrayAdapter<PollInterval>(
				getContext(), android.R.layout.simple_spinner_item, PollInterval.getValues(true));
		chargingSpinnerAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		chargingIntervalSpinner.setAdapter(chargingSpinnerAdapter);
		int chargingIntervalSelectedPosititon = chargingSpinnerAdapter
				.getPosition(chargingInterval);
		chargingIntervalSpinner.setSelection(chargingIntervalSelectedPosititon);

		intervalSpinner.setOnItemSelectedListener(new DeepSleepStartListener(this));
		chargingIntervalSpinner.setOnItemSelectedListener(new DeepSleepEndListener(this));

		deepSleepCheckBox.setChecked(on);
		chargingCheckBox.setChecked(sleepWhenCharging);

		setIntervalText(deepSleepInterval);
		setChargingIntervalText(chargingInterval);


		deepSleepCheckBox.setOnCheckedChangeListener(new DeepSleepCheckListener(this));
		chargingCheckBox.setOnCheckedChangeListener(new DeepSleepCheckedListener(this));

		// Initial enabled states: the interval spinner and the charging checkbox follow the deep
		// sleep box, and the charging spinner needs both boxes checked. For example, deep sleep on
		// and charging off leaves only the charging spinner disabled.
		intervalSpinner.setEnabled(deepSleepCheckBox.isChecked());
		chargingCheckBox.setEnabled(deepSleepCheckBox.isChecked());
		chargingIntervalSpinner.setEnabled(deepSleepCheckBox.isChecked()
                && chargingCheckBox.isChecked());

		return view;
	}

	private void setIntervalText(PollInterval interval) {
		// Never gets its own string; any other interval is passed as the format argument of the
		// interval string.
		intervalText.setText(interval == PollInterval.Never ? getContext().getString(R.string.settings_dlg_never_interpoll)
				: getContext().getString(R.string.settings_dlg_interpoll, interval));
	}

	private void setChargingIntervalText(PollInterval interval) {
		// Always gets its own string; any other interval is passed as the format argument of the
		// charging string.
		chargingIntervalText.setText(interval == PollInterval.Always ? getContext().getString(R.string.settings_dlg_always_sync)
				: getContext().getString(R.string.settings_dlg_sync_when_charging, interval));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			AppSettings.putBoolean("settingsDeepSleep", deepSleepCheckBox.isChecked());
			// Only the interval's minutes value is stored, not the object.
			AppSettings.putInt("checkInterval", ((PollInterval)intervalSpinner.getSelectedItem()).minutes);

			// Stored as the AND of both boxes, so a checked charging box with deep sleep off is
			// saved as false.
			AppSettings.putBoolean("settingsEnableSleepWhenCharging", deepSleepCheckBox.isChecked() && chargingCheckBox.isChecked());
			// The charging interval is saved even when the charging option ends up off.
			AppSettings.putInt("syncWhenChargingCheckInterval", ((PollInterval)chargingIntervalSpinner.getSelectedItem()).minutes);
			// The current interval is read back from the values just stored. For example, with
			// both boxes checked the charging interval becomes current, and with either box
			// unchecked the normal interval does.
			if (chargingCheckBox.isChecked() && deepSleepCheckBox.isChecked()) {
				AppSettings.setCurrentCheckInterval(AppSettings.getSyncWhenChargingCheckInterval());
			} else {
				AppSettings.setCurrentCheckInterval(AppSettings.getCheckInterval());
			}
		}
		
		// Uses the same default, true, as the read in onCreateDialogView.
		String summary = AppSettings.getBoolean("settingsDeepSleep", true) ? getContext().getString(R.string.settings_on)
				: getContext().getString(R.string.settings_off);
		
		SpannableString gray = new SpannableString(summary);
		gray.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
				gray.length(), 0);
		setSummary(gray);
		
		super.onDialogClosed(positiveResult);
	}
}
