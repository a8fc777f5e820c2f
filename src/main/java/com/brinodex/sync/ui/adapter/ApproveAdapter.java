/*
 * Feeds a list view with pending access requests, one row per entry showing the requesting user's
 * name and the last segment of the folder path. The allow and deny buttons in each row share
 * listeners supplied by the caller and carry their AccessRequestEntry as the view tag, so one
 * listener can tell which request was tapped.
 */
package com.brinodex.sync.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.service.AccessRequestEntry;

import java.util.List;

public class ApproveAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<AccessRequestEntry> requests;
	
	private View.OnClickListener allowClickListener;
	private View.OnClickListener denyClickListener;
	private View.OnClickListener itemClickListener;
	
	
	public ApproveAdapter(Context context, List<AccessRequestEntry> requests, View.OnClickListener allowClickListener,
			      		  View.OnClickListener denyClickListener, View.OnClickListener itemClickListener) {
		this.context = context;
		this.requests = requests;
		this.allowClickListener = allowClickListener;
		this.denyClickListener = denyClickListener;
		this.itemClickListener = itemClickListener;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Only replaces the list; the caller must call notifyDataSetChanged for the view to redraw.
	 */
	public void setRequests(List<AccessRequestEntry> requests){
		this.requests = requests;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return requests == null ? 0 : requests.size();
	}

	@Override
	public AccessRequestEntry getItem(int position) {
		return requests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ApproveHolder h;
		AccessRequestEntry accessRequestEntry = getItem(position);
		// A row is inflated only when no recycled view is passed in; its child views are cached in
		// an ApproveHolder tag so reuse skips the findViewById lookups.
		if (v == null) {
			v = inflater.inflate(R.layout.approval_item,
					parent, false);

			h = new ApproveHolder();
			h.name = (TextView) v.findViewById(R.id.name);
			h.folder = (TextView) v
					.findViewById(R.id.folder_name);
			
			h.btAllow = (ImageButton) v.findViewById(R.id.allow);
			h.btDeny = (ImageButton) v.findViewById(R.id.deny);
			
			v.setTag(h);
		} else {
			h = (ApproveHolder) v.getTag();
		}
		
		// Even positions get one selector and odd positions the other, giving alternating row
		// colors.
		v.setBackgroundResource(position % 2 ==0 ? R.drawable.list_item_selector : R.drawable.list_second_item_selector);
		
		h.name.setText(accessRequestEntry.userIdentityEntry.userName);
		h.folder.setText(getFolderName(accessRequestEntry.folderName));
		
		h.btAllow.setOnClickListener(allowClickListener);
		h.btDeny.setOnClickListener(denyClickListener);
		v.setOnClickListener(itemClickListener);
		
		// The tags are rewritten on every bind because a recycled row would otherwise still point
		// at the request it showed before.
		h.btAllow.setTag(accessRequestEntry);
		h.btDeny.setTag(accessRequestEntry);
		
		return v;
	}
	
	// Last path segment; empty if the path ends with a slash
	private String getFolderName(String path){
		// For "/sdcard/Photos" the last slash is at index 7, giving "Photos"; a path with no slash
		// is returned unchanged.
		int index = path.lastIndexOf("/");
		if (index != -1){
			if ((index + 1) == path.length()){
				path = "";
			}else{
				path = path.substring(index + 1, path.length());
			}
				
		}
		return path;
	}

	public class ApproveHolder {
		public TextView name;
		public TextView folder;
		public ImageButton btAllow;
		public ImageButton btDeny;
	}

}
