/*
 * Provides a debug screen that drives the FORADS ad calls from a typed ad position ID and shows a
 * live, searchable log. onCreate registers a LogReceiver on the host activity for
 * LogUtil.LOG_TEXT_ACTION, and onDestroy unregisters it. onCreateView inflates a layout chosen by
 * orientation, then initView builds two RecyclerViews over allLogList and searchlogList, and
 * setListener wires each button to one of the public methods. Those methods read et_posid and pass
 * this fragment to FORADS as the ForAdListener, so load, display, close, click and reward
 * callbacks come back here and are logged or shown as toasts. The receiver appends each
 * broadcast's text to allLogList, which logSearch filters into searchlogList.
 */
package com.calrono.www.testmodule.androidx;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.FORADS;
import com.calrono.www.ForError;
import com.calrono.www.R;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.BannerSize;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.adstrategy.constant.BannerAdTypeEnum;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.listeners.ForAdListener;
import com.calrono.www.adstrategy.listeners.IGetBannerHeightListener;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.testmodule.FTGifImageView;
import com.calrono.www.testmodule.FTImageView;
import com.calrono.www.utils.LogUtil;
import com.ftcomm.www.utils.FtUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ForAdListener lets loadAd, displayAd and displayBannerAd hand this same instance to
 * FORADS, so every callback below refers to this fragment's activity and views.
 */
public class  FragmentTest extends Fragment implements ForAdListener {

    /**
     * Prefix for both Log.i lifecycle lines and LogUtil.print callback lines, so this screen's
     * output can be picked out of the shared log.
     */
    public static String TAG="FragmentTest";

    /**
     * Bundle key that newInstance uses to store the column count in the fragment arguments.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";


    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private  LogReceiver logReceiver;

    private TextView tv_adinfo;
    private RelativeLayout rl_btnad;
    private EditText et_posid;
    private EditText et_searchText;

    private RecyclerView rv_logAlllist;
    private RecyclerView rv_logSearchlist;
    /**
     * Each list is changed in place and the matching adapter's notifyDataSetChanged is called
     * afterwards; that call is how the screen learns of every add, clear or refill.
     */
    private List<String> allLogList;
    private List<String> searchlogList;
    private AdapterLogList allAdapter;
    private AdapterLogList searchAdapter;

    private FTGifImageView mGifImageView;
    private FTImageView mFTImageView;

    int divid;


    /**
     * The value goes into the arguments Bundle, not a field, because the fragment manager restores
     * arguments when it recreates the fragment through the empty constructor.
     */
    public static FragmentTest newInstance(int columnCount) {
        FragmentTest fragment = new FragmentTest();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FragmentTest() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the host activity and not on the fragment. Any exception
        // is swallowed, which leaves the screen without a live log but still usable.
        try {
            logReceiver = new LogReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LogUtil.LOG_TEXT_ACTION);
            getLifecycleActivity().registerReceiver(logReceiver, intentFilter);
        }catch(Exception e){
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = null;
        // Both layouts must contain every ID that initView and setListener look up, because the
        // results of findViewById are used without null checks.
        int i = getResources().getConfiguration().orientation;
        if (i== Configuration.ORIENTATION_LANDSCAPE) {
            view=inflater.inflate(R.layout.fragment_test_androidx_landscape, container, false);
        }else {
            view = inflater.inflate(R.layout.fragment_test_androidx, container, false);
        }
        initView(view);
        setListener(view);
        return view;
    }

    private void initView(View view) {
        rv_logAlllist = view.findViewById(R.id.rv_logAlllist);
        rv_logSearchlist = view.findViewById(R.id.rv_logSearchlist);
        et_searchText = view.findViewById(R.id.et_logSearch);

        // The screen starts on the full log. logSearch and showAllLog swap which of these two
        // lists is visible.
        rv_logAlllist.setVisibility(View.VISIBLE);
        rv_logSearchlist.setVisibility(View.GONE);

        // Two separate managers are needed because a RecyclerView LayoutManager can be attached to
        // only one RecyclerView at a time.
        LinearLayoutManager layoutManager0 = new LinearLayoutManager(getLifecycleActivity());//创建线性布局
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getLifecycleActivity());//创建线性布局
        searchlogList = new ArrayList<>();
        allLogList = new ArrayList<>();
        searchAdapter = new AdapterLogList(getContext(), searchlogList);
        allAdapter = new AdapterLogList(getContext(), allLogList);
        //给RecyclerView对象设置布局对象
        rv_logAlllist.setHasFixedSize(true);
        rv_logAlllist.setLayoutManager(layoutManager0);
        rv_logAlllist.setAdapter(allAdapter);

