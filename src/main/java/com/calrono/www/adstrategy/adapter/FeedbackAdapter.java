/*
 * Shows a list of strings in a RecyclerView, one feedback_item row per entry. A tap on a row's
 * layout reports that row's text to a single optional listener. The listener is read when the
 * click happens, so one set after binding still receives taps.
 */
package com.calrono.www.adstrategy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mList;
    private OnItemButtonClickListener mOnItemButtonClickListener;

    public FeedbackAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public FeedbackAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.feedback_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FeedbackAdapter.ViewHolder viewHolder, int i) {
        final String text = mList.get(i);
        viewHolder.itemText.setText(text);
        // A new click listener is made on every bind because recycled holders get a new text. It
        // captures the text itself rather than the position.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any listener is set are dropped.
                if (mOnItemButtonClickListener != null) {
                    mOnItemButtonClickListener.onItemClick(v, text);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows rather than failing.
        if (this.mList == null) {
            return 0;
        }
        return this.mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView itemText;
        private LinearLayout itemLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.item_text);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }

    public interface OnItemButtonClickListener {
        void onItemClick(View view, String text);
    }

    public void setOnItemClickListener(OnItemButtonClickListener onItemClickListener) {
        this.mOnItemButtonClickListener = onItemClickListener;
    }
}
