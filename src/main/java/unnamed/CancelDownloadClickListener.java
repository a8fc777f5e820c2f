package unnamed;

import android.view.View;

import java.io.File;

/**
 * Logs a cancel event, submits FolderRemoveCallable for the item's full path, then refreshes the
 * list.
 */
final class CancelDownloadClickListener implements View.OnClickListener {

    private RemoteFolderItemAdapter adapter;
    private BaseNode item;

    public CancelDownloadClickListener(RemoteFolderItemAdapter adapter, BaseNode item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        UsageStats.logFileEvent(new File(item.getDisplayPath()), FileEvent.CANCEL, null);

        SyncController controller = SyncController.getInstance();
        SyncFolder folder = adapter.folder2;
        String path = item.getFullPath();
        // With no core bridge an error task is made and nothing is submitted, but the list still
        // refreshes.
        if (controller.coreBridge == null) {
            Tasks.forError(null);
        } else {
            controller.coreBridge.submitTask(new FolderRemoveCallable(folder, path), null, true);
        }
        if (adapter.listener != null) {
            adapter.listener.refresh();
        }
        adapter.notifyDataSetChanged();
    }
}
