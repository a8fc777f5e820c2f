/*
 * Self-repeating status task for FoldersFragment, posted in onResume and rescheduled every 1000
 * ms. While the core is started, it shows the size summary when syncing is allowed and a network
 * is up, hiding it if both sizes are zero. Otherwise it shows the no-network title with a reason.
 */
package unnamed;

import android.view.View;

import com.brinodex.sync.utils.IPUtils;

final class StatusUpdateRunnable implements Runnable {
	private FoldersFragment fragment;

	StatusUpdateRunnable(FoldersFragment y) {
		fragment = y;
	}

	@Override
	public final void run() {
		// Each size is read with 0 passed to continueWith. nothingToSync is 1 only when the
		// controller exists and both local and remote sizes are 0.
		int nothingToSync = fragment.syncService != null
				&& ((Integer) fragment.syncService.getLocalSize().continueWith(Integer.valueOf(0))).intValue() == 0
				&& ((Integer) fragment.syncService.getRemoteSize().continueWith(Integer.valueOf(0))).intValue() == 0 ? 1 : 0;
		if (fragment.syncService != null && fragment.syncService.isCoreStarted) {
			boolean isConnected = IPUtils.networkIsConnected(fragment.getActivity()
					.getApplicationContext());

			if (AppSettings.canSync() && isConnected) {
				String summary = fragment.syncService.getSizeSummary();
				fragment.statusView.setText(summary);
				// hide the summary when there is nothing to transfer
				fragment.statusView.setVisibility(nothingToSync != 0 ? View.GONE : View.VISIBLE);
			} else {
				fragment.statusView.setVisibility(View.VISIBLE);
				String statusTitle = fragment.getString(R.string.no_network_title);
				String msgTitle = "";

				// Reasons are checked in order: no connection, then network not allowed, then
				// battery setting. When none applies, the title is shown followed by a single
				// space.
				if (!isConnected) {
					msgTitle = fragment.getString(R.string.message_no_internet);
				} else if (!AppSettings.isNetworkAllowed()) {
					msgTitle = fragment.getString(R.string.connected_only_via_cellular);
				} else if (!AppSettings.isBatteryEnabled()) {
					msgTitle = fragment.getString(R.string.connected_only_via_wifi);
				} else {
					String logTag = FoldersFragment.TAG6;
				}

				fragment.statusView.setText(statusTitle + " " + msgTitle);
			}
			fragment.handler.postDelayed(fragment.statusRunnable, 1000L);
		} else {
			// The task is rescheduled even before the core starts, so the status appears as soon
			// as it does.
			fragment.handler.postDelayed(fragment.statusRunnable, 1000L);
		}
	}
}
