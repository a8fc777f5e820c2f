/*
 * Feeds the folder list by handing the nested SyncFolder lists to a FoldersContainer, which
 * supplies the row count and a SyncFolderWrapper for each position under the current filter rule.
 * getView turns each wrapper into either a MASTER_FOLDER row or a FOLDER row, each with its own
 * layout. For FOLDER rows, the visible controls are decided step by step from the folder's sync
 * type, stub state, preload state, pending key and API level, and later steps override earlier
 * ones. Clicks on the popup or cross go to one settings listener with the row position in the view
 * tag. Toggle changes on backup rows go to the backup listener with the folder and its new state.
 */
package com.brinodex.sync.ui.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brinodex.sync.R;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.service.SyncFolder;
import com.brinodex.sync.ui.common.FoldersContainer;
import com.brinodex.sync.ui.common.SyncFolderWrapper;
import com.brinodex.sync.ui.fragment.FoldersFragment;
import com.brinodex.sync.utils.RunnableWithTwoParams;
import com.brinodex.sync.utils.Utils;

import java.util.List;

public class FoldersAdapter extends BaseAdapter {

    public static final String FOLDER_STUB_NAME = "folder_stub";
    public static final String BACKUP_STUB_NAME = "backup_stub";

    /**
     * Every count and item lookup goes through this container. It is changed only via setFolders
     * or setFilterRule, which also notify the list.
     */
    private FoldersContainer container;
    private Context context;

    private LayoutInflater inflater;
    private View.OnClickListener settingsClickListener;
    /**
     * Called with the backup folder and the toggle's new checked state. It may be null, in which
     * case toggle changes are ignored.
     */
    private RunnableWithTwoParams<SyncFolder, Boolean> backupClickListener;

