/*
 * Caches the views of one file row so RemoteFolderItemAdapter can rebind a recycled row without
 * looking them up again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class FolderItemViewHolder {
    ImageView icon;
    TextView nameView;
    TextView sizeView;
    ProgressBar progressBar;
    ImageView statusIcon;
    ImageButton cancelButton;
    View infoRow;
}
