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

/**
 * List adapter whose rows are DeviceItem entries. items must hold only DeviceItem, because
 * getEntry casts every element it returns.
 */
public final class FileItemAdapter extends BaseAdapter {
    public boolean selectionMode;
    private View.OnClickListener clickListener;
    private CompoundButton.OnCheckedChangeListener checkListener;
    public List items;
    private LayoutInflater inflater;

    @Override
    public final Object getItem(int i) {
        return this.getEntry(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so an id follows the row position and not the item when
        // the list is reordered.
        return i;
    }

    public FileItemAdapter(Context context, List items, View.OnClickListener clickListener, CompoundButton.OnCheckedChangeListener checkListener) {
        new DeviceItem();
        this.selectionMode = false;
        this.items = items;
        this.clickListener = clickListener;
        this.checkListener = checkListener;
        // The inflater is fetched once here and reused for every row built in getView.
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
        DeviceItemViewHolder itemViewHolder2;
        DeviceItem deviceItem = this.getEntry(i);
        if (view == null) {
            // The row is inflated without attaching it to the parent, because the list attaches
            // it. The holder goes into the tag so that recycled rows skip the view lookups.
            view = this.inflater.inflate(2130903083, viewGroup, false);
            itemViewHolder2 = new DeviceItemViewHolder();
            itemViewHolder2.thumbnail = (ImageView)view.findViewById(2131623998);
            itemViewHolder2.title = (TextView)view.findViewById(2131624046);
            itemViewHolder2.checkBox = (CheckBox)view.findViewById(2131624102);
            itemViewHolder2.checkContainer = view.findViewById(2131624103);
            itemViewHolder2.subtitle = (TextView)view.findViewById(2131624071);
            itemViewHolder2.actionView = view.findViewById(2131624104);
            view.setTag(itemViewHolder2);
        } else {
            itemViewHolder2 = (DeviceItemViewHolder)view.getTag();
        }

        if (!this.selectionMode) {
            // Even and odd positions get alternating backgrounds. Selection mode uses a second
            // pair.
            view.setBackgroundResource(i % 2 == 0 ? 2131558469 : 2131558470);
        } else {
            view.setBackgroundResource(i % 2 == 0 ? 2130837774 : 2130837775);
        }
        // Listeners are cleared before the checked state and tags are set. Otherwise a recycled
        // row's setChecked would fire the check listener for the item that row showed before.
        itemViewHolder2.checkBox.setOnCheckedChangeListener(null);
        itemViewHolder2.checkContainer.setOnClickListener(null);
        itemViewHolder2.actionView.setOnClickListener(null);
        // 8 is View.GONE. Only items with selected set show the action view again, further down.
        itemViewHolder2.actionView.setVisibility(View.GONE);
        if (!deviceItem.selected) {
            itemViewHolder2.thumbnail.setVisibility(View.VISIBLE);
            itemViewHolder2.thumbnail.setImageResource((deviceItem.online ? 2130837745 : 2130837744));
            itemViewHolder2.title.setText(deviceItem.deviceName);
            itemViewHolder2.subtitle.setText((deviceItem.self ? 2131100204 : (deviceItem.online ? 2131100044 : 2131100035)));
            if (selectionMode) {
                itemViewHolder2.checkBox.setChecked(deviceItem.connected);
                itemViewHolder2.checkBox.setVisibility(View.VISIBLE);
                itemViewHolder2.checkContainer.setVisibility(View.GONE);
                itemViewHolder2.checkBox.setTag(deviceItem);
                itemViewHolder2.checkBox.setOnCheckedChangeListener(this.checkListener);
            } else {
                itemViewHolder2.checkBox.setVisibility(View.GONE);
                itemViewHolder2.checkContainer.setVisibility(View.VISIBLE);
                itemViewHolder2.checkContainer.setTag(deviceItem);
                itemViewHolder2.checkContainer.setOnClickListener(this.clickListener);
            }
        } else {
            itemViewHolder2.checkBox.setVisibility(View.GONE);
            itemViewHolder2.title.setText(deviceItem.deviceName);
            itemViewHolder2.actionView.setTag(deviceItem);
            itemViewHolder2.actionView.setVisibility(View.VISIBLE);
            itemViewHolder2.actionView.setOnClickListener(this.clickListener);
            if (deviceItem.status == PeerStatusFlags.STATUS_OFFLINE) {
                // Offline selected items get the selection-mode background pair whatever
                // selectionMode is. Even positions map the same way as in the branch above.
                view.setBackgroundResource(i % 2 != 0 ? 2130837775 : 2130837774);
                itemViewHolder2.subtitle.setText(2131100027);
                itemViewHolder2.thumbnail.setImageResource(2130837742);
            } else {
                itemViewHolder2.subtitle.setText(2131099984);
                itemViewHolder2.thumbnail.setImageResource(2130837743);
            }
        }

        // This runs last, so it decides the container's final visibility. The container is shown
        // only for the item marked self, overriding what the branches above set.
        if (deviceItem.self) {
            itemViewHolder2.checkContainer.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder2.checkContainer.setVisibility(View.GONE);
        }

        return view;
    }
}