    public FoldersAdapter(Context context, List<List<SyncFolder>> folders, View.OnClickListener clickListener,
                          RunnableWithTwoParams<SyncFolder, Boolean> backupListener) {
        this.context = context;
        this.settingsClickListener = clickListener;
        this.backupClickListener = backupListener;
        this.container = new FoldersContainer();
        setFolders(folders);

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setFilterRule(FoldersFragment.FilterRule filterRule) {
        container.setFilterRule(filterRule);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per ItemType value, so any ordinal returned by getItemViewType
        // stays below this count, and recycled rows always come from a matching layout.
        return SyncFolderWrapper.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // MASTER_FOLDER and FOLDER rows inflate different layouts, so the ordinal keeps a
        // convertView of one kind from being handed to the other.
        return getItem(position).type.ordinal();
    }

    @Override
    public int getCount() {
        return container.getSize();
    }

    @Override
    public SyncFolderWrapper getItem(int position) {
        return container.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setFolders(List<List<SyncFolder>> folders) {
        container.setFolders(folders);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View rowView = convertView;
        SyncFolderHolder folderHolder;
        final SyncFolderWrapper wrapper = getItem(position);

        if (rowView == null) {
            // Only the views present in each layout are looked up. A MASTER_FOLDER holder leaves
            // progress, popupIcon, toggleButton, imageView and cross null, so the MASTER_FOLDER
            // branch below must not touch them.
            folderHolder = new SyncFolderHolder();

            switch (wrapper.type) {
                case MASTER_FOLDER:
                    rowView = inflater.inflate(R.layout.master_folder_item, viewGroup, false);

                    folderHolder.top = (TextView)rowView.findViewById(R.id.toptext);
                    folderHolder.bottom11 = (TextView)rowView.findViewById(R.id.bottomtext11);
                    folderHolder.image = (ImageView)rowView.findViewById(R.id.folder);
                    folderHolder.popup = (LinearLayout) rowView.findViewById(R.id.popup);
                    break;

                case FOLDER:
                    rowView = inflater.inflate(R.layout.folder_item, viewGroup, false);

                    folderHolder.top = (TextView) rowView.findViewById(R.id.toptext);
                    folderHolder.bottom11 = (TextView)rowView.findViewById(R.id.bottomtext11);
                    folderHolder.image = (ImageView)rowView.findViewById(R.id.folder);
                    folderHolder.progress = (ProgressBar)rowView.findViewById(R.id.progress);
                    folderHolder.popup = (LinearLayout) rowView.findViewById(R.id.popup);
                    folderHolder.popupIcon = (ImageView) rowView.findViewById(R.id.popup_icon);
                    folderHolder.toggleButton = (ToggleButton) rowView.findViewById(R.id.toggle);
                    folderHolder.imageView = (ImageView) rowView.findViewById(R.id.imageView);
                    folderHolder.cross = (LinearLayout) rowView.findViewById(R.id.cross);
                    break;

            }
            rowView.setTag(folderHolder);
        } else {
            folderHolder = (SyncFolderHolder)rowView.getTag();
        }

        final SyncFolder folder = wrapper.syncFolder;

        // Selected folders get the pressed colour. Other rows alternate selectors by position
        // parity, e.g. position 0 uses list_item_selector and position 1 uses
        // list_second_item_selector.
        if (folder.isSelected()) {
            rowView.setBackgroundResource(R.color.list_second_item_press);
        } else {
            rowView.setBackgroundResource(position % 2 == 0 ?
                    R.drawable.list_item_selector : R.drawable.list_second_item_selector);
        }

        if (wrapper.type == SyncFolderWrapper.ItemType.FOLDER) {
            // Detaching the old listener first keeps the setChecked calls below, made while
            // rebinding a recycled row, from reporting a change for whatever folder this row
            // showed before.
            folderHolder.toggleButton.setOnCheckedChangeListener(null);
            // Reset on every bind. Only a read-write or read-only stub row shows it again further
            // down.
            folderHolder.imageView.setVisibility(View.GONE);

            folderHolder.top.setText(getFolderName(folder.getName()));
            folderHolder.popupIcon.setImageResource(R.drawable.ic_folder_info);
            CompoundButton.OnCheckedChangeListener onCheckChangedListener;
            // Backup folders show the toggle checked while not paused. The listener is created
            // here but attached only after the checked state is set, so binding itself does not
            // call backupClickListener.
            if (folder.getSyncType() == FolderType.MobileBackup) {
                folderHolder.toggleButton.setChecked(!folder.isPaused());
                onCheckChangedListener = new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                        if (backupClickListener != null) {
                            backupClickListener.run(folder, isChecked);
                        }

                    }

                };

                // A backup stub with a valid folder id hides the status line and reflects its
                // paused state in the toggle. With an invalid id it becomes the placeholder row
                // titled camera_backup, which offers enable_backup with the toggle off.
                if (folder.isStub()) {
                    folderHolder.popup.setVisibility(View.GONE);
                    folderHolder.progress.setVisibility(View.GONE);
                    folderHolder.toggleButton.setVisibility(View.VISIBLE);
                    if (folder.getFolderId().isValid()) {
                        folderHolder.toggleButton.setChecked(!folder.isPaused());
                        folderHolder.bottom11.setVisibility(View.GONE);
                    } else {
                        folderHolder.top.setText(R.string.camera_backup);
                        folderHolder.image.setImageResource(R.drawable.backup_off);
                        folderHolder.bottom11.setVisibility(View.VISIBLE);
                        folderHolder.bottom11.setText(R.string.enable_backup);
                        folderHolder.popup.setVisibility(View.GONE);
                        folderHolder.imageView.setVisibility(View.GONE);
                        folderHolder.toggleButton.setChecked(false);
                    }
                    folderHolder.toggleButton.setOnCheckedChangeListener(onCheckChangedListener);
                } else {
                    folderHolder.popup.setVisibility(View.GONE);
                    folderHolder.toggleButton.setVisibility(View.VISIBLE);
                    folderHolder.toggleButton.setOnCheckedChangeListener(onCheckChangedListener);
                }

                // getFolderName keeps the last path segment, so a folder named e.g. "storage/dcim"
                // yields "dcim", which matches case-insensitively and is titled camera_backup.
                if ("DCIM".equalsIgnoreCase(getFolderName(folder.getName()))) {
                    folderHolder.top.setText(R.string.camera_backup);
                }
            } else if (wrapper.type == SyncFolderWrapper.ItemType.FOLDER) {
                // Only backup folders offer a toggle.
                folderHolder.toggleButton.setVisibility(View.GONE);
            }

            // These run after the backup block. Except on backup stub rows, the status string
            // replaces bottom11 text set above and makes it visible again.
            folderHolder.cross.setVisibility(View.GONE);
            if (!(folder.getSyncType() == FolderType.MobileBackup && folder.isStub())) {
                folderHolder.bottom11.setVisibility(View.VISIBLE);
                folderHolder.bottom11.setText(folder.getStatusString(context));
            }
            // Backup rows show backup_on or backup_off depending on whether the folder id is
            // valid. Every other sync type takes its icon from getFolderIcon.
            if (folder.getSyncType() == FolderType.MobileBackup) {
                if (folder.getFolderId().isValid()) {
                    folderHolder.image.setImageResource(R.drawable.backup_on);
                } else {
                    folderHolder.image.setImageResource(R.drawable.backup_off);
                }
            } else {
                folderHolder.image.setImageResource(getFolderIcon(folder));
            }

            if ((folder.getSyncType() == FolderType.ReadWrite)
                    || (folder.getSyncType() == FolderType.ReadOnly)) {
                // A read-write or read-only stub becomes the add-folder row: it hides the popup
                // and shows imageView, while the status text set above stays visible.
                if (folder.isStub()) {
                    folderHolder.top.setText(R.string.add_folder);
                    folderHolder.image.setImageResource(R.drawable.add_new_folder);
                    folderHolder.bottom11.setVisibility(View.VISIBLE);
                    folderHolder.popup.setVisibility(View.GONE);
                    folderHolder.imageView.setVisibility(View.VISIBLE);
                } else {
                    folderHolder.popup.setVisibility(View.VISIBLE);
                    folderHolder.imageView.setVisibility(View.GONE);
                }
            }

            // Only when Utils.hasHoneycomb() is true does a non-preloaded row wire the popup to
            // settingsClickListener, with its position as the tag. In either branch, a preloaded
            // folder shows the progress bar and hides the popup and toggle, overriding the
            // visibility chosen above.
            if (Utils.hasHoneycomb()) {
                if (!folder.isPreloaded()) {
                    folderHolder.progress.setVisibility(View.GONE);
                    folderHolder.popup.setTag(position);
                    folderHolder.popup.setOnClickListener(settingsClickListener);
                } else {
                    folderHolder.progress.setVisibility(View.VISIBLE);
                    folderHolder.popup.setVisibility(View.GONE);
                    folderHolder.toggleButton.setVisibility(View.GONE);
                }
            } else  {
                if (!folder.isPreloaded()) {
                    folderHolder.progress.setVisibility(View.GONE);
                } else {
                    folderHolder.progress.setVisibility(View.VISIBLE);
                    folderHolder.popup.setVisibility(View.GONE);
                    folderHolder.toggleButton.setVisibility(View.GONE);
                }
            }

            // Applied after the branches above, this hides the popup even where they made it
            // visible.
            if (Utils.beforeICS()) {
                folderHolder.popup.setVisibility(View.GONE);
            }

            // A loaded folder still waiting on a key swaps the popup and toggle for the cross. The
            // cross shares settingsClickListener and carries the position in its tag so the
            // listener can find the row.
            if (!folder.isPreloaded() && folder.pendingKey()) {
                folderHolder.popup.setVisibility(View.GONE);
                folderHolder.toggleButton.setVisibility(View.GONE);
                folderHolder.cross.setVisibility(View.VISIBLE);
                folderHolder.cross.setTag(position);
                folderHolder.cross.setOnClickListener(settingsClickListener);
            }

            // An unselected row lets the toggle copy the row's drawable state. A selected row
            // stops that, so the toggle shows only its own selected state.
            folderHolder.toggleButton.setDuplicateParentStateEnabled(!folder.isSelected());
            folderHolder.toggleButton.setSelected(folder.isSelected());

        } else if (wrapper.type == SyncFolderWrapper.ItemType.MASTER_FOLDER){
            // Master rows always show the pending icon, the disconnected text and a popup wired to
            // the settings listener, whatever the folder's other fields hold.
            folderHolder.image.setImageResource(R.drawable.folder_pending);

            folderHolder.top.setText(getFolderName(folder.getName()));
            folderHolder.bottom11.setText(R.string.disconnected);
            folderHolder.popup.setVisibility(View.VISIBLE);
            folderHolder.popup.setTag(position);
            folderHolder.popup.setOnClickListener(settingsClickListener);
        }

        return rowView;
    }

