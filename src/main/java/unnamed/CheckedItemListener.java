package unnamed;

import android.widget.CompoundButton;

/**
 * The checkbox's tag is its DeviceItem, whose connected flag follows the box.
 */
final class CheckedItemListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((DeviceItem) buttonView.getTag()).connected = isChecked;
    }
}
