/*
 * Static helpers for an Android sync app. init(Context) must run first: it fills the static fields
 * that most other methods read, such as the context, working directory, size-unit names, account
 * snapshot, debuggable flag and display density. The groups are: error-code-to-message lookup;
 * file copy, zip and channel transfer with an optional CopyProgress callback; name and size lookup
 * for file: and content: Uris; and intent builders. Each intent builder packs its SerializedPair
 * varargs under "EXTRA_PARAMS", and the fragment variants host the fragment through
 * SyncActivityContainer or FragmentContainerDialog. Smaller helpers cover SD tree paths, locale,
 * network, store and API-level queries.
 */
package com.brinodex.sync.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.brinodex.sync.R;
import com.brinodex.sync.ui.activity.SyncActivityContainer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.util.EntityUtils;

import unnamed.FragmentContainerDialog;
import unnamed.PendingMessageQueue;
import unnamed.ServiceException;
import unnamed.AppSettings;
import unnamed.SyncFolder;
import unnamed.ParamBundle;
import unnamed.FsFile;
import unnamed.SerializedPair;
import unnamed.FileInfo;
import unnamed.OpenStoreMessage;
import unnamed.StoreType;
import unnamed.SyncController;

public class Utils {
  public static final String SCHEME_FILE = "file";
  public static final String SCHEME_CONTENT = "content";

  /**
   * App-side codes are negative so they can't clash with the positive codes below. The positive
   * codes are grouped by hundreds (1xx FS, 2xx SM, 800 SL), and getMessageFromErrorCode turns them
   * into text.
   */
  public static final int SE_SECRET_NOT_SELECT = -2000;
  public static final int SE_FOLDER_NOT_SELECT = -1000;

  public static final int SE_FS_NO_FOLDER = 100;
  public static final int SE_FS_NO_PERMISSIONS = 101;
  public static final int SE_FS_NOT_ENOUGH_FREE_SPACE = 102;
  public static final int SE_FS_NOT_MOUNTED_FOLDER = 103;
  public static final int SE_FS_INVALID_FOLDER_OWNERSHIP = 104;
  public static final int SE_FS_FOLDER_NOT_EMPTY = 105;
  public static final int SE_FS_RO_FOLDER_NOT_EMPTY = 106;
  public static final int SE_FS_RESTRICTED_AREA = 108;
  public static final int SE_FS_DATABASE_ERROR = 110;
  public static final int SE_FS_ACCESS_REVOKED = 111;

  public static final int SE_SM_DUPLICATE_FOLDER = 200;
  public static final int SE_SM_INVALID_SECRET = 201;
  public static final int SE_SM_SYNC_FOLDER_INSIDE_FOLDER = 202;
  public static final int SE_SM_FOLDER_INSIDE_SYNC_FOLDER = 203;
  public static final int SE_SM_NO_IDENTITY = 205;

  public static final int SE_SL_INVALID_LINK = 800;

  /**
   * One mebibyte; zip uses it both as its read buffer and as the BufferedInputStream size.
   */
  private static final int BUFFER_SIZE = 1024 * 1024;

  private static final String TAG = "BTSync_Utils";
  public static final String TAG_PREFIX = "BTSync_";
  /**
   * Divisor base for readableFileSize; each unit step is a factor of 1024.
   */
  private static final int KB_SIZE = 1024;
  /**
   * fileExt uses the next four symbols to cut a URL down to its extension.
   */
  private static final String SYMB_PROC = "%";
  private static final String PATH_SPLITTER = "/";
  private static final String SYMB_QUEST = "?";
  private static final String SYMB_POINT = ".";
  private static final String FILE_NULL_SIZE = "0";
  /**
   * Byte multiples: MB = 1,048,576 and GB = 1,073,741,824, which is why they are long.
   */
  public static final long KB = 1024;
  public static final long MB = KB * 1024;
  public static final long GB = MB * 1024;

  /**
   * Milliseconds in a day, 86,400,000, which still fits in an int.
   */
  public static final int DAY = 24 * 3600 * 1000;
  /**
   * Keeps at most one fractional digit and drops a trailing zero: 1.5 gives "1.5" and 2.0 gives
   * "2". It formats with the default locale, so the separator may be a comma.
   */
  private static final DecimalFormat df = new DecimalFormat("#.#");
  /**
   * Fallback size, kept when the WindowManager lookup fails. getDisplaySize returns this same
   * Point object and overwrites it on each call.
   */
  private static Point displaySize = new Point(480, 480);

  /**
   * Set by init. Methods that read it throw NullPointerException if init hasn't run.
   */
  private static Context context;
  /**
   * Used only when getFilesDir returns null.
   */
  private static final String defaultDirectory = "/sdcard/data/data/btsync";
  /**
   * Always ends with "/", so callers can append a name directly, as exportSettings does with
   * ".sync".
   */
  private static String workingDirectory;
  private static String newDeviceDefaultName;

  /**
   * Unit labels from R.array.file_sizes, indexed by power of 1024 in readableFileSize; the array
   * needs an entry for every power a size can reach.
   */
  private static String[] units;
  /**
   * Snapshot taken once in init; accounts added later are not seen by getUserEmail.
   */
  private static Account[] accounts;
  private static boolean isDebuggable;
  /**
   * Screen density from init, read by dp.
   */
  public static float density;

  /**
   * Package names that getStore looks for among installed packages.
   */
  public static String PLAY_STORE_PACKAGE_NAME = "com.android.vending";
  public static String AMAZON_STORE_PACKAGE_NAME = "com.amazon.venezia";

