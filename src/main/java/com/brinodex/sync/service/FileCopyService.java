/*
 * Copies a batch of file URIs, passed as intent extras, into a destination folder on the service's
 * worker thread, showing progress in a foreground notification and a summary notification at the
 * end. onHandleIntent reads the extras and sums all sizes with computeTotalSize so progress can be
 * a batch percentage. It then streams each file through one shared 8 KB buffer into a child
 * created under the folder, naming it through lastPathSegment with fallbacks. copiedBytes,
 * fileIndex and failedCount are fields reset at the start of each request and read by the progress
 * and summary code. A failing file is counted and logged without stopping the batch.
 */
package com.brinodex.sync.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;

import com.brinodex.sync.R;
import com.brinodex.sync.ui.activity.StartActivity;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import unnamed.FileEvent;
import unnamed.FileInfo;
import unnamed.FsFile;
import unnamed.Logger;
import unnamed.ServiceException;
import unnamed.UsageStats;

public class FileCopyService extends IntentService {

    private static String TAG = Utils.getTag("FileCopyService");

    private List files;
    private String folder;
    private String folderName;
    private String firstFileName;
    private int initialCounter = 0;
    private long totalSize = 0;

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    /**
     * Running byte count over all files of the current request; divided by totalSize it gives the
     * percentage shown in the notification.
     */
    private volatile long copiedBytes = 0;
    /**
     * Position of the file being copied; only the file at index 0 may take its name from
     * firstFileName.
     */
    private int fileIndex = 0;
    /**
     * Files that threw during copying; subtracted from the batch size when the summary title is
     * built.
     */
    private volatile int failedCount = 0;

