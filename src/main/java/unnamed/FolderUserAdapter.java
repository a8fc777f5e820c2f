/*
 * Shows the users of a folder, one row per FolderUserEntry, with a name, an online light and a
 * status line. Rows reuse a FolderUserViewHolder kept in the view's tag. A row gets the item
 * drawables, and the selected color when chosen, only if its entry is managed, has a valid access
 * type and the shared SyncController reports paused. All other rows alternate two plain colors.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.sync.service.FolderUserEntry;

import java.util.List;

public final class FolderUserAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private List entries;
  private Context context;

  public final Object getItem(int position) {
    return this.getEntry(position);
  }

  public FolderUserAdapter(Context context, List entries) {
    this.entries = entries;
    this.context = context;
    this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
  }

  public final int getCount() {
    // Assumes entries is non-null.
    return this.entries.size();
  }

  public final FolderUserEntry getEntry(int pos) {
    return (FolderUserEntry) this.entries.get(pos);
  }

  public final long getItemId(int position) {
    return (long) position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    View view1 = convertView;
    FolderUserEntry item = this.getEntry(position);
    FolderUserViewHolder holder = null;
    if (view1 == null) {
      view1 = this.inflater.inflate(R.layout.list_folder_user, parent, false);
      FolderUserViewHolder newHolder = new FolderUserViewHolder();
      newHolder.nameView = (TextView) view1.findViewById(R.id.user_name);
      newHolder.iconView = (ImageView) view1.findViewById(R.id.user_icon);
      newHolder.statusView = (TextView) view1.findViewById(R.id.user_status);
      view1.setTag(newHolder);
      holder = newHolder;
    } else {
      holder = (FolderUserViewHolder) view1.getTag();
    }

    // True only when all three hold: managed, access type not INVALID, and the controller paused.
    // Otherwise false.
    boolean managedAccess = item.isManaged && item.getAccessType() != AccessLevel.INVALID
        ? SyncController.getInstance().isPaused
        : false;
    if (managedAccess) {
      if (!item.isSelected()) {
        view1.setBackgroundResource(position % 2 == 0 ? R.drawable.listitem_grey : R.drawable.listitem_white);
      } else {
        view1.setBackgroundResource(R.color.list_selected);
      }
    } else {
      view1.setBackgroundResource(position % 2 == 0 ? R.color.list_background : R.color.list_background2);
    }

    holder.nameView.setText(item.getName());
    if (item.isManaged) {
      // Managed users get the format string filled with the access type's label and the status
      // string. Others get only the status string.
      holder.statusView.setText(String.format(this.context.getString(R.string.folder_user_status_managed), this.context.getString(item.getAccessType().getLabelRes()), item.getStatusString(this.context)));
    } else {
      holder.statusView.setText(item.getStatusString(this.context));
    }

    // Green light when the user is online, grey otherwise.
    holder.iconView.setImageResource(item.isOnline() ? R.drawable.light_green : R.drawable.light_gray);
    return view1;
  }
}
