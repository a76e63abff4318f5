/*
 * Shows the ad spaces held in the pool singleton as a list or grid, with a log panel that starts
 * hidden and is toggled by a long click on an item. A broadcast with action "PLATFORM_AD_ACTION"
 * and each onResume both drop any pending refresh message and post a new one 1500 ms later. A
 * burst of events therefore leads to a single rebuild of the list. The handler holds the fragment
 * weakly and skips the refresh once the fragment is gone or being removed. The receiver is
 * registered on the activity in onCreate and unregistered in onDestroy, and log lines reach the
 * panel through addLog.
 */
package com.calrono.www.testmodule.androidx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.adstrategy.listeners.LogChangeListener;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A fragment listing the ad spaces of the ad pool, with a collapsible log panel
 */
public class FragmentAdList extends Fragment implements AdapterAdList.ItemClickListener, LogChangeListener {

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * One or less gives a linear list, and more gives a grid with that many columns; it stays 1
     * when no arguments were set.
     */
    private int mColumnCount = 1;
    private AdapterLogList logAdapter;
    private RecyclerView rv_logAlllist;
    /**
     * The same instance is handed to logAdapter; addLog appends to it and then notifies the
     * adapter.
     */
    private List<String> logList;
    private LinearLayout ll_log_content;
    AdapterAdList mAdListAdapter;
    /**
     * refreshList clears and refills this instance in place instead of assigning a new list, then
     * notifies mAdListAdapter, which was built with it.
     */
    List<AdSpace> adSpaceList;
    private PlatformAdActionReceiver mPlatformAdActionReceiver;
    /**
     * Debounce delay in milliseconds for MSG_REFRESH.
     */
    private static final long intervalTime=1500;
    public static final int MSG_REFRESH=1;

    private final MyHandler mHandler = new MyHandler(this);

    private static class MyHandler extends Handler {
        protected WeakReference<FragmentAdList> fragmentWeakReference;

        public MyHandler(FragmentAdList fragment) {
            // Binds to the looper of the thread that constructs the fragment, so refreshList runs
            // on that thread.
            super(Looper.myLooper());
            fragmentWeakReference = new WeakReference<FragmentAdList>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The weak reference lets the fragment be collected while a delayed message is still
            // queued; a cleared or removing fragment gets no refresh.
            if(fragmentWeakReference==null||fragmentWeakReference.get()==null||fragmentWeakReference.get().isRemoving()){
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH:
                    fragmentWeakReference.get().refreshList();
                    break;
            }
        }
    }

    private class PlatformAdActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.print("onReceive "+" refreshList ()");
            // Removing first makes the delay restart on each broadcast: broadcasts at 0, 1000 and
            // 2000 ms give one refresh at 3500 ms.
            mHandler.removeMessages(MSG_REFRESH);
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH,intervalTime);
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FragmentAdList() {
    }

    @SuppressWarnings("unused")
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
        // From Android 14 a receiver of the app's own broadcasts says that it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mPlatformAdActionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mPlatformAdActionReceiver, intentFilter);
        }

        // With arguments present but no column key, getInt returns 0, which still takes the
        // linear-list branch.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // The landscape and portrait layouts must both contain the ids looked up below, or
        // findViewById returns null.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape
            view = inflater.inflate(R.layout.fragment_ad_list_androidx_landscape, container, false);
        } else {
            // In portrait
            view = inflater.inflate(R.layout.fragment_ad_list_androidx, container, false);

        }
        view.findViewById(R.id.btn_clearlog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearlog(v);
            }
        });

        ll_log_content=view.findViewById(R.id.ll_log_content);
        rv_logAlllist=view.findViewById(R.id.log_list);

        // Hidden until onItemLoneClick shows it.
        ll_log_content.setVisibility(View.GONE);
        LinearLayoutManager logLayoutManager = new LinearLayoutManager(getActivity());
        logList = new ArrayList<>();
        logAdapter = new AdapterLogList(getActivity(), logList);
        rv_logAlllist.setHasFixedSize(true);
        rv_logAlllist.setLayoutManager(logLayoutManager);
        rv_logAlllist.setAdapter(logAdapter);

        // Set the adapter
        Context context;
        context = view.getContext();
        adSpaceList=new ArrayList<>();
        // Snapshot of the pool's values in its map's iteration order; later pool changes show only
        // after refreshList.
        for (Map.Entry<String, AdSpace> entry : ForAdPool.getInstance().getAdSpacePool().entrySet()) {
            adSpaceList.add(entry.getValue());
        }

        RecyclerView adListView = view.findViewById(R.id.ad_list);
        if (mColumnCount <= 1) {
            adListView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            adListView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        mAdListAdapter= new AdapterAdList(getActivity(), adSpaceList,this);
        adListView.setAdapter(mAdListAdapter);
        return view;
    }

    @Override
    public void onItemLoneClick() {
        // Flips between GONE and VISIBLE, so each long click reverses the previous one.
        if(View.GONE==ll_log_content.getVisibility()){
            ll_log_content.setVisibility(View.VISIBLE);
        }else{
            ll_log_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick() {

    }

    @Override
    public void addLog(String log) {
        // Logs that arrive before onCreateView has built the list are dropped.
        if(logAdapter!=null&&logList!=null){
            logList.add(log);
            logAdapter.notifyDataSetChanged();
        }
    }

    public void refreshList(){
        LogUtil.print("refreshList ()");
        // Before the view exists there is no adapter, so the refresh is skipped.
        if(mAdListAdapter!=null){
            if(adSpaceList==null){
                adSpaceList=new ArrayList<>();
            }
            adSpaceList.clear();
            for (Map.Entry<String, AdSpace> entry : ForAdPool.getInstance().getAdSpacePool().entrySet()) {
                adSpaceList.add(entry.getValue());
            }
            mAdListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlatformAdActionReceiver != null) {
            try {
                // The exception is caught so that a receiver that is no longer registered does not
                // crash the teardown.
                getActivity().unregisterReceiver(mPlatformAdActionReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Platform item);
    }

    //清除Log
    public void clearlog(View view){
        if(logAdapter!=null){
            logAdapter.clearData();
        }
    }

    @Override
    public void onResume() {
        LogUtil.print("FragmentAdList>>>onResume");
        super.onResume();
        LogUtil.print("onResume "+" refreshList ()");
        // The same debounce as the broadcast path, so returning to the screen and a broadcast
        // close together cause one refresh.
        mHandler.removeMessages(MSG_REFRESH);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH,intervalTime);
    }

    @Override
    public void onStart() {
        LogUtil.print("FragmentAdList>>>onStart");
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.print("FragmentAdList>>>onHiddenChanged: "+hidden);
        super.onHiddenChanged(hidden);
    }
}
