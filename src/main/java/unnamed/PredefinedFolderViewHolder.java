/*
 * Cached row views for ItemListAdapter, stored as each row's tag.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.TextView;

public final class PredefinedFolderViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public ImageButton actionButton;
}
