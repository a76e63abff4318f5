/*
 * Builds a two-level expandable list for testing ads. Each AdSpace is a header row, and its
 * PlatformAdSpace entries are content rows. Content rows are shown only while that header's flag
 * in mBooleanMap is true. Tapping a header flips the flag and rebinds the whole list, so
 * getContentCountForHeader then reports either the platform count or zero. Content rows look up
 * the matching ad in PlatformAdPool to pick a status drawable. Their buttons share that ad's pool
 * key through view tags to start a single load with a timeout countdown, display the ad, or show
 * its load-result JSON, and the test-nofill switch writes straight back into the PlatformAdSpace.
 */
package com.calrono.www.testmodule.androidx;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.FORADS;
import com.calrono.www.R;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.testmodule.CountDownProgressBar;
import com.calrono.www.utils.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header holders are ForAdHolder and content holders are PlatformAdHolder; FoldListAdapter
 * receives the header and content counts from the overrides below.
 */
public class AdapterAdList extends FoldListAdapter<AdapterAdList.ForAdHolder, AdapterAdList.PlatformAdHolder> {
    /**
     * Callback to the host screen: onItemClick runs after a header tap has toggled its row, and
     * onItemLoneClick runs on a header long press.
     */
    interface ItemClickListener {
        void onItemClick();
        void onItemLoneClick();
    }

    private static final long DOUBLE_TIME = 1000;
    private static long lastClickTime;

    private List<AdSpace> adSpaceList;
    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * Expanded flag per header position. SparseBooleanArray returns false for a missing key, so
     * every header starts collapsed until it is first tapped.
     */
    private SparseBooleanArray mBooleanMap;

    public AdapterAdList(Context context, List<AdSpace> adSpaceList, ItemClickListener itemClickListener) {
        this.context = context;
        this.adSpaceList = adSpaceList;
        this.itemClickListener = itemClickListener;
        mBooleanMap = new SparseBooleanArray();
    }

    @Override
    public int getHeadersCount() {
        return adSpaceList.size();
    }

    /**
     * Returns the number of content rows under a header, or zero when the header is collapsed or
     * has no platform list. For example, a header with 3 platforms gives 0 while collapsed and 3
     * after one tap.
     */
    @Override
    public int getContentCountForHeader(int headerPosition) {

        if (adSpaceList == null) {
            return 0;
        }

        if (adSpaceList.get(headerPosition).getPlatforms()==null){
            return 0;
        }

        int count = adSpaceList.get(headerPosition).getPlatforms().size();
        return mBooleanMap.get(headerPosition) ? count : 0;
    }

