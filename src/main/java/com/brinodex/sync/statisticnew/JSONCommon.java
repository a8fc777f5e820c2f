/*
 * Builds the JSON parameter objects attached to statistic events, such as app open, devices, first
 * run, file, folder, add-folder, backup and session usage. Raw sizes and counts are never sent as
 * numbers; getRange buckets them into range labels using fixed bound tables. File types and backup
 * paths are mapped to short labels. Each builder catches any exception raised while filling the
 * object, logs it through CrashlyticsWrapper and still returns the object with whatever keys were
 * put before the failure.
 */
package com.brinodex.sync.statisticnew;

import com.brinodex.sync.CrashlyticsWrapper;
import com.brinodex.sync.service.FolderPeerEntry;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFile;
import com.brinodex.sync.service.SyncFileType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.utils.UriInfo;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONCommon {

  public static final long KB = 1024l;
  public static final long MB = KB * KB;

  /**
   * Upper bounds in megabytes for size buckets; they must stay ascending because getRange returns
   * the first bound the value does not exceed.
   */
  private static int[] BOUNDS_SIZE = {1, 5, 10, 50, 100, 1000, 10000};
  /**
   * Upper bounds for file-count buckets, also ascending.
   */
  private static int[] BOUNDS_COUNT = {1, 10, 50, 100, 1000, 10000};

  public static JSONObject getAppOpenParamsJson(String way, boolean isRestore, String target, String extensionType) {
    JSONObject params = new JSONObject();
    try {
      params.put("Way", way);
      params.put("Navigation", isRestore ? "Resume" : "New");
      params.put("Target", target);
      params.put("Extension Type", extensionType);
    } catch (Exception e) {
      CrashlyticsWrapper.logException(e);
    }
    return params;
  }

  public static JSONObject getDevicesParamsJson(String way) {
    JSONObject params = new JSONObject();
    try {
      params.put("Way", way);
    } catch (Exception e) {
      CrashlyticsWrapper.logException(e);
    }
    return params;
  }

  public static JSONObject getFirstRunParamsJson(String way) {
      JSONObject params = new JSONObject();
      try {
          params.put("Way", way);
      } catch (Exception e) {
          CrashlyticsWrapper.logException(e);
      }
      return params;
  }

  /**
   * Describes a single file with Bulk false, unlike the overload taking only way, which sets Bulk
   * true and carries no file details.
   */
  public static JSONObject getFileParamsJson(SyncFile file, String way) {
    JSONObject params = new JSONObject();
    try {
      params.put("Extension", getFileExtension(file.getName()));
      params.put("Type", getFileTypeName(file.getFileType()));
      params.put("Size", getSizeRange(file.getSize()));
      params.put("Bulk", false);
      params.put("Way", way);
    } catch (Exception e) {
      CrashlyticsWrapper.logException(e);
    }
    return params;
  }

  private static String getFileTypeName(SyncFileType type) {
    // Unknown is reported as "Other"; every other type is sent under its enum constant name.
    return type == SyncFileType.Unknown ? "Other" : type.name();
  }

  public static JSONObject getFileParamsJson(String way) {
    JSONObject params = new JSONObject();
    try {
      params.put("Bulk", true);
      params.put("Way", way);
    } catch (Exception e) {
      CrashlyticsWrapper.logException(e);
    }
    return params;
  }

  /**
   * Same fields as the SyncFile overload, with the type derived from the absolute path and the
   * size from File.length(), which is 0 for a missing file and so gives the "0" bucket.
   */
  public static JSONObject getFileParamsJson(File file, String way) {
    JSONObject params = new JSONObject();
    try {
      params.put("Extension", getFileExtension(file.getAbsolutePath()));
      params.put("Type", getFileTypeName(SyncFileType.getType(file.getAbsolutePath())));
      params.put("Size", getSizeRange(file.length()));
      params.put("Bulk", false);
      params.put("Way", way);
    } catch (Exception e) {
      CrashlyticsWrapper.logException(e);
    }
    return params;
  }

  public static JSONObject getFileParamsJson(UriInfo file, String way) {
    JSONObject params = new JSONObject();
    try {
      params.put("Extension", getFileExtension(file.fileName));
      params.put("Type", getFileTypeName(SyncFileType.getType(file.fileName)));
      params.put("Size", getSizeRange(file.fileSize));
      params.put("Bulk", false);
      params.put("Way", way);
    } catch (Exception e) {
      CrashlyticsWrapper.logException(e);
    }
    return params;
  }

  /**
   * Falls back to "None" if Utils.fileExt throws, so one bad name does not abort the rest of the
   * parameter object.
   */
  private static String getFileExtension(String name) {
    String s = "None";
    try {
        s = Utils.fileExt(name);
    } catch (Exception ignored) {
    }
    return s;
  }

  public static JSONObject getFolderParamsJson(SyncFolder folder, String way) {
    JSONObject params = new JSONObject();
    try {
      // Managed wins over the sync type, so a managed folder is reported as "Managed" even if its
      // type is MobileBackup.
      params.put("Type", folder.isManaged() ? "Managed" : folder.getSyncType() == FolderType.MobileBackup ? "Backup" : "Unmanaged");
      params.put("Sync All", !folder.isSelective());
      // Access is sent only for managed folders; any access type other than OWNER or READ_WRITE is
      // reported as "RO".
      if (folder.isManaged()) {
          params.put("Access", folder.getAccessType() == SyncFolder.FolderAccessType.OWNER ? "Owner" : (folder.getAccessType() == SyncFolder.FolderAccessType.READ_WRITE ? "RW" : "RO"));
      }
      // Peers is the raw value from getPeers, while Online peers counts the entries in the peer
      // list that report online.
      params.put("Peers", folder.getPeers());
      params.put("Online peers", getOnlinePeersNumber(folder));
      params.put("Way", way);
      params.put("Size", getSizeRange(folder.getSize()));
      params.put("Local Size", getSizeRange(folder.getLocalSize()));
      params.put("Files", getCountRange(folder.getFilesCount()));
      params.put("Local Files", getCountRange(folder.getLocalFilesCount()));
    } catch (Exception e) {
      CrashlyticsWrapper.logException(e);
    }
    return params;
  }

  public static JSONObject getAddFolderParamsJson(String way, boolean resetOwnerships) {
    JSONObject params = new JSONObject();
    try {
      params.put("Way", way);
      params.put("Force", resetOwnerships);
    } catch (Exception e) {
      CrashlyticsWrapper.logException(e);
    }
    return params;
  }

  public static JSONObject getAddBackupParamsJson(String way, String path) {
    JSONObject params = new JSONObject();
    try {
      params.put("Way", way);
      params.put("Backup Folder", getBackupType(path));
    } catch (Exception e) {
      CrashlyticsWrapper.logException(e);
    }
    return params;
  }

  /**
   * Matches the last path segment case-sensitively, e.g. "/sdcard/DCIM" gives "Camera" and any
   * unlisted name gives "Custom".
   */
  private static String getBackupType(String path) {
    String folderName = new File(path).getName();
    return "DCIM".equals(folderName) ? "Camera" : "Pictures".equals(folderName) ? "Pictures" :
        "Music".equals(folderName) ? "Music" : "Movies".equals(folderName) ? "Movies" :
        "Downloads".equals(folderName) ? "Downloads" : "Podcasts".equals(folderName) ? "Podcasts" :
        "Custom";
  }

  /**
   * A null peer list counts as zero online peers.
   */
  private static int getOnlinePeersNumber(SyncFolder folder) {
    int res = 0;
    if (folder.getPeersList() != null) {
      for (FolderPeerEntry peer : folder.getPeersList()) {
        if (peer.isOnline()) {
          res++;
        }
      }
    }
    return res;
  }

  /**
   * Writes one boolean key per map entry, e.g. {"Share": true} gives "Usage.Share": true, and
   * collects the used keys into the Usage array.
   */
  public static JSONObject collectSessionUsageStatistic(Map<String, Boolean> sessionUsage, boolean isExit) {
    JSONObject params = new JSONObject();
    JSONArray usages = new JSONArray();
    try {
      params.put("Exit", isExit);
      for (String key : sessionUsage.keySet()) {
        // A null map value throws on unboxing; the catch logs it, and neither the remaining keys
        // nor the Usage array get written.
        boolean isUsed = sessionUsage.get(key).booleanValue();
        params.put("Usage." + key, isUsed);
        if (isUsed) {
          usages.put(key);
        }
      }
      params.put("Usage", usages);
    } catch (Exception e) {
      CrashlyticsWrapper.logException(e);
    }
    return params;
  }

  public static JSONObject getTest1PassedParamsJson(boolean skip, boolean changed3g) {
      JSONObject params = new JSONObject();
      try {
          params.put("Way", skip ? "Skipped" : "Default");
          params.put("Key_1", changed3g ? "Changed" : "Default");
      } catch (Exception e) {
          CrashlyticsWrapper.logException(e);
      }
      return params;
  }

  private static String getSizeRange(long size) {
    // Converts bytes to fractional megabytes before bucketing, e.g. 3,145,728 bytes is 3.0 MB and
    // lands in "1-5".
    double sizeMb = size / (double) MB;
    return getRange(BOUNDS_SIZE, sizeMb);
  }

  private static String getCountRange(long count) {
    return getRange(BOUNDS_COUNT, count);
  }

  /**
   * Returns "0" for zero, "lo-hi" for the first bound the value does not exceed, or "N+" above the
   * last bound. For 7 with BOUNDS_SIZE: 7 > 1, 7 > 5, then 7 <= 10 at i = 2, giving "5-10".
   */
  private static String getRange(int[] bounds, double value) {
    if (value != 0) {
      //compute range: [bounds[index-1]; bounds[index]]
      for (int i = 0; i < bounds.length; i++) {
        // Bounds are inclusive at the top, so exactly 5 MB gives "1-5", not "5-10".
        if (value <= bounds[i]) {
          // e.g. 0-1 MB / 10-50
          return i == 0 ? String.format("%d-%d", 0, bounds[i]) : String.format("%d-%d", bounds[i - 1], bounds[i]);
        }
      }
      // e.g. 10000+ MB
      return String.format("%d+", bounds[bounds.length - 1]);
    }
    // Only an exact zero gets "0"; a one-byte size or a negative value still falls into the first
    // bucket, "0-1".
    return "0";
  }
}
