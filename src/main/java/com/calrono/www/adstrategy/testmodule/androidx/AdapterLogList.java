/*
 * Shows log strings one per row. Entries that contain "<font" are rendered as HTML, and every
 * other entry is shown as plain text. The adapter keeps the caller's list reference, so clearData
 * empties that same list and getAllDataByJson serialises it.
 */
package com.calrono.www.adstrategy.testmodule.androidx;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;

import java.util.List;

import org.json.JSONArray;

public class AdapterLogList extends RecyclerView.Adapter {

    private final static String TAG = AdapterLogList.class.getSimpleName();
    private Context context;
    private List<String> list;

    public AdapterLogList(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ll_loglist_item, parent, false);
        // Replaces the inflated layout params so each row fills the width and wraps its height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        PersonViewHolder personViewHolder = new PersonViewHolder(view);
        return personViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PersonViewHolder personViewHolder = (PersonViewHolder) viewHolder;
        String text = list.get(position);
        if (text.contains("<font")) {
            // API 24 and later use the flagged fromHtml with legacy mode; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                personViewHolder.tv_log_text.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                personViewHolder.tv_log_text.setText(Html.fromHtml(text));
            }
        } else {
            personViewHolder.tv_log_text.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnRecyclerViewListener() {

    }

    public void clearData() {
        if (list != null) {
            list.clear();
        }
        // Refreshes the view even when the list is null, so the display always matches the emptied
        // data.
        notifyDataSetChanged();
    }

    public JSONArray getAllDataByJson() {
        // Builds one JSON string element per log entry, in list order.
        JSONArray array = new JSONArray(list);
        return array;
    }

    //自定义一个ViewHolder，继承Recycler.ViewHolder
    class PersonViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_log_text;
        public int position;

        public PersonViewHolder(View itemView) {
            super(itemView);
            tv_log_text = itemView.findViewById(R.id.tv_log_text);
        }
    }
}
