/*
 * Holds the title and subtitle views of one filter row, kept in the row's tag by
 * FolderFilterAdapter.
 */
package unnamed;

import android.widget.TextView;

final class FilterModeViewHolder {
TextView titleView;
TextView subtitleView;
}
