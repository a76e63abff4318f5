/*
 * Central logging under the "[FORSDK]" tag, gated by the static debug flag, which every method
 * except logEvent checks. sendMessageReceiver and sendErrorMessage also broadcast the text under
 * LOG_TEXT_ACTION and forward it to Unity through Unity2Android.callUnity, and showToast puts it
 * on screen. Exceptions in those three paths are caught and printed, so they do not reach the
 * caller.
 */
package com.calrono.www.utils;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.calrono.www.context.ApplicationContext;

import java.util.List;
import java.util.Map;

public class LogUtil {
	private static String TAG = "[FORSDK]";
	/**
	 * Starts true, so everything logs until setDebug(false) is called.
	 */
	private static boolean debug = true;
	public static final String LOG_TEXT_ACTION = "LOG_TEXT_ACTION";
	public static final String LOG_TEXT_EXTRA = "LOG_TEXT_EXTRA";
	/** 
	 * @return the debug
	 */
	public static boolean isDebug() {
		return debug;
	}

	/**
	 * @param debug the debug to set
	 */
	public static void setDebug(boolean debug) {
		LogUtil.debug = debug;
	}
	
	public static void print(String msg){
		if (debug) {
			// Appends the current thread name, e.g. "onAdLoaded [ThreadName=main]".
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(msg);
			stringBuffer.append(" [ThreadName="+Thread.currentThread().getName()+"]");
			Log.i(TAG, stringBuffer.toString());
		}
	}
	/*
	 * 打印上报字符串的日志
	 */
	public static void logEvent(String eventString){
		// Logs under its own tag and ignores debug, so event strings still appear after
		// setDebug(false).
		if(eventString == null){
			return;
		}
		Log.i("FTGcfg_EVENT", eventString);
	}
	
	public static void e(String e) {
		if (!isDebug())
			return;
		Log.e(TAG, e);
	}

	public static void e(Throwable tr) {
		if (!isDebug())
			return;
	    Log.e(TAG, tr.getMessage(), tr);   
	}
	
	public static void e(String e, Throwable tr) {
		if (!isDebug())
			return;
	    Log.e(TAG, e, tr);
	}
	
	public static void e(String t, String e) {
		if (!isDebug())
			return;
		Log.e(t, e);
	}
	
	
	public static void i(String e, Throwable t) {
		if (!isDebug())
			return;
		Log.i(TAG, e, t);
	}
	
	public static void d(String tag, String msg) {
		if (!isDebug())
			return;
		Log.d(tag, msg);
	}
	
	public static void i(String tag, String msg) {
		if (!isDebug())
			return;
		Log.i(tag, msg);
	}
	
	/**
	 * Each line goes through print, so the whole dump is silent when debug is off.
	 */
	public static void logMap(Map<String, Object> map) {
		if(map == null) {
			return;
		}
		LogUtil.print("***************************************************");
		for(Map.Entry<String, Object> e : map.entrySet()) {
			LogUtil.print(e.getKey() + " = " + e.getValue() +"\n");
		}
		LogUtil.print("***************************************************");
	}
	
	public static void logArray(String arrayDesc, String[] array) {
		if(array == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(arrayDesc + "\n");
		sb.append("***************************************************\n");
		sb.append("[\n");
		// Null elements are printed as "null" by string concatenation.
		for(String s : array) {
			sb.append(s + "\n");
		}
		sb.append("]\n");
		sb.append("***************************************************\n");
		LogUtil.print(sb.toString());
	}
	
	public static void logMapList(Map<String, List<String>> map) {

		if(map == null) {
			return;
		}
		LogUtil.print("***************************************************\n");
		for(Map.Entry<String, List<String>> e : map.entrySet()) {
			LogUtil.print(e.getKey() + " = " + e.getValue() +"\n");
		}
		LogUtil.print("***************************************************\n");
	}
	
	public static void sendMessageReceiver(String msg) {
		if (debug) {
			try {
				LogUtil.print(msg);
				// The tag prefix is added after the logcat print, so only the broadcast and Unity
				// copies carry it.
				msg = TAG + ": " + msg;
				Intent intent = new Intent(LOG_TEXT_ACTION);
				intent.putExtra(LOG_TEXT_EXTRA, msg);
				// A null activity throws here and is swallowed by the catch, which also skips the
				// Unity call.
				ApplicationContext.getActivity().sendBroadcast(intent);
				Unity2Android.callUnity("FORADS", "UnityPrint", msg + "\n\n-----------------------------------------------------------------------------\n");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void showToast(String msg) {
		if (debug) {
			try {
				// Newlines are flattened to spaces for the toast only; logcat keeps the original
				// text.
				final String m = msg.replace("\n", " ");
				LogUtil.print(msg);
				ApplicationContext.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ApplicationContext.getActivity(), m, Toast.LENGTH_LONG).show();
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void sendErrorMessage(String msg) {
		if (debug) {
			try {
				LogUtil.print(msg);
				msg = TAG + ": " + msg;
				// The Unity copy is taken before the font wrapper is added, so only the broadcast
				// receiver gets the red markup.
				String toUnityMsg = msg + "\n\n-----------------------------------------------------------------------------\n";
				Intent intent = new Intent(LOG_TEXT_ACTION);
				msg = "<font color=\"#ff0000\">" + msg + "</font>";
				intent.putExtra(LOG_TEXT_EXTRA, msg);
				ApplicationContext.getActivity().sendBroadcast(intent);
				Unity2Android.callUnity("FORADS", "UnityPrint", toUnityMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