  public static void init(final Context context) {
    Utils.context = context;

    File directory = context.getFilesDir();

    // A null files dir falls back to the fixed path; either way the trailing "/" is added.
    workingDirectory = (directory == null ? defaultDirectory : directory.getPath()) + "/";
    // mkdirs returns false when the folder already exists; that case is fine, so the result is not
    // checked.
    new File(workingDirectory).mkdirs();
    units = context.getResources().getStringArray(R.array.file_sizes);

    accounts = AccountManager.get(context).getAccounts();
    final int FLAG_DEBUGGABLE = ApplicationInfo.FLAG_DEBUGGABLE;
    int flags = context.getApplicationInfo().flags;
    // Masks out every flag except FLAG_DEBUGGABLE, so a nonzero result means the app was built
    // debuggable.
    flags &= FLAG_DEBUGGABLE;
    isDebuggable = flags != 0;
    density = context.getResources().getDisplayMetrics().density;

    newDeviceDefaultName = context.getString(R.string.new_device_default_name);
  }

  public static String getDownloadDirectory() {
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    return new File(dir, "BitTorrent Sync").getPath();
  }

  /**
   * Any exception, such as a missing window service, is swallowed and displaySize keeps its
   * previous value.
   */
  private static void initDisplaySize() {
    try {
      WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
      if (wm != null) {
        Display display = wm.getDefaultDisplay();
        if (display != null) {
          display.getSize(displaySize);
        }
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Queries the display again on every call, so the result follows rotation. The returned Point is
   * shared: a later call changes it, and so does a caller writing to it.
   */
  public static Point getDisplaySize() {
    initDisplaySize();
    return displaySize;
  }

  public static String getNewDeviceDefaultName() {
    return newDeviceDefaultName;
  }

  /**
   * Each known code maps to one string resource, and the two folder-not-empty codes share a
   * message. Unknown codes, SE_SM_NO_IDENTITY (205) among them, go to default and read as the
   * error label, " : " and the number, for example "Error : 205".
   */
  public static String getMessageFromErrorCode(int errorCode) {
    String msg = "";

    switch(errorCode) {
      case SE_SL_INVALID_LINK:
        msg = context.getString(R.string.error_invalid_link);
        break;
      case SE_SM_SYNC_FOLDER_INSIDE_FOLDER:
        msg = context.getString(R.string.error_cant_add_folder_with_child_folder);
        break;
      case SE_SM_FOLDER_INSIDE_SYNC_FOLDER:
        msg = context.getString(R.string.error_cant_add_child_folder);
        break;
      case SE_SM_INVALID_SECRET:
        msg = context.getString(R.string.error_invalid_secret);
        break;
      case SE_SM_DUPLICATE_FOLDER:
        msg = context.getString(R.string.error_duplicate_folder);
        break;
      case SE_FS_FOLDER_NOT_EMPTY:
        msg = context.getString(R.string.error_folder_not_empty);
        break;
      case SE_FS_RO_FOLDER_NOT_EMPTY:
        msg = context.getString(R.string.error_folder_not_empty);
        break;
      case SE_FS_INVALID_FOLDER_OWNERSHIP:
        msg = context.getString(R.string.error_invalid_folder_ownership);
        break;
      case SE_FS_DATABASE_ERROR:
        msg = context.getString(R.string.error_database);
        break;
      case SE_FS_NO_PERMISSIONS:
        msg = context.getString(R.string.error_no_permissions);
        break;
      case SE_FS_NOT_MOUNTED_FOLDER:
        msg = context.getString(R.string.error_folder_not_mounted);
        break;
      case SE_FS_NOT_ENOUGH_FREE_SPACE:
        msg = context.getString(R.string.error_not_enough_free_space);
        break;
      case SE_FS_ACCESS_REVOKED:
        msg = context.getString(R.string.syncing_error_access_revoked);
        break;
      case SE_FOLDER_NOT_SELECT:
        msg = context.getString(R.string.folder_not_select);
        break;
      case SE_SECRET_NOT_SELECT:
        msg = context.getString(R.string.error_no_secret);
        break;
      case SE_FS_NO_FOLDER:
        msg = context.getString(R.string.error_no_directory);
        break;
      case SE_FS_RESTRICTED_AREA:
        msg = context.getString(R.string.error_trying_to_choose_restricted_area);
        break;
      default:
        msg = String.format("%s : %d", context.getString(R.string.error), errorCode);
    }
    return msg;
  }

  /**
   * The secret goes in as the path part and the name as query parameter n. Both are concatenated
   * as given, with no URL encoding.
   */
  public static String getQrText(String secret, String name) {
    return "btsync://" + secret + "?n=" + name;
  }

  /**
   * The language tag comes from the R.string.lang resource, so it follows the locale chosen for
   * resources.
   */
  public static String GetCurrentLang() {
    return context.getString(R.string.lang);
  }

  public static boolean IsDebuggable() {
    return isDebuggable;
  }

  public static String GetWorkingDirectory() {
    return workingDirectory;
  }

  /**
   * Where the files sent from this device wait, as a folder of their own. There is one: each send
   * removes the folder at this path and adds it anew.
   */
  public static String GetVirtualFolderDirectory() {
    return new File(workingDirectory, "virtual").getPath();
  }

  /**
   * Sends the whole file as an application/octet-stream POST body, with "BTSync" as the user
   * agent. It returns false only when an exception is thrown, for example on a network failure.
   * The HTTP status is not checked, so an error status still returns true.
   */
  public static boolean sendHttpPostWithFile(final String url, File file) {
    boolean result = true;
    AndroidHttpClient client = null;
    try {
      client = AndroidHttpClient.newInstance("BTSync");
      HttpPost httpPost = new HttpPost(url);
      FileEntity entity = new FileEntity(file, "application/octet-stream");
      httpPost.setEntity(entity);
      HttpResponse response = client.execute(httpPost);
      HttpEntity resEntity = response.getEntity();

      if (resEntity != null) {
        new StringBuilder().append("response: ").append(EntityUtils.toString(resEntity));
      }
    } catch (Exception e) {
      result = false;
    } finally {
      // Closing the client in finally releases its connections on success and failure alike.
      if (client != null) {
        client.close();
      }
    }
    return result;
  }

  public static String fileExt(String url) {
    if (url == null) return null;
    if (url.indexOf(SYMB_QUEST) >= 0) url = url.substring(0, url.indexOf(SYMB_QUEST));
    if (url.lastIndexOf(SYMB_POINT) == -1) return "";

    String ext = url.substring(url.lastIndexOf(SYMB_POINT));
    final int index = ext.indexOf(SYMB_PROC);

    if (index >= 0) ext = ext.substring(0, index);
    if (ext.indexOf(PATH_SPLITTER) >= 0) ext = ext.substring(0, ext.indexOf(PATH_SPLITTER));
    ext = ext.toLowerCase();
    ext = ext.substring(1);

    return ext;
  }

  /**
   * Same copy with no progress reporting.
   */
  public static boolean copyDirectory(Context context, File sourceLocation, File targetLocation) {
    return copyDirectory(context, sourceLocation, targetLocation, null);
  }

  /**
   * Recurses through directories and recreates each target folder. Each file is read through the
   * content resolver with a file Uri and written with a FileOutputStream. Progress is reported per
   * file in percent: for a 2048-byte file, the first 1024 bytes report 50. An empty file never
   * enters the loop, so progress is not called and no division happens. Any exception at this
   * level returns false.
   */
  public static boolean copyDirectory(Context context, File sourceLocation, File targetLocation, CopyProgress progressListener) {
    try {
      if (sourceLocation.isDirectory()) {
        if (!targetLocation.exists()) {
          targetLocation.mkdirs();
        }

        // list() returns null for a directory that can't be read; the NullPointerException then
        // lands in the catch and this call returns false.
        String[] children = sourceLocation.list();
        for (int i=0; i<children.length; i++) {
          copyDirectory(context, new File(sourceLocation, children[i]), new File(targetLocation, children[i]), progressListener);
        }
      } else {

        File parent = targetLocation.getParentFile();
        // Creates the parent folders so that the FileOutputStream can open the target.
        parent.mkdirs();

        InputStream in = context.getContentResolver().openInputStream(Uri.fromFile(sourceLocation));
        OutputStream out = null;
        try {
          out = new FileOutputStream(targetLocation);

          long size = sourceLocation.length();

          if (progressListener != null) {
            progressListener.beginCopy(sourceLocation.getName());
          }

          byte[] buffer = new byte[1024];
          int len;
          long current = 0;
          while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
            current += len;
            if (progressListener != null) {
              progressListener.progress((int)(current / (double)size * 100.0));
            }
          }
          // Closing explicitly here lets a close or flush error reach the catch and give false.
          // The quiet closes in finally only clean up when the copy threw earlier.
          in.close();
          out.close();
        } finally {
          closeQuietly(in);
          closeQuietly(out);
        }
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Copies a content Uri into targetPath through FsFile. It returns false if either stream can't
   * be opened or anything throws. Percent is computed against fileInfo.size as supplied by the
   * caller, not against the bytes actually read. The streams are closed quietly in finally
   * whatever the outcome.
   */
  public static boolean copyFromUri(Context context, FileInfo fileInfo, Uri source, String targetPath, CopyProgress progressListener) {
    InputStream in = null;
    FileOutputStream out = null;
    try {
      in = context.getContentResolver().openInputStream(source);
      if (in == null) {
        return false;
      }

      // Opens the target through FsFile rather than java.io, so the output stream comes from
      // FsFile.openOutputStream.
      FsFile outFsFile = FsFile.fromPath(targetPath, true);

      out = outFsFile.openOutputStream(context);
      if (out == null) {
        return false;
      }

      long size = fileInfo.size;
      if (progressListener != null) {
        progressListener.beginCopy(outFsFile.getName());
      }
      byte[] buffer = new byte[1024];
      int len;
      long current = 0;
      while ((len = in.read(buffer)) > 0) {
        out.write(buffer, 0, len);
        current += len;
        if (progressListener != null) {
          progressListener.progress((int)(current / (double)size * 100.0));
        }
      }
    } catch (Exception e) {
      return false;
    } finally {
      closeQuietly(in);
      closeQuietly(out);
    }
    return true;
  }

  /**
   * Accepts null and swallows only IOException; runtime exceptions thrown by close still
   * propagate.
   */
  public static void closeQuietly(Closeable c) {
    try {
      if (c != null) {
        c.close();
      }
    } catch (IOException e) {
      // skip
    }
  }

  /**
   * Copies the ".sync" folder under the working directory into a fixed-name folder inside
   * backupPath. It returns the copyDirectory result.
   */
  public static boolean exportSettings(String backupPath) {
    File source = new File(GetWorkingDirectory() + ".sync");
    File dest = new File(backupPath + "/BitTorrent Sync backup");
    return copyDirectory(context, source, dest);
  }

  /**
   * The power of 1024 comes from the ratio of base-10 logs. For 1536: log10(1536)/log10(1024) is
   * about 1.06, so 1 is used, 1536/1024 = 1.5, and the result is "1.5 " plus units[1]. A size of
   * zero or less always gives "0 " plus units[0].
   */
  public static String readableFileSize(long size) {
    String result;
    if (size <= 0) {
      result = 0 + " " + units[0];
    } else {
      int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
      result = df.format(size / Math.pow(KB_SIZE, digitGroups)) + " " + units[digitGroups];
    }

    return result;
  }

  /**
   * Counts single chars with a plain loop; a null haystack throws NullPointerException.
   */
  public static int countOccurrences(String haystack, char needle) {
    int count = 0;
    for (int i = 0; i < haystack.length(); i++) {
      if (haystack.charAt(i) == needle) {
        count++;
      }
    }
    return count;
  }

  /**
   * Returns the first cached account name that matches the platform email pattern, in
   * AccountManager order, or null if none matches.
   */
  public static String getUserEmail() {
    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
    for (Account account : accounts) {
      if (emailPattern.matcher(account.name).matches()) {
        String possibleEmail = account.name;
        return possibleEmail;
      }
    }

    return null;
  }

  public static String getUserName() {
    String email = getUserEmail();
    return email != null ? email.split("@")[0] : "";
  }

  /**
   * Appends a counter to the whole name, extension included: if "photo.jpg" exists it tries
   * "photo.jpg1", then "photo.jpg2", and so on. It only checks existence and creates nothing, so
   * the name can be taken again before the caller writes.
   */
  public static File makeUniqueFileName(String path) {
    File file = new File(path);
    String addingPost = file.getName();
    String parent = file.getParent();
    int i = 0;
    while (file.exists()) {
      file = new File(parent, addingPost + (++i));
    }
    return file;
  }


  /**
   * From API 17 FEATURE_CAMERA_ANY covers every camera. Older versions check the back camera and
   * then the front camera.
   */
  @SuppressLint("InlinedApi")
  public static boolean hasCamera() {
    PackageManager pm = context.getPackageManager();
    if (hasJellyBeanMR1()) {
      return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    } else {
      return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }
  }

  /**
   * First decides whether the device's natural orientation is portrait: at rotation 0 or 180 the
   * screen is taller than wide, or at 90 or 270 it is wider than tall. Natural-portrait devices
   * map rotations 0, 90, 180 and 270 to portrait, landscape, reverse portrait and reverse
   * landscape. Every other case, including square screens, uses the landscape-natural mapping. For
   * example, a tablet at rotation 90 with width smaller than height gives PORTRAIT.
   */
  public static int getScreenOrientation() {
    WindowManager windowManager =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    int rotation = windowManager.getDefaultDisplay().getRotation();

    DisplayMetrics dm = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(dm);
    int width = dm.widthPixels;
    int height = dm.heightPixels;
    int orientation;
    if ( ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) ||
        ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
      switch(rotation) {
        case Surface.ROTATION_0:
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          break;
        case Surface.ROTATION_90:
          orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
          break;
        case Surface.ROTATION_180:
          orientation =  ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
          break;
        case Surface.ROTATION_270:
          orientation =  ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
          break;
        default:
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      }
    } else{
      switch(rotation) {
        case Surface.ROTATION_0:
          orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
          break;
        case Surface.ROTATION_90:
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          break;
        case Surface.ROTATION_180:
          orientation =  ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
          break;
        case Surface.ROTATION_270:
          orientation =  ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
          break;
        default:
          orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
      }
    }
    return orientation;
  }

  public static boolean isAmazon() {
    try {
      PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      String versionRelease = pinfo.versionName;
      // the fourth part of the version name marks the build type, 1 is the Amazon build
      int apkType = Integer.parseInt(versionRelease.split("\\.")[3]);
      return apkType == 1;
    } catch (Exception e) {
      return false;
    }
  }

  public static String getOSName() {
    return isAmazon() ? "Fire" : "Android";
  }

  public static String getDCIMDirectory() {
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    return dir.getPath();
  }

  /**
   * @return -1 when not connected, -2 for mobile network, -3 for other network types and network id for wifi
   */
  public static int getCurrentNetworkId() {
    ConnectivityManager connManager
        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

    int result = -1;

    if (activeNetwork != null && activeNetwork.isConnected()) {
      if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
        result = -2;
      } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // A null WifiInfo also yields -1, so it reads the same as not connected.
        result = wifiInfo != null ? wifiInfo.getNetworkId() : -1;
      } else {
        result = -3;
      }
    }

    return result;
  }


  /**
   * These checks compare the numeric API level. Most are "at least" tests, isKitKat matches level
   * 19 only, and beforeICS is true strictly below 14.
   */
  public static boolean hasLollipop() {
    return Build.VERSION.SDK_INT >= 21;
  }

  public static boolean hasKitKat() {
    return Build.VERSION.SDK_INT >= 19;
  }

  public static boolean isKitKat() {
    return Build.VERSION.SDK_INT == 19;
  }

  public static boolean hasFroyo() {
    return Build.VERSION.SDK_INT >= 8;
  }

  public static boolean hasGingerbread() {
    return Build.VERSION.SDK_INT >= 9;
  }

  public static boolean hasHoneycomb() {
    return Build.VERSION.SDK_INT >= 11;
  }

  public static boolean hasHoneycombMR1() {
    return Build.VERSION.SDK_INT >= 12;
  }

  public static boolean hasJellyBean() {
    return Build.VERSION.SDK_INT >= 16;
  }

  public static boolean hasJellyBeanMR1() {
    return Build.VERSION.SDK_INT >=17;
  }

  public static boolean hasJellyBeanMR2() {
    return Build.VERSION.SDK_INT >= 18;
  }

  public static boolean beforeICS() {
    return Build.VERSION.SDK_INT < 14;
  }

  /**
   * Each element is cast to SerializedPair, so any other Parcelable throws ClassCastException, and
   * a null array throws NullPointerException. This reverses the "EXTRA_PARAMS" arrays that the
   * start methods below put into intents.
   */
  public static ParamBundle parcelablesToParams(Parcelable[] parcelables) {
    ParamBundle paramBundle = new ParamBundle();
    for (Parcelable p : parcelables) {
      paramBundle.putParam((SerializedPair) p);
    }

    return paramBundle;
  }

  /**
   * Copies the varargs in order into a new list; the return type is a raw ArrayList.
   */
  public static ArrayList convertParamsToList(SerializedPair... params) {
    ArrayList<SerializedPair> list = new ArrayList<SerializedPair>();
    for (SerializedPair p : params) {
      list.add(p);
    }

    return list;
  }

  /**
   * If a "link_data" param is present, it becomes the intent data and the "has_link" extra is set.
   * "TYPE" is then copied too, defaulting to 0, and must be an Integer or the cast throws. The
   * full param array is always added under "EXTRA_PARAMS".
   */
  public static void startActivity(Context fromContext, Class<? extends Activity> toActivityClass, SerializedPair... params) {
    final ParamBundle paramBundle = new ParamBundle(params);
    Intent toActivityIntent = new Intent(fromContext, toActivityClass);
    String linkData = (String)paramBundle.getParamOrDefault("link_data", null);
    if (linkData != null) {
      toActivityIntent.setData(Uri.parse(linkData));
      toActivityIntent.putExtra("TYPE", (Integer)paramBundle.getParamOrDefault("TYPE", 0));
      toActivityIntent.putExtra("has_link", true);
    }
    toActivityIntent.putExtra("EXTRA_PARAMS", params);
    fromContext.startActivity(toActivityIntent);
  }

  /**
   * Same packing as startActivity, but CLEAR_TASK together with NEW_TASK replaces the whole
   * existing task with the new activity.
   */
  public static void startActivityNewTask(Context fromContext, Class<? extends Activity> toActivityClass, SerializedPair... params) {
    final ParamBundle paramBundle = new ParamBundle(params);
    Intent toActivityIntent = new Intent(fromContext, toActivityClass);
    String linkData = (String)paramBundle.getParamOrDefault("link_data", null);
    if (linkData != null) {
      toActivityIntent.setData(Uri.parse(linkData));
      toActivityIntent.putExtra("TYPE", (Integer)paramBundle.getParamOrDefault("TYPE", 0));
      toActivityIntent.putExtra("has_link", true);
    }
    toActivityIntent.putExtra("EXTRA_PARAMS", params);
    toActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    fromContext.startActivity(toActivityIntent);
  }

  /**
   * Same packing as startActivity; CLEAR_TOP finishes every activity above an existing instance of
   * the target, if the target is already on the stack.
   */
  public static void startActivityClearTop(Context fromContext, Class<? extends Activity> toActivityClass, SerializedPair... params) {
    final ParamBundle paramBundle = new ParamBundle(params);
    Intent toActivityIntent = new Intent(fromContext, toActivityClass);
    String linkData = (String)paramBundle.getParamOrDefault("link_data", null);
    if (linkData != null) {
      toActivityIntent.setData(Uri.parse(linkData));
      toActivityIntent.putExtra("TYPE", (Integer)paramBundle.getParamOrDefault("TYPE", 0));
      toActivityIntent.putExtra("has_link", true);
    }
    toActivityIntent.putExtra("EXTRA_PARAMS", params);
    toActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    fromContext.startActivity(toActivityIntent);
  }

  /**
   * No link handling here. resultCode is passed as the request code, so it comes back to the
   * caller's onActivityResult.
   */
  public static void startActivityForResult(Activity fromContext, Class<? extends Activity> toActivityClass, int resultCode, SerializedPair... params) {
    Intent toActivityIntent = new Intent(fromContext, toActivityClass);
    toActivityIntent.putExtra("EXTRA_PARAMS", params);
    fromContext.startActivityForResult(toActivityIntent, resultCode);
  }

  public static void startActivityForResult(DialogFragment fromDialogFragment, Class<? extends Activity> toActivityClass, int resultCode, SerializedPair... params) {
    Intent toActivityIntent = new Intent(fromDialogFragment.getActivity(), toActivityClass);
    toActivityIntent.putExtra("EXTRA_PARAMS", params);
    fromDialogFragment.startActivityForResult(toActivityIntent, resultCode);
  }

  public static void startFragment(Activity fromContext, Class<? extends Fragment> fragmentClass, SerializedPair... params) {
    startFragment(fromContext, fragmentClass, false, params);
  }

  /**
   * Every fragment launch goes to SyncActivityContainer, which receives the fragment class name
   * and the params as extras. The intent is built with the context cached by init, not
   * fromContext, which only starts it.
   */
  public static void startFragment(Activity fromContext, Class<? extends Fragment> fragmentClass, boolean fullscreen, SerializedPair... params) {
    Intent toActivityIntent = new Intent(context, SyncActivityContainer.class);
    toActivityIntent.putExtra("EXTRA_PARAMS", params);
    toActivityIntent.putExtra("EXTRA_FRAGMENT_CLASS_NAME", fragmentClass.getName());
    toActivityIntent.putExtra("EXTRA_FULLSCREEN", fullscreen);
    fromContext.startActivity(toActivityIntent);
  }

  /**
   * Replaces the current task with the container. No "EXTRA_FULLSCREEN" extra is added here.
   */
  public static void startFragmentNewTask(Activity fromContext, Class<? extends Fragment> fragmentClass, SerializedPair... params) {
    Intent toActivityIntent = new Intent(context, SyncActivityContainer.class);
    toActivityIntent.putExtra("EXTRA_PARAMS", params);
    toActivityIntent.putExtra("EXTRA_FRAGMENT_CLASS_NAME", fragmentClass.getName());

    toActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
        Intent.FLAG_ACTIVITY_NEW_TASK);

    fromContext.startActivity(toActivityIntent);
  }

  /**
   * The container runs the fragment, and the result is delivered to fromActivity under resultCode
   * as the request code.
   */
  public static void startFragmentForResult(Activity fromActivity, Class<? extends Fragment> fragmentClass, int resultCode, SerializedPair... params) {
    Intent toActivityIntent = new Intent(context, SyncActivityContainer.class);
    toActivityIntent.putExtra("EXTRA_PARAMS", params);
    toActivityIntent.putExtra("EXTRA_FRAGMENT_CLASS_NAME", fragmentClass.getName());
    fromActivity.startActivityForResult(toActivityIntent, resultCode);
  }

  /**
   * Built from the dialog's activity, but started through the DialogFragment so that the dialog
   * receives the result.
   */
  public static void startFragmentForResult(DialogFragment fromDialogFragment, Class<? extends Fragment> fragmentClass, int resultCode, SerializedPair... params) {
    Intent toActivityIntent = new Intent(fromDialogFragment.getActivity(), SyncActivityContainer.class);
    toActivityIntent.putExtra("EXTRA_PARAMS", params);
    toActivityIntent.putExtra("EXTRA_FRAGMENT_CLASS_NAME", fragmentClass.getName());
    fromDialogFragment.startActivityForResult(toActivityIntent, resultCode);
  }

  /**
   * Started through the fragment so that the result comes back to that fragment.
   */
  public static void startFragmentForResult(Fragment fromFragment, Class<? extends Fragment> fragmentClass, int resultCode, SerializedPair... params) {
    Intent toActivityIntent = new Intent(fromFragment.getActivity(), SyncActivityContainer.class);
    toActivityIntent.putExtra("EXTRA_PARAMS", params);
    toActivityIntent.putExtra("EXTRA_FRAGMENT_CLASS_NAME", fragmentClass.getName());
    fromFragment.startActivityForResult(toActivityIntent, resultCode);
  }

  public static void startActivityForResult(Fragment fromFragment, Class<? extends Activity> toActivityClass, int resultCode, SerializedPair... params) {
    Intent toActivityIntent = new Intent(fromFragment.getActivity(), toActivityClass);
    toActivityIntent.putExtra("EXTRA_PARAMS", params);
    fromFragment.startActivityForResult(toActivityIntent, resultCode);
  }

  public static void openDialogFragment(FragmentActivity fromContext, Class<? extends Fragment> fragmentClass, SerializedPair... params) {
    openDialogFragment(fromContext, fragmentClass, false, params);
  }

  /**
   * Hosts the fragment inside a FragmentContainerDialog: the params, class name and toolbar flag
   * go in as arguments. The fragment class name doubles as the transaction tag.
   * commitAllowingStateLoss avoids an exception when this runs after the activity saved its state,
   * at the cost that the dialog may be lost on restore.
   */
  public static void openDialogFragment(FragmentActivity fromContext, Class<? extends Fragment> fragmentClass, boolean hideToolbar, SerializedPair... params) {
    FragmentContainerDialog paramDialogFragment = new FragmentContainerDialog();
    Bundle data = new Bundle();
    data.putParcelableArray("EXTRA_PARAMS", params);
    data.putString("EXTRA_FRAGMENT_CLASS_NAME", fragmentClass.getName());
    data.putBoolean("EXTRA_HIDE_TOOLBAR", hideToolbar);
    paramDialogFragment.setArguments(data);

    FragmentManager fm = fromContext.getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.add(paramDialogFragment, fragmentClass.getName());
    ft.commitAllowingStateLoss();
  }

  /**
   * Adds the shared "BTSync_" prefix to a tag.
   */
  public static String getTag(final String input) {
    return TAG_PREFIX + input;
  }

  /**
   * Picks the first bucket whose threshold the density reaches. A density of 2.625 gives "xhdpi",
   * 1.33 gives "tvdpi" and 0.75 gives "ldpi".
   */
  public static String getDensityName(final Context context) {
    final float density = context.getResources().getDisplayMetrics().density;

    if (density >= 4.0f) return "xxxhdpi";
    if (density >= 3.0f) return "xxhdpi";
    if (density >= 2.0f) return "xhdpi";
    if (density >= 1.5f) return "hdpi";
    if (density >= 1.33) return "tvdpi";
    if (density >= 1.0f) return "mdpi";
    return "ldpi";
  }

  /**
   * The first entry, "feedback.txt", holds the report bytes in the platform charset; if writing it
   * fails, the failure is swallowed and the files are still added. Each existing path becomes an
   * entry named by its base name alone, and paths that don't exist are skipped. ZipOutputStream
   * rejects a second entry with the same name.
   */
  public static void zip(String[] files, String report, String zipFile) throws IOException {
    BufferedInputStream origin = null;
    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
    try {
      byte data[] = new byte[BUFFER_SIZE];
      try {
        out.putNextEntry(new ZipEntry("feedback.txt"));
        byte[] reportBytes = report.getBytes();
        out.write(reportBytes, 0, reportBytes.length);
      } catch (Exception e) {
        e.getMessage();
      }
      for (String file : files) {
        File f = new File(file);
        if (f.exists()) {
          FileInputStream fi = new FileInputStream(file);
          try {
            origin = new BufferedInputStream(fi, BUFFER_SIZE);
            ZipEntry entry = new ZipEntry(f.getName());
            out.putNextEntry(entry);

            int count;
            while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
              out.write(data, 0, count);
            }
          } finally {
            origin.close();
          }
        }
      }
    } finally {
      // Closing the zip stream writes the central directory, so the archive is only complete after
      // this close.
      out.close();
    }
  }

