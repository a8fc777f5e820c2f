package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for finding the app directory on a secondary storage volume under /storage or /mnt.
 */
public final class StorageUtils {

    private static final String[] storageRoots = new String[]{"/storage", "/mnt"};

    /**
     * Creates and deletes test.tmp in the directory; any exception counts as not writable.
     */
    private static boolean isWritable(File file) {
        File tmp = new File(file, "test.tmp");
        try {
            tmp.createNewFile();
            tmp.delete();
            return true;
        } catch (Exception ex) {
            new StringBuilder("cant write to ").append(file.getPath());
            return false;
        }
    }

    /**
     * Only LOCAL items are probed, and they must be LocalFile instances; every other kind is
     * reported writable.
     */
    public static boolean canWriteItem(FsFile item) {
        return item.getFlags() != FileKind.LOCAL || isWritable(((LocalFile) item).file);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isOnSecondaryStorage(Context context, File file) {
        File[] extraDirs;
        List<String> volKeys;
        if (!Utils.hasKitKat()) {
            return false;
        }

        // Entry 0 is primary storage. Later entries are secondary volumes and may be null while
        // unmounted, so a single entry means no secondary storage.
        extraDirs = context.getExternalFilesDirs(null);
        int count = extraDirs.length;
        if (count == 1) {
            return false;
        }

        volKeys = new ArrayList<String>();
        for (int i = 1; i < count; i++) {
            if (extraDirs[i] == null)
                continue;
            // Assumes a "/storage/" prefix and keeps the next segment:
            // "/storage/sdcard1/Android/data/x/files" gives "sdcard1".
            String volume = extraDirs[i].getPath().substring(storageRoots[0].length() + 1);
            int pos = volume.indexOf("/");
            volKeys.add(volume.substring(0, pos));
        }

        if (volKeys.isEmpty())
            return false;
        String path = file.getPath();
        for (String key : volKeys) {
            for (String roots : storageRoots) {
                // A key matches under either root, so "/mnt/sdcard1/..." also counts.
                if (path.startsWith(roots + "/" + key))
                    return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static File getSecondaryStorageFile(Context context, File file) {
        int rootIndex;
        File[] extraDirs;
        if (!Utils.hasKitKat()) {
            return null;
        }
        extraDirs = context.getExternalFilesDirs(null);
        int count = extraDirs.length;
        if (count == 1) {
            return null;
        }

        // The first root that the file path starts with decides the prefix used below.
        rootIndex = -1;
        for (int i = 0; i < storageRoots.length; i++) {
            String root = storageRoots[i];
            if (file.getPath().startsWith(root)) {
                rootIndex = i;
                break;
            }
        }
        if (rootIndex == -1) {
            new StringBuilder("Unknown ext path : ").append(file.getPath());
            return null;
        }
        String path;

        for (int i = 1; i < count; i++) {
            if (extraDirs[i] == null)
                continue;
            // The app directory is moved onto the file's root, so a "/mnt/..." file matches its
            // volume.
            path = extraDirs[i].getPath().replaceFirst(storageRoots[0], storageRoots[rootIndex]);
            String volume = path.substring(storageRoots[rootIndex].length() + 1);
            int pos = volume.indexOf("/");
            volume = volume.substring(0, pos);
            if (file.getPath().startsWith(storageRoots[rootIndex] + "/" + volume)) {
                return new File(path);
            }
        }
        return null;
    }
}
