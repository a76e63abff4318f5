/*
 * A HandlerThread subclass that only passes its name through and adds no behaviour.
 */
package com.calrono.www.adstrategy.http;

import android.os.HandlerThread;

/**
    AdStrategy的数据处理线程
 */
public class AdStrategyDataProcessThread extends HandlerThread {

    public AdStrategyDataProcessThread(String name) {
        super(name);
    }
}
