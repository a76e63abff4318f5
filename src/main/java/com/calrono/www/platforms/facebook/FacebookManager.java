/*
 * Singleton manager that detects whether the Audience Network SDK is on the classpath, initializes
 * it and applies privacy settings. init sets the SDK's error, test and debug modes, then starts
 * asynchronous initialization. Its listener records the outcome on Platform.FACEBOOK and sets
 * isInit. Bidding support and bidder tokens depend on BidderTokenProvider being present.
 * setCcpaState maps a stored preference onto data processing options.
 */
package com.calrono.www.platforms.facebook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.util.Base64;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookManager extends BasePlatfromManager {

    private FacebookManager() {
    }

    public static final FacebookManager getInstance() {
        return FacebookManagerHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that creation thread safe.
     */
    private static class FacebookManagerHolder {
        private static final FacebookManager INSTANCE = new FacebookManager();
    }


    @Override
    public boolean isSdkValid() {
        // The class is probed by name, so an absent SDK is detected without linking to it.
        return ClazzUtils.classIsValid("com.facebook.ads.AudienceNetworkAds");
    }

    @Override
    public void init() {
        super.init();
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        // Test mode, debug build and the platform's test flag all follow the same app debug flag.
        AdSettings.setTestMode(ApplicationContext.isIsDebug());
        AdSettings.setDebugBuild(ApplicationContext.isIsDebug());
        Platform.FACEBOOK.setTest(ApplicationContext.isIsDebug());
        AudienceNetworkAds
                .buildInitSettings(ApplicationContext.getAppContext())
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult result) {
                        // isInit becomes true even when initialization fails; Platform.FACEBOOK's
                        // init flag holds the actual outcome.
                        if (result.isSuccess()){
                            Platform.FACEBOOK.setInit(true);
                        }else {
                            Platform.FACEBOOK.setInit(false);
                        }
                        isInit = true;
                    }
                })
                .initialize();
    }

    @Override
    public String getSDKVersion() {
        // Starts from the base version string and replaces it with VERSION_NAME, read by
        // reflection from the SDK's BuildConfig when the SDK is present; any exception keeps the
        // base value. A null property becomes the text "null" through the string concatenation.
        String version = super.getSDKVersion();
        if (isSdkValid()){
            try {
                version = "" + ClazzUtils.getStaticProperty("com.facebook.ads.BuildConfig","VERSION_NAME");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * Computes a Base64 SHA-1 hash of the app's signing certificate, reading signing info on API
     * 29 and later and the signatures array before that. With several signers, only the last hash
     * survives the loop. Any exception is logged and null is returned.
     */
    private static String printKeyHash() {
        PackageInfo packageInfo;
        String hashKey = null;
        try {
            String packageName = ApplicationContext.getAppContext().getApplicationContext().getPackageName();

            Signature[] sign = null;
            if (Build.VERSION.SDK_INT > 28) {
                packageInfo = ApplicationContext.getAppContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                sign = signingInfo.getApkContentsSigners();
            } else {
                packageInfo = ApplicationContext.getAppContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                sign = packageInfo.signatures;
            }

            for (Signature signature : sign) {

                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                hashKey = new String(Base64.encode(md.digest(), 0));

            }

        } catch (PackageManager.NameNotFoundException e1) {
            LogUtil.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            LogUtil.e("Exception", e.toString());
        }
        return hashKey;
    }


    @Override
    public void setGdprState() {
    }

    @Override
    public boolean supporBidding() {
        // Bidding support rests only on the BidderTokenProvider class being loadable, so
        // getBidderToken returns null without it.
        return ClazzUtils.classIsValid("com.facebook.ads.BidderTokenProvider");
    }


    @Override
    public String getBidderToken(Context context) {
        if (!supporBidding())
            return null;

        return BidderTokenProvider.getBidderToken(context);
    }

    @Override
    public void setCcpaState() {
        // Runs only when the SDK is present, and isEnable returns true here. Stored gad_rdp
        // defaults to 0. Values 0 and 1 both send an empty options array, 2 sends LDU with 0, 0,
        // and any other value changes nothing. The cast needs the stored value to be an Integer.
        if (isSdkValid() && isEnable()) {
            int rdp_state = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);

            switch (rdp_state) {
                case 0:
                    AdSettings.setDataProcessingOptions(new String[] {});
                    LogUtil.sendMessageReceiver("Facebook 设置 CCPA: 默认处理");
                    break;
                case 1:
                    AdSettings.setDataProcessingOptions(new String[] {});
                    LogUtil.sendMessageReceiver("Facebook 设置 CCPA: 允许出售数据");
                    break;
                case 2:
                    AdSettings.setDataProcessingOptions(new String[] {"LDU"}, 0, 0);
                    LogUtil.sendMessageReceiver("Facebook 设置 CCPA: 限制出售数据");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean isEnable() {
        return true;
    }
}
