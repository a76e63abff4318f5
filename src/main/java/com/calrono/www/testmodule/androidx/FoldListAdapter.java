package com.calrono.www.testmodule.androidx;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A two-level list: each header is followed by its content rows. The subclass says how many rows
 * a header has (0 while it is folded) and binds headers and rows by their indexes.
 */
public abstract class FoldListAdapter<H extends RecyclerView.ViewHolder, C extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTENT = 1;

    public abstract int getHeadersCount();

    public abstract int getContentCountForHeader(int header);

    public abstract H onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract C onCreateContentViewHolder(ViewGroup parent, int contentType);

    public abstract void onBindHeaderViewHolder(H holder, int header);

    public abstract void onBindContentViewHolder(C holder, int header, int contentForHeader);

    @Override
    public int getItemCount() {
        int count = getHeadersCount();
        for (int header = 0; header < getHeadersCount(); header++) {
            count += getContentCountForHeader(header);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, viewType) : onCreateContentViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            onBindHeaderViewHolder((H) holder, place[0]);
        } else {
            onBindContentViewHolder((C) holder, place[0], place[1]);
        }
    }

    /** The header of a list position and the row under it, -1 for the header itself. */
    private int[] locate(int position) {
        for (int header = 0; header < getHeadersCount(); header++) {
            if (position == 0) {
                return new int[]{header, -1};
            }
            position--;
            int rows = getContentCountForHeader(header);
            if (position < rows) {
                return new int[]{header, position};
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("no item at " + position);
    }
}
