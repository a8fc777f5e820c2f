/*
 * Packs this app's sync state and preferences into an archive on external storage when another
 * package asks for them, and can also wipe its own data and exit. For a store request, a running
 * core is first told to stop, and the shutdown receiver later calls back through the static
 * storeSettings. If the core is not running, the service is stopped and the archive is written at
 * once. The outcome is broadcast back with the settings and statistics maps attached.
 */
package com.brinodex.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.AppSettings;
import unnamed.CoreServiceClient;
import unnamed.Logger;
import unnamed.MigrationShutdownReceiver;
import unnamed.SyncController;

/**
 * Two string actions drive all work here; intents with any other action are ignored.
 */
public class MigrationReceiver extends BroadcastReceiver {

	/**
	 * Directories, relative to the app's data directory, whose contents go into the archive.
	 */
	private static final String[] SYNC_DIRS = new String[] { "files/.sync/" };
	/**
	 * Names ending in these suffixes are left out of the archive, whether they are files or
	 * directories.
	 */
	private static final String[] SKIPPED_SUFFIXES = new String[] { ".log", ".journal", ".zip" };

	/**
	 * Created with this receiver so that, once the core has shut down, it can call storeSettings
	 * back on the same instance.
	 */
	private BroadcastReceiver shutdownReceiver = new MigrationShutdownReceiver(this);

	// Entry point for the shutdown receiver once the core has stopped
	public static void storeSettings(MigrationReceiver receiver, Context context) {
		receiver.storeSettings(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("ACTION_STORE_SETTINGS")) {
			if (SyncController.getInstance().isCoreStarted) {
				// Registered before the stop request is sent, so the shutdown broadcast that
				// follows it cannot arrive unheard.
				context.getApplicationContext().registerReceiver(shutdownReceiver, new IntentFilter("CORE_SHUTDOWN_BROADCAST"));
				// Message 26 asks the service to stop the core; the shutdown broadcast follows.
				CoreServiceClient bridge = SyncController.getInstance().coreBridge;
				try {
					if (bridge != null && bridge.isConnected())
						bridge.messenger.send(Message.obtain(null, 26, 0, 0));
				} catch (RemoteException e) {
				}
			} else {
				// With no core running, nothing can still be writing sync files, so zipping can
				// start right after the service stops.
				context.stopService(new Intent(BtsyncApplication.getAppContext(), CoreService.class));
				storeSettings(context);
			}
		} else if (intent.getAction().equals("ACTION_SELF_KILL")) {
			// The parent of the files directory is the app's data root, which holds both
			// shared_prefs and files.
			File data = context.getFilesDir().getParentFile();
			deleteRecursively(new File(data, "shared_prefs"));
			deleteRecursively(new File(data, "files"));

			Intent selfKillCompleteIntent = new Intent("ACTION_SELF_KILL_COMPLETE");
			// Targeted at one package, with stopped packages included, so the reply reaches the
			// requester even if it is not running.
			selfKillCompleteIntent.setPackage("com.resilio.sync");
			selfKillCompleteIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			context.sendBroadcast(selfKillCompleteIntent);

			// The process ends right after the broadcast, leaving nothing of the app running on
			// the deleted data.
			Process.killProcess(Process.myPid());
		}
	}

	private void storeSettings(Context context) {
		File settingsFile = new File(Environment.getExternalStorageDirectory(), ".syncsettings/settings.zip");

		String error = null;
		int attempts = 0;
		// Retries while zipping fails and attempts stays at or below 5, so there are at most six
		// tries. Each failure deletes the partial archive and waits one second before the next
		// try.
		do {
			error = zipSettings(context, settingsFile);
			attempts++;
			if (error != null) {
				settingsFile.delete();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					/* ignore */
				}
			}
		} while (error != null && attempts <= 5);

