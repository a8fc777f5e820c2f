/*
 * Runnable that passes one directory path to uSyncLib as the default download directory.
 */
package unnamed;

import com.brinodex.sync.service.uSyncLib;

final class SetDownloadDirTask implements Runnable {
    private String directory;

    SetDownloadDirTask(final String newDirectory) {
        directory = newDirectory;
    }

    @Override
    public final void run() {
        uSyncLib.setDefaultDownloadDirectory(directory);
    }
}
