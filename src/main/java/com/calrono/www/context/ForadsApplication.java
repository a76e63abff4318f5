/*
 * Tracks whether the host app is in the foreground or background, and passes those changes on to
 * registered LifecycleCallback listeners. init registers an activity lifecycle listener and a
 * trim-memory listener. A resume while the background flag is set counts as a return to the
 * foreground; TRIM_MEMORY_UI_HIDDEN or a screen-off broadcast counts as going to the background.
 * Listeners are added and removed by messages posted to a HandlerThread that starts on first use,
 * and its handler edits the shared static list under sycCallbacksListObj, the same lock the notify
 * loops hold. Resumed activities may also trigger showFaq, at most once while that activity's
 * class name stays in listActivity.
 */
package com.calrono.www.context;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForadsApplication {

	private static String TAG=ForadsApplication.class.getSimpleName();
	/**
	 * Created by the first addLifecycleCallback or removeLifecycleCallback call and reused
	 * afterwards.
	 */
	private static LifecycleCallbacksListHandler mLifecycleCallbacksListHandler;
	/**
	 * Built once and reused: notifyForeground registers it again on each foreground change, and
	 * notifyBackground unregisters it.
	 */
	static volatile BroadcastReceiver mScreenTurningOffReceiver;
	/**
	 * Only the handler thread adds or removes entries; the notify methods iterate it while holding
	 * sycCallbacksListObj so they never see a half-applied change.
	 */
	private static ArrayList<LifecycleCallback> lifecycleCallbacksList = new ArrayList<LifecycleCallback>();

	/**
	 * Live instance count per activity, keyed by getLocalClassName. For example, two creates of
	 * one class give 2 and one destroy gives 1, so destroy listeners fire only when the count
	 * drops below 1.
	 */
	public static final HashMap<String, Integer> activityNums = new HashMap<String, Integer>();
	/**
	 * Seeded by init, set by a screen-off broadcast or TRIM_MEMORY_UI_HIDDEN, and cleared by the
	 * next activity resume.
	 */
	private boolean isBackground = false;//是否处于后台

	/**
	 * Full class names of activities already checked for showFaq; an entry is removed once that
	 * class's live count drops below 1.
	 */
	public static ArrayList<String> listActivity = new ArrayList<>();

	/**
	 * Stays empty until a launch intent with a component is found, so the lookup is retried on
	 * each resume until it succeeds.
	 */
	private static String LaunchActivityName;

	/**
	 * Listener contract. Resume and pause fire on app-level foreground changes, onActivityDestroy
	 * fires when the last instance of a class is destroyed, and onApplicationExit fires only when
	 * onApplicationExit is called from outside.
	 */
	public interface LifecycleCallback {
		void onApplicationResume();
		void onApplicationPause();
		void onActivityDestroy(Activity activity);
		void onApplicationExit();
	}

	private static Object sycCallbacksListObj = new Object();

	/**
	 * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call.
	 */
	private static class ForadsApplicationHolder {
		private static final ForadsApplication INSTANCE = new ForadsApplication();
	}

	public static ForadsApplication getInstance() {
		return ForadsApplicationHolder.INSTANCE;
	}

	/**
	 * Each call registers a further set of activity callbacks, so this is meant to run once, from
	 * init.
	 */
	private void listenForForeground(final Application application) {

		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
				//----- homeActivity count------
				String className = activity.getLocalClassName();
				LogUtil.i(TAG, className + " >> onActivityCreated");

				if (activityNums.containsKey(className)) {
					int size = activityNums.get(className) + 1;
					activityNums.put(className, size);
				} else {
					activityNums.put(className, 1);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {}

			@Override
			public void onActivityResumed(Activity activity) {
				LogUtil.i(TAG, activity.getLocalClassName() + " >> onActivityResumed | isBackground = " + isBackground );

				// Only a resume that follows a background signal reports the foreground. If init
				// found the app in front, the first resume notifies nothing.
				if (isBackground) {
					isBackground = false;
					LogUtil.i(TAG, "应用进入前台");
					notifyForeground(application);

				}

				// With no FAQ task pending, the method returns before any launch-activity lookup
				// or listActivity update.
				if(FORADSSDKLogical.getInstance().isFaqEmpty()){return;}//查问卷任务为空，直接返回

				// getLaunchIntentForPackage can return null or throw here. Either case leaves
				// LaunchActivityName empty for a later retry.
				if (TextUtils.isEmpty(LaunchActivityName)) {
					PackageManager packageManager = activity.getPackageManager();
					Intent intent = new Intent();
					try {
						intent = packageManager.getLaunchIntentForPackage(activity.getPackageName());
					}catch (Exception ignored){
						Log.i(TAG, ignored.toString());
					}
					if (intent != null) {
						if (intent.getComponent() != null) {
							String LaunchActivity = intent.getComponent().getClassName();
							LaunchActivityName = LaunchActivity;
						}
					}
				}


				// Uses the full class name from the component, unlike the local class name that
				// keys activityNums.
				String curActivityName = null;
				if (activity.getComponentName() != null) {
					curActivityName = activity.getComponentName().getClassName();
				}

				if (curActivityName == null) return;

				// An activity already in the list was handled on an earlier resume, so showFaq is
				// not repeated for it.
				for (String className : listActivity) {
					if (curActivityName.equals(className)) {
						return;
					}
				}

				LogUtil.i(TAG, activity.getLocalClassName() + " >> onActivityResumed | LaunchActivityName = " + LaunchActivityName + " curActivityName = " + curActivityName);

				// Recorded before the check below, so the launch activity and the two excluded
				// test activities are also remembered and skipped on later resumes. showFaq runs
				// only when the launch name is known and the current activity is none of these
				// three.
				listActivity.add(curActivityName);
				//只有LaunchActivity>curActivity弹出问卷
				if (!TextUtils.isEmpty(LaunchActivityName) && !LaunchActivityName.equals(curActivityName) && !TextUtils.equals("com.calrono.www.adstrategy.testmodule.androidx.ActivityAdStrategyTest", curActivityName) && !TextUtils.equals("com.calrono.www.testmodule.androidx.ActivityTest", curActivityName)) {
					FORADSSDKLogical.getInstance().showFaq(activity);
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {}

			@Override
			public void onActivityStopped(Activity activity) {}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

			@Override
			public void onActivityDestroyed(Activity activity) {
				//----- homeActivity count------
				String className = activity.getLocalClassName();

				LogUtil.i(TAG, className + " >> onActivityDestroyed " + className);
				// A class with no recorded create is stored as 0, so it still passes the below-1
				// check and notifies listeners.
				if (activityNums.containsKey(className)) {
					int size = activityNums.get(className) - 1;
					activityNums.put(className, size);
				} else {

					activityNums.put(className, 0);
				}
				// For example, a count falling from 1 to 0 forgets the class in listActivity and
				// calls onActivityDestroy on each listener.
				if (activityNums.get(className) < 1) {
					if (activity.getComponentName() != null) {
						String curActivityName = activity.getComponentName().getClassName();
						listActivity.remove(curActivityName);
					}

					onDestroy(activity);
				}
			}
		});
	}

	/**
	 * 息屏监听
	 */
	private void listenForScreenTurningOff(final Application application) {
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

		// Created once, so unregisterReceiver in notifyBackground always gets the same object that
		// was registered.
		if (mScreenTurningOffReceiver == null){
			mScreenTurningOffReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					isBackground = true;
					LogUtil.i(TAG, "屏幕关闭");
					notifyBackground(application);
				}
			};

		}

		LogUtil.i(TAG, "listenForScreenTurningOff >> 注册息屏监听");
		application.registerReceiver(mScreenTurningOffReceiver, intentFilter);
	}

	private void listenTrimMemory(final Application application) {
		application.registerComponentCallbacks(new ComponentCallbacks2() {
			@Override
			public void onTrimMemory(int i) {
				// Only the first UI_HIDDEN signal reports the background; repeats are ignored
				// while the flag stays set. Other trim levels go to onTrimMemoryEvent and do not
				// change the flag.
				if (i == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN){
					if (isBackground) return;
					isBackground= true;
					LogUtil.i(TAG, "onTrimMemory >> 应用进入后台");
					notifyBackground(application);
				}else{
					ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
					ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
					am.getMemoryInfo(memoryInfo);

					FORADSSDKLogical.getInstance().onTrimMemoryEvent();
				}
			}

			@Override
			public void onConfigurationChanged(Configuration configuration) {
			}

			@Override
			public void onLowMemory() {

			}
		});

	}

	/**
	 * Does nothing until ApplicationContext reports init, though the caller has already cleared
	 * isBackground. Otherwise it listens for screen-off, calls onApplicationResume on each
	 * listener and clears the interrupt-update flag.
	 */
	public void notifyForeground (Application application) {
		if (!ApplicationContext.isIsInit()) {
			LogUtil.print("PeldeVo not init.");
			return;
		}

		listenForScreenTurningOff(application);
		onResume();
		ApplicationContext.setInterruptUpdate(false);
	}

	public void notifyBackground(Application application) {
		if (!ApplicationContext.isIsInit()){
			LogUtil.print("PeldeVo not init.");
			return;
		}

		// unregisterReceiver throws if the receiver is not registered, for example on a second
		// background signal; the exception is ignored.
		try{
			if (application!=null) {
				if (mScreenTurningOffReceiver!=null) {
					application.unregisterReceiver(mScreenTurningOffReceiver);
				}
			}
		}catch (Exception ignore){}

		ApplicationContext.setInterruptUpdate(true);
		onPause();
	}

	/**
	 * Seeds the flag from whether ApplicationContext's activity is on top. A null activity counts
	 * as background, so the first resume then reports the foreground.
	 */
	public void init(Application application) {
		if (isForeground(ApplicationContext.getActivity())){
			isBackground = false;
		}else{
			isBackground = true;
		}
		listenForForeground(application);
		listenTrimMemory(application);
	}

	/**
	 * Holds the instance monitor and then the list lock; each null entry is skipped.
	 */
	private synchronized void onResume() {
		LogUtil.print("onApplicationResume ----");
		synchronized (sycCallbacksListObj) {
			for(LifecycleCallback appResumeCallback : lifecycleCallbacksList) {
				if(appResumeCallback != null) {
					appResumeCallback.onApplicationResume();
				}
			}
		}
	}

	private synchronized void onPause() {
		LogUtil.print("onApplicationPause ----");
		synchronized (sycCallbacksListObj) {
			for(LifecycleCallback appPauseCallback : lifecycleCallbacksList) {
				if(appPauseCallback != null) {
					appPauseCallback.onApplicationPause();
				}

			}
		}
	}

	private synchronized void onDestroy(Activity activity) {
		LogUtil.print("onActivityDestory ----");
		synchronized (sycCallbacksListObj) {
			for(LifecycleCallback appDestoryCallback : lifecycleCallbacksList) {
				if(appDestoryCallback != null) {
					appDestoryCallback.onActivityDestroy(activity);
				}
			}
		}
	}

	public synchronized void onApplicationExit() {
		LogUtil.print("onApplicationDestory ----");
		synchronized (sycCallbacksListObj) {
			for(LifecycleCallback appDestoryCallback : lifecycleCallbacksList) {
				if(appDestoryCallback != null) {
					appDestoryCallback.onApplicationExit();
				}
			}
		}
	}

	/**
	 * getLooper blocks until the new thread's looper is ready. Adding is asynchronous, so events
	 * sent before the message is handled do not reach this listener.
	 */
	public synchronized void addLifecycleCallback(LifecycleCallback dailyTimerCallback){
		if (mLifecycleCallbacksListHandler == null) {
			LifecycleCallbacksListThread lifecycleCallbacksListThread = new LifecycleCallbacksListThread("LifecycleCallbacksListThread");
			lifecycleCallbacksListThread.start();
			mLifecycleCallbacksListHandler = new LifecycleCallbacksListHandler(lifecycleCallbacksListThread.getLooper());
		}
		Message msg = Message.obtain();
		msg.obj = dailyTimerCallback;
		msg.what = LifecycleCallbacksListHandler.ADD_LIFECYCLECALLBACK;
		mLifecycleCallbacksListHandler.sendMessage(msg);
	}

	public synchronized void removeLifecycleCallback(LifecycleCallback dailyTimerCallback) {
		if (mLifecycleCallbacksListHandler == null) {
			LifecycleCallbacksListThread lifecycleCallbacksListThread = new LifecycleCallbacksListThread("LifecycleCallbacksListThread");
			lifecycleCallbacksListThread.start();
			mLifecycleCallbacksListHandler = new LifecycleCallbacksListHandler(lifecycleCallbacksListThread.getLooper());
		}

		Message msg = Message.obtain();
		msg.obj = dailyTimerCallback;
		msg.what = LifecycleCallbacksListHandler.REMOVE_LIFECYCLECALLBACK;
		mLifecycleCallbacksListHandler.sendMessage(msg);
	}

	/**
	 * Compares the activity's class with the top activity of the most recent task. A null activity
	 * or an empty task list gives false.
	 */
	public static boolean isForeground(Activity activity){
		if(activity == null)
			return false;
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		if(taskList!=null&&taskList.size()>0){
			ComponentName componentName = taskList.get(0).topActivity;
			if(componentName != null){
				if(activity.getClass().getName().equals(componentName.getClassName())){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Runs on the HandlerThread. Messages that arrive before ApplicationContext reports init are
	 * dropped, not queued, and so are those whose obj is not a LifecycleCallback.
	 */
	static class LifecycleCallbacksListHandler extends Handler {
		private static final String TAG = LifecycleCallbacksListHandler.class.getSimpleName();
		public static final int ADD_LIFECYCLECALLBACK = 10;
		public static final int REMOVE_LIFECYCLECALLBACK = 11;

		public LifecycleCallbacksListHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!ApplicationContext.isIsInit()) {
				LogUtil.print("FORSdk not init.");
				return;
			}

			if (msg.obj == null || !(msg.obj instanceof LifecycleCallback)) {
				return;
			}
			switch (msg.what) {
				case ADD_LIFECYCLECALLBACK:
					// Only this thread adds entries, so this check keeps each listener in the list
					// at most once.
					if (!lifecycleCallbacksList.contains(msg.obj)){
						synchronized (sycCallbacksListObj) {
							lifecycleCallbacksList.add((LifecycleCallback) msg.obj);
						}
					}
					break;
				case REMOVE_LIFECYCLECALLBACK:
					synchronized (sycCallbacksListObj) {
						lifecycleCallbacksList.remove(msg.obj);
					}
					break;
			}
		}
	}

	static class LifecycleCallbacksListThread extends HandlerThread {
		public LifecycleCallbacksListThread(String name) {
			super(name);
		}
	}
}
