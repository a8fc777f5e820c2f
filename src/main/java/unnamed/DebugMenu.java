package unnamed;

import android.content.Context;

/**
 * The hidden debug actions. Typing an action's label into the report e-mail field runs it; "Show
 * actions" lists them all in a chooser.
 */
public final class DebugMenu {
	public static Context context;

	static final DebugMenuItem[] items = new DebugMenuItem[] {
			new ShowActionDialogItem("Show actions"),
			new EnableDebugItem("Enable debug"),
			new DisableDebugItem("Disable debug"),
			new CollectLogsItem("Collect logs"),
			new ShowStoragesItem("Show storages"),
			new EnableSdItem("Enable sd"),
			new DisableSdItem("Disable sd"),
			new EnableStatisticsItem("Enable statistics"),
			new RefreshItem("Crash core")};

	public static void init(Context appContext) {
		context = appContext;
	}

	/**
	 * Returns false when the text names no action.
	 */
	public static boolean handleCommand(String command) {
		if (command == null)
			return false;
		for (DebugMenuItem item : items) {
			if (item.label.equalsIgnoreCase(command.trim())) {
				item.run();
				return true;
			}
		}
		return false;
	}
}
