/*
 * Wraps Android's Log for the SDK: messages get a "[FRCSDK]" prefix, several methods also add the
 * current thread's name, and every method that writes output except logEvent writes nothing while
 * the static debug switch is off. logMap and logMapList go through print, writing one line per map
 * entry between separator lines, so they follow the same switch.
 */
package com.dorsaren.remoteconfig.internal.httpcenter.util;

import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class LogUtil {
    public static String TAG = "ftarcsdk";

    /**
     * Starts true, so output is on until setDebug(false) is called; it is one static flag shared
     * by every caller.
     */
    private static boolean debug = true;
    public static String LOG_TEXT_ACTION= "LOG_TEXT_ACTION";
    public static String LOG_TEXT_EXTRA= "LOG_TEXT_EXTRA";



    /**
     * For example, print("x") on the main thread logs "[FRCSDK] x [ThreadName=main]" at info level
     * under TAG.
     */
    public static void print(String msg){
        if (debug) {
            msg = msg + " [ThreadName=" + Thread.currentThread().getName() + "]";
            Log.i(TAG, "[FRCSDK] " + msg);
        }
    }
    /**
     * Same format as print, but logged under a fixed test tag instead of TAG.
     */
    public static void testPrint(String msg){
        if (debug) {
            msg = msg + " [ThreadName=" + Thread.currentThread().getName() + "]";
            Log.i("FT_TEST", "[FRCSDK] " + msg);
        }
    }
    public static void printe(String msg){
        if (debug) {
            msg = msg + " [ThreadName=" + Thread.currentThread().getName() + "]";
            Log.e(TAG, "[FRCSDK] " + msg);
        }

    }

    /**
     * Ignores the debug switch, so events are logged under their own tag even when debug is off; a
     * null name is dropped.
     */
    public static void logEvent(String eventName){
        if(eventName == null){
            return ;
        }
        Log.i("FTD_EVENT", "[FRCSDK] " + eventName);

    }

    /**
     * The e overloads and i(msg, tr) do not add the thread-name suffix that print, printe and
     * i(tag, msg) add.
     */
    public static void e(String msg){
        if(!isDebug()){
            return;
        }
        Log.e(TAG, "[FRCSDK] " + msg);
    }

    /**
     * Calls getMessage on tr, so tr must not be null while debug is on.
     */
    public static void e(Throwable tr){
        if(!isDebug()){
            return;
        }
        Log.e(TAG, "[FRCSDK] " + tr.getMessage(),tr);
    }

    public static void e(String msg, Throwable tr) {
        if(!isDebug()){
            return;
        }
        Log.e(TAG, "[FRCSDK] " + msg, tr);
    }

    public static void i(String msg, Throwable tr){
        if(!isDebug()){
            return;
        }
        Log.i(TAG, "[FRCSDK] " + msg, tr);
    }

    public static void i(String tag, String msg) {
        if(!isDebug()){
            return;
        }
        msg = msg + " [ThreadName=" + Thread.currentThread().getName() + "]";
        Log.i(tag, "[FRCSDK] " + msg);
    }



    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    /**
     * Values are shown through their toString; with debug off the loop still runs, but print
     * writes nothing.
     */
    public static void logMap(Map<String,Object> eventMap) {
        if(eventMap == null){
            return ;
        }
        print("***************************************************");
        for(Map.Entry<String, Object> item : eventMap.entrySet()){
            print("[FRCSDK] "+item.getKey()+" = "+item.getValue()+"\n");
        }
        print("***************************************************");
    }

    public static void logMapList(Map<String, List<String>> eventMap) {
        if(eventMap == null){
            return ;
        }
        print("***************************************************");
        for(Map.Entry<String, List<String>> item : eventMap.entrySet()){
            print("[FRCSDK] "+item.getKey()+" = "+item.getValue()+"\n");
        }
        print("***************************************************");
    }



    public static void sendMessageReceiver(String obj){
        if (debug) {
            try {
                print(obj);
                String object = "[FRCSDK]\n"+obj;
                new Intent(LOG_TEXT_ACTION).putExtra(LOG_TEXT_EXTRA, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendErrorMessage(String err){
    }

    public static void showToast(String msg){
    }

    public static void toast(String msg){
    }


}
