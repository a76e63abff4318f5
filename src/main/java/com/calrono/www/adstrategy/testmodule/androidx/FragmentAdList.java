/*
 * Test screen that lists every ad space in AdStrategyPoolManager's pool, together with its
 * platform order and any aggregation ad data, above a log panel that starts hidden. Refreshing is
 * debounced: a "PLATFORM_AD_ACTION" broadcast or onResume clears any pending refresh message and
 * posts a new one 1500 ms ahead, and MyHandler then calls refreshList, which rebuilds the rows and
 * notifies the adapter. The receiver is registered in onCreate and unregistered in onDestroy.
 * refreshList and addLog do nothing until onCreateView has created the adapters. A long press on
 * an item shows or hides the log panel. A sub-item click opens a dialog that sets an aggregation
 * ad's eCPM in debug mode.
 */
package com.calrono.www.adstrategy.testmodule.androidx;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.aggregation.AggregationAdsPoolManager;
import com.calrono.www.adstrategy.aggregation.AggregationBaseAd;
import com.calrono.www.adstrategy.listeners.LogChangeListener;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentAdList extends Fragment implements AdapterAdList.ItemClickListener, LogChangeListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    public static final int MSG_REFRESH = 1;
    /**
     * Debounce delay in milliseconds; each new request starts the wait again.
     */
    private static final long intervalTime = 1500;

    /**
     * Stays 1, a single-column list, when no argument is given.
     */
    private int mColumnCount = 1;
    /**
     * Created when the fragment is constructed, so it runs on the looper of the thread that built
     * the fragment.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private PlatformAdActionReceiver mPlatformAdActionReceiver;

    AdapterAdList mAdListAdapter;
    /**
     * The same instance is handed to AdapterAdList, and rebuildList clears and refills it in
     * place.
     */
    List<TestListAdData> adStrategySpaceList;
    private LinearLayout ll_log_content;
    private RecyclerView rv_logAlllist;
    private List<String> logList;
    private AdapterLogList logAdapter;

    public FragmentAdList() {
    }

    /**
     * The column count goes into the arguments bundle, and onCreate reads it back.
     */
    public static FragmentAdList newInstance(int columnCount) {
        FragmentAdList fragment = new FragmentAdList();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlatformAdActionReceiver = new PlatformAdActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PLATFORM_AD_ACTION");
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives for the
        // whole fragment lifetime and not just while the view exists.
        // From Android 14 a receiver of the app's own broadcasts says that it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mPlatformAdActionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mPlatformAdActionReceiver, intentFilter);
        }
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // The orientation picks the landscape or portrait layout each time the view is created.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            view = inflater.inflate(R.layout.fragment_ad_list_androidx_landscape, container, false);
        }else{
            view = inflater.inflate(R.layout.fragment_ad_list_androidx, container, false);
        }
        view.findViewById(R.id.btn_clearlog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearlog(v);
            }
        });

        ll_log_content = view.findViewById(R.id.ll_log_content);
        rv_logAlllist = view.findViewById(R.id.log_list);
        // The log panel starts hidden, and a long press on an ad item toggles it.
        ll_log_content.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(FragmentAdList.this.getActivity());
        // A new log list is made with each view, so entries shown by an earlier view are not kept.
        logList = new ArrayList<>();
        logAdapter = new AdapterLogList(FragmentAdList.this.getActivity(), logList);

        rv_logAlllist.setHasFixedSize(true);
        rv_logAlllist.setLayoutManager(layoutManager);
        rv_logAlllist.setAdapter(logAdapter);

        // Set the adapter
        Context context = view.getContext();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.ad_list);
        // A count of 1 or less gives a single-column list; a count of 3 gives a three-column grid.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // The rows must be built before the adapter takes the list, and once mAdListAdapter is
        // set, refreshList does its work.
        rebuildList();
        recyclerView.setAdapter(mAdListAdapter = new AdapterAdList(getActivity(), adStrategySpaceList, this));
        return view;
    }

    @Override
    public void onItemClick() {

    }

    @Override
    public void onItemLoneClick() {

        if(View.GONE == ll_log_content.getVisibility()){
            ll_log_content.setVisibility(View.VISIBLE);
        }else{
            ll_log_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSubClick(String id) {

        // With no activity attached, no dialog is shown.
        if(getActivity() == null){
            return;
        }
        final EditText inputServer = new EditText(getActivity());
        inputServer.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle("请在加载成功后修改").setView(inputServer).setNegativeButton("取消", null);
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String val = inputServer.getText().toString();
                // Empty input closes the dialog with no change.
                if(TextUtils.isEmpty(val)){
                    return;
                }
                // The eCPM is changed only when ApplicationContext reports debug mode; otherwise
                // saving does nothing.
                if (ApplicationContext.isIsDebug()) {
                    // An id that is not in the pool gives null, and nothing changes.
                    AggregationBaseAd ad = (AggregationBaseAd) AggregationAdsPoolManager.INSTANCE.getAdpool().get(id);
                    if(ad != null){
                        // The text is parsed through BigDecimal, so "12.5" gives 12.5 and "1e3"
                        // gives 1000.0; input such as "abc" throws NumberFormatException, which is
                        // printed, and the method returns without a refresh.
                        try {
                            ad.getAggregationAdMode().setECpm(new BigDecimal(val).doubleValue());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return;
                        }
                        refreshList();
                    }
                }
            }
        });
        builder.show();
    }

    @Override
    public void addLog(String msg) {

        // Messages that arrive before onCreateView has built the log list are dropped.
        if(logAdapter != null && logList != null){
            logList.add(msg);
            logAdapter.notifyDataSetChanged();
        }
    }

    public void refreshList() {
        LogUtil.print("refreshList ()");
        // Does nothing until onCreateView has created the ad list adapter.
        if(mAdListAdapter != null){
            rebuildList();
            mAdListAdapter.notifyDataSetChanged();
        }
    }

    public void rebuildList(){
        if(null == adStrategySpaceList){
            adStrategySpaceList = new ArrayList<>();
        }
        adStrategySpaceList.clear();

        // One row for each ad-space entry, in the pool map's iteration order.
        for(Map.Entry<String, AdStrategySpace> entry : AdStrategyPoolManager.getInstance().getAdSpacePool().entrySet()){
            //把广告位里的平台数据全部加到测试列表里
            TestListAdData data = new TestListAdData();
            AdStrategySpace value = entry.getValue();
            // A null space still adds an empty row, so the number of rows always equals the size
            // of the pool.
            if(value != null){
                data.setId(value.getId());
                data.setType(value.getType());
                data.setGroup_id(value.getGroup_id());
                data.setLayer_id(value.getLayer_id());
                data.addListPlatform(value.getSort());
                // Aggregation data is added only when the pool has an ad for this space.
                AggregationBaseAd ad = AggregationAdsPoolManager.INSTANCE.getAdByAdEntity(value);
                if(ad != null){
                    data.addListAgg(ad.aggregationAdMode);
                }
            }
            adStrategySpaceList.add(data);
        }
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(PlatformTemplate item);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception thrown while unregistering is printed and not rethrown.
        if (mPlatformAdActionReceiver != null) {
            try {
                getActivity().unregisterReceiver(mPlatformAdActionReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference, so delayed messages still waiting in the queue do not keep a destroyed
         * fragment reachable.
         */
        protected WeakReference<FragmentAdList> fragmentWeakReference;

        public MyHandler(FragmentAdList fragment) {
            super(Looper.myLooper());
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(fragmentWeakReference != null){
                // The refresh is skipped once the fragment has been collected or is being removed.
                if(fragmentWeakReference.get() != null && ! fragmentWeakReference.get().isRemoving()){
                    if(msg.what == MSG_REFRESH){
                        fragmentWeakReference.get().refreshList();
                    }
                }
            }
        }
    }

    private class PlatformAdActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.print("onReceive  refreshList ()");
            // Removing before posting makes the refresh debounced: broadcasts at 0 ms and 1000 ms
            // give a single refresh at 2500 ms.
            mHandler.removeMessages(FragmentAdList.MSG_REFRESH);
            mHandler.sendEmptyMessageDelayed(FragmentAdList.MSG_REFRESH, intervalTime);
        }
    }


    public void clearlog(View view){
        if(logAdapter != null ){
            logAdapter.clearData();
        }
    }

    @Override
    public void onResume() {
        LogUtil.print("FragmentAdList>>>onResume");
        super.onResume();
        LogUtil.print("onResume  refreshList ()");
        // Resuming schedules the same debounced refresh, so the list shows changes made while the
        // fragment was paused.
        mHandler.removeMessages(FragmentAdList.MSG_REFRESH);
        mHandler.sendEmptyMessageDelayed(FragmentAdList.MSG_REFRESH, intervalTime);
    }

    @Override
    public void onStart() {
        LogUtil.print("FragmentAdList>>>onStart");
        super.onStart();

    }


    @Override
    public void onHiddenChanged(boolean hidden) {

        LogUtil.print("FragmentAdList>>>onHiddenChanged: " + hidden);
        super.onHiddenChanged(hidden);
    }
}
