/*
 * Shows log strings one per row. Strings containing a font tag are rendered as HTML, and all
 * others as plain text. The adapter keeps the list reference it is given, so clearData empties the
 * caller's list and getAllDataByJson exports its current contents.
 */
package com.calrono.www.testmodule.androidx;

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

public class AdapterLogList extends RecyclerView.Adapter{


    class PersonViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_log_text;


        public PersonViewHolder(View view) {
            super(view);
            tv_log_text = view.findViewById(R.id.tv_log_text);
        }
    }

    private List<String> list;
    private Context context;
    private static final String TAG = AdapterLogList.class.getSimpleName();
    public AdapterLogList(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.ll_loglist_item, parent, false);
        // Forces full width and content height on the inflated row, replacing the layout params it
        // had after inflation.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        );
        return new PersonViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        PersonViewHolder personViewHolder = (PersonViewHolder) holder;
        String text=list.get(position);
        // Only text containing "<font" goes through the HTML parser; all other text is shown as
        // is, tags and all.
        if(text.contains("<font")){
            // API 24 and above use the flags overload; older versions fall back to the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                personViewHolder.tv_log_text.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                personViewHolder.tv_log_text.setText(Html.fromHtml(text));
            }
        }else {
            personViewHolder.tv_log_text.setText(text);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void clearData(){
        if(list!=null){
            list.clear();
        }
        // The refresh runs even when the list is null.
        notifyDataSetChanged();
    }

    public JSONArray getAllDataByJson(){
        // Each string becomes one array element, in list order.
        JSONArray array = new JSONArray(list);
        return array;
    }

    public void setOnRecyclerViewListener() {

    }
}
