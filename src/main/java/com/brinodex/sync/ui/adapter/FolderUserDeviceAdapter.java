/*
 * Binds a list of FolderPeerEntry devices to rows of the user_device_item layout. Each row shows
 * the device name, a status line and an online or offline indicator. The list and Context are kept
 * as given at construction. Rows are recycled through convertView, with a FolderUserDeviceHolder
 * stored in the view tag so the three child lookups happen once per inflated row.
 */
package com.brinodex.sync.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.service.FolderPeerEntry;

import java.util.List;

public class FolderUserDeviceAdapter extends BaseAdapter {

    private List<FolderPeerEntry> devices;
    private Context context;

    private LayoutInflater inflater;

    public FolderUserDeviceAdapter(Context context, List<FolderPeerEntry> devices) {
        this.devices = devices;
        this.context = context;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested from it.
        return devices != null ? devices.size() : 0;
    }

    @Override
    public FolderPeerEntry getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        FolderUserDeviceHolder holder;
        FolderPeerEntry device = getItem(position);

        if (row == null) {
            row = inflater.inflate(R.layout.user_device_item, parent, false);
            holder = new FolderUserDeviceHolder(row);
            row.setTag(holder);
        } else {
            holder = (FolderUserDeviceHolder) row.getTag();
        }

        holder.tvName.setText(device.getName());
        // The local device shows the fixed this_device string in place of its live status text.
        holder.tvStatus.setText(device.isSelf() ? context.getString(R.string.this_device) : device.getStatusString(context));
        holder.icStatus.setImageResource(device.isOnline() ? R.drawable.ic_indicator_online : R.drawable.ic_indicator_offline);

        return row;
    }

    class FolderUserDeviceHolder {
        public TextView tvName;
        public TextView tvStatus;
        public ImageView icStatus;

        /**
         * Looks up the three child views once, so recycled rows skip findViewById on every bind.
         */
        FolderUserDeviceHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.name);
            tvStatus = (TextView) view.findViewById(R.id.status);
            icStatus = (ImageView) view.findViewById(R.id.ic_status);
        }
    }
}
