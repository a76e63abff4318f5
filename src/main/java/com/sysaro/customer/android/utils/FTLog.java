/*
 * Debug-gated logging that is off until setDebug(true). While on, each message goes to logcat
 * under a fixed tag, is appended to an optional TextView through a main-looper Handler, and is
 * sent to Unity under a method name chosen per level.
 */
package com.sysaro.customer.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

/**
 * 日志
 *
 */
public class FTLog {
	private static String tag = "FTCustomerSDK";
	public static boolean isDebug = false;
	
	private static TextView textView;
	
	public static void setDebug(boolean mDebug){
		isDebug = mDebug;
	}
	/**
	 * 设置用于显示日志的TextView
	 * @param view
	 */
	public static void setView(TextView view) {
		textView = view;
	}
	/**
	 * Bound to the main looper, so the TextView is updated on the UI thread whichever thread
	 * logged. Each message is appended as a new line after the view's current text.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()){
		
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			String mStr = (String) msg.obj;
			String text = textView.getText().toString();
			textView.setText(text+"\n"+mStr);
		}
	};

	/**
	 * d
	 *
	 * @param msg 日志内容
	 */
	public static void d(String msg) {
		if (isDebug) {
			android.util.Log.d(tag, msg);
			// A Message is posted only when a view has been set. The text travels in obj, and what
			// is set to 1 but not read by the handler.
			if (textView != null) {
				Message mMsg = Message.obtain();
				mMsg.obj = msg;
				mMsg.what = 1;
				mHandler.sendMessage(mMsg);
			}
			// FTUtils.unitySendMessage ignores failures, so outside Unity this call has no effect.
			FTUtils.unitySendMessage("FTCustomerManager", "Xcode2UnityLog", msg);
		}
	}

	/**
	 * w
	 *
	 * @param msg
	 *            日志内容
	 */
	public static void w(String msg) {
		if (isDebug) {
			android.util.Log.w(tag, msg);
			if (textView != null) {
				Message mMsg = Message.obtain();
				mMsg.obj = msg;
				mMsg.what = 1;
				mHandler.sendMessage(mMsg);
			}
			FTUtils.unitySendMessage("FTCustomerManager", "Xcode2UnityWarningLog", msg);
		}
	}

	/**
	 * error
	 *
	 * @param msg
	 *            日志内容
	 */
	public static void e(String msg) {
		if (isDebug) {
			android.util.Log.e(tag, msg);
			if (textView != null) {
				Message mMsg = Message.obtain();
				mMsg.obj = msg;
				mMsg.what = 1;
				mHandler.sendMessage(mMsg);
			}
			FTUtils.unitySendMessage("FTCustomerManager", "Xcode2UnityErrorLog", msg);
		}
	}

}
