/*
 * Base adapter that shows a FolderNode's elements below a fixed spacer row, with subclasses
 * drawing each element through getItemView. setFolder copies the node's element values into a
 * synchronized list and refreshes the view when the folder changes. publishFolder also asks the
 * node to load and view elements around the last visible position. Position 0 is always the
 * spacer, so every other position reaches getItemView shifted down by one. Checked rows are
 * tracked by position in a SparseBooleanArray that subclasses can read.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FolderPagerAdapter extends BaseAdapter {
  protected int columns;
  private List items;
  public FolderNode folder;
  protected SparseBooleanArray checkedItems;
  protected LayoutInflater inflater;

  public FolderPagerAdapter(Context context, int columns) {
    this.columns = columns;
    this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    this.items = Collections.synchronizedList(new ArrayList());
    this.checkedItems = new SparseBooleanArray();
  }

  public final void setFolder(FolderNode folder) {
    // While a folder is set, an equal one is ignored, so publishing the same node again neither
    // reloads items nor notifies. While none is set, any argument, even null, resets the items and
    // notifies.
    if (this.folder == null || !this.folder.equals(folder)) {
      this.folder = folder;
      if (this.folder != null) {
        FolderNode f = this.folder;
        // A copy of the current element values. Later changes to the node's map show up only after
        // the folder changes.
        this.setItems(new ArrayList(f.elements.values()));
      } else {
        this.setItems((List) null);
      }

      this.notifyDataSetChanged();
    }
  }

  private void setItems(List baseNodes) {
    this.items.clear();
    if (baseNodes != null) {
      this.items.addAll(baseNodes);
    }
  }

  public final FolderNode publishFolder(FolderNode folder, int lastVisiblePosition) {
    this.setFolder(folder);
    if (folder != null) {
      String.format("[publishState] folder: %s size: %d  max: %d  min: %d",
          folder.name,
          folder.elements.size(),
          folder.maxLoadedPosition,
          folder.minLoadedPosition);
      folder.loadElements(lastVisiblePosition);
      folder.viewElementsAround(lastVisiblePosition);
    }

    return this.folder;
  }

  public final void setChecked(int pos, boolean checked) {
    if (checked) {
      // Unchecked positions are deleted rather than stored as false, so the array holds only
      // checked positions.
      this.checkedItems.put(pos, checked);
    } else {
      this.checkedItems.delete(pos);
    }

    this.notifyDataSetChanged();
  }

  public final SparseBooleanArray getCheckedPositions() {
    return this.checkedItems;
  }

  // One extra row for the header spacer at position 0
  public int getCount() {
    // For example, 5 elements give a count of 6, and no folder gives 1, the spacer alone.
    return this.folder == null ? 1 : this.folder.getElementCount() + 1;
  }

  public Object getItem(int i) {
    // Every tenth position asks the folder to preload elements from that index, so scrolling
    // fetches data in steps of ten.
    if (i % 10 == 0) {
      this.folder.preloadElements(i);
    }

    return this.folder.elements.get(i);
  }

  public long getItemId(int i) {
    return (long) i;
  }

  public final boolean isReady() {
    boolean result = false;
    // Ready only when a folder is set and both getParent and getRoot are non-null.
    if (this.folder != null && this.folder.getParent() != null && this.folder.getRoot() != null) {
      result = true;
    }

    return result;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    // Type 0 is the spacer, a plain view in the main background color with fixed layout params. It
    // is built once, and a recycled spacer is reused as is.
    if (this.getItemViewType(position) == 0) {
      if (convertView == null) {
        convertView = new View(parent.getContext());
        convertView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.main_background));
        convertView.setLayoutParams(Logger.createParams(42));
      }
    } else {
      // List position 3 reaches the subclass as element position 2.
      convertView = this.getItemView(position - 1, convertView, parent);
    }

    return convertView;
  }

  public int getViewTypeCount() {
    return 2;
  }

  public int getItemViewType(int position) {
    return position == 0 ? 0 : 1;
  }

  public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
