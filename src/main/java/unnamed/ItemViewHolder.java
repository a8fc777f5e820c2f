/*
 * Holds the name and icon views of a file row. They are looked up once from the inflated layout so
 * FilePickerAdapter can rebind recycled rows.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
  public TextView nameView;
  public ImageView iconView;

  public ItemViewHolder(View itemLayout) {
    this.nameView = (TextView) itemLayout.findViewById(R.id.file_name);
    this.iconView = (ImageView) itemLayout.findViewById(R.id.file_icon);
  }
}
