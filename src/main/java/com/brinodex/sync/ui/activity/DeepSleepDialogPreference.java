/*
 * A preference dialog that edits the deep-sleep settings: an on/off flag with its check interval,
 * and a separate on/off flag and interval used while charging. onCreateDialogView reads the stored
 * values from PreferencesManager, fills two spinners and two checkboxes, and wires listeners so
 * each spinner's enabled state follows the checkboxes and each message follows its spinner.
 * onDialogClosed writes the widgets back only on a positive result and chooses which interval
 * becomes current. It then always refreshes the on/off summary. The widget fields are set in
 * onCreateDialogView and read in onDialogClosed, so the view must exist before the dialog closes.
 */
package com.brinodex.sync.ui.activity;

import android.content.Context;
import android.preference.DialogPreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.PreferencesManager.CheckInterval;

public class DeepSleepDialogPreference extends DialogPreference {

	CheckBox checkboxEnable, checkBoxChargingEnable;
	Spinner spinnerCheckInterval, spinnerChangingCheckInterval;
	TextView textviewMessage, textViewMessageCharging;
	
	/**
	 * Snapshot of the stored charging settings, taken each time the dialog view is built.
	 */
	boolean chargingOn;
	CheckInterval chargingCheckInterval;
	
	public DeepSleepDialogPreference(Context context, AttributeSet attrs) {
     	super(context, attrs);      

      // The layout must supply the ids message, messageCharging, check_interval, enable,
      // charging_check_interval and charging_enable that onCreateDialogView looks up.
      setDialogLayoutResource(R.layout.deep_sleep_dialog);
  }

	@Override
  protected View onCreateDialogView() {
      View view = super.onCreateDialogView();
      
      CheckInterval checkIntervalValue = PreferencesManager.getCheckInterval();
      boolean deepSleepOn = PreferencesManager.getDeepSleepEnabled();
      
      chargingCheckInterval = PreferencesManager.getChargingCheckInterval();
      chargingOn = PreferencesManager.getSyncWhenChargingEnabled();
      
      textviewMessage = (TextView)view.findViewById(R.id.message);
      textViewMessageCharging = (TextView)view.findViewById(R.id.messageCharging);
      spinnerCheckInterval = (Spinner)view.findViewById(R.id.check_interval);
      checkboxEnable = (CheckBox)view.findViewById(R.id.enable);
      
      spinnerChangingCheckInterval = (Spinner)view.findViewById(R.id.charging_check_interval);
      checkBoxChargingEnable = (CheckBox)view.findViewById(R.id.charging_enable);
      
      // The normal spinner lists CheckInterval.getValues(false), while the charging spinner below
      // uses getValues(true), so the two spinners may offer different choices.
      ArrayAdapter<CheckInterval> adapter = new ArrayAdapter<PreferencesManager.CheckInterval>(getContext(), android.R.layout.simple_spinner_item, CheckInterval.getValues(false));
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinnerCheckInterval.setAdapter(adapter);
      // getPosition finds the stored interval by equals and returns -1 when the value is not in
      // the adapter's list.
      int spinnerPosition = adapter.getPosition(checkIntervalValue);
      spinnerCheckInterval.setSelection(spinnerPosition);
      
      ArrayAdapter<CheckInterval> adapterCharging = new ArrayAdapter<PreferencesManager.CheckInterval>(getContext(), android.R.layout.simple_spinner_item, CheckInterval.getValues(true));
      adapterCharging.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinnerChangingCheckInterval.setAdapter(adapterCharging);
      int spinnerChargingPosition = adapterCharging.getPosition(chargingCheckInterval);
      spinnerChangingCheckInterval.setSelection(spinnerChargingPosition);
      
      // Each new selection rewrites the matching message, so the text tracks the spinner while the
      // user changes it.
      spinnerCheckInterval.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
        public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
					setEnableText((CheckInterval)parent.getItemAtPosition(position));
        }

