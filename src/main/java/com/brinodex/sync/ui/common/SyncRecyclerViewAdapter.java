/*
 * A RecyclerView adapter base that places a list of header rows, each a layout id with a click
 * listener, before the subclass's own items. Header positions get view types from
 * HEADERS_START_TYPE upward. Creating a holder for such a type inflates that header's layout, and
 * binding it attaches that header's listener. Every other position goes to the subclass's
 * onCreateViewHolderS and onBindViewHolderS. Subclasses supply getCount and may override
 * getViewType, whose values must stay below HEADERS_START_TYPE or those rows would be treated as
 * headers.
 */
package com.brinodex.sync.ui.common;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SyncRecyclerViewAdapter<T extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public static final int HEADERS_START_TYPE = 10;
    public static final int FOOTERS_START_TYPE = 20;

    public abstract int getCount();

    private List<Pair<Integer, View.OnClickListener>> headers;

    public SyncRecyclerViewAdapter()
    {
        headers = new ArrayList<Pair<Integer, View.OnClickListener>>();
    }

    /**
     * Removes every header with this layout id. The index steps back after each removal so the
     * element that shifts into that slot is still checked.
     */
    public boolean removeHeaderView(@LayoutRes int layoutId)
    {
        boolean has = false;
        for (int i = 0; i < headers.size(); i++)
        {
            if (headers.get(i).first == layoutId)
            {
                headers.remove(i);
                i--;
                has = true;
            }
        }
        return has;
    }

    public void addHeaderView(@LayoutRes int layoutId, View.OnClickListener onHeaderClickListener)
    {
        headers.add(new Pair<Integer, View.OnClickListener>(layoutId, onHeaderClickListener));
    }

    private class SyncHeaderHolder extends RecyclerView.ViewHolder
    {
        public SyncHeaderHolder(View itemView)
        {
            super(itemView);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        // The header index is the view type minus the start value, so type 11 inflates
        // headers.get(1).
        if (viewType >= HEADERS_START_TYPE)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    headers.get(viewType - HEADERS_START_TYPE).first, parent, false);
            holder = new SyncHeaderHolder(v);
        }
        else
            holder = onCreateViewHolderS(parent, viewType);
        return holder;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolderS(ViewGroup parent, int viewType);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Positions are not shifted past the headers, so with two headers the first subclass item
        // arrives at position 2.
        if (position < headers.size())
        {
            View row = holder.itemView;
            row.setOnClickListener(headers.get(holder.getItemViewType() - HEADERS_START_TYPE).second);
        }
        else
            onBindViewHolderS((T)holder, position);
    }

    public abstract void onBindViewHolderS(T holder, int position);

    @Override
    public final int getItemCount()
    {
        return getCount()+headers.size();
    }

    public int getViewType(int i)
    {
        return 0;
    }

    @Override
    public final int getItemViewType(int position)
    {
        // Example: with two headers, positions 0 and 1 get types 10 and 11, and position 2 goes to
        // getViewType(2), which returns 0 by default.
        return position < headers.size() ? HEADERS_START_TYPE + position : getViewType(position);
    }
}
