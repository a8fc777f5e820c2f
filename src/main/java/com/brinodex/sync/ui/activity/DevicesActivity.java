/*
 * Shows the devices screen. onCreate reuses the DeviceSyncFragment tagged "df" if one is attached,
 * otherwise creates one, and shows it in R.id.root with the activity's extra parameters. It then
 * registers a DevicesFragmentCallback for this activity with the EventRegistry. The static getter
 * and setter give other classes access to the device list controller field, which this class never
 * assigns itself.
 */
package com.brinodex.sync.ui.activity;

import android.os.Bundle;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

import unnamed.BaseFragmentActivity;
import unnamed.DeviceListFragment;
import unnamed.DeviceSyncFragment;
import unnamed.DevicesFragmentCallback;
import unnamed.EventRegistry;

public class DevicesActivity extends BaseFragmentActivity
{
    private static String TAG = Utils.getTag("DevicesActivity");
    private DeviceSyncFragment devicesFragment;
    private DeviceListFragment devicesController;

    public static DeviceListFragment getDeviceListFragment(DevicesActivity sender) {
        return sender.devicesController;
    }

    public static DeviceListFragment setDeviceListFragment(DevicesActivity sender, DeviceListFragment controller) {
        sender.devicesController = controller;
        return controller;
    }

    public final String getTag()
    {
        return TAG;
    }

    @Override
    public final void setDefaultTitle()
    {
        setTitleOrDefault(R.string.title_devices);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reusing the tagged fragment keeps the existing one after recreation instead of adding a
        // duplicate.
        this.devicesFragment = ((DeviceSyncFragment)getSupportFragmentManager().findFragmentByTag("df"));
        if (this.devicesFragment == null) {
            this.devicesFragment = new DeviceSyncFragment();
        }
        showFragment(this.devicesFragment, R.id.root, "df", extraParams.toParams());
        // Registration happens on every onCreate, including after recreation.
        EventRegistry.getInstance().register(new DevicesFragmentCallback(this));
    }
}
