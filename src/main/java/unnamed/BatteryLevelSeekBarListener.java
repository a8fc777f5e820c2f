/*
 * Keeps the battery preference's value text in step with its seek bar. Every progress change,
 * whether from the user or set in code, goes to BatteryDialogPreference.updateValueText, and touch
 * start and stop are ignored.
 */
package unnamed;

import android.widget.SeekBar;

import com.brinodex.sync.dialog.BatteryDialogPreference;

/**
 * Listener for the battery SeekBar widget.
 */
public final class BatteryLevelSeekBarListener implements SeekBar.OnSeekBarChangeListener{

    private BatteryDialogPreference preference;
    public BatteryLevelSeekBarListener(BatteryDialogPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar){}

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar){}

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int i, final boolean b){
        BatteryDialogPreference.updateValueText(preference, i);
    }
}
