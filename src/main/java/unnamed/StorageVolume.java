package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * One mount root plus whether it is removable.
 */
public final class StorageVolume {

    public final String path;
    public final boolean removable;

    public static List cachedVolumes;

    public StorageVolume(String path, boolean removable) {
        this.path = path;
        this.removable = removable;
    }

    /**
     * On KitKat and later the list is the mounted primary volume first, then one removable entry
     * per non-null secondary app directory. Older versions scan /storage instead.
     */
    public static List getStorageVolumes(Context context) {
        final List storageVolumes;
        if (Utils.hasKitKat()) {
            final File[] dirs = context.getExternalFilesDirs(null);
            storageVolumes = new ArrayList(dirs.length);
            final StorageVolume primaryVolume = getPrimaryVolume();
            if (primaryVolume != null) {
                storageVolumes.add(primaryVolume);
            }

            // Index 0 is skipped because the primary volume comes from Environment.
            for (int i = 1; i < dirs.length; ++i) {
                if (dirs[i] != null) {
                    String path = dirs[i].getPath();
                    if (Utils.isEmptyOrNull(path)) {
                        path = "/";
                    } else {
                        int androidPos = path.indexOf("/Android/");

                        if (androidPos >= 0) {
                            path = path.substring(0, androidPos);
                        }
                    }

                    storageVolumes.add(new StorageVolume(path, true));
                }
            }
        } else {
            storageVolumes = getFallbackVolumes();
        }

        return storageVolumes;
    }

    /**
     * Lists writable /storage children. It skips any child that the primary path starts with and
     * the legacy emulated alias. With primary "/storage/emulated/0", "/storage/emulated" is
     * skipped.
     */
    private static List getFallbackVolumes() {
        List storageVolumes = new ArrayList();
        final StorageVolume primaryVolume = getPrimaryVolume();

        if (primaryVolume != null) {
            storageVolumes.add(primaryVolume);
        }

        final File storageDir = new File("/storage");
        if (storageDir.exists()) {
            final File[] volumeDirs = storageDir.listFiles();
            if (volumeDirs != null && volumeDirs.length != 0) {
            for (int i = 0; i < volumeDirs.length; ++i) {
                if (volumeDirs[i] != null) {
                    if (primaryVolume != null && primaryVolume.path.startsWith(volumeDirs[i].getAbsolutePath())) {
                        continue;
                    }

                    try {
                        // The canonical path resolves the alias link. If resolving fails, the
                        // error is logged and the directory still goes through the writability
                        // check.
                        if ("/storage/emulated/legacy".equals(volumeDirs[i].getCanonicalPath())) {
                            continue;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (volumeDirs[i].canWrite())
                        storageVolumes.add(new StorageVolume(volumeDirs[i].getAbsolutePath(), true));
                }
            }
            }
        }

        return storageVolumes;
    }

    /**
     * Reads volumes through reflection on StorageManager.getVolumeList and the fields mPath and
     * mRemovable. Returns null if the method fails or any mPath cannot be read, dropping volumes
     * already collected.
     */
    public static List getVolumesFromStorageManager(Context context) {
        List storageVolumes = new ArrayList();

        final StorageManager storageManager =
                (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        final Object storageVolumesResult;
        try {
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            storageVolumesResult = getVolumeList.invoke(storageManager);
        } catch (Exception ex) {
            return null;
        }

        // A result that is not an array gives an empty list.
        if (storageVolumesResult.getClass().isArray()) {
            final int size = Array.getLength(storageVolumesResult);
            for (int i = 0; i < size; ++i) {
                final Object storageVolumeResult = Array.get(storageVolumesResult, i);

                // Default if mRemovable cannot be read: only the first volume counts as
                // non-removable.
                boolean removable = i != 0;
                String path;
                try {
                    Field mPathField = storageVolumeResult.getClass().getDeclaredField ("mPath");
                    mPathField.setAccessible(true);
                    path = mPathField.get(storageVolumeResult).toString();
                } catch (Exception ex) {
                    ex.getMessage();
                    return null;
                }
                try {
                    Field mRemovableField = storageVolumeResult.getClass().getDeclaredField ("mRemovable");
                    mRemovableField.setAccessible(true);
                    removable = (Boolean)mRemovableField.get(storageVolumeResult);
                } catch (Exception ex) {
                    ex.getMessage();
                }

                // Volumes whose path cannot be read are left out.
                if (new File(path).canRead())
                    storageVolumes.add(new StorageVolume(path, removable));
            }
        }
        return storageVolumes;
    }

    /**
     * Returns null unless storage is mounted (read-only counts), so callers leave it out.
     */
    private static StorageVolume getPrimaryVolume() {
        final String path = Environment.getExternalStorageDirectory().getPath();
        final boolean removable = Environment.isExternalStorageRemovable();

        final String state = Environment.getExternalStorageState();
        final boolean mounted = state.equals(Environment.MEDIA_MOUNTED)
                || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);

        return mounted ? new StorageVolume(path, removable) : null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void updateUriPermissions(Context context, Uri old, Uri updated) {
        if (old != null) {
            try {
                context.getContentResolver().releasePersistableUriPermission(old,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (updated != null) {
            try {
                context.getContentResolver().takePersistableUriPermission(updated,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void refreshPersistedPermissions(Context context, List folders) {
        List<UriPermission> persistedPermissions = context.getContentResolver().getPersistedUriPermissions();
        for (Object folder : folders) {
            try {
                if (((SyncFolder)folder).isContentUri()) {
                    Uri folderUri = Uri.parse(((SyncFolder) folder).folderPath);
                    if (!hasPermissionFor(persistedPermissions, folderUri))
                        updateUriPermissions(context, null, folderUri);
                }
            } catch (Exception ex) {
                Logger.logException(ex);
                ex.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean hasPermissionFor(List list, Uri uri) {
        if (list != null) {
            for (UriPermission uriPermission : (List<UriPermission>)list) {
                try {
                    if (uriPermission.isReadPermission() && uriPermission.isWritePermission()) {
                        if (uri.toString().startsWith(uriPermission.getUri().toString()))
                            return true;
                    }
                } catch (Exception ex) {
                    Logger.logException(ex);
                    ex.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Only strings starting with "content:/" become URIs. Null or plain file paths become null and
     * are skipped.
     */
    public static void updatePermissionsFromPaths(Context context, String oldPath, String newPath) {
        final Uri oldUri = oldPath != null && oldPath.startsWith("content:/") ? Uri.parse(oldPath) : null;
        final Uri newUri = newPath != null && newPath.startsWith("content:/") ? Uri.parse(newPath) : null;
        updateUriPermissions(context, oldUri, newUri);
    }
}
