/*
 * Debug menu entry that sets send_statistic to true in the SyncStatistics preferences, and does
 * nothing while DebugMenu.context is null.
 */
package unnamed;

final class EnableStatisticsItem extends DebugMenuItem {
	EnableStatisticsItem(String name) {
		super(name);
	}

	@Override
	public void run() {
		if (DebugMenu.context != null)
			DebugMenu.context.getSharedPreferences("SyncStatistics", 0).edit()
					.putBoolean("send_statistic", true).apply();
	}
}
