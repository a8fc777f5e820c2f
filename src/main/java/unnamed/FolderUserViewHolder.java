/*
 * Caches a user row's name, status and icon views for reuse.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class FolderUserViewHolder {
  public TextView nameView;
  public ImageView iconView;
  public TextView statusView;
}
