/*
 * Debug screen that shows four fragment pages in a ViewPager, with four tab layouts kept in step
 * with the pager: a tab click sets the page, and a page change reselects the matching tab. It also
 * registers a receiver for the "LOG_TEXT_ACTION" broadcast and passes each "LOG_TEXT_EXTRA" string
 * to the ad list and ad test fragments, the two LogChangeListeners. The receiver is registered in
 * onCreate and unregistered in onDestroy, and platform list clicks show a toast with the platform
 * name.
 */
package com.calrono.www.adstrategy.testmodule.androidx;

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
import com.calrono.www.testmodule.androidx.AdapterFragmentViewpage;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.utils.MyDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdStrategyTest extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, FragmentPlatforms.OnListFragmentInteractionListener {
    private ViewPager myvirwpager;
    private LinearLayout one;
    private LinearLayout two;
    private LinearLayout three;
    private LinearLayout four;
    private TextView tv_close;
    private AdapterFragmentViewpage adapter;
    FragmentManager fm = getSupportFragmentManager();
    private ArrayList<Fragment> list; // 储存Fragment的集合
    /**
     * Index i holds the tab for page i, so this order must match the order of the fragment list.
     */
    private LinearLayout[] ButtonArgs;
    private int[] WidrhArgs;

    private LogReceiver logReceiver;
    /**
     * Filled in Init with the two fragments that take log lines; LogReceiver iterates it on every
     * broadcast.
     */
    private List<LogChangeListener> logChangeListenersList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册接收日志广播
        try {
            // Registered before Init, but onReceive runs on the main thread, so it cannot run
            // until onCreate returns and logChangeListenersList exists.
            logReceiver = new LogReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("LOG_TEXT_ACTION");
            // From Android 14 a receiver of the app's own broadcasts says that it is not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The flag-taking registerReceiver overload and RECEIVER_NOT_EXPORTED exist only
                // from API 33, hence the version branch.
                registerReceiver(logReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(logReceiver, filter);
            }
        }catch (Exception e){
        }
        MyDisplayUtil.setFullScreen(this);
        setContentView(R.layout.activity_test_androidx);
        Init();

    }

    /**
     * Binds views, wires the tabs and builds the pager; it must run after setContentView, or
     * findViewById returns null.
     */
    private void Init() {
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityAdStrategyTest.this.finish();
            }
        });

        myvirwpager = (ViewPager) findViewById(R.id.myviewpager);
        one = (LinearLayout) findViewById(R.id.one);
        two = (LinearLayout) findViewById(R.id.two);
        three = (LinearLayout) findViewById(R.id.three);
        four = (LinearLayout) findViewById(R.id.four);
        one.setBackgroundResource(R.drawable.forad_cursor_bg);
        two.setBackgroundResource(R.drawable.forad_cursor_bg);
        three.setBackgroundResource(R.drawable.forad_cursor_bg);
        four.setBackgroundResource(R.drawable.forad_cursor_bg);

        ButtonArgs = new LinearLayout[4];
        ButtonArgs[0] = one;
        ButtonArgs[1] = two;
        ButtonArgs[2] = three;
        ButtonArgs[3] = four;

        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        logChangeListenersList = new ArrayList<LogChangeListener>();
        // Held in locals so the same instances go both into the pager list and into the log
        // listener list.
        FragmentAdList fragmentAdList = new FragmentAdList();
        FragmentAdTest fragmentAdTest = new FragmentAdTest();

        //初始化要展示的4个Fragment
        list = new ArrayList<Fragment>();
        list.add(new FragmentSdkInfo());
        list.add(new FragmentPlatforms());
        list.add(fragmentAdList);
        list.add(fragmentAdTest);
        // These casts throw ClassCastException if either fragment stops implementing
        // LogChangeListener.
        logChangeListenersList.add((LogChangeListener) fragmentAdList);
        logChangeListenersList.add((LogChangeListener) fragmentAdTest);

        //ViewPager的适配器
        adapter = new AdapterFragmentViewpage(fm, list);
        //让ViewPager缓存4个界面
        myvirwpager.setOffscreenPageLimit(4);
        //给ViewPager设置适配器
        myvirwpager.setAdapter(adapter);
        //给ViewPager设置页面改变监听
        myvirwpager.addOnPageChangeListener(this);
        //重置颜色
        resetButtonColor();
        //让一个按钮显示选中状态
        one.setSelected(true);
    }

    /**
     * Clears the selected state on all four tabs; onPageSelected calls it before marking one so
     * only one tab is selected.
     */
    public void resetButtonColor() {
        one.setSelected(false);
        two.setSelected(false);
        three.setSelected(false);
        four.setSelected(false);
    }
    @Override
    public void onClick(View view) {
        // Tab ids map to pages 0 to 3 in the same order as the fragment list.
        if (view.getId() == R.id.one) {
            myvirwpager.setCurrentItem(0);

        } else if (view.getId() == R.id.two) {
            myvirwpager.setCurrentItem(1);

        } else if (view.getId() == R.id.three) {
            myvirwpager.setCurrentItem(2);

        } else if (view.getId() == R.id.four) {
            myvirwpager.setCurrentItem(3);

        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (WidrhArgs == null) {
            WidrhArgs = new int[4];
            //获取要监听的组件宽度
            WidrhArgs[0] = one.getWidth();
            WidrhArgs[1] = two.getWidth();
            WidrhArgs[2] = three.getWidth();
            WidrhArgs[3] = four.getWidth();
        }

        // position indexes ButtonArgs, so the pager must hold no more than four pages or this
        // throws ArrayIndexOutOfBoundsException.
        resetButtonColor();
        //标记当前页对应的按钮为选中
        ButtonArgs[position].setSelected(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onListFragmentInteraction(PlatformTemplate platformTemplate) {
        // The toast text is the platform name followed by the literal suffix "被点击".
        Toast.makeText(ActivityAdStrategyTest.this, (platformTemplate.getName() + "被点击"), Toast.LENGTH_LONG).show();
    }
    @Override
    protected void onDestroy() {
        if (list != null && list.size() > 0) {
            list.clear();
        }
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which happens if registration failed in onCreate.
            unregisterReceiver(logReceiver);
        }catch (Exception e){
        }

        super.onDestroy();
    }

    private class LogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra may be null when a broadcast omits it, and the value is passed to each
            // listener as is.
            String value = intent.getStringExtra("LOG_TEXT_EXTRA");
            for (LogChangeListener listener : logChangeListenersList) {
                listener.addLog(value);
            }
        }
    }
}
