/*
 * Provides a test screen that reads an ad placement id from a text field, calls FORADS to load,
 * check, price, show or hide that placement, and receives the results as the ad listener.
 * onCreateView binds every widget and routes all clicks to onClick. It also sets up a RecyclerView
 * over logList and ties the bidding-test switch to a stored preference. onClick trims the id and
 * hands it to one helper per button, and the helpers that call FORADS skip the call when the id is
 * empty. Callbacks that show a toast first check for an activity and then post to the UI thread,
 * while addLog appends to the list the adapter displays.
 */
package com.calrono.www.adstrategy.testmodule.androidx;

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
import com.calrono.www.adstrategy.ads.BannerPosition;
import com.calrono.www.adstrategy.listeners.LogChangeListener;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.androidlistener.ForAndroidAd;
import com.calrono.www.androidlistener.ForAndroidListener;
import com.calrono.www.androidlistener.ForAnroidRewardItem;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告测试
 */
public class FragmentAdTest extends Fragment implements View.OnClickListener,ForAndroidListener,LogChangeListener {


    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Prefixed to each callback's LogUtil.print line.
     */
    private static final String TAG = "FragmentAdTest";
    EditText et_forad_id;
    Switch sw_bidding_test;
    RadioGroup rg_banner_position;
    Button btn_banner_show;
    Button btn_banner_hide;
    Button btn_banner_load;
    Button btn_banner_getHeight;

    Button btn_test_load;
    Button btn_test_isloaded;
    Button btn_test_getEcpm;
    Button btn_test_showAd;

    /**
     * addLog appends to this list and then calls notifyDataSetChanged on logAdapter, which
     * onCreateView builds from this list. Both stay null until onCreateView runs, and addLog does
     * nothing while either is null.
     */
    private List<String> logList;
    RecyclerView rv_loglist;
    AdapterLogList logAdapter;

    ImageView iv_log_copy;
    ImageView iv_log_delete;

    public FragmentAdTest() {
    }

    public static FragmentSdkInfo newInstance(int columnCount) {
        FragmentSdkInfo fragment = new FragmentSdkInfo();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_ad_test, container, false);

        et_forad_id = view.findViewById(R.id.et_forad_id);
        sw_bidding_test = view.findViewById(R.id.sw_bidding_test);
        rg_banner_position = view.findViewById(R.id.rg_banner_position);

        btn_banner_show = view.findViewById(R.id.btn_banner_show);
        btn_banner_hide = view.findViewById(R.id.btn_banner_hide);
        btn_banner_load = view.findViewById(R.id.btn_banner_load);
        btn_banner_getHeight = view.findViewById(R.id.btn_banner_getHeight);

        btn_test_load = view.findViewById(R.id.btn_test_load);
        btn_test_isloaded = view.findViewById(R.id.btn_test_isloaded);
        btn_test_getEcpm = view.findViewById(R.id.btn_test_getEcpm);
        btn_test_showAd = view.findViewById(R.id.btn_test_showAd);

        rv_loglist = view.findViewById(R.id.rv_logAlllist);
        iv_log_copy = view.findViewById(R.id.iv_log_copy);
        iv_log_delete = view.findViewById(R.id.iv_log_delete);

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
        // A new log list is created each time the view is built, so entries added before the view
        // is recreated do not carry over.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        logList = new ArrayList<>();
        logAdapter = new AdapterLogList(getActivity(), logList);
        rv_loglist.setHasFixedSize(true);
        rv_loglist.setLayoutManager(linearLayoutManager);
        rv_loglist.setAdapter(logAdapter);

        sw_bidding_test.setEnabled(true);
        // The switch starts from the stored "bid_test_state" value, which is false when absent,
        // and every toggle writes the new state back, so the next build of this view shows the
        // last choice. The cast assumes the helper returns a Boolean for this key.
        sw_bidding_test.setChecked((Boolean) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("bid_test_state",false));
        sw_bidding_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FORADSSDKLogical.getSharedPreferencesHelper().put("bid_test_state",isChecked);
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
        // Every click reads and trims the id field first, so leading or trailing spaces never
        // reach FORADS. position is fixed at BOTTOM and is passed only to showBanner. The branches
        // below match the clicked view's id against each bound widget's id.
        String forad_id;
        BannerPosition position = BannerPosition.BOTTOM;
        forad_id = et_forad_id.getText().toString().trim();

