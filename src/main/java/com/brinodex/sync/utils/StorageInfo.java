/*
 * Finds the storage volumes the app can offer and labels them. getStorageList first asks
 * StorageManager for its volume list by reflection, and only when that returns null does it parse
 * /proc/mounts around the primary external storage directory. Entries are immutable, so any later
 * adjustment swaps in a new StorageInfo at the same list position.
 */
package com.brinodex.sync.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.brinodex.sync.BtsyncApplication;
import com.brinodex.sync.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

public class StorageInfo {
    private static final String TAG = "BTSync_StorageInfo";
    public final String path;
    public final boolean removable;
    /**
     * The volume's position: its index in the reflected volume array, 0 for primary storage and a
     * count from 1 for removable mounts in the mount-table path, or -2 for the root entry.
     */
    public final int number;

    StorageInfo(String path, boolean removable, int number) {
        this.path = path;
        this.removable = removable;
        this.number = number;
    }

    /**
     * Root (-2) is checked first, then non-removable volumes get the internal label; a removable
     * volume numbered 2 or higher gets a suffix, e.g. number 2 gives the sd_card text plus " 2",
     * while lower numbers give the bare sd_card text.
     */
    public String getDisplayName(Context context) {
        StringBuilder res = new StringBuilder();
        String sdCard = context.getResources().getString(R.string.sd_card);
        String inrernalCard = context.getResources().getString(R.string.internal_sd_card);
        if(number == -2){
            res.append(context.getResources().getString(R.string.root_directory));
        }
        else if (!removable) {
            res.append(inrernalCard);
        } else if (number > 1) {
            res.append(sdCard + " " + number);
        } else {
            res.append(sdCard);
        }
        return res.toString();
    }

    public static List<StorageInfo> getStorageList(Context context, boolean addRoot, boolean useKitKat) {
        List<StorageInfo> list = getStorageVolumes(context);
        if(list == null) {
            list = getMountStorageList();
        }

        // On KitKat and later, and only while BtsyncApplication.isReady() is false, a volume
        // containing one of the app's external files directories is narrowed to that directory,
        // keeping its flag and number.
        if(useKitKat && Utils.hasKitKat() && !BtsyncApplication.isReady()) {
            File[] dirs = context.getExternalFilesDirs(null);
            // Index 0 is skipped, so the first returned directory never replaces a path; null
            // entries, returned for unavailable storage, are ignored, and the first volume whose
            // path is a prefix wins.
            for (int i = 1; i < dirs.length; ++i) {
                if(dirs[i] != null) {
                    String path = dirs[i].getPath();
                    for (int j = 0; j < list.size(); ++j) {
                        StorageInfo info = list.get(j);
                        if (path.startsWith(info.path)) {
                            list.set(j, new StorageInfo(path, info.removable, info.number));
                            break;
                        }
                    }
                }
            }
        }

        // Appended last with number -2, which getDisplayName maps to the root directory label.
        if(addRoot) {
            list.add(new StorageInfo("/", false, -2));
        }

        return list;
    }


