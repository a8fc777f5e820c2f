package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one FolderItemAdapter row, looked up once at inflation.
 */
final class ItemViewHolder3 {
    ImageView icon;
    TextView name;
    TextView size;
    ImageView arrow;
}
