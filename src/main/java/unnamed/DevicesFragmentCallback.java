/*
 * Confirmation callback for DevicesActivity. On a negative answer it reuses the device list
 * fragment tagged "idf" or creates one, stores it on the activity, and shows it in the detail
 * container with the activity's parameters.
 */
package unnamed;

import com.brinodex.sync.ui.activity.DevicesActivity;

public final class DevicesFragmentCallback extends ConfirmCallback {
    private DevicesActivity activity;

    public DevicesFragmentCallback(DevicesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm(boolean b) {
        // A true answer does nothing here.
        if (!b) {

            DeviceListFragment f = (DeviceListFragment) activity.getSupportFragmentManager().findFragmentByTag("idf");
            DevicesActivity.setDeviceListFragment(activity, f);
            if (DevicesActivity.getDeviceListFragment(activity) == null) {
                DevicesActivity.setDeviceListFragment(activity, new DeviceListFragment());
            }
            activity.showFragment(DevicesActivity.getDeviceListFragment(activity), R.id.dfls_detail_container, "idf", activity.extraParams.toParams());
        }
    }
}
