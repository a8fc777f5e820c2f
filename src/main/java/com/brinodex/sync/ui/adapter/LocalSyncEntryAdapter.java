/*
 * Renders rows of a sync tree listing, using the inflater, layout id and selection state inherited
 * from SyncTreeAdapter. A null item is drawn as a loading placeholder. Folder elements show a
 * folder icon and their plain name. File elements show a type icon from SyncFileType, the imgDone
 * view, the tx_new text colour and, when a SyncFile is attached, a readable size.
 */
package com.brinodex.sync.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.service.SyncFile;
import com.brinodex.sync.service.SyncFileType;
import com.brinodex.sync.service.SyncTreeElement;
import com.brinodex.sync.service.SyncTreeFile;
import com.brinodex.sync.service.SyncTreeFolder;
import com.brinodex.sync.utils.Utils;

public class LocalSyncEntryAdapter extends SyncTreeAdapter {
	Context context;

	public LocalSyncEntryAdapter(Context context, int layoutResourceId) {
		super(context, layoutResourceId);
		this.context = context;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        SyncFolderHolder holder;
 
        if (row == null) {
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new SyncFolderHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.img_file_icon);
            holder.txtTitle = (TextView) row.findViewById(R.id.tx_file_name);
            holder.txtSize = (TextView) row.findViewById(R.id.tx_file_size);
            holder.imgDone = (ImageView) row.findViewById(R.id.cancel);
            row.setTag(holder);
        }
        else
        {
            holder = (SyncFolderHolder)row.getTag();
        }

        // Positions flagged in selectedItemsIds get the pressed colour. Other rows alternate
        // selectors by position parity.
        if (selectedItemsIds.get(position)) {
            row.setBackgroundColor(context.getResources().getColor(R.color.list_second_item_press));
        } else  {
            row.setBackgroundResource(position % 2 == 0 ? R.drawable.list_item_selector : R.drawable.list_second_item_selector);
        }

        // Hidden by default on each bind, because a recycled row may still show the size of an
        // earlier file. Only file rows with a SyncFile reveal it again.
        holder.txtSize.setVisibility(View.INVISIBLE);
        String text = "";
        SyncTreeElement plain = (SyncTreeElement) getItem(position);

        if (plain == null) {
        	holder.imgIcon.setVisibility(View.INVISIBLE);
        	holder.imgDone.setVisibility(View.GONE);
        	holder.txtTitle.setTextColor(context.getResources().getColor(R.color.tx_default));
        	holder.txtTitle.setText(R.string.loading);
        } else {
        	holder.imgIcon.setVisibility(View.VISIBLE);
        	// Called on each bind of a non-null element, before its type is checked.
        	plain.activate();
	        if (plain instanceof SyncTreeFolder) {
	        	holder.imgIcon.setImageResource(R.drawable.file_folder);
	            text = plain.getName();
	            holder.txtTitle.setTextColor(context.getResources().getColor(R.color.tx_default));
                holder.imgDone.setVisibility(View.GONE);
	        }
	        
	        if (plain instanceof SyncTreeFile) {
	        	text = plain.getName();
	            SyncFile file = ((SyncTreeFile) plain).getSyncFile();
	            // A file element without an attached SyncFile still gets its name and icon, but no
	            // size.
	            if (file != null) {
	                holder.txtSize.setVisibility(View.VISIBLE);
	            	holder.txtSize.setText(Utils.readableFileSize(file.getSize()));
	            }
                holder.imgDone.setVisibility(View.VISIBLE);
	            holder.txtTitle.setTextColor(context.getResources().getColor(R.color.tx_new));
	        	// The icon is chosen from the element's name, not from the attached SyncFile, so
	        	// it is set even when that file is null.
	        	holder.imgIcon.setImageResource(SyncFileType.getImageID(plain.getName()));
	        }
	        
	        holder.txtTitle.setText(text);
        }
 
        return row;
    }
 
    class SyncFolderHolder
    {
        ImageView imgIcon;
        TextView txtTitle;
        TextView txtSize;
        ImageView imgDone;
    }
}
