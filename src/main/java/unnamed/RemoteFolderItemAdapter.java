/*
 * Binds the remote folder's nodes to grid rows: an up row for a null item, folders with a folder
 * icon, and files with size, sync progress, a status icon and a cancel button.
 * CancelDownloadClickListener reads folder2 and calls listener to refresh after a cancel.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinodex.sync.utils.Utils;

public final class RemoteFolderItemAdapter extends FolderPagerAdapter {
    private Context context;
    SyncFolder folder2;
    public Refreshable listener;

    public RemoteFolderItemAdapter(Context context, SyncFolder folder) {
        super(context, R.layout.browser_grid_item);
        this.context = context;
        this.folder2 = folder;
    }

    @Override
    public final View getItemView(int position, View convertView, ViewGroup parent) {
        FolderItemViewHolder holder;
        // New rows are inflated from the layout held in columns and their views cached in a
        // FolderItemViewHolder tag; recycled rows reuse it.
        if (convertView == null) {
            convertView = inflater.inflate(columns, parent, false);
            holder = new FolderItemViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.size);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.statusIcon);
            holder.cancelButton = (ImageButton) convertView.findViewById(R.id.cancelButton);
            holder.infoRow = convertView.findViewById(R.id.infoRow2);
            convertView.setTag(holder);
        } else {
            holder = (FolderItemViewHolder) convertView.getTag();
        }

        // Checked rows get the selected colour; others alternate white on even and grey on odd
        // positions.
        if (checkedItems.get(position)) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.list_item_selected));
        } else {
            convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.white_item_bg : R.drawable.grey_item_bg);
        }

        // Rows are recycled, so the cancel listener and the size, progress and info views are
        // reset on every bind before the item decides what to show.
        holder.cancelButton.setOnClickListener(null);

        holder.sizeView.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        holder.infoRow.setVisibility(View.GONE);

        String title = "";
        BaseNode item = (BaseNode) getItem(position);
        // A null item is the navigation-up row, with no icon, status icon or cancel button.
        if (item == null) {
            holder.cancelButton.setVisibility(View.GONE);
            holder.icon.setVisibility(View.INVISIBLE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black_primary));
            holder.nameView.setText(R.string.navigation_up_descr);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            item.activate();

            if (item instanceof FolderNode) {
                holder.cancelButton.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);

                holder.icon.setImageResource(R.drawable.ic_folder);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.black_primary));
                title = item.name;
            }

            if (item instanceof FileNode) {
                // Every file row gets a cancel listener, but the button only shows for a ready,
                // writable file.
                holder.cancelButton.setOnClickListener(new CancelDownloadClickListener(this, item));

                title = item.name;
                holder.cancelButton.setVisibility(View.GONE);
                SyncFileEntry syncFile = ((FileNode) item).getSyncFile();
                // Without a sync entry the file shows plainly in black. A ready entry is black
                // with no status icon, plus the progress bar and cancel button when writable; an
                // entry that is not ready shows its name in red with the info row and status icon.
                if (syncFile != null) {
                    holder.sizeView.setVisibility(View.VISIBLE);
                    holder.sizeView.setText(Utils.readableFileSize(syncFile.size));
                    if (syncFile.isReady()) {
                        if (syncFile.isWritable()) {
                            holder.infoRow.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.progressBar.setProgress(syncFile.progress);
                            holder.cancelButton.setVisibility(View.VISIBLE);
                        }
                        holder.statusIcon.setVisibility(View.GONE);
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.black_primary));
                    } else {
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.red_primary));

                        holder.infoRow.setVisibility(View.VISIBLE);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.black_primary));
                    holder.statusIcon.setVisibility(View.GONE);
                }
                // The icon is chosen from the file name's category.
                holder.icon.setImageResource(FileCategory.getIconResource(item.name));
            }
            // An item that is neither a folder nor a file node keeps the empty title.
            holder.nameView.setText(title);
        }

        return convertView;
    }
}
