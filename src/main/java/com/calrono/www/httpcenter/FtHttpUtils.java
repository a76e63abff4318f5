package com.calrono.www.httpcenter;

public class FtHttpUtils {
    /** The number of CPU cores, or -1 when it can't be told. */
    public static int getNumberOfCPUCores() {
        int cores = Runtime.getRuntime().availableProcessors();
        return cores > 0 ? cores : -1;
    }
}