    public FileCopyService() {
        super("FCS");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only action 1 does any work; any other value, including the default 0 for a missing
        // extra, leaves the request ignored.
        int action = intent.getIntExtra("param_action", 0);
        if (action == 1) {
            files = intent.getParcelableArrayListExtra("param_files");
            folder = intent.getStringExtra("param_folder");
            folderName = intent.getStringExtra("param_folder_name");
            firstFileName = intent.getStringExtra("param_first_file_name");
            initialCounter = intent.getIntExtra("param_initial_counter", 0);

            // The counters are reset here because one service instance handles queued requests one
            // after another and would otherwise carry totals over.
            if (files != null && folder != null) {
                copiedBytes = 0;
                fileIndex = 0;
                failedCount = 0;
                totalSize = computeTotalSize(files);

                notificationManager = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                notificationBuilder = new NotificationCompat.Builder(this);
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_copy_large);
                notificationBuilder.setLargeIcon(icon);
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_uploading);

                if (files.size() == 1) {
                    notificationBuilder.setContentTitle(String.format(getString(R.string.copying_files_notification_title_one), folderName));
                } else {
                    notificationBuilder.setContentTitle(String.format(getString(R.string.copying_files_notification_title), Integer.toString(files.size()), folderName));
                }

                // Indeterminate bar until the first chunk is written and a real percentage exists.
                notificationBuilder.setProgress(100, 0, true);

                Intent notificationIntent = new Intent(this, StartActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
                notificationBuilder.setContentIntent(pendingIntent);

                // Runs in the foreground under notification 10; the progress updates below post
                // with the same id, so they replace it in place.
                startForeground(10, notificationBuilder.build());

                byte[] buffer = new byte[8192];

                for (Object o : files) {
                    // The cast sits outside the per-file try, so a non-Uri element is not counted
                    // in failedCount.
                    Uri uri = (Uri) o;

                    FileInputStream fin = null;
                    FileOutputStream fout = null;
                    long fileSize = 0;

                    try {
                        FileInfo fileInfo = Utils.getInfoFromURI(this, uri);
                        UsageStats.logFileEvent(fileInfo, FileEvent.ADD, "Extension");
                        fileSize = fileInfo.size;
                        // Reset for each file, so the first chunk of every file always refreshes
                        // the notification.
                        long lastNotificationTime = 0;
                        String fileName = lastPathSegment(fileInfo.name);
                        // When the reported name has no usable last segment, the first file falls
                        // back to the name passed in the intent and later files get a generated
                        // name.
                        if (Utils.isEmptyOrNull(fileName)) {
                            if (fileIndex == 0) {
                                fileName = lastPathSegment(firstFileName);
                            } else {
                                fileName = Utils.generateFileName();
                            }
                        }

                        // Opens the URI's path as a local file, separately from how getInfoFromURI
                        // resolved the name and size.
                        File file = new File(uri.getPath());
                        fin = new FileInputStream(file);

                        FsFile folderFile = FsFile.fromPath(folder, false);
                        FsFile newFile = folderFile.createChild(fileName,true);

                        fout = newFile.openOutputStream(getApplicationContext());

                        while (true) {
                            int numread = fin.read(buffer, 0, buffer.length);
                            if (numread == -1)
                                break;

                            fout.write(buffer, 0, numread);

                            copiedBytes += numread;

                            long now = System.currentTimeMillis();
                            // Updates at most once per second; e.g. copiedBytes 5 MB of totalSize
                            // 20 MB gives 5*100/20 = 25 percent, multiplying before dividing to
                            // keep integer precision, and a zero total shows 0 instead of dividing
                            // by zero.
                            if (now - lastNotificationTime > 1000) {
                                lastNotificationTime = now;

                                notificationBuilder.setProgress(100, totalSize > 0 ? (int)(copiedBytes * 100 / totalSize) : 0, false);
                                notificationBuilder.setContentText(String.format(getString(R.string.copying_files_content_text),
                                        Utils.readableFileSize(copiedBytes), Utils.readableFileSize(totalSize)));
                                notificationManager.notify(10, notificationBuilder.build());
                            }
                        }

                    } catch (ServiceException e) {
                        // A ServiceException counts the file as failed without moving copiedBytes.
                        e.printStackTrace();
                        failedCount++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Other failures advance copiedBytes by the file's reported size so the
                        // bar moves on past it.
                        copiedBytes += fileSize;
                        failedCount++;
                        Logger.e(TAG, "uri: " + uri.toString());
                        Logger.e(e);
                    } finally {
                        // If opening failed, a stream is still null and close() throws; each close
                        // has its own catch so one failure cannot skip the other.
                        try {
                            fin.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            fout.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Incremented after success and failure alike, so the firstFileName fallback
                    // only ever applies to the first URI in the list.
                    fileIndex++;
                }

                // Files copying is finished
                notificationBuilder.setProgress(0, 0, false);
                // The same builder is reused, so the bar is cleared and the icons, title and text
                // are all replaced for the summary.
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_stat_success));
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_success_small);
                // Counts added files including those from initialCounter: 2 earlier, 3 in this
                // batch and 1 failed gives 2 + 3 - 1 = 4 with the plural title; only exactly 1
                // uses the singular title.
                int resultCount = initialCounter + files.size() - failedCount;
                if (resultCount == 1) {
                    notificationBuilder.setContentTitle(getString(R.string.added_file_notification_title));
                } else {
                    notificationBuilder.setContentTitle(String.format(getString(R.string.added_files_notification_title),
                            Integer.toString(resultCount)));
                }
                notificationBuilder.setContentText(folderName);
                notificationBuilder.setContentInfo(Utils.readableFileSize(totalSize));
                // stopForeground(true) removes notification 10, so the summary is posted under a
                // separate id 11 to stay visible after the service ends.
                stopForeground(true);
                notificationManager.notify(11, notificationBuilder.build());
                // IntentService stops the service itself once no later request is queued.
            }
        }
    }

    /**
     * Keeps what follows the last '/' or '\': "a/b\c.txt" becomes "c.txt", a name without
     * separators is returned whole because the index is -1, and "." or ".." become empty so the
     * caller's empty check applies a fallback name.
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String segment = name.substring(index + 1);
        if (segment.equals(".") || segment.equals("..")) {
            return "";
        }
        return segment;
    }

    /**
     * Runs before any copying starts; a file whose size lookup throws ServiceException adds 0 to
     * the total.
     */
    private long computeTotalSize(List files) {
        long totalSize = 0;
        for (Object o : files) {
            Uri uri = (Uri)o;
            try {
                totalSize += Utils.getUriFileSize(this, uri);
            } catch (ServiceException e) {
                e.printStackTrace();
            }
        }

        return totalSize;
    }

}
