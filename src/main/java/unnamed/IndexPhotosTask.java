/*
 * Walks every folder the sync library reports, lists all of its elements recursively, and inserts
 * each file classified as a photo into the MediaStore external images table.
 */
package unnamed;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.brinodex.sync.service.FolderEntry;
import com.brinodex.sync.service.SyncEntry;
import com.brinodex.sync.service.uSyncLib;

final class IndexPhotosTask implements Runnable {
    private ServiceCommandExecutor service;

    IndexPhotosTask(final ServiceCommandExecutor service) {
        this.service = service;
    }

    @Override
    public final void run() {
        final FolderEntry[] folders = uSyncLib.getFolders();
        final ContentValues v = new ContentValues();
        for (final FolderEntry f : folders) {
            final String path = f.folder;
            // Asks for f.files elements from offset 0 with recursion on, so the listing is bounded
            // by the folder's reported file count.
            final SyncEntry[] files = uSyncLib.getFolderElementsInfo(f.getFolderId(), "", true, 0, f.files);
            for (final SyncEntry entry : files) {
                // The absolute path is the folder path, a slash, then the entry's relative path.
                final String filePath = path + "/" + entry.path;
                if (FileCategory.fromFileName(filePath) == FileCategory.Photo) {
                    // One ContentValues is reused; put replaces the DATA entry, so each insert
                    // carries only the current file's path.
                    v.put(MediaStore.Images.Media.DATA, filePath);
                    service.service.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
                }
            }
        }
    }

}
