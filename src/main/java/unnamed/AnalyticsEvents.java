/*
 * Builds the JSON property objects attached to analytics events. Each public builder creates a
 * fresh JSONObject, puts a fixed set of keys and returns it. Sizes and counts are turned into
 * coarse bucket labels by formatRange, so raw numbers never appear. Every builder catches any
 * exception from the puts, logs it through Logger and still returns the object, which may then
 * hold only the keys put before the failure.
 */
package unnamed;

import com.brinodex.sync.service.FolderPeerEntry;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents events supported by analytics.
 */
public final class AnalyticsEvents {

	/**
	 * Navigation is "Resume" when newSync is true and "New" otherwise, and prevScreen is stored
	 * under the "Extension Type" key.
	 */
	public static JSONObject buildNavigationEvent(String way, boolean newSync, String topScreen, String prevScreen) {
		JSONObject object = new JSONObject();

		try {
			object.put("Way", way);
			object.put("Navigation", newSync ? "Resume" : "New");
			object.put("Target", topScreen);
			object.put("Extension Type", prevScreen);
		} catch (Exception e) {
			Logger.logException(e);
		}

		return object;
	}

	public static JSONObject buildBasicWayEvent(String way) {
		JSONObject object = new JSONObject();

		try {
			object.put("Way", way);
		} catch (Exception e) {
			Logger.logException(e);
		}

		return object;
	}

	/**
	 * Bulk is fixed to false. Way is put as null, which org.json treats as removing the mapping,
	 * so this event carries no Way key.
	 */
	public static JSONObject buildFileEvent(SyncFileEntry mediaFile) {
		JSONObject object = new JSONObject();

		try {
			object.put("Extension", fileExtension(mediaFile.getName()));
			object.put("Type", fileTypeName(mediaFile.category));
			object.put("Size", formatMegabytes(mediaFile.size));
			object.put("Bulk", false);
			object.put("Way", null);
		} catch (Exception e) {
			Logger.logException(e);
		}

		return object;
	}

	/**
	 * Maps the Unknown category to "Other" and reports every other category by its enum constant
	 * name.
	 */
	private static String fileTypeName(FileCategory value) {
		String name = value == FileCategory.Unknown
				? "Other" : value.name();

		return name;
	}

	public static JSONObject buildBulkEvent(String way) {
		JSONObject object = new JSONObject();

		try {
			object.put("Bulk", true);
			object.put("Way", way);
		} catch (Exception e) {
			Logger.logException(e);
		}

		return object;
	}

	/**
	 * The category comes from the absolute path and the size from File.length(), so a file that
	 * does not exist has length 0 and is bucketed as "0".
	 */
	public static JSONObject buildFileEventFromFile(File file, String way) {
		JSONObject object = new JSONObject();

		try {
			object.put("Extension", fileExtension(file.getAbsolutePath()));
			object.put("Type", fileTypeName(FileCategory.fromFileName(file.getAbsolutePath())));
			object.put("Size", formatMegabytes(file.length()));
			object.put("Bulk", false);
			object.put("Way", way);
		} catch (Exception e) {
			Logger.logException(e);
		}

		return object;
	}

	public static JSONObject buildFileStatEvent(FileInfo file, String way) {
		JSONObject object = new JSONObject();

		try {
			object.put("Extension", fileExtension(file.name));
			object.put("Type", fileTypeName(FileCategory.fromFileName(file.name)));
			object.put("Size", formatMegabytes(file.size));
			object.put("Bulk", false);
			object.put("Way", way);
		} catch (Exception e) {
			Logger.logException(e);
		}

		return object;
	}

	/**
	 * Falls back to "None" when Utils.fileExt throws, so a bad name does not abort the enclosing
	 * builder.
	 */
	private static String fileExtension(String fileName) {
		String ext = "None";

		try {
			ext = Utils.fileExt(fileName);
		} catch (Exception ignored) {}

		return ext;
	}

	public static JSONObject buildFolderEvent(SyncFolder folder, String way) {
		JSONObject object = new JSONObject();

		try {
			// The managed flag wins over the storage type, so a managed MobileBackup folder is
			// still "Managed". An unmanaged MobileBackup folder gives "Backup", and everything
			// else gives "Unmanaged".
			String type = folder.managed ? "Managed" : folder.syncType == StorageType.MobileBackup ?
					"Backup" : "Unmanaged";
			object.put("Type", type);
			object.put("Sync All", !folder.selective);
			if (folder.managed) {

				// Only managed folders get an Access key, and any access value other than OWNER or
				// READ_WRITE is reported as "RO".
				String acsMode = AccessLevel.fromValue(folder.accessType) == AccessLevel.OWNER ? "Owner" :
						AccessLevel.fromValue(folder.accessType) == AccessLevel.READ_WRITE ? "RW" : "RO";
				object.put("Access", acsMode);
			}
			object.put("Peers", folder.peers);
			object.put("Online peers", countOnlinePeers(folder));
			object.put("Way", way);
			object.put("Size", formatMegabytes(folder.size));
			object.put("Local Size", formatMegabytes(folder.localSize));
			// File counts use the count table without megabyte scaling, so 7 files give "1-10".
			object.put("Files", formatBytes(folder.fileCount));
			object.put("Local Files", formatBytes(folder.localFileCount));

		} catch (Exception e) {
			Logger.logException(e);
		}

		return object;
	}