  /**
   * Builds a string of len decimal digits from java.util.Random; len 0 gives "".
   */
  public static String getRandomString(int len) {
    char[] chars = "0123456789".toCharArray();
    StringBuilder sb = new StringBuilder();
    Random random = new Random();
    for (int i = 0; i < len; i++) {
      char c = chars[random.nextInt(chars.length)];
      sb.append(c);
    }
    String output = sb.toString();
    return output;
  }

  /**
   * Adds a space after every fourth char and a middle dot after every eighth. "0123456789ABCDEF"
   * becomes "0123 4567・89AB CDEF・", with a trailing separator when the length is a multiple of
   * four. Null or empty input gives "".
   */
  public static String formatFingerprint(String fpr) {
    if (fpr != null && !("").equals(fpr)) {
      StringBuilder builder = new StringBuilder();
      int i = 0;
      for (char c : fpr.toCharArray()) {
        builder.append(c);
        i++;
        if (i % 8 == 0) {
          builder.append("・"); // 0x30FB
        } else if (i % 4 == 0) {
          builder.append(" ");
        }
      }

      return builder.toString();
    } else {
      return "";
    }
  }

  /**
   * False for null, empty or only plain spaces; tabs and other whitespace count as content.
   */
  public static boolean validateName(String name) {
    return name != null && !("").equals(name.replaceAll(" ", ""));
  }

