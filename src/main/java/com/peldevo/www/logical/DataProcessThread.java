package com.peldevo.www.logical;

import android.os.HandlerThread;

/** The thread that DataProcessHandler runs on. */
public class DataProcessThread extends HandlerThread {
    public DataProcessThread(String name) {
        super(name);
    }
}
