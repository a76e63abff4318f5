/*
 * Wraps one Unity Ads banner as a platform ad. load creates or reloads a 320x50 BannerView, and
 * its listener records success in isloaded and forwards load, click and failure events to the base
 * class. display then attaches the loaded view to an activity. All view work is posted to the UI
 * thread, while display and close notifications go to the shared thread pool. isloaded is the
 * hand-off between the listener and display, and display clears it so that one load is shown at
 * most once.
 */
package com.calrono.www.adstrategy.platforms.unityads;

import android.app.Activity;
import android.view.ViewGroup;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.utils.LogUtil;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import org.json.JSONObject;

public class UnityAdsBannerAd extends PlatformAdBase {

	public static String TAG = UnityAdsBannerAd.class.getSimpleName();
	/**
	 * Created lazily by the first load and set back to null by hideBanner (only when the view was
	 * attached) or by onApplicationExit, after which the next load builds a fresh view.
	 */
	private BannerView bannerView;
	private boolean isloaded = false;

	public UnityAdsBannerAd(PlatformAdEntity ad) {
		super(ad);
	}

	@Override
	public void load() {
		ApplicationContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (bannerView != null) {
						// An existing view is reloaded unless the base class reports a load
						// already in progress.
						if(!isLoading()){
							bannerView.load();
						}
					} else {

						// Fixed 320 by 50 banner size; ad.getUnit_id() supplies the placement
						// shown in it.
						UnityBannerSize size = new UnityBannerSize(320, 50);
						bannerView = new BannerView(ApplicationContext.getActivity(), ad.getUnit_id(), size);
						bannerView.setListener(new MyUnityBannerListener());
						bannerView.load();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	synchronized protected void display(final Activity activity) {
		if (activity == null) {
			LogUtil.print("activity 不能为null");
			return;
		}
		ApplicationContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Displaying before any load, or after the view was destroyed, is reported as
					// a display failure instead of being ignored.
					if (bannerView == null) {
						onPlatformAdFailedToDisplay(currentAdSpaceId, ad,
								ForErrorType.NO_AD_VALID, null, null);
						return;
					}
					// A view that exists but has not finished loading is left alone, and no
					// callback fires.
					if (isLoaded()) {
						addView2Content(bannerView, activity);
						// Clearing the flag means a second display without a new load does
						// nothing.
						isloaded = false;
						FtThreadPoolUtils.execute(new Runnable() {
							@Override
							public void run() {
								onPlatformAdDisplayed(currentAdSpaceId, ad);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean isLoaded() {
		return bannerView != null && isloaded;
	}

	@Override
	public void hideBanner() {
		ApplicationContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bannerView != null) {
					ViewGroup adViewParent = (ViewGroup) bannerView.getParent();
					if (adViewParent != null) {
						adViewParent.removeView(bannerView);
						bannerView.destroy();
						bannerView = null;
					}
					// The closed callback fires whenever a view existed, even when it had no
					// parent and so was not destroyed.
					FtThreadPoolUtils.execute(new Runnable() {
						@Override
						public void run() {
							onPlatformAdClosed(currentAdSpaceId, ad);
						}
					});
				}

			}
		});
	}

	@Override
	public void onApplicationExit() {
		if (bannerView != null) {
			bannerView.destroy();
			bannerView = null;
		}
	}

	@Override
	public void onApplicationPause() {

	}

	@Override
	public void onApplicationResume() {

	}

	class MyUnityBannerListener implements BannerView.IListener {

		@Override
		public void onBannerLoaded(BannerView bannerView) {
			LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded");
			isloaded = true;
			onPlatformAdLoaded(currentAdSpaceId, ad);
		}

		@Override
		public void onBannerClick(BannerView bannerView) {
			LogUtil.print(getClass().getSimpleName() + ">> onAdClicked");
			onPlatformAdClicked(currentAdSpaceId, ad);
		}

		@Override
		public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
			LogUtil.print(getClass().getSimpleName() + ">> onAdFailedToLoad");
			isloaded = false;
			// Carries errorCode and errorMessage as the platform message; when errorInfo is null
			// it stays empty, and code and message stay null.
			JSONObject jsonObject = new JSONObject();
			String code = null;
			String message = null;
			if(errorInfo != null){
				try {
					jsonObject.put("code",errorInfo.errorCode);
					jsonObject.put("message",errorInfo.errorMessage);
				} catch (Exception e) {
					e.printStackTrace();
				}
				code = errorInfo.errorCode + "";
				message = "onAdFailedToLoad call :" + errorInfo.errorMessage;
			}
			onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), code, message);
		}

		@Override
		public void onBannerLeftApplication(BannerView bannerView) {

		}

	}

}
