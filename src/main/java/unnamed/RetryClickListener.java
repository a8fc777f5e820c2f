/*
 * Retries linking when a selected, offline device row is tapped. It asks the fragment's
 * DeviceLinker to link again with its stored link and secret flag.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class RetryClickListener implements AdapterView.OnItemClickListener {
    private DeviceSyncFragment owner;

    RetryClickListener(DeviceSyncFragment fragment) {
        owner = fragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        DeviceItem item = owner.adapter.getEntry(position - owner.listView.getHeaderViewsCount());
        if(item.selected && item.status == PeerStatusFlags.STATUS_OFFLINE) {
            DeviceLinker linker = owner.syncManager;
            Logger.log("BTSync - DeviceLinker", "[retry]");
            // A retry is valid only from TIMED_OUT. Any other state throws, reporting the state
            // minus 1, whether a timer exists and whether a link is stored.
            if(linker.state != LinkState.TIMED_OUT) {
                throw new IllegalStateException(String.format("for retry linker should be in failed status. status=%d timerIsAlive=%d link=%d", new Object[]{Integer.valueOf(linker.state - 1), Integer.valueOf(linker.timer != null?1:0), Integer.valueOf(linker.link == null?0:1)}));
            } else {
                linker.link(linker.link, linker.isSecret, true);
            }
        }

    }
}
