/*
 * Lists the contents of one folder for a file picker, directories first and then files, and can
 * walk upward through parent folders. refresh rebuilds the visible list from currentFolder,
 * notifies the list view and reports the loaded folder to the FolderLoadListener. The constructor
 * and navigateUp both call refresh, so the listener fires after each load whose listing is
 * non-null. Hidden entries appear only when the stored setting allows it. Files, unlike
 * directories, are drawn disabled while itemsEnabled is false.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public final class FilePickerAdapter extends BaseAdapter {
  public FsFile currentFolder;
  public boolean itemsEnabled;
  private boolean listEmpty;
  private FolderLoadListener listener;
  private LayoutInflater inflater;
  private List visibleItems;
  private boolean showHidden;

  public FilePickerAdapter(Context context, FsFile folder, FolderLoadListener listener) {
    this.listEmpty = false;
    this.itemsEnabled = true;
    this.showHidden = true;
    this.currentFolder = folder;
    this.itemsEnabled = false;
    this.listener = listener;
    this.visibleItems = new ArrayList();
    // Read only here, so a later change to the setting takes effect only in a new adapter.
    this.showHidden = AppSettings.getBoolean("hidded_files", false);
    this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    this.refresh();
  }

  public final void refresh() {
    this.visibleItems.clear();
    // True only at the top, where getParent is null. navigateUp then refuses to move.
    this.listEmpty = currentFolder.getParent() == null;
    FsFile[] subItems = this.currentFolder.listFiles();
    // A null listing leaves the list empty and still notifies the view, but skips the listener
    // callback.
    if (subItems == null) {
      this.notifyDataSetChanged();
    } else {
      int count = subItems.length;

      // Readable directories first, then files
      int i;
      FsFile subItem;
      for (i = 0; i < count; ++i) {
        subItem = subItems[i];
        // Directories must also be readable to be listed. Files are kept without a canRead check.
        if (subItem.isDirectory() && subItem.canRead() && (!subItem.isHidden() || this.showHidden)) {
          this.visibleItems.add(subItem);
        }
      }

      int fileCount = subItems.length;

      // Second pass over the same array. With entries b.txt, dirA, .hid and dirB, where .hid is
      // hidden and showHidden is false, the list becomes dirA, dirB, b.txt.
      for (i = 0; i < fileCount; ++i) {
        subItem = subItems[i];
        if (!subItem.isDirectory() && (!subItem.isHidden() || this.showHidden)) {
          this.visibleItems.add(subItem);
        }
      }

      this.notifyDataSetChanged();

      if (this.listener != null) {
        this.listener.onFolderLoaded(currentFolder);
      }

    }
  }

  public final int getCount() {
    return this.visibleItems == null ? 0 : this.visibleItems.size();
  }

  public final FsFile getEntry(int position) {
    return (FsFile) this.visibleItems.get(position);
  }

  public final long getItemId(int position) {
    return (long) position;
  }

  public final boolean navigateUp() {
    boolean moved = false;
    // At the top folder listEmpty is true, so navigateUp changes nothing and returns false.
    if (!this.listEmpty) {
      this.currentFolder = this.currentFolder.getParent();
      this.refresh();
      moved = true;
    }

    return moved;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    ItemViewHolder holder = null;
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.list_file, parent, false);
      holder = new ItemViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ItemViewHolder) convertView.getTag();
    }

    FsFile item = this.getEntry(position);
    // Background and enabled state are reset on every bind because convertView may come from
    // another row.
    convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.listitem_grey : R.drawable.listitem_white);
    convertView.setEnabled(true);
    if (item.isDirectory()) {
      holder.iconView.setImageResource(R.drawable.icon_folder);
    } else {
      holder.iconView.setImageResource(FileCategory.getIconResource(item.getName()));
      if (!this.itemsEnabled) {
        convertView.setEnabled(false);
      }
    }

    holder.nameView.setText(item.getName());
    return convertView;
  }

  public final Object getItem(int position) {
    return this.getEntry(position);
  }
}
