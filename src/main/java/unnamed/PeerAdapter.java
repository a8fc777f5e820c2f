/*
 * Lists the peers of one folder, one row per FolderPeerEntry, each showing a name, progress, an
 * online icon and a status line. The status is chosen first by whether the folder is paused, then
 * by whether the peer has a completed sync time, then by its ETA. A null peer list counts as
 * empty.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinodex.sync.service.FolderPeerEntry;

import java.util.Date;
import java.util.List;

public final class PeerAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List peers;
    /**
     * Read on every bind for paused and indexing, so each redraw reflects the folder's current
     * state.
     */
    private SyncFolder folder;

    public PeerAdapter(Context context, List peers, SyncFolder folder) {
        this.context = context;
        this.peers = peers;
        this.folder = folder;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public final int getCount() {
        return this.peers != null?this.peers.size():0;
    }
    public final long getItemId(int position) {
        return (long)position;
    }

    public final Object getItem(int position) {
        return this.getPeer(position);
    }

    private FolderPeerEntry getPeer(int position) {
        return (FolderPeerEntry)this.peers.get(position);
    }


    public final View getView(int position, View convertView, ViewGroup parent) {
        FolderPeerEntry entry = this.getPeer(position);
        PeerProgressViewHolder holder;
        if(convertView == null) {
            convertView = this.inflater.inflate(2130903084, parent, false);
            holder = new PeerProgressViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PeerProgressViewHolder)convertView.getTag();
        }

        holder.nameText.setText(entry.getName());
        float progress = entry.getProgress();
        // The float progress is truncated to an int, so 99.9 shows as 99.
        holder.progressBar.setProgress((int)progress);
        if(this.folder.paused) {
            holder.statusText.setText(2131100169);
        } else {
            long eta = entry.getETA();
            TextView statusView;
            String status;
            // A nonzero completed-sync time takes precedence over the ETA. It is multiplied by
            // 1000 to get milliseconds. For example, a sync 30 minutes ago gives elapsedSeconds
            // 1800, which is under 3600, so a fixed string is used instead of a formatted date.
            if(entry.getLastSyncCompleted() != 0L) {
                holder.progressBar.setVisibility(View.GONE);
                statusView = holder.statusText;
                status = context.getString(2131099744);
                long syncedAt = entry.getLastSyncCompleted() * 1000L;
                long elapsedSeconds = (System.currentTimeMillis() - syncedAt) / 1000L;
                String when;
                if(elapsedSeconds < 3600L) {
                    when = context.getString(2131099972);
                } else {
                    Date date = new Date(syncedAt);
                    java.text.DateFormat dateFormat = DateFormat.getDateFormat(this.context);
                    when = dateFormat.format(date);
                }

                // The completed-sync string must accept one format argument, the time text.
                status = String.format(status, new Object[]{when});
                statusView.setText(status);
            } else if(eta == 0L) {
                holder.progressBar.setVisibility(View.GONE);
                if(entry.getLastSeenTime() == 0L) {
                    holder.statusText.setText(2131100170);
                } else if(this.folder.indexing) {
                    holder.statusText.setText(2131100172);
                } else if(entry.getUpDiff() == 0L) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.statusText.setText(2131100172);
                } else {
                    holder.statusText.setText(2131100170);
                }
            } else {
                // The ETA is divided by 60 into whole minutes. 3660 gives 61, the over-an-hour
                // string; 3600 gives 60, formatted into the minutes string; 90 gives 1; anything
                // below 60, or negative, lands in the last string.
                int minutes = (int)(eta / 60L);
                holder.progressBar.setVisibility(View.VISIBLE);
                statusView = holder.statusText;
                if(minutes > 60) {
                    status = this.context.getString(2131099998);
                } else if(minutes > 1) {
                    status = String.format(this.context.getString(2131099997), new Object[]{Integer.valueOf(minutes)});
                } else if(minutes == 1) {
                    status = this.context.getString(2131099687);
                } else {
                    status = this.context.getString(2131099973);
                }

                statusView.setText(status);
            }
        }

        // The online icon is set whatever the paused or sync state.
        if(entry.isOnline()) {
            holder.onlineIcon.setImageResource(2130837745);
        } else {
            holder.onlineIcon.setImageResource(2130837744);
        }

        return convertView;
    }
}
