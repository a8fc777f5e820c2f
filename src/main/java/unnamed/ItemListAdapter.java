/*
 * Binds the entries to browser_item rows, showing each entry's name as title and its path as
 * subtitle.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter over a list that is held, not copied. Every element must be a PredefinedFolderEntry, or
 * getEntry throws ClassCastException.
 */
public final class ItemListAdapter extends BaseAdapter {

    private List items;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    @Override
    public final Object getItem(int position) {
        return getEntry(position);
    }

    public ItemListAdapter(Context context, List items, View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    private PredefinedFolderEntry getEntry(int position) {
        return (PredefinedFolderEntry) items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PredefinedFolderViewHolder holder;
        PredefinedFolderEntry entry = getEntry(position);
        // New rows are inflated once and their views cached in a PredefinedFolderViewHolder kept
        // as the row's tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.browser_item, parent, false);
            holder = new PredefinedFolderViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
            holder.actionButton = (ImageButton) convertView.findViewById(R.id.action_add_file);
            convertView.setTag(holder);
        } else {
            holder = (PredefinedFolderViewHolder) convertView.getTag();
        }

        // Even positions get the white background and odd ones grey, set on every bind because a
        // recycled row may carry the other.
        convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.white_item_bg : R.drawable.grey_item_bg);
        holder.titleView.setText(entry.name);
        holder.subtitleView.setText(entry.path);

        // Each button carries its entry as the tag, so the one shared listener can tell which row
        // was clicked.
        holder.actionButton.setTag(entry);
        holder.actionButton.setOnClickListener(clickListener);

        return convertView;
    }
}
