/*
 * A manual test screen for the FORADS ad facade. Buttons pass the ad id typed into a text field to
 * load, cache-check, eCPM, display and banner calls. Results come back through the
 * ForAndroidListener callbacks this fragment implements, which log them and post toasts to the UI
 * thread. onClick dispatches by view id, and each action returns quietly when the trimmed id is
 * empty. A switch state is kept in shared preferences under "bid_test_state", and log lines reach
 * a recycler list through addLog, with icons that copy the log to the clipboard or clear it.
 */
package com.calrono.www.testmodule.androidx;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.FORADS;
import com.calrono.www.ForErrorType;
import com.calrono.www.R;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.adstrategy.constant.BannerAdTypeEnum;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.androidlistener.ForAndroidAd;
import com.calrono.www.androidlistener.ForAndroidListener;
import com.calrono.www.androidlistener.ForAnroidRewardItem;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.adstrategy.listeners.IGetBannerHeightListener;
import com.calrono.www.adstrategy.listeners.LogChangeListener;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于测试功能的一个页面
 */
public class FragmentAdTest extends Fragment implements View.OnClickListener,
        ForAndroidListener,
        LogChangeListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String TAG="FragmentAdTest";
    /**
     * Same instance as given to logAdapter; addLog appends to it before notifying.
     */
    private List<String> logList;
    AdapterLogList logAdapter;

    EditText et_forad_id;
    Button btn_banner_show;
    Button btn_banner_hide;
    Button btn_banner_load;
    Button btn_banner_getHeight;
    Button btn_test_load;
    Button btn_test_isloaded;
    Button btn_test_getEcpm;
    Button btn_test_showAd;
    RadioGroup rg_banner_position;
    Switch sw_bidding_test;
    RecyclerView rv_loglist;

    ImageView iv_log_copy;
    ImageView iv_log_delete;

    @SuppressWarnings("unused")
    public static FragmentSdkInfo newInstance(int columnCount) {
        FragmentSdkInfo fragment = new FragmentSdkInfo();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad_test, container, false);
        et_forad_id=view.findViewById(R.id.et_forad_id);
        sw_bidding_test=view.findViewById(R.id.sw_bidding_test);
        rg_banner_position=view.findViewById(R.id.rg_banner_position);
        btn_banner_show=view.findViewById(R.id.btn_banner_show);
        btn_banner_hide=view.findViewById(R.id.btn_banner_hide);
        btn_banner_load=view.findViewById(R.id.btn_banner_load);
        btn_banner_getHeight=view.findViewById(R.id.btn_banner_getHeight);
        btn_test_load=view.findViewById(R.id.btn_test_load);
        btn_test_isloaded=view.findViewById(R.id.btn_test_isloaded);
        btn_test_getEcpm=view.findViewById(R.id.btn_test_getEcpm);
        btn_test_showAd=view.findViewById(R.id.btn_test_showAd);
        rv_loglist=view.findViewById(R.id.rv_logAlllist);

        iv_log_copy=view.findViewById(R.id.iv_log_copy);
        iv_log_delete=view.findViewById(R.id.iv_log_delete);

        iv_log_copy.setOnClickListener(this);
        iv_log_delete.setOnClickListener(this);

        btn_banner_show.setOnClickListener(this);
        btn_banner_hide.setOnClickListener(this);
        btn_banner_load.setOnClickListener(this);
        btn_banner_getHeight.setOnClickListener(this);
        btn_test_load.setOnClickListener(this);
        btn_test_isloaded.setOnClickListener(this);
        btn_test_getEcpm.setOnClickListener(this);
        btn_test_showAd.setOnClickListener(this);

        LinearLayoutManager logLayoutManager = new LinearLayoutManager(getActivity());
        logList = new ArrayList<>();
        logAdapter = new AdapterLogList(getActivity(), logList);
        rv_loglist.setHasFixedSize(true);
        rv_loglist.setLayoutManager(logLayoutManager);
        rv_loglist.setAdapter(logAdapter);

        sw_bidding_test.setEnabled(true);

        // 取出保存的Switch值，默认为false
        boolean bidTestState = (Boolean) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("bid_test_state", false);
        sw_bidding_test.setChecked(bidTestState);
        // Each toggle is written at once, so the next onCreateView restores the last state.
        sw_bidding_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //Save switch status
                FORADSSDKLogical.getSharedPreferencesHelper().put("bid_test_state", isChecked);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Only showBanner uses the position, and it changes it to TOP when the top radio button is
        // checked.
        BannerPosition position = BannerPosition.BOTTOM;
        // Trimmed, so an id made only of spaces counts as empty and the actions below do nothing.
        String adId=et_forad_id.getText().toString().trim();
        // Compared with each view's own id, so every field must have been bound in onCreateView
        // before a click arrives.
        if(v.getId()==btn_banner_show.getId()){
            showBanner(position,adId);
        }else if(v.getId()==btn_banner_hide.getId()){
            hideBanner(adId);
        }else if(v.getId()==btn_banner_load.getId()){
            loadBanner(adId);
        }else if(v.getId()==btn_banner_getHeight.getId()){
            getBannerHeight(adId);
        }else if(v.getId()==btn_test_load.getId()){
            loadAd(adId);
        }else if(v.getId()==btn_test_isloaded.getId()){
            checkAdLoaded(adId);
        }else if(v.getId()==btn_test_getEcpm.getId()){
            getEcpm(adId);
        }else if(v.getId()==btn_test_showAd.getId()){
            displayAd(adId);
        }else if(v.getId()==iv_log_delete.getId()){
            if(logAdapter!=null){
                logAdapter.clearData();
            }
        }else if(v.getId()==iv_log_copy.getId()){
            copyLog();
        }
    }

    private void getBannerHeight(String adId) {
        if(TextUtils.isEmpty(adId)) {
            return;
        }
        // The callback looks the ad space up again in the pool. A valid space prefixes the height
        // with its banner type name, otherwise the toast reads ": 50" for a height of 50.
        FORADS.getBannerHeight(getActivity(), adId, new IGetBannerHeightListener() {
            @Override
            public void onBannerHeightCallback(int height) {
                AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adId);
                if(adSpace != null && adSpace.isValid()) {
                    LogUtil.showToast(BannerAdTypeEnum.getNameById(adSpace.getBannerType()) + ": " + height);
                }else {
                    LogUtil.showToast(": " + height);
                }
            }
        });
    }

    private void loadBanner(String adId) {
        if(TextUtils.isEmpty(adId)) {
            return;
        }
        // Same call as loadAd, with a one-element id array and this fragment as listener.
        FORADS.loadAd(new String[]{adId},this);
    }

    //复制
    private void copyLog(){
        if(logAdapter==null){
            return;
        }
        // The array is serialized twice with 4-space indentation, once for the log print and once
        // for the clip; a JSONException skips the clipboard write and both notices.
        JSONArray jsonArray=logAdapter.getAllDataByJson();
        try {
            LogUtil.print("Log-copy:\n"+jsonArray.toString(4));
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Label", jsonArray.toString(4)));

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "已复制LOG", Toast.LENGTH_LONG).show();

                }
            });
            LogUtil.sendMessageReceiver("已复制LOG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void displayAd(String idData){
        if(TextUtils.isEmpty(idData)){
            return;
        }
        FORADS.displayAd(idData,this,getActivity());
    }

    private void checkAdLoaded(String idData) {
        // This method shows its toast directly on the calling thread, so it checks for an attached
        // activity before anything else.
        if(getActivity()==null){
            return;
        }
        if(TextUtils.isEmpty(idData)){
            return;
        }
        boolean isCached= FORADS.isLoaded(idData);
        // Message text depends only on FORADS.isLoaded for the given id.
        String info="广告位:"+idData+(isCached?"已成功缓存":"没有缓存");
        Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
    }

    private void loadAd(String idData){
        if(TextUtils.isEmpty(idData)){
            return;
        }
        FORADS.loadAd(new String[]{idData},this);
    }

    private void hideBanner(String idData){
        if(TextUtils.isEmpty(idData)){
            return;
        }
        FORADS.hideBanner(idData);
    }

    private void showBanner(BannerPosition position,String idData) {
        LogUtil.print(TAG+">>>showBanner");
        // The radio group overrides the BOTTOM default passed in from onClick.
        if((rg_banner_position.getCheckedRadioButtonId())== R.id.top){
            position=BannerPosition.TOP;
        }

        if(TextUtils.isEmpty(idData)){
            return;
        }
        FORADS.displayBanner(idData,position,this,getActivity());
    }


    @Override
    public void onAdClosed(ForAndroidAd forAndroidAd) {
        LogUtil.print(TAG+" >> onAdClosed : "+forAndroidAd.toString());
        if(getActivity()==null){
            return;
        }

        // The activity is checked again inside the runnable because the fragment can detach
        // between posting and running.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), forAndroidAd.getId(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onAdFailedToLoad(ForAndroidAd forAndroidAd, ForErrorType errorType) {
        // With an ad whose id is A1, the message is " >> onAdFailedToLoad : A1" followed directly
        // by the error text; with a null ad only the error text remains. errorType must not be
        // null, since toString is called on it.
        String finalMsg="";
        if(forAndroidAd!=null) {
            finalMsg = " >> onAdFailedToLoad : " + forAndroidAd.getId();
            LogUtil.print(TAG+" >> onAdFailedToLoad : "+forAndroidAd.toString());
        }
        finalMsg+=errorType.toString();
        if(getActivity()==null){
            return;
        }
        // Effectively final copy so the anonymous Runnable can capture it.
        String finalMsg1 = finalMsg;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), finalMsg1, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onAdFailedToDisplay(ForAndroidAd forAndroidAd, ForErrorType errorType) {
        String finalMsg="";
        if(forAndroidAd!=null) {
            finalMsg = " >> onAdFailedToDisplay : " + forAndroidAd.getId();
            LogUtil.print(TAG+" >> onAdFailedToDisplay : "+forAndroidAd.toString());
        }
        finalMsg+=errorType.toString();

        // The error is logged even when no activity is attached and the toast is skipped.
        LogUtil.print(TAG+" >> onAdFailedToDisplay : "+errorType.toString());

        if(getActivity()==null){
            return;
        }
        String finalMsg1 = finalMsg;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), finalMsg1, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onAdDisplayed(ForAndroidAd forAndroidAd) {
        LogUtil.print(TAG+" >> onAdDisplayed : "+forAndroidAd.toString());
    }

    @Override
    public void onAdLoaded(ForAndroidAd forAndroidAd) {
        LogUtil.print(TAG+" >> onAdLoaded : "+forAndroidAd.toString());
        if(getActivity()==null){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only native ads, matched on type case-insensitively, get their data sent to the
                // log receiver; a missing native ad is concatenated as the text "null".
                if(AdType.NATIVEAD.getId().equalsIgnoreCase(forAndroidAd.getAdType())){
                    PlatformAdSpace platformAdSpace=forAndroidAd.getPlatformAdSpace();
                    try {
                        LogUtil.sendMessageReceiver("原生广告数据：\n"+(platformAdSpace.getNativeAd()==null?null:platformAdSpace.getNativeAd().toJSONObject().toString(4)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onAdClicked(ForAndroidAd forAndroidAd) {
        LogUtil.print(TAG+" >> onAdClicked : "+forAndroidAd.toString());
    }

    @Override
    public void onUserEarnedReward(ForAnroidRewardItem rewardItem) {
        rewardItem.getForPosId();
        rewardItem.getPlatform();
        rewardItem.getPlatformPosId();
        rewardItem.getRewardType();
        rewardItem.getRewardAmount();
        try {
            // The reward item's string form is parsed as JSON for indented printing; if it is not
            // valid JSON the exception is printed and nothing is logged.
            LogUtil.print(TAG+" >> onUserEarnedReward : "+new JSONObject(rewardItem.toString()).toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void addLog(String log) {
        // Logs that arrive before onCreateView has built the list are dropped.
        if(logAdapter!=null&&logList!=null){
            logList.add(log);
            logAdapter.notifyDataSetChanged();
        }
    }

    public void getEcpm(String idData) {
        String ecpm = null;
        // With an empty id no fetch happens and the toast text is null.
        if(!TextUtils.isEmpty(idData)){
            ecpm=FORADS.fetchAdEcpm(idData);
        }
        // Effectively final copy for capture by the Runnable.
        String finalEcpm = ecpm;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), finalEcpm, Toast.LENGTH_LONG).show();
            }
        });
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Platform item);
    }
}
