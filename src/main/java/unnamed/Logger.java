package unnamed;

import android.content.Context;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v7.view.menu.MenuWrapperFactory;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brinodex.sync.utils.Utils;
import com.crashlytics.android.Crashlytics;

/**
 * Shared helpers: log lines and caught exceptions for the crash reporter, layout params in dp,
 * folder permission checks, and the base of the support menu wrappers.
 */
public class Logger {
    public static Context context;
    /**
     * The app version stored by the previous launch; null on a first run.
     */
    public static String previousVersion;

    /**
     * The wrapped support menu or menu item.
     */
    final Object menu;

    Logger(Object menu) {
        this.menu = menu;
    }

    public static void log(String tag, String message) {
        Crashlytics.log(Log.DEBUG, tag, message);
    }

    public static void log(Throwable throwable) {
        logException(throwable);
    }

    public static void warn(String tag, String message) {
        Crashlytics.log(Log.WARN, tag, message);
    }

    public static void e(String tag, String message) {
        Crashlytics.log(Log.ERROR, tag, message);
    }

    public static void e(Throwable throwable) {
        logException(throwable);
    }

    public static void error(Throwable throwable) {
        logException(throwable);
    }

    public static void logError(Throwable throwable) {
        logException(throwable);
    }

    public static void logException(Throwable throwable) {
        Crashlytics.logException(throwable);
    }

    /**
     * A key shown with every later crash report.
     */
    public static void logInfo(String key, String value) {
        Crashlytics.setString(key, value);
    }

    public static void prepare() {
        logInfo("Previous version", previousVersion);
    }

    public static void configure() {
        logInfo("Version", AppSettings.getAppVersion());
    }

    public static void attach(Context context) {
        logInfo("Installer", Utils.getInstallerPackageName(context));
    }

    /**
     * The id of the first folder the user created, or -1 while there is none.
     */
    public static long getLastCreatedId() {
        return AppSettings.getLong("first_created_folder_id", -1L);
    }

    public static boolean lacksReadPermission(String path) {
        return !FsFile.fromPath(path, false).canRead();
    }

    public static boolean lacksWritePermission(String path) {
        return !FsFile.fromPath(path, false).canWrite();
    }

    public static MenuItem createMenuItem(Context context, SupportMenuItem item) {
        return MenuWrapperFactory.wrapSupportMenuItem(context, item);
    }

    /**
     * dp to pixels; MATCH_PARENT and WRAP_CONTENT pass through.
     */
    public static int size(int value) {
        return value < 0 ? value : Utils.dp(value);
    }

    public static FrameLayout.LayoutParams frameParams(int width, int height, int gravity, int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height), gravity);
        params.setMargins(Utils.dp(left), Utils.dp(top), Utils.dp(right), Utils.dp(bottom));
        return params;
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity, int left, int top, int right, int bottom) {
        return frameParams(width, height, gravity, left, top, right, bottom);
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return gravityParams(width, height, gravity);
    }

    /**
     * Wraps its content in height.
     */
    public static FrameLayout.LayoutParams createFrame(int width, int gravity, int left, int right, int bottom) {
        return frameParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, gravity, left, 0, right, bottom);
    }

    public static FrameLayout.LayoutParams gravityParams(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }

    /**
     * Full width, the given height.
     */
    public static FrameLayout.LayoutParams marginParams(int height, int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size(height));
        params.setMargins(Utils.dp(left), Utils.dp(top), Utils.dp(right), Utils.dp(bottom));
        return params;
    }

    public static FrameLayout.LayoutParams matchParentParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static LinearLayout.LayoutParams weightedParams(int width, int height, float weight, int gravity, int left, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height), weight);
        params.gravity = gravity;
        params.setMargins(Utils.dp(left), 0, Utils.dp(right), Utils.dp(bottom));
        return params;
    }

    /**
     * Wraps its content in height.
     */
    public static LinearLayout.LayoutParams linearParams(int width, int gravity, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        params.setMargins(Utils.dp(left), Utils.dp(top), Utils.dp(right), Utils.dp(bottom));
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int gravity, int left, int top, int right, int bottom) {
        return linearParams(width, gravity, left, top, right, bottom);
    }

    /**
     * Full width list rows of the given height.
     */
    public static AbsListView.LayoutParams heightParams(int height) {
        return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size(height));
    }

    public static AbsListView.LayoutParams createParams(int height) {
        return heightParams(height);
    }
}
