/*
 * Feeds a list of predefined folders into a list view, one row per folder showing its name and
 * path with an add button. Rows are recycled through a holder kept in the row's tag. Every add
 * button shares one click listener and carries its folder as the button's tag, so the listener can
 * tell which folder was tapped. The list is stored as given rather than copied.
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
import com.brinodex.sync.dialog.PredefinedFoldersFragment.PredefinedFolder;

import java.util.List;

public class PredefinedFolderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PredefinedFolder> folders;
    private View.OnClickListener onAddClick;
    /**
     * The inflater is fetched once here and reused for every new row; the listener passed in is
     * attached to every row's add button.
     */
    public PredefinedFolderAdapter(Context context, List<PredefinedFolder> folders, View.OnClickListener onAddClick) {
        this.context = context;
        this.folders = folders;
        this.onAddClick = onAddClick;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public PredefinedFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids do not follow a folder if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        PredefinedFolderHolder holder;
        PredefinedFolder folder = getItem(position);
        // Only a freshly inflated row needs its views looked up; a recycled row already carries
        // its holder in the tag set below.
        if (row==null){
            row = inflater.inflate(R.layout.predefined_folder_item, parent, false);
            holder = new PredefinedFolderHolder();
            holder.name = (TextView)row.findViewById(R.id.name);
            holder.path = (TextView)row.findViewById(R.id.path);
            holder.add = (ImageButton)row.findViewById(R.id.add);
            row.setTag(holder);
        } else {
            holder = (PredefinedFolderHolder)row.getTag();
        }
        // Backgrounds alternate by position, so positions 0, 2 and 4 get list_item_selector and 1,
        // 3 and 5 get the second selector; this is set on every bind because a recycled row may
        // come from the other parity.
        row.setBackgroundResource((position % 2 == 0) ?
                R.drawable.list_item_selector :
                R.drawable.list_second_item_selector);
        holder.name.setText(folder.getName());
        holder.path.setText(folder.getPath());
        // The tag is rebound each time because a recycled row's button still holds the folder it
        // showed before.
        holder.add.setTag(folder);
        holder.add.setOnClickListener(onAddClick);
        return row;
    }

    /**
     * Caches a row's child views so they are looked up once per inflated row.
     */
    public class PredefinedFolderHolder {
        public TextView name;
        public TextView path;
        public ImageButton add;
    }
}
