/*
 * Shows one row per PlatformTemplate in a RecyclerView, with the platform's name, SDK version,
 * whether its SDK is integrated, its init key, whether it is initialized and whether it is in test
 * mode. A switch on each row writes the platform's enable flag and then persists the state of all
 * platforms through PlatformTemplate.saveState. Tapping a row passes its item to the listener, and
 * a long press shows or hides the row's details panel. Each ViewHolder looks up its views once and
 * stores the init key's original colours so that every bind can restore them.
 */
package com.calrono.www.adstrategy.testmodule.androidx;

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
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.FtUtil;

import java.util.List;

public class AdapterPlatformsRecyclerView extends RecyclerView.Adapter<AdapterPlatformsRecyclerView.ViewHolder> {

    /**
     * Each bind reads this list by position, and the switch listener changes its items through
     * setEnable; the adapter itself never adds or removes entries.
     */
    private final List<PlatformTemplate> mValues;
    /**
     * May be null; row clicks check it before they call it.
     */
    private final FragmentPlatforms.OnListFragmentInteractionListener mListener;


    public AdapterPlatformsRecyclerView(List<PlatformTemplate> items, FragmentPlatforms.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_platforms, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.tv_platform.setText(mValues.get(position).getName());
        holder.tv_sdkver.setText(mValues.get(position).getSdkVer());
        // The label and its gray or red colour both follow isSDKValid, so a platform without its
        // SDK shows in red.
        holder.tv_isSDKvalid.setText(mValues.get(position).isSDKValid() ? "已集成" : "未集成");
        holder.tv_isSDKvalid.setTextColor(mValues.get(position).isSDKValid() ? Color.parseColor("#808080") : Color.RED);
        // The tag holds the bound position, which the switch listener reads back to find the item
        // it changes.
        holder.sw_check.setTag(position);
        // Detach the listener of a recycled holder so that binding does not change the saved state
        holder.sw_check.setOnCheckedChangeListener(null);
        // The switch shows on only when the SDK is integrated and the platform is enabled, and
        // only an integrated SDK lets the user click it.
        holder.sw_check.setChecked(mValues.get(position).isSDKValid() && mValues.get(position).isEnable());
        holder.sw_check.setClickable(mValues.get(position).isSDKValid());

        // Chartboost and Mintegral rows add a second value, read from the app's meta-data, on its
        // own line: init key "k1" with meta-data "BT_xyz" is shown as "k1;\nxyz;".
        if("Chartboost".equals(mValues.get(position).getName())){
            String originKey = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), "chartboost_appsignature");
            String appId;
            // Drops the first three characters when the value starts with "BT_", so "BT_abc" displays
            // as "abc".
            if(!TextUtils.isEmpty(originKey) && originKey.startsWith("BT_")){
                appId = originKey.substring(3);
            }else{
                appId = originKey;
            }
            String showKey = mValues.get(position).getInitKey() + ";\n" + appId + ";";
            holder.tv_initkey.setText(showKey);
        } else if("Mintegral".equals(mValues.get(position).getName())){

            String orgin = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), "mintegral_sdkkey");
            String sdkKey;
            // The same "BT_" prefix stripping as in the Chartboost branch.
            if(!TextUtils.isEmpty(orgin) && orgin.startsWith("BT_")){
                sdkKey = orgin.substring(3);
            }else{
                sdkKey = orgin;
            }
            String showKey = mValues.get(position).getInitKey() + ";\n" + sdkKey + ";";
            holder.tv_initkey.setText(showKey);
        } else {
            holder.tv_initkey.setText(mValues.get(position).getInitKey() + ";");
        }

        // The colour is reset first because a recycled holder may still be red from an earlier
        // bind.
        holder.tv_initkey.setTextColor(holder.defaultInitKeyColors);
        // A null or empty init key turns the text red and adds a warning line, except for
        // Facebook.
        if(TextUtils.isEmpty(mValues.get(position).getInitKey()) && !"Facebook".equals(mValues.get(position).getName())){
            holder.tv_initkey.setTextColor(Color.RED);
            holder.tv_initkey.setText(holder.tv_initkey.getText() + "\n初始化key不可为空或空字符");
        }

        holder.tv_isinit.setText(mValues.get(position).isInit() ? "已初始化" : "未初始化");
        holder.tv_isinit.setTextColor(mValues.get(position).isInit() ? Color.parseColor("#808080") : Color.RED);

        holder.tv_istest.setText(mValues.get(position).isTest() ? "测试模式" : "正式模式");
        holder.tv_istest.setTextColor(mValues.get(position).isTest() ? Color.RED : Color.parseColor("#808080"));

        // The test-mode label is shown only in test mode and otherwise takes no space in the
        // layout.
        holder.tv_istest.setVisibility(mValues.get(position).isTest() ? View.VISIBLE : View.GONE);

        // The position is read when the click happens, not taken from the bind parameter, so the
        // item comes from the holder's current binding.
        holder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListFragmentInteraction(mValues.get(holder.getBindingAdapterPosition()));
                }
            }
        });

        holder.rl_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press shows or hides the details panel, and returning true consumes the
                // event.
                if(holder.ll_init_content.getVisibility() == View.GONE){
                    holder.ll_init_content.setVisibility(View.VISIBLE);
                }else{
                    holder.ll_init_content.setVisibility(View.GONE);
                }
                return true;
            }
        });

        // Each toggle by the user sets the enable flag on the tagged item and then saves the state
        // of all platforms.
        holder.sw_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mValues.get((Integer) buttonView.getTag()).setEnable(isChecked);
                PlatformTemplate.saveState();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tv_platform;
        public final TextView tv_initkey;
        /**
         * Read from the freshly inflated layout before any bind changes the colour, so that
         * onBindViewHolder can restore it.
         */
        private final ColorStateList defaultInitKeyColors;
        public final TextView tv_sdkver;
        public final TextView tv_isSDKvalid;
        public final TextView tv_isinit;
        public final TextView tv_istest;
        public final LinearLayout ll_init_content;
        public final Switch sw_check;
        public final RelativeLayout rl_content;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ll_init_content = view.findViewById(R.id.ll_init_content);
            // Every new holder starts with its details panel shown.
            ll_init_content.setVisibility(View.VISIBLE);
            rl_content = view.findViewById(R.id.rl_content);
            tv_platform = view.findViewById(R.id.tv_platform);
            tv_initkey = view.findViewById(R.id.tv_initkey);
            defaultInitKeyColors = tv_initkey.getTextColors();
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