		// Reports the last error, or null on success, together with the archive path.
		sendStoreSettingsResult(context, error, settingsFile.getPath());
	}

	private static void sendStoreSettingsResult(Context context, String error, String settingsFilePath) {
		Intent storeSettingsCompleteIntent = new Intent("ACTION_STORE_SETTINGS_COMPLETE");
		storeSettingsCompleteIntent.setPackage("com.resilio.sync");
		storeSettingsCompleteIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		storeSettingsCompleteIntent.putExtra("PARAM_SETTINGS_STORE_SUCCESS", error == null);
		if (error == null) {
			storeSettingsCompleteIntent.putExtra("PARAM_SETTINGS_PATH", settingsFilePath);

			HashMap<String, Object> settings = new HashMap<String, Object>();
			// Copied into a HashMap because putExtra needs a Serializable map and getAll only
			// returns the Map interface.
			Map<String, ?> settingsAll = AppSettings.preferences.getAll();
			for (String key : settingsAll.keySet()) {
				settings.put(key, settingsAll.get(key));
			}
			storeSettingsCompleteIntent.putExtra("PARAM_SETTINGS", settings);

			HashMap<String, Object> statistics = new HashMap<String, Object>();
			Map<String, ?> statisticsAll = context.getSharedPreferences("SyncStatistics", 0).getAll();
			for (String key : statisticsAll.keySet()) {
				statistics.put(key, statisticsAll.get(key));
			}
			storeSettingsCompleteIntent.putExtra("PARAM_SETTINGS", settings);
			storeSettingsCompleteIntent.putExtra("PARAM_STATISTICS", statistics);
		} else {
			storeSettingsCompleteIntent.putExtra("PARAM_SETTINGS_STORE_ERROR_MSG", error);
		}
		context.sendBroadcast(storeSettingsCompleteIntent);
	}

	private void deleteRecursively(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursively(child);
			}
		}

		// If a file or directory cannot be deleted now, it is marked for deletion when the JVM
		// exits.
		if (!fileOrDirectory.delete()) fileOrDirectory.deleteOnExit();
	}

	private String zipSettings(Context context, File settingsFile) {
		String error = null;

		ZipOutputStream out = null;
		try {
			File data = context.getFilesDir().getParentFile();
			settingsFile.getParentFile().mkdirs();

			FileOutputStream dest = new FileOutputStream(settingsFile);
			out = new ZipOutputStream(new BufferedOutputStream(dest));

			// Entry names keep the path after the data root. With a root of "/d/app" (6
			// characters), "/d/app/files/.sync/a" becomes "/files/.sync/a".
			int historyPrefixLength = data.getPath().length();
			for (String syncDirName : MigrationReceiver.SYNC_DIRS) {
				File syncDir = new File(data, syncDirName);
				addToZip(out, syncDir, historyPrefixLength);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			Logger.logException(exception);
			error = exception.getMessage();
		} finally {
			// Closing the stream also writes the zip's central directory, so it must run on
			// success too.
			Utils.closeQuietly(out);
		}

		return error;
	}

	private void addToZip(ZipOutputStream out, File fileOrDirectory, int historyPrefixLength) throws IOException {
		boolean needStore = true;
		for (String suffix : MigrationReceiver.SKIPPED_SUFFIXES) {
			if (fileOrDirectory.getName().endsWith(suffix)) {
				needStore = false;
				break;
			}
		}
		if (!needStore) return;

		if (fileOrDirectory.isDirectory()) {
			for (File fileOrDirectoryChild : fileOrDirectory.listFiles()) {
				addToZip(out, fileOrDirectoryChild, historyPrefixLength);
			}
		} else {
			byte data[] = new byte[2048];

			String filePath = fileOrDirectory.getPath();
			// The result keeps its leading separator.
			String zipEntyName = filePath.substring(historyPrefixLength);

			FileInputStream fi = new FileInputStream(filePath);
			BufferedInputStream origin = new BufferedInputStream(fi, 2048);
			try {
				ZipEntry entry = new ZipEntry(zipEntyName);
				out.putNextEntry(entry);

				int count;
				// Copies the file in 2048-byte chunks; only the count actually read is written
				// into the entry.
				while ((count = origin.read(data, 0, 2048)) != -1) {
					out.write(data, 0, count);
				}
			} finally {
				origin.close();
			}
		}
	}
}
