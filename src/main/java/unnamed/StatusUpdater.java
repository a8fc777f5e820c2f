/*
 * Runnable posted by FolderStatusTask that writes one status snapshot into the fragment's views on
 * the UI thread.
 */
package unnamed;

import com.brinodex.sync.utils.Utils;

final class StatusUpdater implements Runnable {
    private FolderStatusTask task;
    private int count;
    private long downloaded;
    private long total;
    private String status;

    StatusUpdater(FolderStatusTask task, int count, long downloaded, long total, String status) {
        this.task = task;
        this.count = count;
        this.downloaded = downloaded;
        this.total = total;
        this.status = status;
    }

    @Override
    public final void run() {
        // getResources throws IllegalStateException once the fragment is detached, and such an
        // update is dropped. count both selects the plural form and fills the number. downloaded
        // goes into the format as a raw number, and total as a readable size.
        try {
            this.task.fragment.countView.setText(this.task.fragment.getResources().getQuantityString(R.plurals.label_peer_count, this.count, new Object[]{Integer.valueOf(this.count)}));
            this.task.fragment.infoView.setText(String.format(this.task.sizeFormat, new Object[]{Long.valueOf(this.downloaded), Utils.readableFileSize(this.total)}));
            this.task.fragment.statusView.setText(this.status);
            this.task.fragment.updateToggleButton();
        } catch (IllegalStateException e) {
        }
    }
}
