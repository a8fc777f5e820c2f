/*
 * Looks up the progress bar, name, status and online icon of a peer row by id once, for
 * PeerAdapter to reuse. For a null view every field stays null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class PeerProgressViewHolder {
    public ProgressBar progressBar;
    public TextView nameText;
    public TextView statusText;
    public ImageView onlineIcon;

    PeerProgressViewHolder(View view) {
        if(view != null) {
            this.progressBar = (ProgressBar)view.findViewById(2131624107);
            this.nameText = (TextView)view.findViewById(2131624106);
            this.statusText = (TextView)view.findViewById(2131624108);
            this.onlineIcon = (ImageView)view.findViewById(2131624105);
        }

    }
}
