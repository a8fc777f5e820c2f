package unnamed;

import android.os.Build;

import java.io.File;

public class RootDetector {

    private static final String TAG = RootDetector.class.getName();

    /**
     * Checks run in order and stop at the first hit. The shell check starts a process, so it runs
     * last.
     */
    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
            return true;
        if (hasSuperuserApk())
            return true;
        if (ShellExecutor.exec(ShellCommand.check_su_binary) != null)
            return true;
        return false;
    }

    private static boolean hasSuperuserApk() {
        try {
            return new File("/system/app/Superuser.apk").exists();
        } catch (Exception ex) {
            return false;
        }
    }
}
