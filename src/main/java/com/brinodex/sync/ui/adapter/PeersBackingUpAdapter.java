/*
 * Lists the peers of one SyncFolder in a backup view, showing each peer's name, an online
 * indicator, and a status line with a progress bar. setPeerStatus picks the status from the
 * folder's paused and indexing state and from the peer's last completed sync, ETA, last-seen time
 * and upload difference. It uses getLastSyncedStatus and getRemainingStatus to turn timestamps and
 * seconds into text. Rows are recycled through a PeerBackingUpHolder kept in the view tag.
 */
package com.brinodex.sync.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.service.FolderPeerEntry;
import com.brinodex.sync.service.SyncFolder;

import java.util.Date;
import java.util.List;

public class PeersBackingUpAdapter extends BaseAdapter {

    private List<FolderPeerEntry> peers;
    private SyncFolder syncFolder;
    private Context context;

    private LayoutInflater inflater;

    public PeersBackingUpAdapter(Context context, List<FolderPeerEntry> peers, SyncFolder syncFolder) {
        this.context = context;
        this.peers = peers;
        this.syncFolder = syncFolder;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null peer list counts as empty.
        return peers != null ? peers.size() : 0;
    }

    @Override
    public FolderPeerEntry getItem(int position) {
        return peers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View rowView = convertView;
        PeerBackingUpHolder folderHolder;
        final FolderPeerEntry peer = getItem(position);

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.device_item_backing_up, viewGroup, false);

            folderHolder = new PeerBackingUpHolder(rowView);
            rowView.setTag(folderHolder);
        } else {
            folderHolder = (PeerBackingUpHolder)rowView.getTag();
        }

        folderHolder.tvName.setText(peer.getName());

        setPeerStatus(peer, folderHolder);

        if (peer.isOnline()) {
            folderHolder.icStatus.setImageResource(R.drawable.ic_indicator_online);
        } else {
            folderHolder.icStatus.setImageResource(R.drawable.ic_indicator_offline);
        }

        return rowView;
    }

    private void setPeerStatus(FolderPeerEntry peer, PeerBackingUpHolder holder) {
        float prog = peer.getProgress();
        // The float progress is truncated, e.g. 42.9 becomes 42.
        holder.progress.setProgress((int)prog);

        // Paused takes priority over every other state, and in this branch only the status text is
        // set.
        if (syncFolder.isPaused()) {
            holder.tvStatus.setText(R.string.state_paused);
        } else {

            long d = peer.getETA();

            // A nonzero last completed sync takes priority over the ETA and shows when that sync
            // finished.
            if (peer.getLastSyncCompleted() != 0) {
                holder.progress.setVisibility(View.GONE);
                holder.tvStatus.setText(String.format(context.getString(R.string.backup_peer_last_synced),
                            getLastSyncedStatus(peer.getLastSyncCompleted())));
            } else {
                // With no ETA, the status shows connecting until the peer has been seen, then
                // indexing if the folder is indexing. Otherwise, a zero upload difference shows
                // indexing with the progress bar, and any other value shows connecting.
                if (d == 0) {
                    holder.progress.setVisibility(View.GONE);
                    if (peer.getLastSeenTime() == 0) {
                        holder.tvStatus.setText(R.string.status_connecting);
                    } else {
                        if (syncFolder.isIndexing()) {
                            holder.tvStatus.setText(R.string.status_indexing);
                        } else {
                            if (peer.getUpDiff() == 0) {
                                holder.progress.setVisibility(View.VISIBLE);
                                holder.tvStatus.setText(R.string.status_indexing);
                            } else {
                                holder.tvStatus.setText(R.string.status_connecting);
                            }
                        }
                    }
                } else {
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.tvStatus.setText(getRemainingStatus(d));
                }
            }
        }
    }

    private String getLastSyncedStatus(long lastSyncCompleted) {
        // The stored value is treated as seconds and scaled to milliseconds. For example, a sync
        // 1800 seconds ago gives less_than_a_hour_ago, while one 7200 seconds ago is printed as a
        // date in the device's locale date format.
        long ts = lastSyncCompleted * 1000;
        String status;
        if ((System.currentTimeMillis() - ts)/1000 < 3600) {
            status = context.getString(R.string.less_than_a_hour_ago);
        } else {
            Date date = new Date(ts);
            java.text.DateFormat df = DateFormat.getDateFormat(context);
            status = df.format(date);
        }

        return status;
    }

    private String getRemainingStatus(long d) {
        // d is in seconds, and integer division rounds down. For example, 3661 gives 61 minutes
        // and more_than_a_hour, 3600 gives 60 and minutes_left, 90 gives 1 and about_a_minute, and
        // 59 gives 0 and less_than_a_minute.
        int min = (int) (d / 60);

        String status;
        if (min > 60) {
            status = context.getString(R.string.more_than_a_hour);
        } else if (min > 1) {
            status = String.format(context.getString(R.string.minutes_left), min);
        } else if (min == 1) {
            status = context.getString(R.string.about_a_minute);
        } else {
            status = context.getString(R.string.less_than_a_minute);
        }

        return status;
    }

    class PeerBackingUpHolder {
        public ProgressBar progress;
        public TextView tvName;
        public TextView tvStatus;
        public ImageView icStatus;

        PeerBackingUpHolder(View view) {
            // A null view leaves every field null.
            if (view != null) {
                progress = (ProgressBar)view.findViewById(R.id.progress);
                tvName = (TextView) view.findViewById(R.id.tx_name);
                tvStatus = (TextView) view.findViewById(R.id.tx_status);
                icStatus = (ImageView) view.findViewById(R.id.ic_status);
            }
        }
    }
}