				@Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
      });
      
      spinnerChangingCheckInterval.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
        public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
					setChargingText((CheckInterval)parent.getItemAtPosition(position));
        }

				@Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
      });
      
      checkboxEnable.setChecked(deepSleepOn);
      checkBoxChargingEnable.setChecked(chargingOn);
      
      // Sets both messages directly from the stored values, so they are filled even if no
      // selection callback fires.
      setEnableText(checkIntervalValue);
      setChargingText(chargingCheckInterval);
      
      // The main checkbox gates everything else: unchecking it disables the interval spinner and
      // the charging checkbox. The charging spinner stays enabled only when both boxes are
      // checked, so main on with charging off leaves it disabled.
      checkboxEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					spinnerCheckInterval.setEnabled(isChecked);
					checkBoxChargingEnable.setEnabled(isChecked);
					spinnerChangingCheckInterval.setEnabled(isChecked && checkBoxChargingEnable.isChecked());
        }
      });
      
      checkBoxChargingEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					spinnerChangingCheckInterval.setEnabled(isChecked);
        }
      });
      
      // The setChecked calls ran before these listeners were attached, so the initial enabled
      // states are applied here with the same rules.
      spinnerCheckInterval.setEnabled(checkboxEnable.isChecked());
      checkBoxChargingEnable.setEnabled(checkboxEnable.isChecked());
      spinnerChangingCheckInterval.setEnabled(checkboxEnable.isChecked() && checkBoxChargingEnable.isChecked());
      
      return view;
  }
	
	private void setEnableText(CheckInterval interval) {
		// Never gets its own message; any other interval is passed as the format argument of the
		// generic message.
		textviewMessage.setText(interval == CheckInterval.Never ? getContext().getString(R.string.check_interval_never_message) : getContext().getString(R.string.check_interval_format_message, interval));
	}
	
	private void setChargingText(CheckInterval interval) {
		// For the charging interval, Always is the value with its own message, not Never.
		textViewMessageCharging.setText(interval == CheckInterval.Always ? getContext().getString(R.string.check_interval_always_message) : getContext().getString(R.string.check_interval_format_message_charging, interval));
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// On cancel nothing is stored, and the summary below shows the previous state.
		if(positiveResult) {
			PreferencesManager.setDeepSleepEnabled(checkboxEnable.isChecked());
			PreferencesManager.setCheckInterval((CheckInterval)spinnerCheckInterval.getSelectedItem());
			
			// Charging sync is stored as on only when both boxes are checked, so a checked
			// charging box under disabled deep sleep saves false. The charging interval is saved
			// either way.
			PreferencesManager.setSyncWhenChargingEnabled(checkboxEnable.isChecked() && checkBoxChargingEnable.isChecked());
			PreferencesManager.setChargingCheckInterval((CheckInterval)spinnerChangingCheckInterval.getSelectedItem());
			// The current interval is read back from storage: with both boxes checked it is the
			// charging interval just saved, otherwise the normal one.
			if(checkBoxChargingEnable.isChecked() && checkboxEnable.isChecked()) {
				PreferencesManager.setCurrentCheckInterval(PreferencesManager.getChargingCheckInterval());
			} else {
				PreferencesManager.setCurrentCheckInterval(PreferencesManager.getCheckInterval());
			}
		}
		
		// The summary is read from storage, not from the checkbox, so it reflects whatever was
		// actually saved.
		String deepSleepState;
		if (PreferencesManager.getDeepSleepEnabled()){
			deepSleepState = getContext().getString(R.string.on);
		} else {
			deepSleepState = getContext().getString(R.string.off);
		}
		
		Spannable summary = new SpannableString(deepSleepState);

    // Colors the whole summary text with an opaque grey.
    summary.setSpan(
        new ForegroundColorSpan(0xFF888888),
        0,
        summary.length(),
        0);
    
    setSummary(summary);
    
    super.onDialogClosed(positiveResult);
	}
	
	
}