    /**
     * The inflate call passes false for attachToRoot because RecyclerView attaches the row view
     * itself.
     */
    @Override
    public ForAdHolder onCreateHeaderViewHolder(ViewGroup parent, int headerViewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_forad, parent, false);
        return new ForAdHolder(view);
    }

    @Override
    public PlatformAdHolder onCreateContentViewHolder(ViewGroup parent, int contentViewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_platformad, parent, false);
        return new PlatformAdHolder(view);
    }

    /**
     * Fills a header row from the AdSpace at headerPosition and wires the expand toggle and the
     * long press.
     */
    @Override
    public void onBindHeaderViewHolder(ForAdHolder headerViewHolder, final int headerPosition) {

        if (adSpaceList==null || adSpaceList.isEmpty()){
            return;
        }

        // Holders are recycled, so the old click listener is cleared first; if the AdSpace is
        // null, the row is left with no click action.
        headerViewHolder.ll_content.setOnClickListener(null);
        final AdSpace o = adSpaceList.get(headerPosition);

        if(o!=null){
            headerViewHolder.tv_forad_id.setText(o.getId());
            headerViewHolder.tv_ecpm.setText(FORADS.fetchAdEcpm(o.getId()));
            headerViewHolder.tv_ad_type.setText(AdType.getNameById(o.getAd_type()));
            final String rule_id = "规则ID："+o.getRule_id();
            headerViewHolder.tv_rule_id.setText(rule_id);
            // Stores the position on the view so the listener reads the row it was bound to at
            // click time.
            headerViewHolder.ll_content.setTag(headerPosition);

            headerViewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggle the expanded state of this header
                    int tag = (int) v.getTag();
                    boolean b = mBooleanMap.get(tag);
                    mBooleanMap.put(tag, !b);
                    // The full refresh is needed because this header's content count has changed;
                    // without it the adapter would not ask for the counts again.
                    AdapterAdList.this.notifyDataSetChanged();
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick();
                    }
                }
            });
            // Reports the long press as handled only when a callback exists; returning false lets
            // the view system treat it as unhandled.
            headerViewHolder.ll_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(itemClickListener!=null){
                        itemClickListener.onItemLoneClick();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Fills one platform row and wires its load, show, error and test-nofill controls. Every
     * control works with the pool key built from position id, ad type and platform.
     */
    @Override
    public void onBindContentViewHolder(final PlatformAdHolder contentViewHolder, int headerPosition, final int contentPositionForHeader) {

        if (adSpaceList==null || adSpaceList.isEmpty()){
            return;
        }

        // Listeners are removed and the countdown is hidden before rebinding. Clearing the switch
        // listener before setChecked below stops a recycled row from writing the new value into
        // the previous row's PlatformAdSpace.
        contentViewHolder.btn_load.setOnClickListener(null);
        contentViewHolder.btn_show.setOnClickListener(null);
        contentViewHolder.btn_error.setOnClickListener(null);
        contentViewHolder.sv_testnofill.setOnCheckedChangeListener(null);
        contentViewHolder.rl_countdown.setVisibility(View.GONE);
        final AdSpace adSpace = adSpaceList.get(headerPosition);
        final PlatformAdSpace pad=adSpace.getPlatforms().get(contentPositionForHeader);
        final String adspaceid = adSpace.getId();

        if (pad!=null){
            contentViewHolder.tv_platformad_id.setText(pad.getPos_id());
            // "B" marks a bidding ad and "W" marks any other ad.
            contentViewHolder.tv_platformad_type.setText(pad.isBiddingAd()?"B":"W");
            contentViewHolder.tv_channel.setText(Platform.getNameById(pad.getId()));
            contentViewHolder.tv_pecpm.setText(pad.getEcpm());
            // The error button stays hidden unless the state check below finds FAILED_TOLOAD.
            contentViewHolder.btn_error.setVisibility(View.GONE);
            contentViewHolder.sv_testnofill.setChecked(pad.isTestNofill());
            // The same key is used as the tag on all three buttons, so each click handler finds
            // the ad in the pool by it.
            String key = PlatformAdPool.getInstance().generateUniqId(pad.getPos_id(),pad.getAdType(), pad.getPlatform());
            PlatformBaseAd baseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(pad.getPos_id(),pad.getAdType(), pad.getPlatform());
            // Status icon order: null state gives wait, loaded and valid gives right,
            // FAILED_TOLOAD gives wrong plus the error button, loading gives the loading icon, and
            // anything else gives wait. A loaded-and-valid ad is checked first, so it wins over
            // the other states.
            if (baseAd!=null){
                if(baseAd.getAd().getState()==null){
                    contentViewHolder.tv_isloaded.setBackgroundResource(R.drawable.forad_wait);
                }else {
                    if (baseAd.isLoaded() && baseAd.isValid()) {
                        contentViewHolder.tv_isloaded.setBackgroundResource(R.drawable.forad_right);
                    }else if(PlatformAdState.FAILED_TOLOAD==baseAd.getAd().getState()){
                        contentViewHolder.tv_isloaded.setBackgroundResource(R.drawable.forad_wrong);
                        contentViewHolder.btn_error.setVisibility(View.VISIBLE);
                    }else if(baseAd.isLoading()){
                        contentViewHolder.tv_isloaded.setBackgroundResource(R.drawable.forad_loading);
                    }else {
                        contentViewHolder.tv_isloaded.setBackgroundResource(R.drawable.forad_wait);
                    }
                }
            }else {
                contentViewHolder.tv_isloaded.setBackgroundResource(R.drawable.forad_wait);
            }
            contentViewHolder.btn_load.setTag(key);
            contentViewHolder.btn_show.setTag(key);
            contentViewHolder.btn_error.setTag(key);

            contentViewHolder.btn_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks ForAdPool to load only this platform entry, by its index within the
                    // AdSpace, and then fetches the pooled ad to time the countdown.
                    ForAdPool.getInstance().singleLoad(adSpace,contentPositionForHeader);
                    String tag=String.valueOf(v.getTag());
                    PlatformBaseAd baseAd = (PlatformBaseAd) PlatformAdPool.getInstance().getAdPool().get(tag);
                    if(baseAd!=null){
                        contentViewHolder.rl_countdown.setVisibility(View.VISIBLE);
                        // The countdown length is the ad's time_out text parsed as an integer. The
                        // overlay hides itself again when the bar finishes.
                        contentViewHolder.cpb_countdown.setDuration(Integer.parseInt(baseAd.getAd().getTime_out()), new CountDownProgressBar.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                contentViewHolder.rl_countdown.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            });
            contentViewHolder.btn_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag=String.valueOf(v.getTag());
                    PlatformBaseAd baseAd = (PlatformBaseAd) PlatformAdPool.getInstance().getAdPool().get(tag);
                    if(baseAd!=null){
                        // Shows the ad under this row's AdSpace id on the current activity.
                        baseAd.display(adspaceid,ApplicationContext.getActivity());
                    }
                }
            });
            contentViewHolder.btn_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag=String.valueOf(v.getTag());
                    PlatformBaseAd baseAd = (PlatformBaseAd) PlatformAdPool.getInstance().getAdPool().get(tag);
                    if(baseAd!=null){
                        // Acts only on a non-empty result. The raw text is sent to
                        // sendErrorMessage before parsing, so unparsable JSON is still sent, but
                        // the toast is skipped and the stack trace is printed. Valid JSON is
                        // toasted with an indent of 4.
                        String resultJson=baseAd.getAd().getLoadResultJson();
                        if(!TextUtils.isEmpty(resultJson)){
                            try {
                                LogUtil.sendErrorMessage(resultJson);
                                LogUtil.showToast(new JSONObject(resultJson).toString(4));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            contentViewHolder.sv_testnofill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,  boolean isChecked) {
                    // Changes the PlatformAdSpace object itself, so the flag stays set when the
                    // row is rebound.
                    pad.setTestNofill(isChecked);
                }
            });
        }

    }

    /**
     * View lookups for a header row; ll_content is the tap and long-press target.
     */
    class ForAdHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_content;
        TextView tv_forad_id;
        TextView tv_ecpm;
        TextView tv_ad_type;
        TextView tv_rule_id;

        public ForAdHolder(View view) {
            super(view);
            ll_content = (LinearLayout)view. findViewById(R.id.ll_content);
            tv_forad_id = (TextView)view.findViewById(R.id.tv_forad_id);
            tv_ecpm = (TextView)view.findViewById(R.id.tv_ecpm);
            tv_ad_type = (TextView)view.findViewById(R.id.tv_ad_type);
            tv_rule_id = (TextView)view.findViewById(R.id.tv_rule_id);
        }
    }

    /**
     * View lookups for a platform row; rl_countdown wraps the countdown bar that a load click
     * shows.
     */
    class PlatformAdHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_countdown;
        CountDownProgressBar cpb_countdown;
        TextView tv_platformad_type;
        TextView tv_platformad_id;
        TextView tv_channel;
        TextView tv_pecpm;
        TextView tv_isloaded;
        Button btn_load;
        Button btn_show;
        Button btn_error;
        Switch sv_testnofill;

        public PlatformAdHolder(View view) {
            super(view);
            rl_countdown= (RelativeLayout)view. findViewById(R.id.rl_countdown);
            cpb_countdown = (CountDownProgressBar)view.findViewById(R.id.cpb_countdown);
            tv_platformad_type= (TextView)view.findViewById(R.id.tv_platformad_type);
            tv_platformad_id= (TextView)view.findViewById(R.id.tv_platformad_id);
            tv_channel= (TextView)view.findViewById(R.id.tv_channel);
            tv_pecpm= (TextView)view.findViewById(R.id.tv_pecpm);
            tv_isloaded= (TextView)view.findViewById(R.id.tv_isloaded);
            btn_load= (Button) view.findViewById(R.id.btn_load);
            btn_show= (Button)view. findViewById(R.id.btn_show);
            btn_error= (Button)view. findViewById(R.id.btn_error);
            sv_testnofill= (Switch)view. findViewById(R.id.sv_testnofill);
        }
    }
}
