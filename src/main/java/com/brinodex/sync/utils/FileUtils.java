/*
 * Storage helpers: a write probe and two KitKat-and-later checks. The checks treat entry 0 of
 * getExternalFilesDirs as primary storage and skip it. From each other entry they take the first
 * path segment after "/storage/" as a volume name. They then match a directory against that name
 * under "/storage" or "/mnt".
 */
package com.brinodex.sync.utils;

import android.annotation.TargetApi;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    private static final String TAG = "BTSync - FileUtils";

    private static final String STORAGE_POSSIBLE_PATH[] = new String[]{"/storage", "/mnt"};

    /**
     * Probes by creating and deleting a temp file in the directory. Only an IOException from
     * createNewFile gives false; the delete result is ignored.
     */
    public static boolean haveWritePermission(File file){
        File temp = new File(file, "test.tmp");
        boolean result = true;

        try {
            temp.createNewFile();
            temp.delete();
        } catch (IOException e) {
            Log.d(TAG, "cant write to " + file.getPath());
            result = false;
        }

        return result;
    }

    @TargetApi(19)
    public static boolean isDirInExtSd(Context context, File dir) {
        boolean result = false;

        if(Utils.hasKitKat()) {
            File[] externalFileStorages = context.getExternalFilesDirs(null);

            if(externalFileStorages.length == 1) {
                return false;
            }

            List<String> externalStoragesPaths = new ArrayList<String>();

            for(int i = 1; i< externalFileStorages.length; i++) {
                if(externalFileStorages[i] != null) {
                    // For "/storage/sdcard1/Android/data/x/files", stripping "/storage/" and
                    // cutting at the next slash leaves "sdcard1".
                    String path = externalFileStorages[i].getPath().substring(STORAGE_POSSIBLE_PATH[0].length()+1);
                    int index = path.indexOf("/");
                    path = path.substring(0, index);
                    externalStoragesPaths.add(path);
                }
            }

            if(!externalStoragesPaths.isEmpty()) {
                String filePath = dir.getPath();
                for(String path : externalStoragesPaths) {
                    for(String possiblePath : STORAGE_POSSIBLE_PATH) {
                        // Either root counts, so both "/storage/sdcard1/Music" and
                        // "/mnt/sdcard1/Music" match volume "sdcard1".
                        if(filePath.startsWith(possiblePath +"/"+path)) {
                            result = true;
                        }
                    }
                }
            }

        }

        return result;
    }

    @TargetApi(19)
    public static File getAppDir(Context context, File dir) {
        File result = null;

        if(Utils.hasKitKat()) {
            File[] externalFileStorages = context.getExternalFilesDirs(null);

            if(externalFileStorages.length == 1) {
                return result;
            }

            int index = -1;

            // Records which root dir starts with, so paths can be rewritten under it.
            for(int i=0; i < STORAGE_POSSIBLE_PATH.length; i++) {
                String storage = STORAGE_POSSIBLE_PATH[i];
                if(dir.getPath().startsWith(storage)) {
                    index = i;
                    break;
                }
            }

            if(index == -1) {
                Log.d(TAG, "Unknown ext path : " + dir.getPath());
                return result;
            }

            for(int i = 1; i< externalFileStorages.length; i++) {
                File external = externalFileStorages[i];
                if(external == null) {
                    continue;
                }
                String path = external.getPath();
                // With dir "/mnt/sdcard1/Music", the entry "/storage/sdcard1/Android/data/x/files"
                // becomes "/mnt/sdcard1/Android/data/x/files". extPath is then "sdcard1", so that
                // File is returned.
                path = path.replaceFirst(STORAGE_POSSIBLE_PATH[0], STORAGE_POSSIBLE_PATH[index]);

                String extPath = path.substring(STORAGE_POSSIBLE_PATH[index].length()+1);
                int end = extPath.indexOf("/");
                extPath = extPath.substring(0, end);
                if(dir.getPath().startsWith(STORAGE_POSSIBLE_PATH[index]+"/"+extPath)) {
                    result = new File(path);
                    break;
                }

            }

        }

        return result;
    }

}