    /**
     * Chooses a folder icon. Managed folders go by access type, with selective-sync variants for
     * READ_WRITE, READ_ONLY and OWNER, and fall back to folder_rw for any other access type.
     * Unmanaged folders are checked in order for a pending key, MobileBackup and ReadWrite, and
     * anything else is treated as read-only. For example, an unmanaged, selective ReadWrite folder
     * without a pending key gets folder_ss_rw.
     */
    @DrawableRes
    public static int getFolderIcon(SyncFolder folder) {
        boolean isSelectiveSync = folder.isSelective();
        if (folder.isManaged()) {
            switch (folder.getAccessType()) {
                case READ_WRITE:
                    if (isSelectiveSync) {
                        return R.drawable.folder_ss_rw;
                    } else {
                        return R.drawable.folder_rw;
                    }
                case READ_ONLY:
                    if (isSelectiveSync) {
                        return R.drawable.folder_ss_ro;
                    } else {
                        return R.drawable.folder_ro;
                    }
                case OWNER:
                    if (isSelectiveSync) {
                        return R.drawable.folder_ss_owner;
                    } else {
                        return R.drawable.folder_owner;
                    }
                case ENCRYPTED:
                    return R.drawable.folder_encrypted;
                case PENDING:
                    return R.drawable.folder_pending;
            }

            return R.drawable.folder_rw;
        } else {
            if (folder.pendingKey()) {
                return R.drawable.folder_pending;
            } else if (folder.getSyncType() == FolderType.MobileBackup) {
                return R.drawable.backup_on;
            } else if (folder.getSyncType() == FolderType.ReadWrite) {
                if (isSelectiveSync) {
                    return R.drawable.folder_ss_rw;
                }

                return R.drawable.folder_rw;
            }

            if (isSelectiveSync) {
                return R.drawable.folder_ss_ro;
            }

            return R.drawable.folder_ro;
        }
    }

    /**
     * Returns the text after the last slash: "a/b/c" gives "c", "a/b/" gives an empty string, and
     * a name without a slash is returned unchanged.
     */
    private String getFolderName(String name) {
        int slashIndex = name.lastIndexOf("/");
        if (slashIndex != -1) {
            if (slashIndex + 1 == name.length()) {
                name = "";
            } else {
                name = name.substring(slashIndex + 1, name.length());
            }
        }
        return name;
    }

    /**
     * Holds the child views of one row and is stored as the row's tag. Which fields are filled
     * depends on the layout the row was inflated from.
     */
    class SyncFolderHolder {
        public LinearLayout popup;
        public LinearLayout cross;
        public ImageView popupIcon;
        public ImageView imageView;
        public TextView top;
        public TextView bottom11;
        public ToggleButton toggleButton;
        public ImageView image;
        public ProgressBar progress;
    }

}
