/*
 * Drives a two-level foldable RecyclerView list of test ad spaces. Each header row is one
 * TestListAdData, and its content rows are the entries of its getSortTestAd() list, counted only
 * while that header is expanded. Expansion flags live in mBooleanMap, keyed by header index.
 * Tapping a header flips its flag, calls notifyDataSetChanged so getContentCountForHeader reports
 * the new child count, then notifies the listener. Content rows with test type 1 are looked up in
 * AggregationAdsPoolManager and the rest in PlatformAdPoolManager. Their buttons carry the pool's
 * unique id as a view tag, so the load and show handlers fetch the ad from the pool at click time.
 */
package com.calrono.www.adstrategy.testmodule.androidx;

import android.content.Context;
import android.graphics.Color;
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

import com.applovin.sdk.AppLovinSdk;
import com.calrono.www.FORADS;
import com.calrono.www.R;
import com.calrono.www.adstrategy.aggregation.AggregationAdsPoolManager;
import com.calrono.www.adstrategy.aggregation.AggregationBaseAd;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.testmodule.CountDownProgressBar;
import com.calrono.www.testmodule.androidx.FoldListAdapter;
import com.calrono.www.utils.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header rows are bound to ForAdHolder with item_forad and content rows to PlatformAdHolder with
 * item_platformad; both create methods ignore the type argument and always inflate the same
 * layout.
 */
public class AdapterAdList extends FoldListAdapter<AdapterAdList.ForAdHolder, AdapterAdList.PlatformAdHolder> {

    private Context context;
    private List<TestListAdData> testAdList;
    private ItemClickListener itemClickListener;

    /**
     * Expanded flag per header index. SparseBooleanArray.get returns false for keys never put, so
     * every header starts folded.
     */
    private SparseBooleanArray mBooleanMap;

    public AdapterAdList(Context context, List<TestListAdData> list, ItemClickListener itemClickListener) {
        this.context = context;
        this.testAdList = list;
        this.itemClickListener = itemClickListener;
        mBooleanMap = new SparseBooleanArray();
    }

    @Override
    public int getHeadersCount() {
        // One header per ad space, in list order, so header index equals list index everywhere
        // below.
        return testAdList.size();
    }

    @Override
    public int getContentCountForHeader(int header) {
        // Yields 0 for a null list, a null child list or a folded header. For example, 3 sorted
        // children give 3 when the header is expanded and 0 when it is folded.
        if (testAdList == null) { return 0; }
        if (testAdList.get(header).getSortTestAd() == null) { return 0; }
        int size = testAdList.get(header).getSortTestAd().size();
        return mBooleanMap.get(header) ? size : 0;
    }

