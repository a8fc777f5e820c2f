/*
 * List adapter that renders device entries from items as rows, reusing inflated rows through a
 * DeviceItemViewHolder kept in each row's tag. The selectionMode field and each entry's selected
 * flag choose between a checkbox row, a clickable container row and an action-button row.
 * Listeners are attached with the DeviceItem set as the view's tag, so the shared clickListener
 * and checkListener find the entry from the clicked view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class FileItemAdapter extends BaseAdapter {
    /**
     * When true, unselected rows show a checkbox wired to checkListener instead of a container
     * wired to clickListener.
     */
    public boolean selectionMode;
    private View.OnClickListener clickListener;
    private CompoundButton.OnCheckedChangeListener checkListener;
    /**
     * Must hold DeviceItem elements, since getEntry casts each one.
     */
    public List items;
    private LayoutInflater inflater;

    @Override
    public final Object getItem(int i) {
        return this.getEntry(i);
    }

    @Override
    public final long getItemId(int i) {
        // Row position doubles as the id, so ids are not stable across list changes.
        return i;
    }

    public FileItemAdapter(Context context, List items, View.OnClickListener clickListener, CompoundButton.OnCheckedChangeListener checkListener) {
        new DeviceItem();
        this.selectionMode = false;
        this.items = items;
        this.clickListener = clickListener;
        this.checkListener = checkListener;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    public final DeviceItem getEntry(int i) {
        return (DeviceItem) this.items.get(i);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        DeviceItemViewHolder holder;
        DeviceItem deviceItem = this.getEntry(i);
        if (view == null) {
            // Inflates with the parent for layout params but without attaching, as adapter rows
            // require.
            view = this.inflater.inflate(2130903083, viewGroup, false);
            holder = new DeviceItemViewHolder();
            holder.thumbnail = (ImageView)view.findViewById(2131623998);
            holder.title = (TextView)view.findViewById(2131624046);
            holder.checkBox = (CheckBox)view.findViewById(2131624102);
            holder.checkContainer = view.findViewById(2131624103);
            holder.subtitle = (TextView)view.findViewById(2131624071);
            holder.actionView = view.findViewById(2131624104);
            view.setTag(holder);
        } else {
            holder = (DeviceItemViewHolder)view.getTag();
        }

        if (!this.selectionMode) {
            // Alternating backgrounds by parity of position, with a separate pair in selection
            // mode.
            view.setBackgroundResource(i % 2 == 0 ? 2131558469 : 2131558470);
        } else {
            view.setBackgroundResource(i % 2 == 0 ? 2130837774 : 2130837775);
        }
        // Listeners are cleared before binding, so setChecked on a recycled row cannot fire
        // checkListener for its previous entry.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkContainer.setOnClickListener(null);
        holder.actionView.setOnClickListener(null);
        holder.actionView.setVisibility(View.GONE);
        if (!deviceItem.selected) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnail.setImageResource((deviceItem.online ? 2130837745 : 2130837744));
            holder.title.setText(deviceItem.deviceName);
            holder.subtitle.setText((deviceItem.self ? 2131100204 : (deviceItem.online ? 2131100044 : 2131100035)));
            if (selectionMode) {
                // The checkbox state mirrors the entry's connected flag; the listener is set only
                // afterwards for the same reason.
                holder.checkBox.setChecked(deviceItem.connected);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkContainer.setVisibility(View.GONE);
                holder.checkBox.setTag(deviceItem);
                holder.checkBox.setOnCheckedChangeListener(this.checkListener);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.checkContainer.setVisibility(View.VISIBLE);
                holder.checkContainer.setTag(deviceItem);
                holder.checkContainer.setOnClickListener(this.clickListener);
            }
        } else {
            // Selected entries hide the checkbox and expose the action view, whose clicks go to
            // clickListener with the entry as tag.
            holder.checkBox.setVisibility(View.GONE);
            holder.title.setText(deviceItem.deviceName);
            holder.actionView.setTag(deviceItem);
            holder.actionView.setVisibility(View.VISIBLE);
            holder.actionView.setOnClickListener(this.clickListener);
            // Offline status picks its own subtitle and icon, and resets the parity background.
            if (deviceItem.status == PeerStatusFlags.STATUS_OFFLINE) {
                view.setBackgroundResource(i % 2 != 0 ? 2130837775 : 2130837774);
                holder.subtitle.setText(2131100027);
                holder.thumbnail.setImageResource(2130837742);
            } else {
                holder.subtitle.setText(2131099984);
                holder.thumbnail.setImageResource(2130837743);
            }
        }

        // Overrides the container visibility set above: it is shown only for the self entry,
        // whatever the mode.
        if (deviceItem.self) {
            holder.checkContainer.setVisibility(View.VISIBLE);
        } else {
            holder.checkContainer.setVisibility(View.GONE);
        }

        return view;
    }
}
