/*
 * Drives a folder list in which each row shows one SyncFolder, taken from four lists held in a
 * FolderFilterState, and a spacer view is appended as the last row. getEntry maps a list position
 * onto those lists according to the current filter and tags each result with a FolderModes layout
 * mode. getCount, getItemViewType and getView all rely on that mapping. setItems must supply four
 * lists in a fixed order before any of them run. getView inflates one layout per mode and wires
 * row controls to the shared click listener and the backup callback.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brinodex.sync.utils.Utils;

import java.util.List;

public final class FolderListAdapter extends BaseAdapter {
    /**
     * Picks a folder icon drawable. Managed folders choose by access level, with a selective
     * variant for owner, read-only and read-write. Unmanaged folders check, in order, a pending
     * key, mobile backup, read-write, and then anything else. For example, an unmanaged,
     * non-pending, selective ReadWrite folder gets the same icon as a managed, selective
     * READ_WRITE folder. A pending key and the INVALID level share one icon.
     */
    @DrawableRes
    public static int getIconResource(SyncFolder folder) {
        boolean selective = folder.selective;
        int iconRes;
        if(folder.managed) {
            switch(AccessLevel.fromValue(folder.accessType)) {
                case OWNER:
                    if(selective) {
                        iconRes = 2130837706;
                    } else {
                        iconRes = 2130837700;
                    }

                    return iconRes;
                case READ_ONLY:
                    if(selective) {
                        iconRes = 2130837707;
                    } else {
                        iconRes = 2130837702;
                    }

                    return iconRes;
                case READ_WRITE:
                    if(selective) {
                        iconRes = 2130837708;
                    } else {
                        iconRes = 2130837704;
                    }

                    return iconRes;
                case NO_ACCESS:
                    // No access and invalid have no selective variant.
                    return 2130837699;
                case INVALID:
                    return 2130837701;
                // A level not listed above gets the non-selective read-write icon.
                default:
                    return 2130837704;
            }
        } else if(folder.pendingKey) {
            return 2130837701;
        } else if(folder.syncType == StorageType.MobileBackup) {
            return 2130837569;
        } else if(folder.syncType == StorageType.ReadWrite) {
            return selective?2130837708:2130837704;
        } else {
            return selective?2130837707:2130837702;
        }
    }

    /**
     * Shared by getCount and getEntry, which read its lists and filter on every call. setItems
     * replaces all four lists together.
     */
    public FolderFilterState folderModel;
    /**
     * Package-visible so BackupCheckListener can read it at click time. It may be null, in which
     * case backup toggles do nothing.
     */
    TwoArgCallback backupCallback;
    private LayoutInflater inflater2;
    private Context context;
    /**
     * One listener serves the actions and sync layouts of every row. Each clicked view carries its
     * row position as a tag so the listener can tell rows apart.
     */
    private View.OnClickListener clickListener;
    public long getItemId(int position) {
        // The id is just the position.
        return (long)position;
    }

    public final Object getItem(int position) {
        return this.getEntry(position);
    }

    /**
     * There is one view type per folder mode, plus one for the trailing spacer.
     */
    public int getViewTypeCount() {
        return FolderModes.getModes().length + 1;
    }

    /**
     * The last position is the spacer. entry.index must stay within 1..FolderModes.getModes().length, so
     * folder types never reach the spacer's type.
     */
    public int getItemViewType(int position) {
        // For example, if getCount is 4, position 3 is the spacer and gets type getModes().length,
        // while positions 0 to 2 get their entry's index minus 1.
        return position == this.getCount() - 1?FolderModes.getModes().length:this.getEntry(position).index - 1;
    }

    public int getCount() {
        FolderFilterState state = this.folderModel;
        // The +1 reserves the trailing spacer row on top of whatever countVisible reports.
        return state.countVisible(state.allItems.size(), state.masterFolders.size(), state.deviceFolders.size(), state.otherFolders.size()) + 1;
    }

    public final IndexedItem getEntry(int position) {
        FolderFilterState state = this.folderModel;
        int allSize = state.allItems.size();
        int masterSize = state.masterFolders.size();
        int deviceSize = state.deviceFolders.size();
        int otherSize = state.otherFolders.size();
        int visibleCount = state.countVisible(allSize, masterSize, deviceSize, otherSize);
        // MASTER_FOLDERS lists only otherFolders, in MODE_TWO. ON_DEVICE lists allItems and then
        // masterFolders, in MODE_ONE. Any other filter joins all four lists in order, the first
        // three in MODE_ONE and otherFolders in MODE_TWO. A position outside the checked range
        // returns null.
        switch(state.filter) {
            case MASTER_FOLDERS:
                return position < otherSize && position >= 0?new IndexedItem((SyncFolder)state.otherFolders.get(position), FolderModes.MODE_TWO):null;
            case ON_DEVICE:
                // ON_DEVICE checks against its own bound, allSize plus masterSize, rather than
                // visibleCount.
                if(position < allSize + masterSize && position >= 0) {
                    return position < allSize?new IndexedItem((SyncFolder)state.allItems.get(position), FolderModes.MODE_ONE):(position < allSize + masterSize?new IndexedItem((SyncFolder)state.masterFolders.get(position - allSize), FolderModes.MODE_ONE):null);
                } else {
                    return null;
                }
            default:
                if(position < visibleCount && position >= 0) {
                    // For example, with sizes 2, 1, 3 and 4 and the default filter, position 4 is
                    // deviceFolders[1] (4-2-1). Position 7 is otherFolders[1] (7-2-1-3) in
                    // MODE_TWO, provided 7 is below the visible count.
                    return position < allSize?new IndexedItem((SyncFolder)state.allItems.get(position), FolderModes.MODE_ONE):(position < allSize + masterSize?new IndexedItem((SyncFolder)state.masterFolders.get(position - allSize), FolderModes.MODE_ONE):(position < allSize + masterSize + deviceSize?new IndexedItem((SyncFolder)state.deviceFolders.get(position - allSize - masterSize), FolderModes.MODE_ONE):new IndexedItem((SyncFolder)state.otherFolders.get(position - allSize - masterSize - deviceSize), FolderModes.MODE_TWO)));
                } else {
                    return null;
                }
        }
    }

    public FolderListAdapter(Context context, List items, View.OnClickListener clickListener, TwoArgCallback backupCallback) {
        this.context = context;
        this.clickListener = clickListener;
        this.backupCallback = backupCallback;
        this.folderModel = new FolderFilterState();
        this.setItems(items);
        this.inflater2 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The argument must hold at least four lists in this order: all items, master, device, other.
     * The lists are kept by reference, and the notify call makes the list redraw with them.
     */
    public final void setItems(List items) {
        FolderFilterState state = this.folderModel;
        state.allItems = (List)items.get(0);
        state.masterFolders = (List)items.get(1);
        state.deviceFolders = (List)items.get(2);
        state.otherFolders = (List)items.get(3);
        this.notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The spacer is a plain colored View with layout params from Logger.createParams(96). A
        // recycled spacer is returned unchanged.
        if(this.getItemViewType(position) == FolderModes.getModes().length) {
            if (convertView == null) {
                convertView = new View(parent.getContext());
                convertView.setBackgroundColor(parent.getContext().getResources().getColor(2131558413));
                convertView.setLayoutParams(Logger.createParams(96));
                return convertView;
            } else {
                return convertView;
            }
        } else {
            IndexedItem entry = this.getEntry(position);
            FolderViewHolder holder;
            // A layout is chosen only when no view is recycled. Because each mode has its own view
            // type, a recycled view comes back with the holder for the same mode.
            if(convertView == null) {
                holder = new FolderViewHolder();
                switch(entry.index) {
                    case FolderModes.MODE_ONE:
                        convertView = this.inflater2.inflate(2130903101, parent, false);
                        holder.title = (TextView)convertView.findViewById(2131624162);
                        holder.subtitle = (TextView)convertView.findViewById(2131624164);
                        holder.icon = (ImageView)convertView.findViewById(2131624160);
                        holder.progress = (ProgressBar)convertView.findViewById(2131624107);
                        holder.actionsLayout = (LinearLayout)convertView.findViewById(2131624103);
                        holder.statusIcon = (ImageView)convertView.findViewById(2131624157);
                        holder.backupToggle = (ToggleButton)convertView.findViewById(2131624158);
                        holder.arrowIcon = (ImageView)convertView.findViewById(2131624156);
                        holder.syncLayout = (LinearLayout)convertView.findViewById(2131624104);
                        break;
                    // MODE_TWO rows fill only the title, subtitle, icon and actionsLayout. The
                    // other holder fields stay null and are not touched by the MODE_TWO binding
                    // below.
                    case FolderModes.MODE_TWO:
                        convertView = this.inflater2.inflate(2130903125, parent, false);
                        holder.title = (TextView)convertView.findViewById(2131624162);
                        holder.subtitle = (TextView)convertView.findViewById(2131624164);
                        holder.icon = (ImageView)convertView.findViewById(2131624160);
                        holder.actionsLayout = (LinearLayout)convertView.findViewById(2131624103);
                }

                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder)convertView.getTag();
            }

            SyncFolder folder = entry.item;
            // A locked folder gets a color resource as its background. Other rows alternate two
            // drawables by position parity.
            if(folder.locked) {
                convertView.setBackgroundResource(2131558471);
            } else if(position % 2 == 0) {
                convertView.setBackgroundResource(2130837774);
            } else {
                convertView.setBackgroundResource(2130837775);
            }

            if(entry.index == FolderModes.MODE_ONE) {
                // The old listener is detached first so that setChecked below, on a recycled row,
                // does not fire the previous folder's callback.
                holder.backupToggle.setOnCheckedChangeListener(null);
                holder.arrowIcon.setVisibility(View.GONE);
                holder.title.setText(folder.getDisplayName());
                holder.statusIcon.setImageResource(2130837741);
                BackupCheckListener checkListener;
                if(folder.syncType == StorageType.MobileBackup) {
                    // The toggle is checked while the backup is not paused. A new
                    // BackupCheckListener ties it to this row's folder.
                    holder.backupToggle.setChecked(!folder.paused);
                    checkListener = new BackupCheckListener(this, folder);
                    holder.actionsLayout.setVisibility(View.GONE);
                    holder.backupToggle.setVisibility(View.VISIBLE);
                    holder.backupToggle.setOnCheckedChangeListener(checkListener);
                    // A folder whose display name is DCIM, in any letter case, gets a fixed string
                    // resource as its title instead.
                    if("DCIM".equalsIgnoreCase(folder.getDisplayName())) {
                        holder.title.setText(2131099765);
                    }
                } else {
                    holder.backupToggle.setVisibility(View.GONE);
                }

                holder.syncLayout.setVisibility(View.GONE);
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(folder.getStatusMessage(this.context));
                if(folder.syncType == StorageType.MobileBackup) {
                    // Mobile backup icons depend on whether folderId is valid, not on
                    // getIconResource.
                    if(folder.folderId.isValid()) {
                        holder.icon.setImageResource(2130837569);
                    } else {
                        holder.icon.setImageResource(2130837568);
                    }
                } else {
                    holder.icon.setImageResource(getIconResource(folder));
                }

                // ReadWrite and ReadOnly folders show the actions layout. A mobile backup row
                // already hid it above.
                if(folder.syncType == StorageType.ReadWrite || folder.syncType == StorageType.ReadOnly) {
                    holder.actionsLayout.setVisibility(View.VISIBLE);
                    holder.arrowIcon.setVisibility(View.GONE);
                }

                // On Honeycomb and later, an idle folder's actions layout gets the position tag
                // and the click listener; on older versions it gets neither. In both cases an
                // active folder shows the progress bar and hides the actions and the toggle.
                if(Utils.hasHoneycomb()) {
                    if(!folder.active) {
                        holder.progress.setVisibility(View.GONE);
                        holder.actionsLayout.setTag(Integer.valueOf(position));
                        holder.actionsLayout.setOnClickListener(this.clickListener);
                    } else {
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.actionsLayout.setVisibility(View.GONE);
                        holder.backupToggle.setVisibility(View.GONE);
                    }
                } else if(!folder.active) {
                    holder.progress.setVisibility(View.GONE);
                } else {
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.actionsLayout.setVisibility(View.GONE);
                    holder.backupToggle.setVisibility(View.GONE);
                }

                // Before ICS the actions layout is hidden whatever the folder's state.
                if(Utils.beforeICS()) {
                    holder.actionsLayout.setVisibility(View.GONE);
                }

                // An idle folder with a pending key swaps the actions and the toggle for the sync
                // layout. That layout carries the position tag for the shared click listener.
                if(!folder.active && folder.pendingKey) {
                    holder.actionsLayout.setVisibility(View.GONE);
                    holder.backupToggle.setVisibility(View.GONE);
                    holder.syncLayout.setVisibility(View.VISIBLE);
                    holder.syncLayout.setTag(Integer.valueOf(position));
                    holder.syncLayout.setOnClickListener(this.clickListener);
                }

                // For a locked folder the toggle stops mirroring the row's pressed state and is
                // marked selected.
                holder.backupToggle.setDuplicateParentStateEnabled(!folder.locked);
                holder.backupToggle.setSelected(folder.locked);
            } else if(entry.index == FolderModes.MODE_TWO) {
                // MODE_TWO rows always show the actions layout, with a fixed icon and subtitle,
                // tagged with the position for the click listener.
                holder.icon.setImageResource(2130837701);
                holder.title.setText(folder.getDisplayName());
                holder.subtitle.setText(2131099850);
                holder.actionsLayout.setVisibility(View.VISIBLE);
                holder.actionsLayout.setTag(Integer.valueOf(position));
                holder.actionsLayout.setOnClickListener(this.clickListener);
            }

            return convertView;
        }
    }
}
