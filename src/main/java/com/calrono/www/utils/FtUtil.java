/*
 * Static helpers for device and app facts: locale, manifest meta-data, version name and label,
 * asset existence, screen size and the advertising and app set ids. Lookups swallow their
 * exceptions and return a fallback ("false", "" or null, depending on the method), so callers must
 * test for those values instead of catching. getGoogleAdIdAndSetId is the only asynchronous helper
 * and reports through GetGoogleAdidAndSetIdCallBack.
 */
package com.calrono.www.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class FtUtil {
	public static String TAG = FtUtil.class.getSimpleName();

	/**
	 * 获取本地国家
	 */
	public static String getLocalCountry(){
		return Locale.getDefault().getCountry();
	}
	
	
	/**
	 * 获取本地语言
	 */
	public static String getLocalLanguage(){
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * 获取manifest中的meta信息
	 * @param context 影响面较小，暂时不做null判断
	 */
	public static String getAppStringMetaData(Context context, String metaKey)
	{
		if(TextUtils.isEmpty(metaKey))
		{
			LogUtil.print("Get meta-data: " + metaKey  + " = null");
			// The string "false" is returned on every failure path, so a meta-data entry literally
			// set to false cannot be told apart from a missing one.
			return "false";
		}
		ApplicationInfo ai;
		try
		{
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle = ai.metaData;
			// A missing key or a manifest with no meta-data throws a NullPointerException here,
			// which is caught below and returns "false". Non-string values come back via toString;
			// for example, an integer 5 becomes "5".
			return (aBundle.get(metaKey).toString());
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		} catch (Exception e1)
		{
			e1.printStackTrace();
			LogUtil.print("error Get meta-data: " + metaKey  + " = null");

		}
		return "false";
	}

	/**
	 *
	 * 获取当前应用版本名称
	 */
	public static String getVersionName(Context mContext) {
		String versionName = "";
		if (mContext != null) {
			PackageManager packageManager = mContext.getPackageManager();
			try {
				versionName = packageManager.getPackageInfo(
						mContext.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return versionName;
	}
	
	
	
	/**
	 * Returns null, not "", for a null context or a failed lookup; synchronized on FtUtil.class,
	 * so concurrent callers run it one at a time.
	 */
	public synchronized static String getAppName(Context context) {
		String appName = null;
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			try {
				appName = (String) packageManager.getApplicationLabel(packageManager
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA));
			} catch (Exception e) {
				e.printStackTrace();
				appName = null;
			}
		}
		return appName;
	}

	
	public static boolean isFileExistsInAssets(Context context, String fileName)
	{
		InputStream ips = null;
		try
		{
			// Opening the asset is the existence test; the stream is never read and is closed in
			// finally.
			ips = context.getAssets().open(fileName);
			LogUtil.print(fileName + "存在");
			return true;
		} catch (Exception e)
		{
			LogUtil.print(fileName + "不存在");
			return false;
		} finally
		{
			if (ips != null)
			{
				try {
					ips.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取 googleAdId & googleAppSetId
	 * @param mActivity activity
	 * @param getGoogleAdidAndSetIdCallBack 回调
	 */
	public static void getGoogleAdIdAndSetId(Activity mActivity, GetGoogleAdidAndSetIdCallBack getGoogleAdidAndSetIdCallBack) {
		if (mActivity == null) {
			LogUtil.i(TAG, "context is null，gaId and appSetId is null");
			// With no activity the callback runs at once on the calling thread with empty ids and
			// scope -1.
			getGoogleAdidAndSetIdCallBack.onResult("", "", -1);
			return;
		}
		FtThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				//getGoogleId
				String gaId = null;
				try {
					// Blocking id lookup, which is why the whole chain runs on the thread pool;
					// gaId stays null if it throws.
					gaId = AdvertisingIdClient.getGoogleAdId(mActivity);
					LogUtil.print("getGoogleAdid = " + gaId);
				}catch (Exception e) {
					e.printStackTrace();
					LogUtil.i(TAG, "No google play services,gaId is null");
				}
				//判断是否需要获取App set id
				if (!ClazzUtils.classIsValid("com.google.android.gms.appset.AppSetIdClient")) {
					LogUtil.i(TAG, "No google app set id SDK");
					// Without the app set SDK only gaId is reported, and here it may be null
					// rather than "".
					getGoogleAdidAndSetIdCallBack.onResult(gaId, "", -1);
					return;
				}

				// The copy is needed because gaId is reassigned above, and the anonymous listener
				// can capture only effectively final locals.
				String finalGaId = gaId;
				AppSet.getClient(mActivity).getAppSetIdInfo()
						.addOnCompleteListener(new OnCompleteListener<AppSetIdInfo>() {
							@Override
							public void onComplete(Task<AppSetIdInfo> task) {
								if (task.isSuccessful()) {
									AppSetIdInfo appSetIdInfo = task.getResult();
									int scope = appSetIdInfo.getScope();
									String appSetId = appSetIdInfo.getId();
									LogUtil.print("App set Id :" + appSetId);

									//如果gaId 为空，输出 AppSetId
									if (TextUtils.isEmpty(finalGaId) || ("00000000-0000-0000-0000-000000000000".equals(finalGaId))) {
										getGoogleAdidAndSetIdCallBack.onResult("", appSetId, scope);
									} else {
										getGoogleAdidAndSetIdCallBack.onResult(finalGaId, appSetId, scope);
									}
								}
								else {
									Exception e = task.getException();
									if (null != e){
										LogUtil.i(TAG, "App set ID get fail :" + e.getMessage());
									}
									// On failure the app set id is "" and scope is -1, the same
									// shape as when the SDK is absent.
									getGoogleAdidAndSetIdCallBack.onResult(finalGaId, "", -1);
								}
							}
						});
			}
		});

    }

	public static boolean isPad1(Context context) {
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		// Keeps only the size bits. Large and xlarge sizes compare at or above
		// SCREENLAYOUT_SIZE_LARGE and return true; small and normal sizes return false.
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

		return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public interface GetGoogleAdidAndSetIdCallBack {
		void onResult(String gaId, String appSetId, int scope);
	}
}
