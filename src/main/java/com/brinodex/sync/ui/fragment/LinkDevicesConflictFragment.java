/*
 * Explains an identity conflict that blocks device linking and lists the managed folders. onCreate
 * keeps only the controller's managed folders, and onCreateView sizes the list to fit all of them
 * and builds an HTML description with a help link. A "why" label shows or hides that description,
 * and the link button finishes this screen and restarts connecting through DeviceLinker.
 */
package com.brinodex.sync.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.linker.DeviceLinker;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.ui.adapter.FoldersAdapter;
import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LinkDevicesConflictFragment extends BaseSyncFragment {

    private ListView listView;
    private FoldersToDisconnectAdapter adapter;
    private List<SyncFolder> folders;
    private TextView tvDescription;
    private TextView tvWhy;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A snapshot taken at creation; folders added or changed later do not appear in the list.
        folders = new ArrayList<>();
        for (SyncFolder folder : SyncController.getInstance().getFolders())
            if (folder.isManaged())
                this.folders.add(folder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.link_devices_conflict, container, false);

        this.listView = (ListView) view.findViewById(R.id.list);
        this.tvDescription = (TextView) view.findViewById(R.id.description);
        this.tvWhy = (TextView) view.findViewById(R.id.why);
        this.tvMsg = (TextView) view.findViewById(R.id.tx_msg);

        this.adapter = new FoldersToDisconnectAdapter(getActivity(), folders);
        this.listView.setAdapter(adapter);

        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        // Height is row height times folder count, so every row fits without the list scrolling;
        // for example, 3 folders at 48 px per row give 144 px, and no folders give a height of 0.
        lp.height = getResources().getDimensionPixelSize(R.dimen.list_item_height) * folders.size();
        listView.setLayoutParams(lp);

        // The description text is followed on a new line by an anchor whose label is the "learn
        // more" string.
        tvDescription.setText(
            Html.fromHtml(String.format(Locale.US,
                "%s<br/><a href=\"http://support.example/customer/portal/articles/2099647-linking-devices-with-different-certificates\">%s</a>",
                getString(R.string.identity_conflict_description),
                getString(R.string.learn_more_about_this)
                )
            )
        );

        // Without LinkMovementMethod the anchor in the HTML would render but not respond to taps.
        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
        // Each tap flips the description between visible and gone.
        tvWhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvDescription.getVisibility() == View.VISIBLE)
                    tvDescription.setVisibility(View.GONE);
                else
                    tvDescription.setVisibility(View.VISIBLE);
            }
        });

        view.findViewById(R.id.bt_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is finished before connecting restarts, so it isn't left on the back
                // stack.
                finish();
                DeviceLinker.getInstance().startConnecting();
            }
        });


        // The two message strings are joined with a single space.
        tvMsg.setText(
                String.format(Locale.US, "%s %s",
                        getString(R.string.identity_conflict_msg_1),
                        getString(R.string.identity_conflict_msg_2)
                ));
        return view;
    }

    @Override
    public int getTitle() {
        return R.string.link_devices;
    }

    /**
     * Backs the list with the folder list passed in, drawing one row per folder with its name and
     * icon.
     */
    private class FoldersToDisconnectAdapter extends BaseAdapter {

        private Context context;
        private List<SyncFolder> folders;

        public FoldersToDisconnectAdapter(Context context, List<SyncFolder> folders) {
            this.context = context;
            this.folders = folders;
        }

        @Override
        public int getCount() {
            // A null list is shown as empty instead of throwing.
            return folders != null ? folders.size() : 0;
        }

        @Override
        public SyncFolder getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, as rows have no stable identifiers.
            return position;
        }

        /**
         * Recycled rows reuse the holder stored in their tag, so findViewById runs only when a row
         * is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            FoldersToDisconnectHolder holder;

            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.folder_to_disconnect_item, parent, false);
                holder = new FoldersToDisconnectHolder(row);
                row.setTag(holder);
            } else {
                holder = (FoldersToDisconnectHolder) row.getTag();
            }

            SyncFolder folder = getItem(position);

            holder.name.setText(folder.getName());
            // The icon is picked by FoldersAdapter, so these rows match the main folder list.
            holder.icon.setImageResource(FoldersAdapter.getFolderIcon(folder));

            return row;
        }

        /**
         * Holds a row's name and icon views so they are looked up once per inflated row.
         */
        class FoldersToDisconnectHolder {

            private TextView name;
            private ImageView icon;

            public FoldersToDisconnectHolder(View row) {
                name = (TextView) row.findViewById(R.id.name);
                icon = (ImageView) row.findViewById(R.id.folder);

            }
        }

    }
}
