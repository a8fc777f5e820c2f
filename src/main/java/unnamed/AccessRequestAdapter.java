/*
 * Feeds a list of access requests into a list view, with one row per AccessRequestEntry showing
 * the requester's device name and the last segment of the requested folder path. Every row shares
 * the same three listeners. getView tags the accept and reject buttons with that row's entry, so
 * one listener can tell which request was pressed. Rows are recycled through an
 * AccessRequestViewHolder stored as the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinodex.sync.service.AccessRequestEntry;

import java.util.List;

public final class AccessRequestAdapter extends BaseAdapter {
  /**
   * Holds AccessRequestEntry objects, which getRequest casts one by one. getCount reports 0 while
   * the list is null.
   */
  public List requests;
  private LayoutInflater inflater;
  private View.OnClickListener acceptListener;
  private View.OnClickListener rejectListener;
  private View.OnClickListener itemClickListener;

  public final Object getItem(int position) {
    return this.getRequest(position);
  }

  public AccessRequestAdapter(Context context, List requests, View.OnClickListener acceptListener, View.OnClickListener rejectListener, View.OnClickListener itemClickListener) {
    this.requests = requests;
    this.acceptListener = acceptListener;
    this.rejectListener = rejectListener;
    this.itemClickListener = itemClickListener;
    this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
  }

  public final int getCount() {
    return this.requests == null ? 0 : this.requests.size();
  }

  private AccessRequestEntry getRequest(int pos) {
    return (AccessRequestEntry) this.requests.get(pos);
  }

  public final long getItemId(int position) {
    return (long) position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    AccessRequestEntry item = this.getRequest(position);
    AccessRequestViewHolder holder = null;
    // A fresh row is inflated and its four child views are looked up once. A recycled row reuses
    // the holder kept in its tag.
    if (convertView == null) {
      view = this.inflater.inflate(R.layout.list_access_request, parent, false);
      AccessRequestViewHolder newHolder = new AccessRequestViewHolder();
      newHolder.userNameView = (TextView) view.findViewById(R.id.user_name);
      newHolder.folderNameView = (TextView) view.findViewById(R.id.folder_name);
      newHolder.acceptButton = (ImageButton) view.findViewById(R.id.accept_button);
      newHolder.rejectButton = (ImageButton) view.findViewById(R.id.reject_button);
      view.setTag(newHolder);
      holder = newHolder;
    } else {
      holder = (AccessRequestViewHolder) convertView.getTag();
    }

    // Even positions get the grey drawable and odd ones white, so rows alternate. It is set on
    // every bind because a recycled view still carries the previous row's background.
    if (position % 2 == 0) {
      view.setBackgroundResource(R.drawable.listitem_grey);
    } else {
      view.setBackgroundResource(R.drawable.listitem_white);
    }

    holder.userNameView.setText(item.userIdentityEntry.deviceName);
    TextView folderNameView = holder.folderNameView;
    String folderName = item.folderName;
    // Show only the last path segment, or nothing for a trailing slash
    String s = folderName;
    // For example, "docs/photos" becomes "photos", "docs/" becomes empty, and "photos" with no
    // slash is shown unchanged.
    int ind = s.lastIndexOf("/");
    if (ind != -1) {
      if (ind + 1 == s.length()) {
        folderName = "";
      } else {
        folderName = s.substring(ind + 1, s.length());
      }
    }

    folderNameView.setText(folderName);
    holder.acceptButton.setOnClickListener(this.acceptListener);
    holder.rejectButton.setOnClickListener(this.rejectListener);
    view.setOnClickListener(this.itemClickListener);
    // The tag is how the shared accept and reject listeners learn which request was tapped. It is
    // rewritten on each bind because recycled buttons still hold the old entry.
    holder.acceptButton.setTag(item);
    holder.rejectButton.setTag(item);
    return view;
  }
}
