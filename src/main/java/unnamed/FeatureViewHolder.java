/*
 * Holds the label and icon views of one feature row. They are looked up by id once when the holder
 * is built, so FeatureAdapter binds without searching the view again.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class FeatureViewHolder extends RecyclerView.ViewHolder {
    public TextView label;
    public ImageView icon;

    public FeatureViewHolder(View view) {
        super(view);
        this.label = (TextView)view.findViewById(2131624046);
        this.icon = (ImageView)view.findViewById(2131623998);
    }
}
