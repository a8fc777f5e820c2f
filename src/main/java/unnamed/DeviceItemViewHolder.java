/*
 * Plain holder for one device row's child views, filled by FileItemAdapter and kept in the row's
 * tag.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class DeviceItemViewHolder {
    public View checkContainer;
    public TextView title;
    public TextView subtitle;
    public CheckBox checkBox;
    public ImageView thumbnail;
    public View actionView;
}
