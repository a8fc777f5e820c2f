/*
 * Debug menu entry that copies the sync log, the UI log and each one's .old file from the working
 * directory's .sync folder into a .synclogs folder on external storage. Any source file that does
 * not exist is skipped.
 */
package unnamed;

import android.os.Environment;

import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.io.IOException;

final class CollectLogsItem extends DebugMenuItem {
	CollectLogsItem(String name) {
		super(name);
	}

	@Override
	public void run() {
		File cbLog = new File(Utils.GetWorkingDirectory()+".sync/sync.log");
		File cbLogOld = new File(cbLog.getPath() + ".old");
		File uiLog = new File(Utils.GetWorkingDirectory()+".sync/sync_ui.log");
		File uiLogOld = new File(uiLog.getPath() + ".old");

		File sdcardLog = new File(Environment.getExternalStorageDirectory()
				.getPath(), ".synclogs");
		if (!sdcardLog.exists())
			sdcardLog.mkdir();

		// Each copy's name carries the current time in whole seconds, e.g. 5000 ms gives
		// log_5.txt; each of the four names reads the clock separately.
		File cbLogOnSD = new File(sdcardLog, "log_"
				+ System.currentTimeMillis() / 1000L + ".txt");

		File cbLogOldOnSD = new File(sdcardLog, "log_old_"
				+ System.currentTimeMillis() / 1000L + ".txt");

		File uiLogOnSD = new File(sdcardLog, "uilog_"
				+ System.currentTimeMillis() / 1000L + ".txt");

		File uiLogOldOnSD = new File(sdcardLog, "uilog_old_"
				+ System.currentTimeMillis() / 1000L + ".txt");

		// An IOException stops the remaining copies and is ignored, so files copied before it stay
		// in place.
		try {
			if (cbLog.exists())
				Utils.copyFile(cbLog, cbLogOnSD);

			if (cbLogOld.exists())
				Utils.copyFile(cbLogOld, cbLogOldOnSD);

			if (uiLog.exists())
				Utils.copyFile(uiLog, uiLogOnSD);

			if (uiLogOld.exists())
				Utils.copyFile(uiLogOld, uiLogOldOnSD);

		} catch (IOException e) {
		}
	}
}