	public static JSONObject buildFolderAddEvent(String way, boolean fromMail, String path, boolean recent) {
		JSONObject object = new JSONObject();

		try {
			object.put("Way", way);
			object.put("Force", fromMail);
			// A null path or one starting with "content:/" is reported as "SD", and any other path
			// as "Internal".
			object.put("Target", path == null || path.startsWith("content:/") ?
					"SD" : "Internal");
			object.put("Type", recent ? "Custom" : "New");

		} catch (Exception e) {
			Logger.logException(e);
		}
		return object;
	}

	public static JSONObject buildBackupEvent(String way, String backupDir) {
		JSONObject object = new JSONObject();

		try {
			object.put("Way", way);
			// Only the last path component is matched, and the match is case-sensitive.
			// "/storage/emulated/0/DCIM" gives "Camera", and the other listed names map to
			// themselves. Any other name, such as "dcim", gives "Custom".
			String dirName = (new File(backupDir)).getName();
			String folderName = "DCIM".equals(dirName) ? "Camera" :
					"Pictures".equals(dirName) ? "Pictures" :
							"Music".equals(dirName) ? "Music" :
									"Movies".equals(dirName) ? "Movies" :
											"Downloads".equals(dirName) ? "Downloads" :
													"Podcasts".equals(dirName) ? "Podcasts" : "Custom";
			object.put("Backup Folder", folderName);
			object.put("Type", "Backup");

		} catch (Exception e) {
			Logger.logException(e);
		}
		return object;
	}

	private static int countOnlinePeers(SyncFolder folder) {
		int online = 0;
		// A null entries list counts as zero online peers.
		if (folder.entries != null) {
			// Each peer whose isOnline() returns true adds one.
			for (FolderPeerEntry peer : (List<FolderPeerEntry>) folder.entries) {
				online = peer.isOnline() ? ++online : online;
			}
		}
		return online;
	}

	/**
	 * Every map key gets its own "Usage.<key>" boolean. The keys whose value is true are also
	 * collected, in key-set order, into the "Usage" array. A null value throws on unboxing, so the
	 * object lacks the remaining keys and the array.
	 */
	public static JSONObject buildUsageEvent(Map<String, Boolean> map, boolean exitEvent) {
		JSONObject object = new JSONObject();

		JSONArray tabUsages = new JSONArray();
		try {

			object.put("Exit", exitEvent);

			for (String key : map.keySet()) {
				boolean opened = map.get(key);
				object.put("Usage." + key, opened);
				if (opened) {
					tabUsages.put(key);
				}
			}

			object.put("Usage", tabUsages);

		} catch (Exception e) {
			Logger.logException(e);
		}

		return object;
	}

	public static JSONObject buildSkipEvent(boolean skip, boolean change) {
		JSONObject object = new JSONObject();

		try {
			object.put("Way", skip ? "Skipped" : "Default");
			object.put("Key_1", change ? "Changed" : "Default");
		} catch (Exception e) {
			Logger.logException(e);
		}

		return object;
	}

	public static JSONObject buildWayEvent(String way) {
		JSONObject object = new JSONObject();

		try {
			object.put("Way", way);
		} catch (Exception e) {
			Logger.logException(e);
		}

		return object;
	}

	public static JSONObject buildTypeEvent(String type) {
		JSONObject object = new JSONObject();

		try {
			object.put("Type", type);
		} catch (Exception e) {
			Logger.logException(e);
		}

		return object;
	}

	public static JSONObject buildCcEvent(String type, String way, int quantity, int value) {
		JSONObject object = new JSONObject();

		try {
			object.put("Way", way);
			object.put("Type", type);
			object.put("Activate CC", value);
			object.put("Number", quantity);
		} catch (Exception e) {
			Logger.logException(e);
		}

		return object;
	}

	/**
	 * Converts bytes to binary megabytes before bucketing. 3,145,728 bytes is 3.0 MB and falls in
	 * "1-5", while 524,288 bytes is 0.5 MB and falls in "0-1".
	 */
	private static String formatMegabytes(long value) {
		double mb = 1024.0 * 1024.0;
		double size = value / mb;
		return formatRange(megaBuckets, size);
	}

	private static String formatBytes(long size) {
		return formatRange(byteBuckets, size);
	}

	/**
	 * Returns "0" only for an exact zero. Otherwise the first limit that size does not exceed
	 * picks the label, spanning from the previous limit (or 0) to that limit: 5.0 gives "1-5" and
	 * 5.1 gives "5-10". Anything above the last limit gives "<last>+", and negative sizes land in
	 * the first bucket.
	 */
	private static String formatRange(int[] limits, double size) {
		if (size != 0) {
			for (int j = 0; j < limits.length; j++) {
				if (size <= limits[j]) {
					return j == 0 ? String.format("%d-%d", 0, limits[j]) : String.format("%d-%d", limits[j - 1],
							limits[j]);
				}
			}
			return String.format("%d+", limits[limits.length - 1]);
		}
		return "0";
	}

	/**
	 * Limits must stay ascending, because formatRange returns at the first limit that is not
	 * exceeded.
	 */
	private static int[] megaBuckets = {
			1, 5, 10, 50, 100, 1000, 10000
	};

	private static int[] byteBuckets = {
			1, 10, 50, 100, 1000, 10000
	};
}
