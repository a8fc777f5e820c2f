/*
 * Caches the four child views of an access request row so recycled rows skip the lookups.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.TextView;

public final class AccessRequestViewHolder {
  public TextView userNameView;
  public TextView folderNameView;
  public ImageButton acceptButton;
  public ImageButton rejectButton;
}
