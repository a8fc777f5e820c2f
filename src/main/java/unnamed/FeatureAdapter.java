/*
 * Shows a fixed list of five features in a RecyclerView. Each row is inflated from one layout and
 * bound by position to a label resource and an icon resource taken from two parallel arrays.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class FeatureAdapter extends RecyclerView.Adapter {
    /**
     * labelIds and iconIds are parallel, so entry i of each describes row i. getItemCount reads
     * only labelIds, so both arrays must keep the same length.
     */
    private int[] labelIds = new int[]{2131099905, 2131100003, 2131100193, 2131099993, 2131099812};
    private int[] iconIds = new int[]{2130837752, 2130837754, 2130837756, 2130837753, 2130837755};

    public final int getItemCount() {
        return this.labelIds.length;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeatureViewHolder featureHolder = (FeatureViewHolder)holder;
        featureHolder.label.setText(this.labelIds[position]);
        featureHolder.icon.setImageResource(this.iconIds[position]);
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeatureViewHolder(LayoutInflater.from(parent.getContext()).inflate(2130903127, parent, false));
    }
}
