/*
 * Shows a list of strings in a RecyclerView, one feedback_item row per string. A tap on a row's
 * layout is passed to an optional listener together with that row's text. The list is held by
 * reference as given, and a null list yields zero rows. Each click reads the listener field at
 * click time, so the listener can be set or replaced whenever needed.
 */
package com.calrono.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mContext).inflate(R.layout.feedback_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the anonymous click handler can capture it; each bind replaces the row's
        // listener, so a recycled row reports its current text.
        final String text=mList.get(position);
        holder.itemText.setText(text);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps are ignored.
                if (mOnItemButtonClickListener!=null){
                    mOnItemButtonClickListener.onItemClick(view,text);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList==null?0:mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView itemText;
        private LinearLayout itemLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            itemText= itemView.findViewById(R.id.item_text);
            itemLayout=itemView.findViewById(R.id.item_layout);
        }

    }

    public void setOnItemClickListener(OnItemButtonClickListener onItemButtonClickListener){
        this.mOnItemButtonClickListener=onItemButtonClickListener;

    }

    public interface OnItemButtonClickListener{
        void onItemClick(View view,String vaule);
    }

}
