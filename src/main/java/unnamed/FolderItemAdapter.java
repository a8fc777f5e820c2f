/*
 * Builds list rows for the items of a browsed folder, one per BaseNode supplied by the
 * FolderPagerAdapter base. A row reuses the LocalFileItemViewHolder stored in its tag and takes
 * its background from the checked state or from row parity. It then shows placeholder text, a
 * folder entry, or a file entry with a type icon, an arrow and, when known, a size.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.sync.utils.Utils;

public final class FolderItemAdapter extends FolderPagerAdapter {
    private Context context;

    public FolderItemAdapter(Context context) {
        super(context, 2130903117);
        this.context = context;
    }

    public View getItemView(int position, View convertView, ViewGroup parent) {
        LocalFileItemViewHolder holder;
        if(convertView == null) {
            convertView = this.inflater.inflate(this.columns, parent, false);
            holder = new LocalFileItemViewHolder();
            holder.icon = (ImageView)convertView.findViewById(2131624188);
            holder.name = (TextView)convertView.findViewById(2131624189);
            holder.size = (TextView)convertView.findViewById(2131624191);
            holder.arrow = (ImageView)convertView.findViewById(2131624192);
            convertView.setTag(holder);
        } else {
            holder = (LocalFileItemViewHolder)convertView.getTag();
        }

        // Checked rows get a solid highlight color. Otherwise even and odd positions alternate
        // between two drawables; for example, position 4 uses the first and position 5 the second.
        if(this.checkedItems.get(position)) {
            convertView.setBackgroundColor(this.context.getResources().getColor(2131558471));
        } else if(position % 2 == 0) {
            convertView.setBackgroundResource(2130837774);
        } else {
            convertView.setBackgroundResource(2130837775);
        }

        // Size is hidden on every bind because a recycled view may come from a file row. Only a
        // file with a sync entry turns it back on.
        holder.size.setVisibility(View.INVISIBLE);
        String label = "";
        BaseNode node = (BaseNode)this.getItem(position);
        // A null item shows placeholder text with no icon and no arrow.
        if(node == null) {
            holder.icon.setVisibility(View.INVISIBLE);
            holder.arrow.setVisibility(View.GONE);
            holder.name.setText(2131099985);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            // activate is called on each non-null node before its name and type are read.
            node.activate();
            if(node instanceof FolderNode) {
                holder.icon.setImageResource(2130837695);
                label = node.name;
                holder.name.setTextColor(this.context.getResources().getColor(2131558501));
                holder.arrow.setVisibility(View.GONE);
            }

            // The folder and file checks are separate ifs. A node of any other BaseNode type keeps
            // the empty label.
            if(node instanceof FileNode) {
                label = node.name;
                SyncFileEntry fileEntry;
                if((fileEntry = ((FileNode)node).getSyncFile()) != null) {
                    holder.size.setVisibility(View.VISIBLE);
                    holder.size.setText(Utils.readableFileSize(fileEntry.size));
                }

                holder.arrow.setVisibility(View.VISIBLE);
                holder.name.setTextColor(this.context.getResources().getColor(2131558504));
                // The icon comes from the file name through FileCategory.
                holder.icon.setImageResource(FileCategory.getIconResource(node.name));
            }

            holder.name.setText(label);
        }

        return convertView;
    }
}
