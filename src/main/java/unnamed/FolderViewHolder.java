/*
 * Caches the child views of a folder row so getView can rebind a recycled view without lookups.
 * MODE_TWO rows fill only the title, subtitle, icon and actionsLayout.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

final class FolderViewHolder {
    public ImageView statusIcon;
    public ToggleButton backupToggle;
    public TextView subtitle;
    public ImageView icon;
    public TextView title;
    public LinearLayout actionsLayout;
    public ProgressBar progress;
    public ImageView arrowIcon;
    public LinearLayout syncLayout;

}
