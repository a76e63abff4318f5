/*
 * Hosts a four-page ViewPager of fragments switched by four bottom tab layouts, keeping the tab
 * selection and the current page in step in both directions. A tab tap sets the pager's current
 * item, and each resulting page selection clears all tabs and selects the one at that page's
 * index. Log lines arriving as broadcasts are handed to the two fragments registered as log
 * listeners. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.calrono.www.testmodule.androidx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calrono.www.R;
import com.calrono.www.adstrategy.listeners.LogChangeListener;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.MyDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityTest extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,FragmentPlatforms.OnListFragmentInteractionListener{
    private TextView tv_close;

    private ViewPager myvirwpager;
    private ArrayList<Fragment> list;
    private AdapterFragmentViewpage adapter;


    private LinearLayout one;
    private LinearLayout two;
    private LinearLayout three;
    private LinearLayout four;

    /**
     * Indexed by page position, so its order must match the fragment order in list: one to four
     * for pages 0 to 3.
     */
    private LinearLayout[] ButtonArgs;
    /**
     * Filled lazily on the first page selection, because widths read before layout are 0.
     */
    private int[] WidrhArgs;

    FragmentManager fm = getSupportFragmentManager();

    /**
     * Holds the ad list and ad test fragments, in that order; every received log line goes to each
     * of them.
     */
    private List<LogChangeListener> logChangeListenersList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed registration is swallowed, so the screen still builds but no log lines are
        // delivered.
        try {
            logReceiver = new LogReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("LOG_TEXT_ACTION");
            // From Android 14 a receiver of the app's own broadcasts says that it is not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The not-exported flag keeps other apps from delivering broadcasts to this
                // receiver.
                registerReceiver(logReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(logReceiver, intentFilter);
            }
        }catch(Exception exception){
            // 注册失败时忽略
        }
        MyDisplayUtil.setFullScreen(ActivityTest.this);
        setContentView(R.layout.activity_test_androidx);
        // Runs after setContentView, since every findViewById in Init needs the inflated layout.
        Init();
    }

    private void Init(){
        tv_close = findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        myvirwpager = findViewById(R.id.myviewpager);
        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        three = findViewById(R.id.three);
        four = findViewById(R.id.four);

        one.setBackgroundResource(R.drawable.forad_cursor_bg);
        two.setBackgroundResource(R.drawable.forad_cursor_bg);
        three.setBackgroundResource(R.drawable.forad_cursor_bg);
        four.setBackgroundResource(R.drawable.forad_cursor_bg);

        ButtonArgs = new LinearLayout[] { one, two, three, four };

        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);

        logChangeListenersList = new ArrayList<>();


        FragmentAdList FAList = new FragmentAdList();

        FragmentAdTest FATest = new FragmentAdTest();

        // Insertion order fixes the page indices: SDK info 0, platforms 1, ad list 2, ad test 3.
        list = new ArrayList();
        list.add(new FragmentSdkInfo());
        list.add(new FragmentPlatforms());
        list.add(FAList);
        list.add(FATest);

        // These casts throw ClassCastException if either fragment stops implementing
        // LogChangeListener.
        logChangeListenersList.add((LogChangeListener) FAList);
        logChangeListenersList.add((LogChangeListener) FATest);

        adapter = new AdapterFragmentViewpage(fm,list);
        // With exactly four pages, this limit keeps every fragment alive while swiping, so the log
        // fragments keep receiving lines.
        myvirwpager.setOffscreenPageLimit(4);
        myvirwpager.setAdapter(adapter);
        //选中page加载监听
        myvirwpager.addOnPageChangeListener(this);

        // The initial page 0 fires no onPageSelected, so the first tab is selected by hand here.
        resetButtonColor();
        one.setSelected(true);
    }

    /**
     * 将底部按钮都设为未选中状态
     */
    public void resetButtonColor(){
        one.setSelected(false);
        two.setSelected(false);
        three.setSelected(false);
        four.setSelected(false);
    }

    /**
     * 实现点击事件
     */
    @Override
    public void onClick(View v) {
        // A view whose id matches none of the four tabs leaves the page unchanged.
        if(v.getId()==R.id.one){myvirwpager.setCurrentItem(0);
        }else if(v.getId()==R.id.two){myvirwpager.setCurrentItem(1);
        }else if(v.getId()==R.id.three){myvirwpager.setCurrentItem(2);
        }else if(v.getId()==R.id.four){myvirwpager.setCurrentItem(3);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //首次选中时记录各按钮的宽度
        if(WidrhArgs==null){
            WidrhArgs= new int[]{one.getWidth(), two.getWidth(), three.getWidth(), four.getWidth()};
        }

        //设置全部为未选中
        resetButtonColor();
        // The adapter has four fragments, so position stays within 0 to 3 and indexes ButtonArgs
        // directly; selecting page 2 selects three.
        ButtonArgs[position].setSelected(true);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onListFragmentInteraction(Platform item) {
        // Shows the tapped platform's name followed by a fixed suffix.
        Toast.makeText(this, item.getName() + "\u88ab\u70b9\u51fb", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        if(list!=null){list.clear();}
        try{
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which the catch absorbs after a failed registration.
            if(logReceiver!=null) unregisterReceiver(logReceiver);
        }catch(Exception exception){
            // 注销失败时忽略
        }
        super.onDestroy();
    }


    private LogReceiver logReceiver;

    private class LogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getStringExtra returns null when the extra is absent, and that null is passed on to
            // each listener unchanged.
            String logText = intent.getStringExtra("LOG_TEXT_EXTRA");
            for (LogChangeListener listener : logChangeListenersList) {
                listener.addLog(logText);
            }
        }
    }
}
