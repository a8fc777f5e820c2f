/*
 * Lists the users of a folder with a name, a status line and an online or offline indicator. A
 * user counts as manageable only when the user is managed, has a valid access level and the
 * controller reports a license. Manageable rows use selector backgrounds, or the pressed colour
 * when the user is selected, while other rows get plain alternating colours. Managed users get
 * their access level added to the status line through a format string.
 */
package com.brinodex.sync.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.FolderUserEntry;

import java.util.List;

import unnamed.AccessLevel;

public class UsersAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<FolderUserEntry> users;

    public UsersAdapter(Context context, List<FolderUserEntry> users) {
        this.users = users;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public FolderUserEntry getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        FolderUserEntry user = getItem(position);
        UsersHolder holder;
        if (row==null){
            row = inflater.inflate(R.layout.user_item, parent, false);
            holder = new UsersHolder();
            holder.name = (TextView)row.findViewById(R.id.name);
            holder.icon = (ImageView)row.findViewById(R.id.ic_status);
            holder.status = (TextView)row.findViewById(R.id.status);
            row.setTag(holder);
        } else {
            holder = (UsersHolder)row.getTag();
        }

        // Selection is read from the user object itself, not from a position array.
        if(canManageUser(user)) {
            if (user.isSelected()) {
                row.setBackgroundResource(R.color.list_second_item_press);
            } else {
                row.setBackgroundResource((position % 2 == 0) ?
                        R.drawable.list_item_selector :
                        R.drawable.list_second_item_selector);
            }
        } else {
            // Rows that cannot be managed alternate plain colours instead of selectors, with
            // list_item at even positions.
            row.setBackgroundResource((position % 2 == 0) ? R.color.list_item : R.color.list_second_item);
        }

        holder.name.setText(user.getName());
        // The access label is passed as the first format argument and the status string as the
        // second.
        if (user.isManaged) {
            String statusString = user.getStatusString(context);
            int accessNameId = user.getAccessType().getLabelRes();
            String accessName = context.getString(accessNameId);
            String newStatus = String.format(context.getString(R.string.user_status_format), accessName, statusString);
            holder.status.setText(newStatus);
        } else {
            holder.status.setText(user.getStatusString(context));
        }
        // The indicator is chosen on every bind, so a recycled row never keeps a previous user's
        // state.
        holder.icon.setImageResource(user.isOnline() ? R.drawable.ic_indicator_online : R.drawable.ic_indicator_offline);

        return row;
    }

    /**
     * All three conditions must hold; hasLicense is queried again on every bind, so a change in
     * the license shows on the next redraw.
     */
    private boolean canManageUser(FolderUserEntry user) {

        if (user.isManaged && user.getAccessType() != AccessLevel.INVALID
                && SyncController.getInstance().hasLicense()){
            return true;
        }

        return false;
    }

    public class UsersHolder {
        public TextView name;
        public TextView status;

        public ImageView icon;
    }
}