        if (v.getId() == btn_banner_show.getId()) {
            showBanner(position, forad_id);
        } else if (v.getId() == btn_banner_hide.getId()) {
            hideBanner(forad_id);
        } else if (v.getId() == btn_banner_load.getId()) {
            loadBanner(forad_id);
        } else if (v.getId() == btn_banner_getHeight.getId()) {
            getBannerHeight(forad_id);
        } else if (v.getId() == btn_test_load.getId()) {
            loadAd(forad_id);
        } else if (v.getId() == btn_test_isloaded.getId()) {
            checkAdLoaded(forad_id);
        } else if (v.getId() == btn_test_getEcpm.getId()) {
            getEcpm(forad_id);
        } else if (v.getId() == btn_test_showAd.getId()) {
            displayAd(forad_id);
        } else if (v.getId() == iv_log_delete.getId()) {
            if (logAdapter != null) {
                logAdapter.clearData();
            }
        } else if (v.getId() == iv_log_copy.getId()) {
            copyLog();
        }
    }

    /**
     * Only shows a fixed long toast and makes no FORADS call.
     */
    private void getBannerHeight(String forad_id) {
        Toast.makeText(getActivity(), "暂不支持banner广告", Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the same FORADS.loadAd path as loadAd: the id goes in as a one-element array with this
     * fragment as the listener, so the outcome arrives through the callback methods below.
     */
    private void loadBanner(String forad_id) {
        if (!TextUtils.isEmpty(forad_id)) {
            FORADS.loadAd(new String[]{forad_id},this);
        }
    }

    /**
     * Serializes the adapter's entries as JSON with a four-space indent and prints them. The same
     * text then goes onto the system clipboard under the label "Label", followed by a toast and a
     * receiver message. A JSONException from toString is only printed, and the clipboard write,
     * toast and message are all skipped.
     */
    private void copyLog() {
        if (logAdapter == null) {
            return;
        }
        JSONArray array = logAdapter.getAllDataByJson();
        try {
            LogUtil.print("Log-copy:\n" + array.toString(4));
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", array.toString(4));
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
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

    /**
     * The current activity is passed along with the id and this listener, so display results come
     * back through onAdDisplayed or onAdFailedToDisplay.
     */
    private void displayAd(String forad_id) {
        if (!TextUtils.isEmpty(forad_id)) {
            FORADS.displayAd(forad_id,this,getActivity());
        }
    }

    /**
     * Returns early without an activity because the toast needs one. Otherwise it asks
     * FORADS.isLoaded synchronously and toasts the id followed by one of two fixed phrases,
     * depending on the boolean.
     */
    private void checkAdLoaded(String forad_id) {
        if(getActivity()==null){
            return;
        }

        if (!TextUtils.isEmpty(forad_id)) {
            boolean loaded = FORADS.isLoaded(forad_id);
            Toast.makeText(getActivity(), "广告位:" + forad_id + (loaded ? "已成功缓存" : "没有缓存"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests a single placement. With this fragment as the listener, onAdLoaded or
     * onAdFailedToLoad reports the result.
     */
    private void loadAd(String forad_id) {
        if (!TextUtils.isEmpty(forad_id)) {
            FORADS.loadAd(new String[]{forad_id},this);
        }
    }

    private void hideBanner(String forad_id) {
        if (!TextUtils.isEmpty(forad_id)) {
            FORADS.hideBanner(forad_id);
        }
    }

    /**
     * Shows the same fixed toast as getBannerHeight and makes no FORADS call.
     */
    private void showBanner(BannerPosition position, String forad_id) {
        Toast.makeText(getActivity(), "暂不支持banner广告", Toast.LENGTH_LONG).show();
    }

    /**
     * Logs the whole ad, then shows its id in a toast on the UI thread. The activity is checked
     * before posting and again inside the runnable, because the fragment can detach between the
     * two.
     */
    @Override
    public void onAdClosed(ForAndroidAd forAndroidAd) {
        LogUtil.print(TAG+" >> onAdClosed : "+forAndroidAd.toString());
        if(getActivity()==null){
            return;
        }
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getActivity()==null){
                    return;
                }
                Toast.makeText(getActivity(), forAndroidAd.getId(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The toast text is the ad part followed directly by the error's toString. The ad part is
     * empty when the ad is null. For example, ad id "p1" with error text "E" gives " >>
     * onAdFailedToLoad : p1E". The log line carries only the error.
     */
    @Override
    public void onAdFailedToLoad(ForAndroidAd forAndroidAd, ForErrorType forErrorType) {
        String forAndroidAdInfo = "";
        if(forAndroidAd!=null){
            forAndroidAdInfo = " >> onAdFailedToLoad : "+forAndroidAd.getId();
        }
        String finalMsg = forAndroidAdInfo + forErrorType.toString();
        LogUtil.print(TAG + " >> onAdFailedToLoad : " + forErrorType.toString());
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), finalMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same message shape as onAdFailedToLoad, except that the full ad is also logged when it is
     * present.
     */
    @Override
    public void onAdFailedToDisplay(ForAndroidAd forAndroidAd, ForErrorType forErrorType) {
        String forAndroidAdInfo = "";
        if(forAndroidAd!=null){
            forAndroidAdInfo = " >> onAdFailedToDisplay : "+forAndroidAd.getId();
            LogUtil.print(TAG+" >> onAdFailedToDisplay : "+forAndroidAd.toString());
        }
        String finalMsg = forAndroidAdInfo + forErrorType.toString();
        LogUtil.print(TAG+" >> onAdFailedToDisplay : "+forErrorType.toString());
        if(getActivity()==null){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), finalMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Displayed, loaded and clicked events are only logged and do not touch the UI.
     */
    @Override
    public void onAdDisplayed(ForAndroidAd forAndroidAd) {
        LogUtil.print(TAG + " >> onAdDisplayed : " + forAndroidAd.toString());
    }

    @Override
    public void onAdLoaded(ForAndroidAd forAndroidAd) {
        LogUtil.print(TAG + " >> onAdLoaded : " + forAndroidAd.toString());
    }

    @Override
    public void onAdClicked(ForAndroidAd forAndroidAd) {
        LogUtil.print(TAG + " >> onAdClicked : " + forAndroidAd.toString());
    }

    @Override
    public void onUserEarnedReward(ForAnroidRewardItem forAnroidRewardItem) {
        forAnroidRewardItem.getForPosId();
        forAnroidRewardItem.getPlatform();
        forAnroidRewardItem.getPlatformPosId();
        forAnroidRewardItem.getRewardType();
        forAnroidRewardItem.getRewardAmount();

        // Parses the reward item's toString as JSON to pretty-print it. If that text is not valid
        // JSON, the JSONException is printed and no reward line is logged.
        try {
            LogUtil.print(TAG+" >> onUserEarnedReward : "+new JSONObject(forAnroidRewardItem.toString()).toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called through LogChangeListener; it appends one entry and refreshes the whole list.
     * notifyDataSetChanged is a RecyclerView call and belongs on the main thread, and this method
     * does not post itself there.
     */
    @Override
    public void addLog(String text) {
        if(logAdapter!=null&&logList!=null){
            logList.add(text);
            logAdapter.notifyDataSetChanged();
        }
    }


    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(PlatformTemplate item);
    }

    /**
     * ecpm stays null for an empty id and can also come back null from fetchAdEcpm; both cases
     * fall back to a fixed prompt. The value is copied into finalEcpm because the anonymous
     * runnable can capture only an effectively final local.
     */
    public void getEcpm(String forad_id){
        String ecpm = null;
        if (!TextUtils.isEmpty(forad_id)) {
            ecpm = FORADS.fetchAdEcpm(forad_id);
        }

        if(ecpm==null){
            ecpm = "未获取到Ecpm,请填写正确的广告位。";
        }

        String finalEcpm = ecpm;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), finalEcpm, Toast.LENGTH_LONG).show();
            }
        });
    }
}
