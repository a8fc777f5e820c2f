package unnamed;

import android.view.View;

import java.io.File;

/**
 * Logs a cancel event, posts CancelFileCommand for the item's full path, then refreshes the list.
 */
final class CancelClickListener3 implements View.OnClickListener {

    private FolderItemAdapter2 adapter;
    private BaseNode item;

    public CancelClickListener3(FolderItemAdapter2 adapter, BaseNode item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        UsageStats.logFileEvent(new File(item.getDisplayPath()), FileEvent.CANCEL, null);

        SyncController controller = SyncController.getInstance();
        SyncFolder folder = adapter.folder2;
        String path = item.getFullPath();
        // With no command queue an error is reported and nothing is posted, but the list still
        // refreshes.
        if (controller.commandQueue == null) {
            SyncErrors.report(null);
        } else {
            controller.commandQueue.post(new CancelFileCommand(folder, path), null, true);
        }
        if (adapter.listener != null) {
            adapter.listener.refresh();
        }
        adapter.notifyDataSetChanged();
    }
}