    @Override
    public AdapterAdList.ForAdHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_forad, parent, false);
        return new ForAdHolder(contentView);
    }

    @Override
    public AdapterAdList.PlatformAdHolder onCreateContentViewHolder(ViewGroup parent, int contentType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_platformad, parent, false);
        return new PlatformAdHolder(contentView);
    }

    @Override
    public void onBindHeaderViewHolder(ForAdHolder holder, int header) {
        if (testAdList == null || testAdList.isEmpty()) { return; }
        // Holders are recycled, so the old click listener is dropped first; if data is null the
        // method returns and the row is left without a click handler.
        holder.ll_content.setOnClickListener(null);
        TestListAdData data = testAdList.get(header);
        if (data == null) { return; }
        holder.tv_forad_id.setText(data.getId());
        holder.tv_ecpm.setText(FORADS.fetchAdEcpm(data.getId()));
        holder.tv_ad_type.setText(AdTypeEnum.getNameById(data.getType()));
        // Shows the group id and layer id in one line, as "分组：" + group + " 分层：" + layer.
        String ruleText = "分组：" + data.getGroup_id() + " 分层：" + data.getLayer_id();
        holder.tv_rule_id.setText(ruleText);
        // The header index is stored as the tag so the click handler reads the row it was bound
        // for, rather than capturing a variable.
        holder.ll_content.setTag(header);
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                // Flips the fold flag, e.g. false to true expands it, then refreshes the whole
                // list because the child count and every following position change.
                boolean exist = mBooleanMap.get(tag);
                mBooleanMap.put(tag, !exist);
                notifyDataSetChanged();
                itemClickListener.onItemClick();
            }
        });
        holder.ll_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press is consumed only when a listener exists; returning false lets the
                // view handle it normally.
                if (itemClickListener!=null){
                    itemClickListener.onItemLoneClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onBindContentViewHolder(PlatformAdHolder holder, int header, int contentForHeader) {
        if (testAdList == null || testAdList.isEmpty()) { return; }
        // Clears handlers left over from whatever row this recycled holder showed before. The
        // switch listener in particular must be null before setChecked below, or the programmatic
        // change would fire the previous row's listener. The countdown overlay starts hidden on
        // every bind.
        holder.btn_load.setOnClickListener(null);
        holder.btn_show.setOnClickListener(null);
        holder.btn_error.setOnClickListener(null);
        holder.sv_testnofill.setOnCheckedChangeListener(null);
        holder.rl_countdown.setVisibility(View.GONE);
        TestListAdData adSpace = testAdList.get(header);
        // contentForHeader indexes into the parent's sorted child list, so it matches the count
        // given by getContentCountForHeader.
        TestAdData testAd = adSpace.getSortTestAd().get(contentForHeader);
        String adspaceId = adSpace.getId();
        if (testAd == null) { return; }
        holder.tv_platformad_id.setText(testAd.getUnitId());

        // Maps the type string to a label: "3" gives A, "2" gives B, and anything else, including
        // null, gives W.
        if ("3".equals(testAd.getType())) {
            holder.tv_platformad_type.setText("A");
        } else if ("2".equals(testAd.getType())) {
            holder.tv_platformad_type.setText("B");
        } else {
            holder.tv_platformad_type.setText("W");
        }
        // Aggregation rows get a grey background, hide the no-fill switch and the error button,
        // and show the extra two-button bar.
        if (testAd.getTestType() == 1) {// 聚合
            holder.tv_channel.setText(testAd.getAggregationTemplate().getMName());
            holder.tv_pecpm.setText(testAd.getEcpm());
            holder.btn_error.setVisibility(View.GONE);
            holder.ll_btn_two.setVisibility(View.VISIBLE);
            holder.sv_testnofill.setChecked(testAd.isTestNoFill());
            holder.ll_p_content.setBackgroundColor(Color.parseColor("#f6f6f6"));
            holder.sv_testnofill.setVisibility(View.GONE);
            // The same id produced here is the key that the click handlers use to look the ad up
            // in getAdpool().
            String uniqId = AggregationAdsPoolManager.INSTANCE.generateUniqId(testAd.getId(), testAd.getUnitId(), testAd.getAdTypeEnum(), testAd.getAggregationTemplate());
            AggregationBaseAd ad = AggregationAdsPoolManager.INSTANCE.getAdByPlatFormPosId(testAd.getId(), testAd.getUnitId(), testAd.getAdTypeEnum(), testAd.getAggregationTemplate());
            if (ad != null) {
                // The status icon is a tick when loaded, a wait icon when nothing is loaded yet
                // and no error code or message is set, and otherwise a cross with the error button
                // revealed. An ad absent from the pool also shows wait.
                if (ad.isLoaded()) {
                    holder.tv_isloaded.setBackgroundResource(R.drawable.forad_right);
                } else if (TextUtils.isEmpty(testAd.getErrorCode()) && TextUtils.isEmpty(testAd.getErrorMsg())) {
                    holder.tv_isloaded.setBackgroundResource(R.drawable.forad_wait);
                } else {
                    holder.tv_isloaded.setBackgroundResource(R.drawable.forad_wrong);
                    holder.btn_error.setVisibility(View.VISIBLE);

                }
            } else {
                holder.tv_isloaded.setBackgroundResource(R.drawable.forad_wait);
            }
            // All five buttons share the same id, so any of them can find the same pooled ad.
            holder.btn_load.setTag(uniqId);
            holder.btn_show.setTag(uniqId);
            holder.btn_error.setTag(uniqId);
            holder.btn_cpm.setTag(uniqId);
            holder.btn_test.setTag(uniqId);
            holder.btn_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String posIdentify = String.valueOf(v.getTag());
                    // Looks the ad up again at click time, so it acts on the pool's current
                    // instance; a load is only started when the ad is not yet loaded, with "-1" as
                    // the trigger.
                    AggregationBaseAd ad = AggregationAdsPoolManager.INSTANCE.getAdpool().get(posIdentify);
                    if (ad != null && !ad.isLoaded()) {
                        ad.loadByTrigger("-1");
                    }
                }
            });
            holder.btn_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String posIdentify = String.valueOf(v.getTag());
                    AggregationBaseAd ad = AggregationAdsPoolManager.INSTANCE.getAdpool().get(posIdentify);
                    if (ad != null && ad.isLoaded()) {
                        ad.display();
                    }
                }
            });
            holder.btn_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the error fields from the testAd captured at bind time, not from the
                    // pool.
                    LogUtil.showToast("errorCode:"+testAd.getErrorCode()+" errorMsg:"+testAd.getErrorMsg());
                }
            });
            holder.btn_cpm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value passed as cpm is the row's unique id taken from the tag.
                    String cpm = String.valueOf(v.getTag());
                    if (itemClickListener != null) {
                        itemClickListener.onItemSubClick(cpm);
                    }
                }
            });
            holder.btn_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the AppLovin mediation debugger only when an application context is
                    // available.
                    if (ApplicationContext.getAppContext() != null) {
                        AppLovinSdk.getInstance(ApplicationContext.getAppContext()).showMediationDebugger();
                    }
                }
            });

        } else {// 平台
            // Platform rows get a white background, a visible no-fill switch and no two-button
            // bar. btn_cpm and btn_test are not re-tagged on this path.
            holder.tv_channel.setText(testAd.getPlatformTemplate().getName());
            holder.tv_pecpm.setText(testAd.getEcpm());
            holder.btn_error.setVisibility(View.GONE);
            holder.sv_testnofill.setChecked(testAd.isTestNoFill());
            holder.ll_p_content.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.sv_testnofill.setVisibility(View.VISIBLE);
            holder.ll_btn_two.setVisibility(View.GONE);
            String uniqId = PlatformAdPoolManager.getInstance().generateUniqId(testAd.getUnitId(), testAd.getAdTypeEnum(), testAd.getPlatformTemplate());
            PlatformAdBase iAd = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(testAd.getUnitId(), testAd.getAdTypeEnum(), testAd.getPlatformTemplate());
            if (iAd != null) {
                // The order of checks matters: a null state means wait before anything else,
                // loaded wins over failed, and failed wins over loading; any other state falls
                // back to wait.
                if (iAd.getAd().getState() == null) {
                    holder.tv_isloaded.setBackgroundResource(R.drawable.forad_wait);
                } else if (iAd.isLoaded()) {
                    holder.tv_isloaded.setBackgroundResource(R.drawable.forad_right);
                } else if (PlatformAdStateEnum.FAILED_TOLOAD == iAd.getAd().getState()) {
                    holder.tv_isloaded.setBackgroundResource(R.drawable.forad_wrong);
                    holder.btn_error.setVisibility(View.VISIBLE);
                    holder.btn_error.setText("错误信息");
                } else if (iAd.isLoading()) {
                    holder.tv_isloaded.setBackgroundResource(R.drawable.forad_loading);
                } else {
                    holder.tv_isloaded.setBackgroundResource(R.drawable.forad_wait);
                }
            } else {
                holder.tv_isloaded.setBackgroundResource(R.drawable.forad_wait);
            }
            holder.btn_load.setTag(uniqId);
            holder.btn_show.setTag(uniqId);
            holder.btn_error.setTag(uniqId);
            holder.btn_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the strategy manager to load this single child, by ad space id and
                    // child index. Then, if the pool already holds the ad, it shows a countdown
                    // lasting the ad's timeout in milliseconds.
                    AdStrategyPoolManager.getInstance().singleLoad(adSpace.getId(), contentForHeader);
                    // 显示加载超时倒计时
                    String posIdentify = String.valueOf(v.getTag());
                    PlatformAdBase ad = PlatformAdPoolManager.getInstance().getAdPool().get(posIdentify);
                    if (ad != null) {
                        holder.rl_countdown.setVisibility(View.VISIBLE);
                        // The timeout is cast to int for the progress bar, and the finish callback
                        // hides the overlay again.
                        holder.cpb_countdown.setDuration((int) ad.getAd().getTime_out_mil(), new CountDownProgressBar.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                holder.rl_countdown.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
            holder.btn_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String posIdentify = String.valueOf(v.getTag());
                    PlatformAdBase ad = PlatformAdPoolManager.getInstance().getAdPool().get(posIdentify);
                    if (ad != null) {
                        // Displays the pooled ad under this row's ad space id in the current
                        // activity; nothing happens when the ad is absent.
                        ad.display(adspaceId, ApplicationContext.getActivity());
                    }
                }
            });
            holder.btn_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String posIdentify = String.valueOf(v.getTag());
                    PlatformAdBase ad = PlatformAdPoolManager.getInstance().getAdPool().get(posIdentify);
                    if (ad != null) {
                        // The load result JSON is sent through LogUtil.sendErrorMessage first and
                        // then toasted, pretty-printed with 4-space indent. If the text is not
                        // valid JSON, the send has already happened and only the toast is skipped.
                        String errorResp = ad.getAd().getLoadResultJson();
                        if (!TextUtils.isEmpty(errorResp)) {
                            try {
                                LogUtil.sendErrorMessage(errorResp);
                                LogUtil.showToast((new JSONObject(errorResp)).toString(4));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            holder.sv_testnofill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Keeps the row model and the pooled ad's no-fill flag in step. iAd is the
                    // instance found at bind time, so if it was null then, only the model changes.
                    testAd.setTestNoFill(isChecked);
                    if (iAd != null) {
                        iAd.getAd().setTestNofill(isChecked);
                    }
                }
            });
        }
    }

    /**
     * Views of one ad-space header row.
     */
    class ForAdHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_content;
        TextView tv_forad_id;
        TextView tv_ecpm;
        TextView tv_ad_type;
        TextView tv_rule_id;

        public ForAdHolder(View itemView) {
            super(itemView);
            ll_content = itemView.findViewById(R.id.ll_content);
            tv_forad_id = itemView.findViewById(R.id.tv_forad_id);
            tv_ecpm = itemView.findViewById(R.id.tv_ecpm);
            tv_ad_type = itemView.findViewById(R.id.tv_ad_type);
            tv_rule_id = itemView.findViewById(R.id.tv_rule_id);
        }
    }

    /**
     * Views of one child ad row; ll_btn_two is bound to layout_btn_two and holds btn_cpm and
     * btn_test.
     */
    class PlatformAdHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_p_content;
        RelativeLayout rl_countdown;
        CountDownProgressBar cpb_countdown;
        TextView tv_platformad_id;
        TextView tv_platformad_type;
        TextView tv_channel;
        TextView tv_pecpm;
        TextView tv_isloaded;
        Button btn_load;
        Button btn_show;
        Button btn_error;
        LinearLayout ll_btn_two;
        Button btn_cpm;
        Button btn_test;
        Switch sv_testnofill;

        public PlatformAdHolder(View itemView) {
            super(itemView);
            ll_p_content = itemView.findViewById(R.id.ll_p_content);
            rl_countdown = itemView.findViewById(R.id.rl_countdown);
            cpb_countdown = itemView.findViewById(R.id.cpb_countdown);
            tv_platformad_id = itemView.findViewById(R.id.tv_platformad_id);
            tv_platformad_type = itemView.findViewById(R.id.tv_platformad_type);
            tv_channel = itemView.findViewById(R.id.tv_channel);
            tv_pecpm = itemView.findViewById(R.id.tv_pecpm);
            tv_isloaded = itemView.findViewById(R.id.tv_isloaded);
            btn_load = itemView.findViewById(R.id.btn_load);
            btn_show = itemView.findViewById(R.id.btn_show);
            btn_error = itemView.findViewById(R.id.btn_error);
            ll_btn_two = itemView.findViewById(R.id.layout_btn_two);
            btn_cpm = itemView.findViewById(R.id.btn_cpm);
            btn_test = itemView.findViewById(R.id.btn_test);
            sv_testnofill = itemView.findViewById(R.id.sv_testnofill);
        }
    }

    /**
     * Callbacks to the host: onItemClick runs after a header's fold state flips, onItemLoneClick
     * on a header long press, and onItemSubClick with a row's unique id from btn_cpm.
     */
    interface ItemClickListener {
        void onItemClick();

        void onItemLoneClick();

        void onItemSubClick(String cpm);
    }


    private static long lastClickTime;
    private static final long DOUBLE_TIME = 1000;
}
