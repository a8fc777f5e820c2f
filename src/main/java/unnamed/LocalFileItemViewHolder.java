/*
 * Caches the icon, name, size and arrow views of one file row.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class LocalFileItemViewHolder {
    ImageView icon;
    TextView name;
    TextView size;
    ImageView arrow;
}