  public static boolean isEmptyOrNull(String string) {
    return string == null || string.isEmpty();
  }

  /**
   * Links with the fixed prefix carry their parameters after "#". Every "#" is turned into "?" so
   * getQueryParameter can read "dn". Other links are parsed as they are, and a missing "dn" gives
   * null.
   */
  public static String getDeviceNameFromLink(final String link) {
    if (isEmptyOrNull(link)) return null;

    Uri uri;
    if (link.startsWith("btsync://link.share.example/#")) {
      uri = Uri.parse(link.replace('#', '?'));
    } else {
      uri = Uri.parse(link);
    }
    return uri.getQueryParameter("dn");
  }

  public static String getDefaultDirectory() {
    return Environment.getExternalStorageDirectory().getPath();
  }

  /**
   * file: Uris give the file name and File.length, which is 0 for a missing file. content: Uris
   * query the SIZE and DISPLAY_NAME columns and read the first row. A null or empty cursor makes a
   * read throw, which is rethrown as ServiceException. Other schemes skip both branches and end in
   * IllegalStateException, which is outside the try and not wrapped.
   */
  public static FileInfo getInfoFromURI(Context context, Uri uri) throws ServiceException {
    try {
      if (SCHEME_FILE.equals(uri.getScheme())) {
        File file = new File(uri.getPath());
        return new FileInfo(file.getName(), file.length());
      } else if (SCHEME_CONTENT.equals(uri.getScheme())) {
        Cursor returnCursor =
            context.getContentResolver().query(uri, new String[]{
                OpenableColumns.SIZE, OpenableColumns.DISPLAY_NAME}, null, null, null);
        try {
          int sizeIndex = returnCursor.getColumnIndexOrThrow(OpenableColumns.SIZE);
          int nameIndex = returnCursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
          returnCursor.moveToFirst();
          return new FileInfo(returnCursor.getString(nameIndex), returnCursor.getLong(sizeIndex));
        } finally {
          if (returnCursor != null) returnCursor.close();
        }
      }
    } catch (Exception e) {
      throw new ServiceException("Can't get info from uri");
    }

    throw new IllegalStateException("[getInfoFromURI]");
  }

