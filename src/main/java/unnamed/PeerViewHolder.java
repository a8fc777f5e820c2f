/*
 * Caches the name, status and icon views found once in an inflated peer row, so reused rows skip
 * lookups.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class PeerViewHolder {
    public ImageView iconView;
    public TextView nameView;
    public TextView statusView;

    PeerViewHolder(View view) {
        super();
        this.nameView = (TextView)view.findViewById(2131624046);
        this.statusView = (TextView)view.findViewById(2131624071);
        this.iconView = (ImageView)view.findViewById(2131624105);
    }
}
