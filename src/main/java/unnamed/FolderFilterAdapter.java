/*
 * Shows FilterMode entries as rows whose title is the mode's toString and whose subtitle is always
 * Sync. Rows are reused through a FilterModeViewHolder kept in the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class FolderFilterAdapter extends ArrayAdapter {
	private Context context;
	private LayoutInflater inflater;
	private FilterMode[] filters;

	public FolderFilterAdapter(Context context, FilterMode[] objects) {
		// ArrayAdapter keeps this layout for views not overridden here, such as the drop-down
		// rows; getView below inflates a different layout.
		super(context, R.layout.layout_filter_view, objects);
		this.context = context;
		this.filters = objects;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		FilterModeViewHolder holder;

		if (view == null) {
			// Inflated without a parent, so the root layout parameters of the row layout are not
			// applied.
			view = inflater.inflate(R.layout.check_center_item_view, null);

			holder = new FilterModeViewHolder();

			holder.subtitleView = (TextView) view
					.findViewById(R.id.folderSubtitle);
			holder.titleView = (TextView) view.findViewById(R.id.folderTitle);

			view.setTag(holder);
		} else {
			holder = (FilterModeViewHolder) view.getTag();
		}

		holder.subtitleView.setText("Sync");

		// The position indexes the array given to the constructor, so it must be below that
		// array's length.
		holder.titleView.setText(filters[position].toString());

		return view;
	}
}