        rv_logSearchlist.setHasFixedSize(true);
        rv_logSearchlist.setLayoutManager(layoutManager1);
        rv_logSearchlist.setAdapter(searchAdapter);

        mGifImageView=view.findViewById(R.id.iv_testgif);
        mFTImageView=view.findViewById(R.id.iv_FTImageView);
        tv_adinfo = view.findViewById(R.id.tv_adinfo);
        rl_btnad = view.findViewById(R.id.rl_btnad);
        et_posid = view.findViewById(R.id.et_posid);
        // Nothing in this class makes rl_btnad visible again.
        rl_btnad.setVisibility(View.GONE);
    }


    /**
     * Each listener forwards its click to the public method of the same purpose, except the GAID
     * button, which handles the result inline.
     */
    private void setListener(View view) {
        //加载广告
        view.findViewById(R.id.btn_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAd(v);
            }
        });

        //获取此广告位的ecpm
        view.findViewById(R.id.btn_getEcpm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEcpm(v);
            }
        });

        //查看广告是否被缓存
        view.findViewById(R.id.btn_checkIsLoaded).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIsLoaded(v);
            }
        });

        //展示广告
        view.findViewById(R.id.showInterstitialAD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayAd(v);
            }
        });

        //展示Banner
        view.findViewById(R.id.displayBannerAD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayBannerAd(v);
            }
        });

        //获取Banner高度
        view.findViewById(R.id.getBannerHeight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBannerHeight(v);
            }
        });

        //隐藏Banner
        view.findViewById(R.id.hiddeBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBanner(v);
            }
        });

        //清除log
        view.findViewById(R.id.btn_clearlog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearlog(v);
            }
        });

        //查看广告位
        view.findViewById(R.id.btn_checkAdSpacePool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAdSpacePool(v);
            }
        });
        //查看广告
        view.findViewById(R.id.btn_checkAdPool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAdPool(v);
            }
        });
        //查找log
        view.findViewById(R.id.btn_logSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logSearch(v);
            }
        });
        //显示所有log
        view.findViewById(R.id.btn_showAllLog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllLog(v);
            }
        });
        //获取GAID
        view.findViewById(R.id.btn_getGaid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ApplicationContext.mActivity is passed to FtUtil, while the callback uses this
                // fragment's own activity for the clipboard and the toast.
                FtUtil.getGoogleAdid(ApplicationContext.mActivity, new FtUtil.GetGoogleAdidCallBack() {
                    @Override
                    public void onResult(final String id) {

                        ClipboardManager cmb = (ClipboardManager) getLifecycleActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The GAID is copied to the clipboard under the label "Label" before the
                        // toast and log line report it.
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", id));

                        // The toast is posted through runOnUiThread so it is shown on the main
                        // thread whichever thread delivers onResult.
                        getLifecycleActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getLifecycleActivity(), "已复制GAID:\n"+ id, Toast.LENGTH_LONG).show();
                            }
                        });
                        LogUtil.sendMessageReceiver("已获取并复制GAID: "+ id);
                    }
                });
            }
        });
    }

    /**
     * 把输入的广告位ID交给广告工具类，进行加载广告
     * @param v
     */
    public void loadAd(View v) {
        // Input is trimmed, so "  abc " loads "abc", and blank or whitespace-only input does
        // nothing. The single ID is wrapped in a one-element array because FORADS.loadAd takes an
        // array of IDs.
        String id=et_posid.getText().toString().trim();
        if(!TextUtils.isEmpty(id)){
            FORADS.loadAd(new String[]{id},FragmentTest.this);
        }
    }

    public void getEcpm(View v) {
        // Declared final and assigned once in each branch so the anonymous Runnable can capture
        // it. With empty input it stays null, and that null is what reaches the toast.
        final String finalEcpm;
        String id=et_posid.getText().toString().trim();
        if(!TextUtils.isEmpty(id)){
            finalEcpm = FORADS.fetchAdEcpm(id);
        }else {
            finalEcpm=null;
        }

        getLifecycleActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(),finalEcpm,Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * 把输入的广告位ID交给广告工具类，展示广告
     * @param v
     */
    public void displayAd(View v) {
        String id=et_posid.getText().toString().trim();
        if(!TextUtils.isEmpty(id)){
            // Passes both this listener and the host activity, so display callbacks return to
            // onAdDisplayed, onAdFailedToDisplay or onAdClosed.
            FORADS.displayAd(id,this,getLifecycleActivity());
        }
    }


    /**
     * position and size are shared by the banner dialogs and live as long as the fragment. A row
     * chosen in one dialog is still set the next time either dialog opens.
     */
    BannerPosition position = BannerPosition.BOTTOM;
    BannerSize size = BannerSize.BANNER_50;

    /**
     * 展示Banner广告
     *
     * @param view
     */
    public void displayBannerAd(View view) {
        // The ID is read before the dialog is built, so editing et_posid while the dialog is open
        // has no effect on what is shown.
        final String input=et_posid.getText().toString().trim();
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(getLifecycleActivity());
        // The preselected row comes from the current field: TOP gives index 0 and any other value
        // gives index 1.
        inputDialog.setTitle("输入要缓存的Banner广告位id").setIcon(android.R.drawable.ic_dialog_info).
                setSingleChoiceItems( new CharSequence[]{"TOP", "BUTTOM"},position == BannerPosition.TOP ? 0 : 1,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The field is updated on each tap, before OK is pressed. Pressing
                                // Cancel after tapping TOP still leaves position set to TOP.
                                if (which == 0) {
                                    position=BannerPosition.TOP;
                                }else if (which == 1) {
                                    position=BannerPosition.BOTTOM;
                                }
                            }
                        }).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With an empty ID the dialog still appears, but OK shows nothing.
                        if (!TextUtils.isEmpty(input)) {
                            FORADS.displayBanner(input,position, FragmentTest.this,getLifecycleActivity());
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }
    /**
     * 获取Banner高度
     *
     * @param view
     */
    public void getBannerHeight(View view) {
        final String input=et_posid.getText().toString().trim();
        if(!TextUtils.isEmpty(input)){
            // The listener looks up the AdSpace with the same ID so the reported height can be
            // labelled with its banner type.
            FORADS.getBannerHeight(getLifecycleActivity(), input, new IGetBannerHeightListener() {
                @Override
                public void onBannerHeightCallback(int i) {
                    AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(input);
                    // A valid space gives a toast such as "<type name>: 50" for a height of 50. A
                    // missing or invalid space gives only ": 50".
                    if(adSpace!=null&&adSpace.isValid()){
                        LogUtil.showToast(BannerAdTypeEnum.getNameById(adSpace.getBannerType())+": "+i);
                    }else {
                        LogUtil.showToast(": "+i);
                    }
                }
            });
        }
    }

    public void checkIsLoaded(View v) {
        boolean checkid;
        String id=et_posid.getText().toString().trim();
        // Returns when the fragment is detached, because the toast needs the activity as its
        // context.
        if(getLifecycleActivity()==null){
            return;
        }

        if(!TextUtils.isEmpty(id)){
            checkid = FORADS.isLoaded(id);
            // Shows, for example, "广告位:p1已成功缓存" when FORADS reports p1 as cached, and "广告位:p1没有缓存"
            // otherwise.
            Toast.makeText(getLifecycleActivity(),"广告位:"+id+(checkid?"已成功缓存":"没有缓存"),Toast.LENGTH_LONG).show();
        }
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
    public void onStart() {
        // onStart and onStop only log under TAG before or after the framework call.
        Log.i(TAG,"onStart");

        super.onStart();

    }

    @Override
    public void onStop() {
        Log.i(TAG,"onStop");
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the fragment is no longer attached, the receiver is left registered on the
        // activity.
        if(getLifecycleActivity()==null){
            return;
        }
        // Any exception is swallowed, which covers the case where registration in onCreate failed:
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        try {
            getLifecycleActivity().unregisterReceiver(logReceiver);
        }catch(Exception e){

        }
    }

    @Override
    public void onAdClosed(final ForAd ad) {
        // The close is logged first, so it is recorded even when the fragment is detached and no
        // toast can be shown.
        LogUtil.print(TAG+" >> onAdClosed : "+ad.toString());
        if(getLifecycleActivity()==null){
            return;
        }
        // The activity is checked again inside the Runnable, because the fragment can detach
        // between posting and running.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getLifecycleActivity()==null){
                    return;
                }
                Toast.makeText(getLifecycleActivity(), ad.getId(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onAdFailedToLoad(final ForAd ad, final ForError error) {
        // The message is the ad ID part, if any, followed by the error text. An ad "p1" gives " >>
        // onAdFailedToLoad : p1" plus error.toString(), and a null ad gives the error text alone.
        // error must be non-null because its toString is called unconditionally.
        String msg="";
        if(ad!=null){
            msg=" >> onAdFailedToLoad : "+ad.getId();
        }
        final String finalMsg= msg+error.toString();
        // This log line concatenates ad directly, so a null ad prints as "null" here instead of
        // being skipped.
        LogUtil.print(TAG+" >> onAdFailedToLoad : "+ad);
        if(getLifecycleActivity()==null){
            return;
        }
        getLifecycleActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getLifecycleActivity(), finalMsg, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onAdFailedToDisplay(final ForAd ad,final ForError error) {
        String msg="";
        // The ad is described in the log only when present. The error line below is always logged,
        // so error must be non-null.
        if(ad!=null){
            msg=" >> onAdFailedToDisplay : "+ad.getId();
            LogUtil.print(TAG+" >> onAdFailedToDisplay : "+ad.toString());
        }
        final String finalMsg= msg+error.toString();
        LogUtil.print(TAG+" >> onAdFailedToDisplay : "+error.toString());
        if(getLifecycleActivity()==null){
            return;
        }
        getLifecycleActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getLifecycleActivity(), finalMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onAdDisplayed(final ForAd ad) {
        // Only logs. Unlike the failure callbacks, no toast is shown.
        LogUtil.print(TAG+" >> onAdDisplayed : "+ad.toString());

    }

    @Override
    public void onAdLoaded(final ForAd ad) {
        LogUtil.print(TAG+" >> onAdLoaded : "+ad.toString());
        // Returns before posting when detached, so a native ad loaded while this screen is gone is
        // not dumped to the log.
        if(getLifecycleActivity()==null){
            return;
        }

        getLifecycleActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The type is compared case-insensitively with the native ad ID, so "NativeAd" and
                // "nativead" both match. For this branch the ForAd must be an AdSpace, or the cast
                // throws ClassCastException.
                if(ad.getAd_type().equalsIgnoreCase(AdType.NATIVEAD.getId())){
                    //原生广告

                    AdSpace adSpace = (AdSpace) ad;
                    PlatformAdSpace platformAdSpace = adSpace.getNativeAd();
                    JSONObject jsonObject = null;
                    try {
                        // The platform space from getNativeAd must be non-null. When it holds no
                        // native ad, the log line reads "原生广告数据：" followed by "null".
                        jsonObject = platformAdSpace.getNativeAd()==null?null:
                                platformAdSpace.getNativeAd().toJSONObject();

                        LogUtil.sendMessageReceiver("原生广告数据：\n"+(jsonObject==null?null:jsonObject.toString(4)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onAdClicked(ForAd ad) {
        LogUtil.print(TAG+" >> onAdClicked : "+ad.toString());
    }

    @Override
    public void onUserEarnedReward(final ForRewardItem rewardItem) {
        String forPosId=rewardItem.getForPosId();
        String platform=rewardItem.getPlatform();
        String platformPosId=rewardItem.getPlatformPosId();
        int reward_type=rewardItem.getRewardType();
        int reward_amount=rewardItem.getRewardAmount();

        try {
            // rewardItem.toString() is parsed as JSON. If it is not the text of a JSON object,
            // JSONException is printed and nothing is logged.
            JSONObject strObject= new JSONObject(rewardItem.toString());

            LogUtil.print(TAG+" >> onUserEarnedReward : "+strObject.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receivers registered without a Handler run onReceive on the main thread, which is why the
     * list and adapter are changed here directly.
     */
    private class LogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String content = intent.getStringExtra(LogUtil.LOG_TEXT_EXTRA);
            allLogList.add(content);
            allAdapter.notifyDataSetChanged();
            // After the add the count is at least 1, so the target index is never negative. After
            // the third line the list scrolls to position 2.
            rv_logAlllist.smoothScrollToPosition(allAdapter. getItemCount() - 1);
        }
    }

    /**
     * Only the full log is cleared. searchlogList keeps its old matches until the next search
     * refills it.
     */
    public void clearlog(View v) {
        allLogList.clear();
        allAdapter.notifyDataSetChanged();
    }

    /**
     * 查看广告位池
     * @param v
     */
    public void checkAdSpacePool(View v) {
        try {
            // Gson turns the pool into JSON text, and JSONObject re-parses it only to pretty-print
            // it with an indent of 4. This requires the pool to serialize as a JSON object; an
            // array fails with JSONException.
            JSONObject jsonObject=new JSONObject(new Gson().toJson(ForAdPool.getInstance().getAdSpacePool()));
            LogUtil.sendMessageReceiver(jsonObject.toString(4));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * 查看广告源数据池
     * @param v
     */
    public void checkAdPool(View v) {
        try {
            // The output goes through LogUtil.sendMessageReceiver, so it appears in the same log
            // list as the ad callbacks.
            LogUtil.sendMessageReceiver(PlatformAdPool.getInstance().toJSONObject().toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找log
     * @param v
     */
    public void logSearch(View v) {
        // Appending "" turns the Editable into a String. Unlike the position ID, the search text
        // is not trimmed, so a leading space becomes part of the match.
        String searchText=et_searchText.getText()+"";
        if(TextUtils.isEmpty(searchText)){
            return;
        }

        // The match is a case-sensitive substring test. searchlogList is cleared and refilled with the matches, and
        // then the search list replaces the full log on screen until showAllLog swaps them back.
        searchlogList.clear();
        for(String str:allLogList){
            if(str.contains(searchText)){
                searchlogList.add(str);
            }
        }
        searchAdapter.notifyDataSetChanged();
        rv_logSearchlist.setVisibility(View.VISIBLE);
        rv_logAlllist.setVisibility(View.GONE);
    }

    /**
     * 显示所有log
     * @param v
     */
    public void showAllLog(View v) {
        // Only visibility changes. searchlogList keeps the last results, so a later search view
        // starts from fresh matches, not these.
        rv_logAlllist.setVisibility(View.VISIBLE);
        rv_logSearchlist.setVisibility(View.GONE);
    }

    public void startTest(View view) {
    }


    public void hideBanner(View view) {
        // Blank or whitespace-only input is ignored.
        final String input=et_posid.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    FORADS.hideBanner(input);
                }

    }

    /**
     * Two dialogs are chained: the size picker is shown first, and its OK shows the position
     * dialog, whose OK calls FORADS.loadBanner with the ID read at the start. The preselected rows
     * are fixed indexes, and the fields change only when a row is tapped, so confirming without
     * tapping keeps their earlier values.
     */
    public void loadBanner(View view) {
        final String input=et_posid.getText().toString().trim();
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(getLifecycleActivity());
        inputDialog.setTitle("输入要缓存的Banner广告位id").setIcon(android.R.drawable.ic_dialog_info).
                setSingleChoiceItems( new CharSequence[]{"TOP", "BUTTOM"},1,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    position=BannerPosition.TOP;
                                }else if (which == 1) {
                                    position=BannerPosition.BOTTOM;
                                }
                            }
                        }).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(input)) {
                            FORADS.loadBanner(input,position,size);
                        }
                    }
                }).setNegativeButton("取消", null);


        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        // Row indexes map to sizes in order: 0 BANNER_50, 1 BANNER_90, 2 RECTANGLE_HEIGHT_250.
        builder.setTitle("输入要缓存的Banner广告位id").setIcon(android.R.drawable.ic_dialog_info).
                setSingleChoiceItems( new CharSequence[]{"BANNER_50", "BANNER_90","RECTANGLE_HEIGHT_250"},0,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    size=BannerSize.BANNER_50;
                                }else if (which == 1) {
                                    size=BannerSize.BANNER_90;
                                }else if (which == 2) {
                                    size=BannerSize.RECTANGLE_HEIGHT_250;
                                }
                            }
                        }).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // inputDialog is effectively final, which is what allows this anonymous
                        // listener to show it.
                        inputDialog.show();
                    }
                }).setNegativeButton("取消", null).show();

    }

    /**
     * The clicked view must be a TextView, because its label is swapped along with the visibility
     * of tv_adinfo.
     */
    public void dataBtn(View v){
        if(tv_adinfo.getVisibility()==View.VISIBLE){
            tv_adinfo.setVisibility(View.GONE);
            ((TextView)v).setText("查看数据");
        }else {
            tv_adinfo.setVisibility(View.VISIBLE);
            ((TextView)v).setText("收起数据");
        }
    }

}