    /**
     * An empty list gives false.
     */
    public static boolean hasSd(List<StorageInfo> storages) {
        for (StorageInfo info : storages) {
            if (info.removable) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null if the reflective call fails or any element lacks a readable mPath field, which
     * makes getStorageList use the mount table; a non-array result yields an empty list.
     */
    public static List<StorageInfo> getStorageVolumes(Context ctx) {
        List<StorageInfo> list = new ArrayList<StorageInfo>();
        StorageManager sm = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
        // getVolumeList is called through reflection
        Object result = null;
        try {
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            result = getVolumeList.invoke(sm);
        } catch(Exception e) {
            Log.e(TAG, "Cannot find method getVolumeList");
            return null;
        }
        if (result.getClass().isArray()) {
            int length = Array.getLength(result);
            for(int i = 0; i < length; ++i) {
                // Until mRemovable is read, only the first volume counts as fixed; that guess
                // stays if the field cannot be read.
                boolean removable = i != 0;
                Object storageVolumeElement = Array.get(result, i);
                String mPath;
                try {
                    Field field = storageVolumeElement.getClass().getDeclaredField("mPath");
                    field.setAccessible(true);
                    mPath = field.get(storageVolumeElement).toString();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return null;
                }
                try {
                    Field field = storageVolumeElement.getClass().getDeclaredField("mRemovable");
                    field.setAccessible(true);
                    removable = (Boolean)field.get(storageVolumeElement);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                File f = new File(mPath);
                // Unreadable volumes are dropped but the index still advances, so numbers can have
                // gaps.
                if(f.canRead()) {
                    StorageInfo info = new StorageInfo(mPath, removable, i);
                    list.add(info);
                }
            }
        }
        return list;
    }


    /**
     * Null unless primary storage is mounted, writable or read-only; before Gingerbread it is
     * reported as not removable.
     */
    private static StorageInfo getDefaultStorageInfo() {
        String path = Environment.getExternalStorageDirectory().getPath();
        boolean removable = Utils.hasGingerbread() ? (boolean)Environment.isExternalStorageRemovable() : false;
        String state = Environment.getExternalStorageState();
        boolean available = state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        return available ? new StorageInfo(path, removable, 0) : null;
    }

    /**
     * Reads /proc/mounts twice: the first pass adds removable mounts, the second rewrites any
     * entry whose path equals a line's first field into that line's mount point. Read errors are
     * printed and the entries gathered so far are returned.
     */
    private static List<StorageInfo> getMountStorageList() {
        List<StorageInfo> list = new ArrayList<StorageInfo>();
        HashSet<String> paths = new HashSet<String>();
        int cur_removable_number = 1;

        // Listed first, and its path is recorded so the mount table cannot add it again.
        final StorageInfo defaultStorageInfo = getDefaultStorageInfo();
        if(defaultStorageInfo != null) {
            paths.add(defaultStorageInfo.path);
            list.add(0, defaultStorageInfo);
        }

        BufferedReader buf_reader = null;
        try {
            buf_reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            Log.d(TAG, "/proc/mounts");
            while((line = buf_reader.readLine()) != null) {
                Log.d(TAG, line);
                // Only lines mentioning vfat or /mnt are split; space-separated fields give the
                // device, then the mount point.
                if(line.contains("vfat") || line.contains("/mnt")) {
                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    String unused = tokens.nextToken(); //device
                    String mount_point = tokens.nextToken(); //mount point
                    if(paths.contains(mount_point)) {
                        continue;
                    }
                    String flags = tokens.nextToken(); //flags
                    List<String> flag_list = Arrays.asList(flags.split(","));

                    // A vold block device counts as a removable card unless the line names secure,
                    // asec, obb, device-mapper or tmpfs mounts; e.g. '/dev/block/vold/a /mnt/ext
                    // vfat rw' adds /mnt/ext as number 1, and the next match gets 2.
                    if(line.contains("/dev/block/vold")) {
                        if (!line.contains("/mnt/secure")
                                && !line.contains("/mnt/asec")
                                && !line.contains("/mnt/obb")
                                && !line.contains("/dev/mapper")
                                && !line.contains("tmpfs")) {
                            paths.add(mount_point);
                            list.add(new StorageInfo(mount_point, true, cur_removable_number++));
                        }
                    }
                }
            }
        } catch(FileNotFoundException ex) {
            ex.printStackTrace();
        } catch(IOException ex) {
            ex.printStackTrace();
        } finally {
            if(buf_reader != null) {
                try {
                    buf_reader.close();
                } catch(IOException ex) {}
            }
        }

        buf_reader = null;
        try {
            buf_reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            Log.d(TAG, "/proc/mounts");
            while((line = buf_reader.readLine()) != null) {
                Log.d(TAG, line);
                if(line.contains("vfat") || line.contains("/mnt")) {
                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    String device = tokens.nextToken(); //device
                    String mount_point = tokens.nextToken(); //mount point
                    for(int i = 0; i < list.size(); ++i)
                    {
                        StorageInfo info = list.get(i);
                        // Every matching entry is replaced in place, keeping its flag and number.
                        if(info.path.equals(device)) {
                            list.set(i, new StorageInfo(mount_point, info.removable, info.number));
                        }
                    }
                }
            }
        } catch(FileNotFoundException ex) {
            ex.printStackTrace();
        } catch(IOException ex) {
            ex.printStackTrace();
        } finally {
            if(buf_reader != null) {
                try {
                    buf_reader.close();
                } catch(IOException ex) {}
            }
        }
        return list;
    }


}
