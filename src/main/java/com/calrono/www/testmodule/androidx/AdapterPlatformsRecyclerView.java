/*
 * Lists ad platforms with SDK version, integration, init and test-mode status, and an enable
 * switch. Each bind reads the Platform at that position. The switch writes the enable flag back
 * into the same Platform and calls Platform.saveState. A tap forwards the Platform to the fragment
 * listener, and a long press shows or hides the init-key panel.
 */
package com.calrono.www.testmodule.androidx;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.FtUtil;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Platform} and makes a call to the
 * specified {@link FragmentPlatforms.OnListFragmentInteractionListener}.
 */
public class AdapterPlatformsRecyclerView extends RecyclerView.Adapter<AdapterPlatformsRecyclerView.ViewHolder> {

    /**
     * Shared with the caller, so list index and adapter position refer to the same Platform.
     */
    private final List<Platform> mValues;
    private final FragmentPlatforms.OnListFragmentInteractionListener mListener;

    public AdapterPlatformsRecyclerView(List<Platform> items, FragmentPlatforms.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_platforms, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_platform.setText(mValues.get(position).getName());
        holder.tv_sdkver.setText(mValues.get(position).getSdkVer());
        // Integration label is grey when the SDK is valid and red when it is not.
        holder.tv_isSDKvalid.setText(mValues.get(position).isSDKValid() ? "已集成" : "未集成");
        holder.tv_isSDKvalid.setTextColor(mValues.get(position).isSDKValid() ? Color.parseColor("#808080") : Color.RED);
        // Removed before setChecked so restoring a recycled row does not fire the old listener and
        // save state.
        holder.sw_check.setOnCheckedChangeListener(null);
        // The switch listener reads its Platform through this tag rather than a captured position.
        holder.sw_check.setTag(position);
        // The switch shows on only when the SDK is valid and the platform is enabled, and it can
        // be clicked only when the SDK is valid.
        holder.sw_check.setChecked(mValues.get(position).isSDKValid() &&mValues.get(position).isEnable());
        holder.sw_check.setClickable(mValues.get(position).isSDKValid());
        if ("Chartboost".equals(mValues.get(position).getName())) {
            String key = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), "chartboost_appsignature");
            // A value starting with "BT_" loses those three characters, e.g. "BT_abc" becomes
            // "abc". If the lookup returns null, the line reads "null;".
            if (!TextUtils.isEmpty(key) && key.startsWith("BT_")) {
                key = key.substring(3);
            }
            // Example: init key "k1" and meta-data "BT_xyz" produce "k1;" then "xyz;" on a second
            // line.
            key = mValues.get(position).getInitKey() + ";\n" + key + ";";
            holder.tv_initkey.setText(key);
        } else if ("Mintegral".equals(mValues.get(position).getName())) {
            String key = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), "mintegral_sdkkey");
            if (!TextUtils.isEmpty(key) && key.startsWith("BT_")) {
                key = key.substring(3);
            }
            key = mValues.get(position).getInitKey() + ";\n" + key + ";";
            holder.tv_initkey.setText(key);
        } else {
            // Other platforms show only their init key followed by ";".
            holder.tv_initkey.setText(mValues.get(position).getInitKey() + ";");
        }

        // An empty init key turns the text red and adds a warning line, except for Facebook.
        // Otherwise the colors captured from the layout are restored, so a recycled row does not
        // stay red.
        if (TextUtils.isEmpty(mValues.get(position).getInitKey()) && !"Facebook".equals(mValues.get(position).getName())) {
            holder.tv_initkey.setTextColor(Color.RED);
            holder.tv_initkey.setText(holder.tv_initkey.getText() + "\n初始化key不可为空或空字符");
        } else {
            holder.tv_initkey.setTextColor(holder.initKeyColors);
        }

        // Init status is grey when initialized and red when not; the test-mode label appears only
        // in test mode.
        holder.tv_isinit.setText(mValues.get(position).isInit() ? "已初始化" : "未初始化");
        holder.tv_isinit.setTextColor(mValues.get(position).isInit() ? Color.parseColor("#808080") : Color.RED);
        holder.tv_istest.setText(mValues.get(position).isTest() ? "测试模式" : "正式模式");
        holder.tv_istest.setTextColor(mValues.get(position).isTest() ? Color.RED : Color.parseColor("#808080"));
        holder.tv_istest.setVisibility(mValues.get(position).isTest() ? View.VISIBLE : View.GONE);

        holder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    // Notify the listener that an item has been selected.
                    mListener.onListFragmentInteraction(mValues.get(holder.getBindingAdapterPosition()));
                }
            }
        });
        holder.rl_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The panel's visibility lives only on the view, not in Platform, so a recycled
                // holder keeps whichever state it last had.
                if(holder.ll_init_content.getVisibility()==View.GONE){
                    holder.ll_init_content.setVisibility(View.VISIBLE);
                }else {
                    holder.ll_init_content.setVisibility(View.GONE);
                }


                return true;
            }
        });
        holder.sw_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mValues.get((int) buttonView.getTag()).setEnable(isChecked);
                Platform.saveState();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final RelativeLayout rl_content;
        public final TextView tv_platform;
        public final TextView tv_sdkver;
        public final TextView tv_isSDKvalid;
        public final TextView tv_isinit;
        public final TextView tv_istest;
        public final LinearLayout ll_init_content;
        public final TextView tv_initkey;
        public final Switch sw_check;
        private final ColorStateList initKeyColors;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            ll_init_content = view.findViewById(R.id.ll_init_content);
            ll_init_content.setVisibility(View.VISIBLE);
            rl_content = view.findViewById(R.id.rl_content);
            tv_platform = view.findViewById(R.id.tv_platform);
            tv_initkey = view.findViewById(R.id.tv_initkey);
            // Saved from the inflated layout so the red warning color can be undone on a later
            // bind.
            initKeyColors = tv_initkey.getTextColors();
            tv_sdkver = view.findViewById(R.id.tv_sdkver);
            tv_isSDKvalid = view.findViewById(R.id.tv_isSDKvalid);
            tv_isinit = view.findViewById(R.id.tv_isinit);
            tv_istest = view.findViewById(R.id.tv_istest);
            sw_check = view.findViewById(R.id.sw_check);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + tv_platform.getText() + "'";
        }
    }
}