  /**
   * file: Uris take the last path segment directly; content: Uris use getInfoFromURI; any other
   * scheme throws IllegalStateException.
   */
  public static String getUriFileName(Context context, Uri uri) throws ServiceException {
    if (SCHEME_FILE.equals(uri.getScheme())) {
      try {
        return new File(uri.getPath()).getName();
      } catch (Exception e) {
        throw new ServiceException("Can't get file name from uri");
      }
    } else if (SCHEME_CONTENT.equals(uri.getScheme())) {
      return getInfoFromURI(context, uri).name;
    }

    throw new IllegalStateException("[getUriFileName]");
  }

  /**
   * Same split as getUriFileName, but returns the length or the SIZE column.
   */
  public static long getUriFileSize(Context context, Uri uri) throws ServiceException {
    if (SCHEME_FILE.equals(uri.getScheme())) {
      try {
        return new File(uri.getPath()).length();
      } catch (Exception e) {
        throw new ServiceException("Can't get file name from uri");
      }
    } else if (SCHEME_CONTENT.equals(uri.getScheme())) {
      return getInfoFromURI(context, uri).size;
    }

    throw new IllegalStateException("[getUriFileSize]");
  }

  /**
   * Reads the DATA column of the newest row by date_added. It returns "" when there are no rows or
   * anything throws, for example a null cursor or a missing column.
   */
  public static String getFilePathFromMediaUri(Uri uri) {
    try {
      Cursor cursor = context.getContentResolver().query(uri, null, null, null, "date_added DESC");
      if (cursor.moveToNext()) {
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return "";
  }

  /**
   * "default" uses the JVM default locale. A longer tag is read as a two-letter language, one
   * separator and a country from index 3, so "pt-BR" and "pt_BR" both give Locale("pt", "BR"). Any
   * exception, for example from a null lang, is swallowed. Only this context's Resources are
   * updated.
   */
  public static void setLocale(Context context, final String lang) {
    try {
      Locale locale = null;
      Resources res = context.getResources();

      DisplayMetrics metrics = res.getDisplayMetrics();

      Configuration configuration = res.getConfiguration();

      if (lang.equals("default")) {
        locale = Locale.getDefault();
      } else {
        String l = lang;
        String c = null;

        boolean two_letter_code = (l.length() > 2);

        if (two_letter_code) {
          c = l.substring(3);
          l = l.substring(0, 2);
        }

        if (c == null) {
          locale = new Locale(l);
        } else {
          locale = new Locale(l, c);
        }
      }

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        configuration.setLocale(locale);
      }else{
        configuration.locale = locale;
      }
      res.updateConfiguration(configuration, metrics);
    } catch (Exception ignored) { }
  }

  /**
   * Falls back to Locale.US if reading the configuration throws.
   */
  public static Locale getCurrentLocale(Context context) {
    try {
      return context.getResources().getConfiguration().locale;
    } catch (Exception e) {
      return Locale.US;
    }
  }

  /**
   * Does nothing when either argument is null; the view's window token identifies the window whose
   * keyboard is hidden.
   */
  public static void hideKeyboard(Activity activity, View view) {
    if ((activity != null) && (view != null)) {
      InputMethodManager imm =
          (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * The platform returns null when no installer was recorded, and that case is reported as
   * "Manual".
   */
  public static String getInstallerPackageName(Context context) {
    final PackageManager pm = context.getPackageManager();
    String installer = pm.getInstallerPackageName(context.getPackageName());
    return installer == null ? "Manual" : installer;
  }

  /**
   * Turns 32 random bits into base-32 text of up to seven chars; for example, the value 1023 gives
   * "file-vv". The Random is seeded with the current millisecond, so two calls in the same
   * millisecond return the same name.
   */
  public static String generateFileName() {
    return "file-" + new BigInteger(32, new Random(System.currentTimeMillis())).toString(32);
  }

  /**
   * On NameNotFoundException it returns an empty PackageInfo whose fields are null or zero.
   */
  public static PackageInfo getPackageInfo() {
    PackageInfo pi;
    try {
      pi = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      pi = new PackageInfo();
    }

    return pi;
  }

  /**
   * Reports which store app is installed on the device, not which one installed this app. If both
   * are present, whichever comes first in the package list wins; if neither is, OTHER is returned.
   */
  public static int getStore(Context context) {
    int appInstaller = StoreType.OTHER;

    final PackageManager pm = context.getPackageManager();
    List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
    for (PackageInfo pi : packages) {
      if (pi.packageName.equals(Utils.PLAY_STORE_PACKAGE_NAME)) {
        return appInstaller = StoreType.GOOGLE_PLAY;
      }
      if (pi.packageName.equals(Utils.AMAZON_STORE_PACKAGE_NAME)) {
        return appInstaller = StoreType.AMAZON;
      }
    }
    return appInstaller;
  }

  // return string like as '1B97-1904/MyDirectory'
  public static String getSDTreePath(Uri uri) {
    if (uri != null && uri.getPath() != null) {
      return getSDTreePath(uri.getPath());
    }
    return null;
  }

  /**
   * Decodes the path and returns everything after the last ':', or null when there is none.
   * "/tree/VOL:Music/document/VOL:Music/Rock" gives "Music/Rock".
   */
  public static String getSDTreePath(String uriPath) {
    if (uriPath == null) {
      return null;
    }

    uriPath = Uri.decode(uriPath);

    int pos = uriPath.lastIndexOf(':');
    if (pos != -1) {
      return uriPath.substring(pos + 1);
    }
    return null;
  }

  public static String makeSDPath(String path) {
    String sdTreePath = getSDTreePath(Uri.parse(path));
    if (sdTreePath != null && sdTreePath.startsWith(PATH_SPLITTER)) {
      sdTreePath = sdTreePath.substring(1);
    }
    return "SD://" + sdTreePath;
  }

  /**
   * Only paths starting with "content:/" are rewritten; other paths come back unchanged.
   */
  public static String makeReadablePath(String path) {
    return path.startsWith("content:/") ? makeSDPath(path) : path;
  }

  /**
   * Reads the stored SD card tree Uri from AppSettings; an unset value gives null.
   */
  public static String getSDTreePath() {
    String uriPath = AppSettings.getString("SDCARD_URI_PATH", null);
    Uri uri = uriPath != null ? Uri.parse(uriPath) : null;
    return getSDTreePath(uri);
  }

  /**
   * Rounds up so that small positive sizes never vanish. At density 1.5, 10 gives 15 and 0.1 gives
   * 1. Negative values round toward zero, so -1 gives -1.
   */
  public static int dp(float value) {
    if (value == 0) {
      return 0;
    }

    return (int) Math.ceil(density * value);
  }

  /**
   * The source is opened before the try; if opening the destination throws, the finally still
   * closes the source. FileOutputStream truncates an existing destination.
   */
  public static void copyFile(File sourceFile, File destFile) throws IOException {
    FileChannel source;
    FileChannel destination = null;

    source = new FileInputStream(sourceFile).getChannel();
    try {
      destination = new FileOutputStream(destFile).getChannel();
      transferAll(source, destination);
    } finally {
      if (source != null) {
        source.close();
      }
      if (destination != null) {
        destination.close();
      }
    }
  }

  /**
   * Copies the whole source channel, since one transferTo call may copy less than asked. Stops
   * early if a call copies nothing.
   */
  public static void transferAll(FileChannel source, FileChannel destination) throws IOException {
    long size = source.size();
    long pos = 0;
    while (pos < size) {
      long n = source.transferTo(pos, size - pos, destination);
      if (n <= 0) {
        break;
      }
      pos += n;
    }
  }

  /**
   * Adds " (n)" to the original name, counting from 1, until no folder in SyncController's list
   * has that display name. If "Photos" and "Photos (1)" exist, it returns "Photos (2)". Names are
   * compared case-sensitively.
   */
  public static String getUniqueFolderName(String name) {
    String tmpName = name;
    int counter = 1;
    boolean flag;
    List<SyncFolder> folders = SyncController.getInstance().folders;
    while (true) {
      flag = false;
      for (SyncFolder folder : folders) {
        if (folder.getDisplayName().equals(tmpName)) {
          flag = true;
          break;
        }
      }

      if (flag) {
        tmpName = String.format("%s (%d)", name, counter++);
      } else {
        break;
      }
    }

    return tmpName;
  }

  /**
   * Opens the store page for this package through a market: Uri. startActivity throws
   * ActivityNotFoundException if no app handles that scheme.
   */
  public static void openPlayStore(Activity activity) {
    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    activity.startActivity(intent);
  }

  public static void openAmazonStore(Activity activity) {
    Uri uri = Uri.parse("amzn://apps/android?p=" + activity.getPackageName());
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    activity.startActivity(intent);
  }

  /**
   * Only queues an OpenStoreMessage; the store is opened wherever PendingMessageQueue delivers it.
   */
  public static void tryOpenStore() {
    PendingMessageQueue.getInstance().enqueue(new OpenStoreMessage());
  }

  public static String getPathPartFromContent(final String path) {
    int pos = path.lastIndexOf("%3A");
    if (pos >= 0) {
      return path.substring(pos + 3);
    }
    return path;
  }

  /**
   * Told by copyDirectory and copyFromUri when each file starts and how far it has got, in
   * percent.
   */
  public interface CopyProgress {
    void beginCopy(String name);

    void progress(int percent);
  }
}
