/*
 * Receives notifications from the native sync core and turns each into a Message sent to the
 * shared Handler, told apart by an integer `what` code, with any string or long payload in the
 * message's data bundle. It also serves file requests by content URI. These include opening raw
 * file descriptors through the shared Context's ContentResolver, creating directories, renaming,
 * deleting, truncating and listing entries, and mapping a tree URI to candidate absolute paths on
 * each external storage volume. The Handler and Context from the constructor are the only state,
 * and every method relies on them.
 */
package com.brinodex.sync.service;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DocumentFileWrapper;
import unnamed.FsFile;

public class ServiceCallbacks {
    private static final String TAG = "BTSync_ServiceCallbacks";
    private Handler handler;
    private Context context;

    public ServiceCallbacks(Handler handler,String path,Context context)
    {
        this.handler = handler;
        this.context = context;
    }

    public void coreCrashCallback(String logMessage)
    {
    }

    public void startupCompleteCallback() {
        // With a null handler the notification is dropped silently instead of being sent.
        if (handler != null) {
            // Message.obtain takes a pooled message with `what` 25 and zero args; the target must
            // be set before sendToTarget can deliver it.
            Message msg = Message.obtain(null, 25, 0, 0);
            msg.setTarget(handler);
            msg.sendToTarget();
        }
    }
    public void shutdownCompleteCallback() {
        if (handler != null) {
            Message msg = Message.obtain(null, 27, 0, 0);
            msg.setTarget(handler);
            msg.sendToTarget();
        }
    }

    public void configLoadedCallback() {
        Message message = Message.obtain(null, 124, 0, 0);
        message.setTarget(handler);
        message.sendToTarget();
    }

    public void onDeviceConnected(String peerId) {
        Message message = Message.obtain(null, 147, 0, 0);
        // getData creates the bundle on first use, so the peer id rides under the key "peer_id".
        message.getData().putString("peer_id", peerId);
        message.setTarget(handler);
        message.sendToTarget();
    }

    public void OnSyncFolderSelectiveSyncModeChanged(long folderId) {
        Message message = Message.obtain(null, 154, 0, 0);
        message.getData().putLong("folder_id", folderId);
        message.setTarget(handler);
        message.sendToTarget();
    }

    public void fileDownloaded(String file) {
        Message msg = Message.obtain(null, 125, 0, 0);
        msg.getData().putString("file", file);
        msg.setTarget(handler);
        msg.sendToTarget();
    }

    public void fileDeleted(String file) {
        Message msg = Message.obtain(null, 39, 0, 0);
        msg.getData().putString("file", file);
        msg.setTarget(handler);
        msg.sendToTarget();
    }

    /**
     * Returns a raw descriptor owned by the caller, or -1 when the file is missing and create is
     * false, when no descriptor is returned, or on any exception (logged through uSyncLib.log).
     * The create flag also picks the mode: "rw" when true, "r" when false.
     */
    public int getContractFd(String uri, boolean create) {
        ParcelFileDescriptor pfd = null;
        try
        {
            DocumentFileWrapper file = new DocumentFileWrapper(uri,false);
            if (!file.exists())
            {
                if (!create)
                    return -1;

                boolean res = file.create();
            }

            pfd = context.getContentResolver().openFileDescriptor(Uri.parse(file.getPath()), create ? "rw" : "r");
            if (pfd == null)
                return -1;
            // detachFd hands the descriptor to the caller, so the close in the finally block
            // releases only the wrapper, not the returned fd.
            return pfd.detachFd();

        }
        catch (Exception e)
        {
            uSyncLib.log("getContractFd error opening file " + uri + " with error " + e.getMessage());
            return -1;
        }
        finally {
            if (pfd != null)
            {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean buildContractPath(String uri)
    {
        return DocumentFileWrapper.createDirectories(uri);
    }

    /**
     * Only the last segment of the decoded newName is used; for example "a%2Fb.txt" decodes to
     * "a/b.txt" and the entry is renamed to "b.txt". Returns 0 on success and -1 on failure.
     */
    int renameContractPath(String uri, String newName)
    {
        DocumentFileWrapper file = new DocumentFileWrapper(uri);
        File snewFile = new File(Uri.decode(newName));
        return file.renameTo(snewFile.getName()) ? 0 : -1;
    }

    /**
     * Returns 1 when deleted and 0 otherwise, unlike renameContractPath's 0 and -1.
     */
    int deleteContractPath(String uri) throws FileNotFoundException {
        DocumentFileWrapper file = new DocumentFileWrapper(uri);
        return file.delete() ? 1 : 0;
    }

    int truncate(int fd, long size)
    {
        ParcelFileDescriptor pfd = null;
        try {
            // fromFd duplicates the descriptor, so closing pfd below leaves the caller's fd open.
            pfd = ParcelFileDescriptor.fromFd(fd);
            new FileOutputStream(pfd.getFileDescriptor()).getChannel().truncate(size);
            return 0;
        }
        catch (IOException e)
        {
            String msg = e.getMessage();
            return -1;
        }
        finally {
            if (pfd != null)
            {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns an empty array when listing yields null, skips entries whose name is null, and
     * includes dot-prefixed names only when visible is true.
     */
    String[] getFileList(String path, boolean visible)
    {
        DocumentFileWrapper sfile = new DocumentFileWrapper(path);
        FsFile[] files = sfile.listFiles();
        if (files == null)
            return new String[0];
        ArrayList<String> res = new ArrayList<String>();
        for(FsFile file: files)
        {
            if (file.getName() != null) {
                if (!file.getName().startsWith(".") || visible)
                    res.add(file.getName());
            }
        }
        return res.toArray(new String[res.size()]);
    }

    String[] getPossiblePaths(String uri)
    {
        // The text after the last encoded colon "%3A" is decoded as a path relative to a volume
        // root.
        int index = uri.lastIndexOf("%3A");
        String name = "";
        if (index+3 <= uri.length())
            name = Uri.decode(uri.substring(index+3));

        List<String> res = new ArrayList<>();

        File[] files = context.getExternalFilesDirs(null);
        for (File f : files)
        {
            // getExternalFilesDirs returns null for volumes that are not available, so those add
            // no path.
            if (f != null)
            {
                String path = f.getPath();
                // Cutting at "/Android/data/" turns the app's per-volume files directory into the
                // volume root; for example "/storage/emulated/0/Android/data/pkg/files" with name
                // "Docs/Sync" gives "/storage/emulated/0/Docs/Sync".
                int index1 = path.indexOf("/Android/data/");
                String shortPath = path.substring(0, index1);
                File posiibleFile = new File(shortPath,name);
                res.add(posiibleFile.getPath());
            }

        }

        return res.toArray(new String[res.size()]);
    }

    String getContractFilePath(String uri)
    {
        String path = Utils.getSDTreePath(uri);
        return path;
    }
}
