/*
 * Adapter that shows each SyncFolder in a list as one row with its display name and an icon chosen
 * by FolderListAdapter.getIconResource. Rows are inflated once and then reused, with their views
 * cached in a DeviceViewHolder stored in the row's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

final class DeviceListAdapter extends BaseAdapter {

	private List devices;
	private Context context;

	public DeviceListAdapter(Context context, List devices) {
		this.context = context;
		this.devices = devices;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return devices != null ? devices.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return getDevice(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so an id changes when items are inserted or removed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View listItemView = convertView;

		DeviceViewHolder holder = null;

		if (convertView == null) {
			listItemView = LayoutInflater.from(context).inflate(
					R.layout.item_device, parent, false);

			holder = new DeviceViewHolder(listItemView);
			listItemView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so no findViewById lookups repeat.
			holder = (DeviceViewHolder) listItemView.getTag();
		}

		SyncFolder folder = getDevice(position);
		holder.nameView.setText(folder.getDisplayName());

		holder.iconView.setImageResource(FolderListAdapter
				.getIconResource(folder));

		return listItemView;
	}

	private SyncFolder getDevice(int position) {
		// The raw list is cast one item at a time, so every element must be a SyncFolder.
		return (SyncFolder) devices.get(position);
	}

}
