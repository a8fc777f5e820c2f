/*
 * On each click, enables the battery preference's seek bar exactly when its check box is checked,
 * so the level can be edited only while the box is ticked.
 */
package unnamed;

import android.view.View;

import com.brinodex.sync.dialog.BatteryDialogPreference;

public final class BatteryEnableClickListener implements View.OnClickListener{

    private BatteryDialogPreference preference;
    public BatteryEnableClickListener (BatteryDialogPreference preference) {
        this.preference = preference;
    }
    @Override
    public final void onClick(final View view){
        preference.seekBar.setEnabled(preference.checkBox.isChecked());
    }
}
