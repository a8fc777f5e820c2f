/*
 * Supplies the fixed navigation drawer entries to a RecyclerView. Titles and icons are parallel
 * arrays of resource ids, so entry i pairs titles[i] with icons[i], and both arrays must keep the
 * same order.
 */
package com.brinodex.sync.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.sync.R;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.NavigationDrawerViewHolder> {

    private int[] titles = { R.string.folders, R.string.my_devices, R.string.tb_settings,
            R.string.menu_help, R.string.contact_support };
    private int[] icons = { R.drawable.ic_nd_folders, R.drawable.ic_nd_my_devices, R.drawable.ic_nd_settings,
            R.drawable.ic_nd_help, R.drawable.ic_nd_send_fb};

    @Override
    public NavigationDrawerViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.navigation_drawer_item, viewGroup, false);
        NavigationDrawerViewHolder viewHolder = new NavigationDrawerViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NavigationDrawerViewHolder navigationDrawerViewHolder, int i) {
        navigationDrawerViewHolder.titleName.setText(titles[i]);
        navigationDrawerViewHolder.icon.setImageResource(icons[i]);
    }

    @Override
    public int getItemCount() {
        // The count follows titles alone, so icons must have at least as many entries for every
        // bind to find its icon.
        return titles.length;
    }

    public static class NavigationDrawerViewHolder extends RecyclerView.ViewHolder {
        public TextView titleName;
        public ImageView icon;


        public NavigationDrawerViewHolder(View itemView) {
            super(itemView);
            titleName = (TextView) itemView.findViewById(R.id.name);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
