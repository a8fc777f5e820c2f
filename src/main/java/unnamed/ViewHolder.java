/*
 * Keeps the icon and name views of one file list row, so FileListAdapter finds them once per
 * inflated row rather than on every bind.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	public ImageView icon;
	public TextView label;

	public ViewHolder(View root) {
		icon = (ImageView) root.findViewById(R.id.fileTypeIcon);
		label = (TextView) root.findViewById(R.id.fileNameLabel);
	}
}
