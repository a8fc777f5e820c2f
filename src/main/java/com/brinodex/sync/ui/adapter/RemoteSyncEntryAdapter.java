/*
 * Shows the children of a sync tree folder as rows with an icon, a name, a size and, for remote
 * files being synced, a progress bar and a cancel button. Entries come from the base class's
 * getItem, and a null entry is drawn as a loading row. Every bind first resets the row's listener
 * and optional views to hidden, and then the entry's kind decides what to show, because rows are
 * recycled. Tapping cancel records a statistic, asks SyncController to cancel the download within
 * this adapter's folder, tells the optional listener and redraws the list.
 */
package com.brinodex.sync.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.SyncFile;
import com.brinodex.sync.service.SyncFileType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.service.SyncTreeElement;
import com.brinodex.sync.service.SyncTreeFile;
import com.brinodex.sync.service.SyncTreeFolder;
import com.brinodex.sync.statisticnew.SyncStatistic;
import com.brinodex.sync.utils.Utils;

import java.io.File;

public class RemoteSyncEntryAdapter  extends SyncTreeAdapter {
    /**
     * The sync folder passed to cancelFileDownload; it is separate from the tree root that the
     * base class navigates.
     */
    SyncFolder folder;
    Context context;

    private SyncFolderFilesListener syncFolderFilesListener;

    /**
     * Optional callback, called after a download is cancelled; it stays null until
     * setSyncFolderFilesListener is called.
     */
    public interface SyncFolderFilesListener {
        void onCancelDownload();
    }

    public RemoteSyncEntryAdapter(Context context, SyncFolder folder, int layoutResourceId) {
        super(context, layoutResourceId);
        this.context = context;
        this.folder = folder;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RemoteSyncFolderHolder holder;
        if (row == null) {
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RemoteSyncFolderHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.img_file_icon);
            holder.txtTitle = (TextView) row.findViewById(R.id.tx_file_name);
            holder.txtSize = (TextView) row.findViewById(R.id.tx_file_size);
            holder.progress = (ProgressBar) row.findViewById(R.id.pg_loading);
            holder.imgDone = (ImageView) row.findViewById(R.id.done);
            holder.imgCancel = (ImageButton) row.findViewById(R.id.cancel);
            holder.stub =  row.findViewById(R.id.stub);
            row.setTag(holder);
        } else {
            holder = (RemoteSyncFolderHolder) row.getTag();
        }

        // highlight color selected item
        if (selectedItemsIds.get(position))
            row.setBackgroundColor(context.getResources().getColor(R.color.list_second_item_press));
        else {
            // Unselected rows alternate selectors by parity, with even positions using
            // list_item_selector.
            row.setBackgroundResource((position % 2 == 0) ?
                    R.drawable.list_item_selector :
                    R.drawable.list_second_item_selector);
        }

        // Clears what a recycled row may still carry from another entry; only file rows set a
        // cancel listener again, so folder and loading rows end up with none.
        holder.imgCancel.setOnClickListener(null);
        holder.txtSize.setVisibility(View.INVISIBLE);
        holder.progress.setVisibility(View.GONE);
        holder.stub.setVisibility(View.GONE);


        // Stays empty when the entry is neither a tree folder nor a tree file, so the title is
        // cleared rather than left over.
        String name = "";
        // In the base class, positions divisible by 10 also ask the root to preload elements
        // before this lookup.
        SyncTreeElement entry = (SyncTreeElement) getItem(position);

        // loading
        if (entry ==  null) {
            holder.imgCancel.setVisibility(View.GONE);
            holder.imgIcon.setVisibility(View.INVISIBLE);
            holder.imgDone.setVisibility(View.GONE);
            holder.txtTitle.setTextColor(context.getResources().getColor(R.color.tx_default));
            holder.txtTitle.setText(R.string.loading);
        }
        else {
            holder.imgIcon.setVisibility(View.VISIBLE);
            // Each non-null entry is activated on every bind; the base class's goBack deactivates
            // the root being left.
            entry.activate();
            // folders
            if (entry instanceof SyncTreeFolder) {
                holder.imgCancel.setVisibility(View.GONE);
                holder.imgDone.setVisibility(View.GONE);
                holder.imgIcon.setImageResource(R.drawable.file_folder);
                holder.txtTitle.setTextColor(context.getResources().getColor(R.color.tx_default));
                name = entry.getName();
            }
            // for files
            if (entry instanceof SyncTreeFile) {
                // The listener is attached to every file row, but the button becomes visible only
                // for remote, synced files below.
                holder.imgCancel.setOnClickListener(new CancelClickListener(entry));

                name = entry.getName();
                holder.imgCancel.setVisibility(View.GONE);
                SyncFile file = ((SyncTreeFile)entry).getSyncFile();
                if (file != null) {
                    holder.txtSize.setVisibility(View.VISIBLE);
                    holder.txtSize.setText(Utils.readableFileSize(file.getSize()));

                    // Remote and synced files show the stub, the progress bar and the cancel
                    // button in the default colour; remote files that are not synced show only the
                    // size; non-remote files use the tx_new colour and show the stub and the done
                    // mark.
                    if (file.getIsRemote()) {
                        if (file.getIsSynced()) {
                            holder.stub.setVisibility(View.VISIBLE);
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.progress.setProgress( file.getProgress() );
                            holder.imgCancel.setVisibility(View.VISIBLE);
                        }
                        holder.imgDone.setVisibility(View.GONE);
                        holder.txtTitle.setTextColor(context.getResources().getColor(R.color.tx_default));
                    }
                    else {
                        holder.txtTitle.setTextColor(context.getResources().getColor(R.color.tx_new));
                        holder.stub.setVisibility(View.VISIBLE);
                        holder.imgDone.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A file with no SyncFile keeps its size hidden and gets the default colour.
                    holder.txtTitle.setTextColor(context.getResources().getColor(R.color.tx_default));
                    holder.imgDone.setVisibility(View.GONE);
                }
                // File icons are looked up from the name through SyncFileType, while folders use
                // the fixed folder icon set above.
                holder.imgIcon.setImageResource(SyncFileType.getImageID(entry.getName()));
            }
            holder.txtTitle.setText(name);
        }

        return row;
    }


    /**
     * Holds the element that was bound when the row was drawn, so a click cancels that element.
     */
    class CancelClickListener implements View.OnClickListener {

        SyncTreeElement element;

        public CancelClickListener(SyncTreeElement element) {
            this.element = element;
        }

        @Override
        public void onClick(View v) {
            // The statistic uses the element's full path, while the controller call below uses
            // getPath together with the adapter's folder.
            SyncStatistic.track(new File(element.getFullPath()), SyncStatistic.FileAction.CANCEL, null);

            SyncController.getInstance().cancelFileDownload(folder, element.getPath());

            if (syncFolderFilesListener != null) {
                syncFolderFilesListener.onCancelDownload();
            }

            // Redraws so the rows bind again and reflect the cancelled download.
            notifyDataSetChanged();
        }
    }



    class RemoteSyncFolderHolder {
        TextView txtTitle;
        ProgressBar progress;
        TextView txtSize;
        ImageButton imgCancel;
        ImageView imgDone;
        ImageView imgIcon;
        View stub;
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setSyncFolderFilesListener(SyncFolderFilesListener syncFolderFilesListener) {
        this.syncFolderFilesListener = syncFolderFilesListener;
    }

}
