/*
 * Caches the name and icon views of one device row, so DeviceListAdapter looks them up only once
 * per inflated row.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class DeviceViewHolder {

	TextView nameView;
	ImageView iconView;

	public DeviceViewHolder(View view) {
		nameView = (TextView) view.findViewById(R.id.name);
		iconView = (ImageView) view.findViewById(R.id.icon);
	}
}
