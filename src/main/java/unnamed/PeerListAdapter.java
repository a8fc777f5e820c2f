/*
 * Adapter showing one row per FolderPeerEntry, with name, status text and an online icon. Rows are
 * reused through a PeerViewHolder stored in the view tag, and a null entries list is shown as
 * empty.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinodex.sync.service.FolderPeerEntry;

import java.util.List;

public final class PeerListAdapter extends BaseAdapter {
    private List entries;
    private LayoutInflater inflater;
    private Context context;

    @Override
    public final Object getItem(int i) {
        return this.getPeer(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    public PeerListAdapter(Context context, List entries) {
        this.entries = entries;
        this.context = context;
        // Inflater and context are kept for row creation and status strings.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public final int getCount() {
        return this.entries != null ? this.entries.size() : 0;
    }

    private FolderPeerEntry getPeer(int i) {
        return (FolderPeerEntry) this.entries.get(i);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        FolderPeerEntry peer;
        PeerViewHolder peerViewHolder;
        peer = this.getPeer(i);
        if (view == null) {
            view = this.inflater.inflate(2130903172, viewGroup, false);
            peerViewHolder = new PeerViewHolder(view);
            view.setTag(peerViewHolder);
        } else {
            peerViewHolder = (PeerViewHolder) view.getTag();
        }

        peerViewHolder.nameView.setText(peer.getName());
        // The local peer shows a fixed string; other peers supply their own status text from the
        // context.
        peerViewHolder.statusView.setText((peer.isSelf() ? this.context.getString(2131100204) : peer.getStatusString(this.context)));
        peerViewHolder.iconView.setImageResource((peer.isOnline() ? 2130837745 : 2130837744));

        return view;
    }
}
