package unnamed;

import android.view.View;

import com.brinodex.sync.utils.Utils;

/**
 * The header with this device's identity opens its details.
 */
final class StartFragmentClickListener implements View.OnClickListener {
    private DeviceSyncFragment owner;

    StartFragmentClickListener(DeviceSyncFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        Utils.startFragment(owner.getActivity(), DeviceListFragment.class);
    }
}
