/*
 * Provides a settings dialog that turns a battery threshold on or off and sets its percentage with
 * a slider. Stored values are loaded when the dialog view is built. The message text follows the
 * slider as it moves. Pressing OK saves both values and tells SyncController the new on/off state,
 * and the summary is then redrawn from the stored values.
 */
package com.brinodex.sync.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.utils.PreferencesManager;

public class BatteryDialogPreference extends DialogPreference {
	TextView textviewMessage;
	SeekBar seekbarPercent;
	CheckBox checkboxEnable;
    public BatteryDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.battery_dialog);
    }
    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();
        // The dialog always opens from the stored values, so an earlier cancelled edit leaves no
        // trace.
        int value = PreferencesManager.getListenBatteryValue();
        boolean enabled = PreferencesManager.getListenBattery();
        
        textviewMessage = (TextView)view.findViewById(R.id.message);
        seekbarPercent = (SeekBar)view.findViewById(R.id.slider_preference_seekbar);
        checkboxEnable = (CheckBox)view.findViewById(R.id.enable);

        seekbarPercent.setProgress(value);
        // The slider can only be moved while the checkbox is ticked; the checkbox click listener
        // below keeps the two in step.
        seekbarPercent.setEnabled(enabled);
        
        seekbarPercent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Fires for user drags and for programmatic progress changes alike, so the message
				// always shows the slider's value.
				setEnableText(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
        
        checkboxEnable.setChecked(enabled);
        
        setEnableText(value);
        
        checkboxEnable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seekbarPercent.setEnabled(checkboxEnable.isChecked());
			}
		});
        return view;
    }    
    
    private void setEnableText (int value) {
    	String text = getContext().getString(R.string.tb_settings_battery_less);  
    	// The slider value fills the format string's placeholder; a value of 20 shows the message
    	// with 20 in it.
    	textviewMessage.setText(String.format(text, value));
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // When the user selects "OK", persist the new value
        if (positiveResult) {
        	PreferencesManager.setListenBattery(checkboxEnable.isChecked());
        	PreferencesManager.setListenBatteryValue(seekbarPercent.getProgress());
			SyncController.getInstance().updateBatteryStatus(checkboxEnable.isChecked());
        }
        // The summary is rebuilt whether OK or Cancel was pressed, reading the stored values, so a
        // cancel keeps the old text. When enabled at 30 it reads "30%"; when disabled it shows the
        // "off" string.
        String summaryLabel;
		
		if (PreferencesManager.getListenBattery())
			summaryLabel = PreferencesManager.getListenBatteryValue() + "%";
		else
			summaryLabel = getContext().getString(R.string.off);


		Spannable summary = new SpannableString(summaryLabel);
		// The gray span covers the whole label, from 0 to its length.
		summary.setSpan(new ForegroundColorSpan(Color.GRAY), 0, summary.length(), 0);
		
		setSummary(summary);
        super.onDialogClosed(positiveResult);
	}
    
}
