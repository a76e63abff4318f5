/*
 * Shows a customer-service web page in a WebView inside an Activity that is started with an
 * FTInputParas extra and the caller's open timestamp. onCreate reads the extras, then initView
 * builds a signed URL and either loads it or shows a no-network panel. The WebViewClient and
 * WebChromeClient callbacks report the open outcome as a "CsdOpenResponse" tracking event, and the
 * isStartLoadError and isStartLoadEnd flags keep a failure from also being reported as a success.
 * Page script reaches native code through a JavaScript object named "bridge", which can return
 * player and device data, open the picker or camera, or close the screen. File requests share
 * mFilePathCallback and uploadUri with onActivityResult and onRequestPermissionsResult, which hand
 * the chosen Uris, or null, back to the page.
 */
package com.sysaro.customer.android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.sysaro.customer.android.FTCustomerExecutor;
import com.sysaro.customer.android.FTCustomerSDK;
import com.sysaro.customer.android.R;
import com.sysaro.customer.android.config.FTConst;
import com.sysaro.customer.android.config.FTCustomerConfig;
import com.sysaro.customer.android.config.FTInputParas;
import com.sysaro.customer.android.track.TrackServiceManage;
import com.sysaro.customer.android.utils.FTLog;
import com.sysaro.customer.android.utils.FTUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开客服webview 窗口
 */
public class FTCustomerWebView extends Activity {
    /**
     * 通过标签调起相册 REQUEST CODE
     */
    private static final int CODE_FOR_REQUEST_CHOOSE_PHOTO = 0x9001;
    /**
     * 通过标签调起相机 REQUEST CODE
     */
    private static final int CODE_FOR_REQUEST_CAMERA = 0x9002;
    /**
     * 通过标签调起摄像头 REQUEST CODE
     */
    private static final int CODE_FOR_REQUEST_VIDEO = 0x9003;
    /**
     * Runtime-permission request codes, kept apart from the activity-result codes above. When a
     * permission is granted, onRequestPermissionsResult uses them to choose which launcher to call
     * again.
     */
    private static final int CODE_FOR_PERMISSION_PHOTO = 0x1001;
    private static final int CODE_FOR_PERMISSION_CAMERA = 0x1002;
    /**
     * H5监听接口
     */
    private WebViewClient webViewClient = new WebViewClient() {
        /*
         *所有跳转的链接都在此方法中回调
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            /*
             * url是重定向url.
             */
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                // Schemes other than http and https, such as "tel:" or "mailto:", are handed to
                // the system as an ACTION_VIEW intent, and returning true keeps the WebView from
                // trying to load them itself.
                try {
                    //往系统发送一个想看这个网页的请求,让系统处理后选择一个浏览器打开
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    // If no installed app handles the scheme, startActivity throws
                    // ActivityNotFoundException. That exception is caught and logged here, and the
                    // URL still counts as handled.
                    e.printStackTrace();
                }
                return true;
            } else {
                // http and https links are loaded in this same WebView, so they never leave the
                // activity.
                view.loadUrl(url);
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Records the page that is starting to load. JSInterface.getPlayerInfo reads it on the
            // WebView's JavaScript thread, so the field is volatile.
            mPageUrl = url;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On API 23 and above this older callback does nothing, because the request-based
            // overload below handles errors there. Below 23, only a failure of the exact signed
            // URL counts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以后api可以在Android6.0版本获取
                //这里使用api23
            } else {
                // curHtmlUrL is assigned in initView before loadUrl is called, so it is not null
                // when this callback runs.
                if (curHtmlUrL.equals(failingUrl)) {
                    // Setting this flag stops onProgressChanged from also sending a success event
                    // when the failed page reaches 100 percent.
                    isStartLoadError = true;
                    //this url call failed
                    long respTimeMillis = System.currentTimeMillis();
                    // Duration is measured from the caller's "startOpenTime" extra. If that extra
                    // is missing it defaults to 0, and the duration then equals the current epoch
                    // time in milliseconds.
                    long duration = respTimeMillis - requestOpenStartTime;
                    Map<String, Object> eventMap = new HashMap<String, Object>(8);
                    eventMap.put("player_id", mPlayerId);
                    eventMap.put("req_ts", requestOpenStartTime);
                    eventMap.put("resp_ts", respTimeMillis);
                    eventMap.put("duration", duration);
                    eventMap.put("h5_url", curHtmlUrL);
                    eventMap.put("result", "0");
                    // resp_type "3" with error_code "2003" marks a page-load failure. initView
                    // uses "2"/"2002" for no network, and onProgressChanged uses result "1" with
                    // resp_type "4" for success.
                    eventMap.put("resp_type", "3");
                    eventMap.put("error_code", "2003");
                    eventMap.put("error_des", "errorCode:" + errorCode + "  description" + description);
                    TrackServiceManage.getInstance(FTCustomerWebView.this).trackEvent("CsdOpenResponse", eventMap);
                }
            }
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            //在Android6.0版本可以用这个代替onReceivedError 代替上面的 onReceivedError（可以在6.0以上和以下版本都可以使用）
            boolean requestForMainFrame = request.isForMainFrame();
            // Only a main-frame failure of the exact signed URL counts. Failed images, scripts or
            // pages at other URLs do not mark the open as failed.
            if (requestForMainFrame && curHtmlUrL.equals(request.getUrl().toString())) {
                isStartLoadError = true;
                //this url call failed
                long respTimeMillis = System.currentTimeMillis();
                long duration = respTimeMillis - requestOpenStartTime;
                Map<String, Object> eventMap = new HashMap<String, Object>(8);
                eventMap.put("player_id", mPlayerId);
                eventMap.put("req_ts", requestOpenStartTime);
                eventMap.put("resp_ts", respTimeMillis);
                eventMap.put("duration", duration);
                eventMap.put("h5_url", curHtmlUrL);
                eventMap.put("result", "0");
                eventMap.put("resp_type", "3");
                eventMap.put("error_code", "2003");
                // When the error object is null, error_des is simply left out of the event.
                if (error != null) {
                    eventMap.put("error_des", "errorCode:" + error.getErrorCode() + "  description" + error.getDescription());
                }
                TrackServiceManage.getInstance(FTCustomerWebView.this).trackEvent("CsdOpenResponse", eventMap);
            }
        }
    };
    /**
     * File Uri the camera or video app is told to write into. It is set just before the capture
     * intent starts, and onActivityResult sends it to the page and then clears it.
     */
    private Uri uploadUri;

    private String mLanguage;//语言
    private String mPlayerId;//playId
    private String mPlayerName;//名字
    private String mPlayerInfo;

    private String loadUrl;       //加载的网址

    /**
     * 标签相关
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * MIME types from the last file-chooser request. The value is kept until the next
     * onShowFileChooser call with non-null params, so a JS openPhoto call reuses whatever was
     * stored last.
     */
    private String[] accepts;

    private WebView mWebView;
    /**
     * 视频全屏参数
     */
    private boolean isLoadUrl = false;
    /**
     * While an HTML5 video is fullscreen, these hold the video view and the WebView's callback.
     * Both are null otherwise, and hideFullVideo uses that to tell whether fullscreen is active.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private ProgressBar mProgressBar;
    private RelativeLayout rl_title;
    private LinearLayout ll_no_internet;
    private ImageButton ib_arrow_right;
    /**
     * The signed URL is built once per activity. The error callbacks compare failing URLs against
     * it, and every tracking event reports it as h5_url.
     */
    private String curHtmlUrL;
    /**
     * Written on the UI thread by onPageStarted and read on the JavaScript bridge thread.
     */
    private volatile String mPageUrl;
    /**
     * Together these two flags allow at most one success event, and only when no main-frame error
     * was recorded first.
     */
    private boolean isStartLoadEnd;
    private boolean isStartLoadError;
    /**
     * openStartTime is this activity's own creation time and is used by the close event.
     * requestOpenStartTime comes from the caller and is used by the open-response events.
     */
    private long openStartTime;
    private long requestOpenStartTime;
    /**
     * Kept whole because getPlayerInfo later needs workLevel, deviceId and archiveId from it.
     */
    private FTInputParas paras;

    /**
     * Sets the Contact View to this Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer);

        // The launcher must put the parameters under the key "FTInputConfig". Without them nothing
        // can be signed or loaded.
        FTInputParas params = getIntent().getParcelableExtra("FTInputConfig");
        requestOpenStartTime = getIntent().getLongExtra("startOpenTime", 0);
        // Set before the null check, so the overridden finish() below still has a start time even
        // when the activity closes at once.
        openStartTime = System.currentTimeMillis();
        isStartLoadEnd = false;
        isStartLoadError = false;
        // With no parameters the activity closes immediately. The finish override still notifies
        // the SDK and sends "CsdClose" with a null player_id, and initView never runs, so every
        // view field stays null.
        if (params == null) {
            this.finish();
            return;
        }
        paras = params;
        mLanguage = params.language;
        mPlayerId = params.playerId;
        mPlayerName = params.playerName;
        mPlayerInfo = params.playerInfo;
        loadUrl = FTConst.getCustomerURL();
        initView();
    }

    /**
     * initialize the view and buttons
     * */
    private void initView() {
        // Locate views from their ids defined in customer.xml
        mWebView = (WebView) findViewById(R.id.wv_customer);
        // The WebView stays hidden until the network check below decides between it and the
        // no-network panel.
        mWebView.setVisibility(View.GONE);
        // Page script calls window.bridge.getPlayerInfo(), openPhoto(), openCamera() and
        // handleClose(), which map to the methods of JSInterface.
        mWebView.addJavascriptInterface(new JSInterface(), "bridge");
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);

        // Cache and history are cleared on every open, so each session starts with fresh page
        // resources and an empty back stack.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        setWebSetting(mWebView);

        ll_no_internet = (LinearLayout) findViewById(R.id.ll_no_internet);
        ll_no_internet.setVisibility(View.GONE);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        ib_arrow_right = (ImageButton) findViewById(R.id.ib_arrow_right);
        ib_arrow_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FTCustomerWebView.this.finish();
            }
        });
        // The URL is signed at open time, so its timestamp reflects when the screen was created,
        // not when it finished loading.
        curHtmlUrL = makeURLWithParams();
        // Connectivity is checked only once. If the network comes back later, nothing here reloads
        // the page.
        if (FTUtils.isNetworkAvailable(this)) {
            ll_no_internet.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(curHtmlUrL);
            isLoadUrl = true;
        } else {
            long respTimeMillis = System.currentTimeMillis();
            long duration = respTimeMillis - requestOpenStartTime;
            Map<String, Object> eventMap = new HashMap<String, Object>(8);
            eventMap.put("player_id", mPlayerId);
            eventMap.put("req_ts", requestOpenStartTime);
            eventMap.put("resp_ts", respTimeMillis);
            eventMap.put("duration", duration);
            eventMap.put("h5_url", curHtmlUrL);
            eventMap.put("result", "0");
            // No-network outcome. The event is sent right away, because with no load started no
            // WebView callback would ever report it.
            eventMap.put("resp_type", "2");
            eventMap.put("error_code", "2002");
            eventMap.put("error_des", "no network");
            TrackServiceManage.getInstance(FTCustomerWebView.this).trackEvent("CsdOpenResponse", eventMap);

            ll_no_internet.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }
        // Applies the margins for the current orientation at start-up, since
        // onConfigurationChanged only fires on later changes.
        switchLayout(getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switchLayout(newConfig.orientation);
    }

    /**
     * Moves the close button based on orientation: portrait uses 8dp right and 70dp top, landscape
     * uses 60dp right and 8dp top. The null check covers the case where initView never ran because
     * the parameters were missing.
     */
    public void switchLayout(int orientation) {
        if (ib_arrow_right != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ib_arrow_right.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.rightMargin = dip2px(8f);
                layoutParams.topMargin = dip2px(70f);
            } else {
                layoutParams.rightMargin = dip2px(60f);
                layoutParams.topMargin = dip2px(8f);
            }
            ib_arrow_right.setLayoutParams(layoutParams);
        }
    }

    /**
     * Rounds to the nearest pixel for positive values. For example, at density 2.75, 8dp gives 8 ×
     * 2.75 + 0.5 = 22.5, which truncates to 22px.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The context argument is ignored, and the activity's own display density is used. At density
     * 2.75, 22px gives 8.0 + 0.5, which truncates to 8dp.
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Runs on the main thread for each HANDLER_WHAT_UPDATE_VIEW message sent by
     * FTViewRefreshHandler.
     */
    public void updateView() {

    }

    /**
     * build the URL with playerId, timestamp, deviceos and sign
     * */
    private String makeURLWithParams() {
        // The timestamp is in whole seconds. The same string is used both in the hash and in the
        // query, so the two always match.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        // sign is the MD5 of the player id, a fixed salt string and the timestamp, joined in that
        // order.
        String md5 = FTUtils.md5(mPlayerId + "SIGN_SALT_PLACEHOLDER" + timestamp);
        // Values are appended without URL encoding, and "?" is added directly. This assumes
        // loadUrl has no query string of its own and that the player id needs no escaping.
        return loadUrl + "?playerId=" + mPlayerId
                + "&timestamp=" + timestamp
                + "&deviceos=" + FTCustomerConfig.deviceOs
                + "&sign=" + md5;
    }

    /**
     * whether the given page url has the same origin as the customer url
     */
    private boolean isCustomerPage(String url) {
        // A null page URL, for example before any page has started, counts as not the customer
        // page, so the bridge returns "{}".
        if (url == null || loadUrl == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(loadUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    /**
     * configure the settings of the WebView
     */
    private void setWebSetting(WebView wbview) {
        wbview.clearHistory();
        WebSettings wSet = wbview.getSettings();
        //设置背景颜色为白色
        wbview.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // JavaScript must be on, both for the page itself and for the "bridge" interface added in
        // initView.
        wSet.setJavaScriptEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setAllowFileAccess(true);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        // true if the page can access the file system
        wSet.setAllowFileAccess(true);
        // Is  allowed un-attended windows open?
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        // Auto load images when WebView starts?
        wSet.setLoadsImagesAutomatically(true);
        // The text encoding for the page.
        wSet.setDefaultTextEncodingName("utf-8");
        //使用默认缓存模式
        wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * H5视频播放全屏的监听
     **/
    private WebChromeClient webChromeClient = new WebChromeClient() {

        // Every file input opens the document picker, whatever capture mode the page asked for.
        // Returning true tells the WebView this class will call filePathCallback later, and it
        // shows no other chooser until that call is made.
        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            FTCustomerWebView.this.mFilePathCallback = filePathCallback;
            if (fileChooserParams != null) {
                accepts = fileChooserParams.getAcceptTypes();
            }
            startPhotoActivity();
            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            // At 100 percent the progress bar and the title bar are both hidden. This happens on
            // every later navigation as well, not just the first load.
            if (i == 100) {
                mProgressBar.setVisibility(View.GONE);
                rl_title.setVisibility(View.GONE);
                // Because of these flags, only the first complete load is reported, and only if no
                // main-frame error was recorded for the signed URL first.
                if (!isStartLoadEnd && !isStartLoadError) {
                    isStartLoadEnd = true;
                    long respTimeMillis = System.currentTimeMillis();
                    long duration = respTimeMillis - requestOpenStartTime;
                    Map<String, Object> eventMap = new HashMap<String, Object>(6);
                    eventMap.put("player_id", mPlayerId);
                    eventMap.put("req_ts", requestOpenStartTime);
                    eventMap.put("resp_ts", respTimeMillis);
                    eventMap.put("duration", duration);
                    eventMap.put("h5_url", curHtmlUrL);
                    eventMap.put("result", "1");
                    eventMap.put("resp_type", "4");
                    TrackServiceManage.getInstance(FTCustomerWebView.this).trackEvent("CsdOpenResponse", eventMap);
                }
            } else {
                // Below 100 the bar is shown again and set to the current percentage, so a new
                // navigation brings the indicator back.
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(i);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            FTLog.d("onShowCustomView  API :" + Build.VERSION.SDK_INT);
            // If a fullscreen callback is already held, the new request dismisses it and returns
            // without showing the new view.
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
                return;
            }
            // From API 30 the status bar is hidden through WindowInsetsController. Older versions
            // use the deprecated FLAG_FULLSCREEN window flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController insetsController = getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars());
                }
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // This relies on the layout nesting: the WebView's grandparent container is hidden,
            // and the video view is added to that container's parent with MATCH_PARENT (-1) for
            // both width and height.
            ViewGroup parent = (ViewGroup) mWebView.getParent().getParent();
            parent.setVisibility(View.GONE);
            ((ViewGroup) parent.getParent()).addView(view, new ViewGroup.LayoutParams(-1, -1));
            view.setPadding(1, 1, 1, 1);
            // Both fields are stored so that hideFullVideo and the back key can undo fullscreen
            // later.
            mCustomView = view;
            mCustomViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Whether the WebView or the back key ends fullscreen, the same teardown runs.
            hideFullVideo();
        }
    };

    /**
     * 回退时关闭视频播放
     */
    public boolean hideFullVideo() {
        // Returns true only when a fullscreen video was actually dismissed, which lets onKeyDown
        // consume the back press.
        if (mCustomView != null) {
            if (mCustomViewCallback != null) {
                // Tells the WebView the custom view is gone, so it can put the video back inline.
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController insetsController = getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.show(WindowInsets.Type.statusBars());
                }
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // Undoes onShowCustomView: it detaches the video view and shows the container that
            // held the WebView again.
            if (mCustomView != null && mCustomView.getParent() != null) {
                ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
                if (mWebView.getParent().getParent() != null) {
                    ((ViewGroup) mWebView.getParent().getParent()).setVisibility(View.VISIBLE);
                }
            }
            mCustomView = null;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves fullscreen video, then steps back through web history, and only after
        // that falls through to the default, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hideFullVideo()) {
                return true;
            } else if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every close path passes through here: the arrow button, JS handleClose, a back press
        // with no history, and missing launch parameters. The SDK and the executor are told about
        // the close before the event is tracked.
        FTCustomerSDK.getInstance().onWebViewActionClose();
        FTCustomerExecutor.getInstance().update(true);
        Map<String, Object> eventMap = new HashMap<String, Object>(1);
        long respTimeMillis = System.currentTimeMillis();
        // Measures how long the screen was open, from onCreate to this call. It does not use the
        // caller's request time.
        long duration = respTimeMillis - openStartTime;
        eventMap.put("player_id", mPlayerId);
        eventMap.put("req_ts", openStartTime);
        eventMap.put("resp_ts", respTimeMillis);
        eventMap.put("duration", duration);
        TrackServiceManage.getInstance(FTCustomerWebView.this).trackEvent("CsdClose", eventMap);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Forwards the lifecycle to the WebView, so page timers and media resume and pause
            // along with the activity.
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    /**
     * 内存释放
     **/
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // A blank page is loaded and the WebView detached from its parent before destroy, so
            // that it stops its current content and leaves the view tree before being freed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
        mWebView = null;
        super.onDestroy();
    }

    /**
     * 调起相册
     */
    private void startPhotoActivity() {
        // Below API 23 no runtime check is done. From API 33 the storage permission is treated as
        // granted, so the picker opens straight away.
        int status = 0;
        boolean permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (permission) {
            // Android 13 (API 33) 起不再授予存储权限, 系统选择器也无需该权限
            status = Build.VERSION.SDK_INT >= 33 ? PackageManager.PERMISSION_GRANTED
                    : ActivityCompat.checkSelfPermission(getApplication(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permission && status != PackageManager.PERMISSION_GRANTED) {
            FTLog.d("申请相册权限");
            // If permission is missing, only the request is made. onRequestPermissionsResult calls
            // this method again on a grant, or gives the page null on a denial.
            ActivityCompat.requestPermissions(FTCustomerWebView.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_PERMISSION_PHOTO);
        } else {
            FTLog.d("打开相册");
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // With no accept types from the page, the picker offers images and videos.
            if (accepts != null && accepts.length != 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, accepts);
            } else {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Multiple selection means the result may come back as ClipData, which
            // onActivityResult handles separately from a single getData Uri.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, null), CODE_FOR_REQUEST_CHOOSE_PHOTO);
        }
    }

    /**
     * 调起照相机
     */
    private void startCameraActivity() {
        int status = 0;
        boolean permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (permission) {
            status = ActivityCompat.checkSelfPermission(getApplication(), android.Manifest.permission.CAMERA);
        }
        if (permission && status != PackageManager.PERMISSION_GRANTED) {
            FTLog.d("申请相机权限");
            ActivityCompat.requestPermissions(FTCustomerWebView.this, new String[]{android.Manifest.permission.CAMERA}, CODE_FOR_PERMISSION_CAMERA);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
            }
            FTLog.d("打开相机拍照");
            String state = Environment.getExternalStorageState();
            String rootPath;
            // The external cache is used when storage is mounted or cannot be removed. Otherwise
            // the internal cache is used.
            if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
                rootPath = getExternalCacheDir().getAbsolutePath();
            } else {
                rootPath = getCacheDir().getAbsolutePath();
            }
            String path = rootPath + "/UploadImage";
            File fileDir = new File(path);
            //目录是否存在,不存在生成
            if (!fileDir.exists()) {
                fileDir.mkdirs();
                FTLog.d("生成目录:" + fileDir.getAbsolutePath());
            }
            // The file is named from the current milliseconds, such as
            // UploadImage/1700000000000.jpg, so each capture gets a new file.
            File file = new File(path + "/" + System.currentTimeMillis() + ".jpg");
            uploadUri = Uri.fromFile(file);
            FTLog.d("文件路径:" + file.getAbsolutePath());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes the full image to uploadUri. onActivityResult then sends that
            // Uri and never reads the returned intent's data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uploadUri);
            startActivityForResult(Intent.createChooser(intent, null), CODE_FOR_REQUEST_CAMERA);
        }
    }

    /**
     * 调起摄像头
     */
    private void startVideoActivity() {
        // Same flow as startCameraActivity, but it records video into an .mp4 file and uses its
        // own request code.
        int status = 0;
        boolean permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (permission) {
            status = ActivityCompat.checkSelfPermission(getApplication(), android.Manifest.permission.CAMERA);
        }
        if (permission && status != PackageManager.PERMISSION_GRANTED) {
            FTLog.d("申请相机权限");
            ActivityCompat.requestPermissions(FTCustomerWebView.this, new String[]{android.Manifest.permission.CAMERA}, CODE_FOR_PERMISSION_CAMERA);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
            }
            FTLog.d("打开相机录制");
            String state = Environment.getExternalStorageState();
            String rootPath;
            if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
                rootPath = getExternalCacheDir().getAbsolutePath();
            } else {
                rootPath = getCacheDir().getAbsolutePath();
            }
            String path = rootPath + "/UploadImage";
            File fileDir = new File(path);
            //目录是否存在,不存在生成
            if (!fileDir.exists()) {
                fileDir.mkdirs();
                FTLog.d("生成目录:" + fileDir.getAbsolutePath());
            }
            File file = new File(path + "/" + System.currentTimeMillis() + ".mp4");
            uploadUri = Uri.fromFile(file);
            FTLog.d("文件路径:" + file.getAbsolutePath());
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uploadUri);
            // Asks the recording app to stop after 60 seconds.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
            startActivityForResult(Intent.createChooser(intent, null), CODE_FOR_REQUEST_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FTLog.d("onActivityResult返回码:" + resultCode);
        // Only RESULT_OK and RESULT_CANCELED are handled. Any other result code leaves
        // mFilePathCallback as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_FOR_REQUEST_VIDEO:
                case CODE_FOR_REQUEST_CAMERA:
                    // The capture branches answer with the file Uri prepared before launch, and
                    // then clear it so that a later capture cannot reuse it.
                    if (mFilePathCallback != null) {
                        if (uploadUri != null) {
                            mFilePathCallback.onReceiveValue(new Uri[]{uploadUri});
                        } else {
                            mFilePathCallback.onReceiveValue(null);
                        }
                        uploadUri = null;
                    }
                    mFilePathCallback = null;
                    break;
                case CODE_FOR_REQUEST_CHOOSE_PHOTO:
                    if (mFilePathCallback != null && data != null) {
                        //单选
                        Uri uri = data.getData();
                        // A single pick arrives in getData with no ClipData. When ClipData is
                        // present, the branch below handles it instead.
                        if (uri != null && data.getClipData() == null) {
                            FTLog.d("单选:" + uri);
                            mFilePathCallback.onReceiveValue(new Uri[]{uri});
                        }
                        //多选
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            // One Uri is sent for each ClipData item. For example, three picked
                            // files give an array of length 3 in pick order.
                            Uri[] uris = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                uris[i] = item.getUri();
                                FTLog.d("多选:" + uris[i]);
                            }
                            mFilePathCallback.onReceiveValue(uris);
                        }
                    }
                    mFilePathCallback = null;
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since every request here asks for a single
        // permission.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == CODE_FOR_PERMISSION_PHOTO) {
                startPhotoActivity();
            } else if (requestCode == CODE_FOR_PERMISSION_CAMERA) {
                startCameraActivity();
            }
        } else if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    private final class JSInterface {
        @JavascriptInterface
        public String getPlayerInfo() {
            FTLog.d("JS获取用户信息");
            JSONObject idNamePairJO = new JSONObject();
            // Only a page whose scheme, host and port match the customer URL gets player data. Any
            // other page gets "{}".
            if (!isCustomerPage(mPageUrl)) {
                return idNamePairJO.toString();
            }
            try {
                idNamePairJO.put("game_id", FTCustomerConfig.Game_ID);
                idNamePairJO.put("app_id", FTCustomerConfig.APP_ID);
                idNamePairJO.put("sdk_token", FTCustomerConfig.APP_SECRET);

                idNamePairJO.put("lng", mLanguage);
                idNamePairJO.put("player_id", mPlayerId);
                idNamePairJO.put("sdk_version", "2.0.3");
                idNamePairJO.put("player_name", mPlayerName);
                idNamePairJO.put("priority", paras.workLevel);

                // mPlayerInfo must be JSON object text. If it does not parse, the JSONException is
                // caught, the top-level keys already added stay in place, and player_info is left
                // out.
                JSONObject playerJO = new JSONObject(mPlayerInfo);
                playerJO.put("game_id", FTCustomerConfig.Game_ID);
                playerJO.put("app_id", FTCustomerConfig.APP_ID);
                playerJO.put("sdk_token", FTCustomerConfig.APP_SECRET);

                playerJO.put("lng", mLanguage);
                playerJO.put("player_id", mPlayerId);
                playerJO.put("sdk_version", "2.0.3");
                playerJO.put("player_name", mPlayerName);
                // The same workLevel value appears as "priority" at the top level and as
                // "worklevel" inside player_info.
                playerJO.put("worklevel", paras.workLevel);

                playerJO.put("deviceid", paras.deviceId);
                playerJO.put("archiveid", paras.archiveId);
                playerJO.put("appname", FTCustomerConfig.appName);
                playerJO.put("packagename", FTCustomerConfig.packageName);
                playerJO.put("appvercode", FTCustomerConfig.appVerCode);
                playerJO.put("appver", FTCustomerConfig.appVer);
                playerJO.put("syslanguage", FTCustomerConfig.sysLanguage);
                playerJO.put("syscountry", FTCustomerConfig.sysCountry);
                playerJO.put("timezone", FTCustomerConfig.timeZone);
                playerJO.put("deviceos", FTCustomerConfig.deviceOs);
                playerJO.put("deviceversion", FTCustomerConfig.deviceVersion);
                playerJO.put("devicemodel", FTCustomerConfig.deviceModel);

                playerJO.put("screenorientation", FTCustomerConfig.screenOrientation);
                playerJO.put("batteryquantity", FTCustomerConfig.batteryQuantity);
                playerJO.put("batterystate", FTCustomerConfig.batteryState);
                playerJO.put("romsize", FTCustomerConfig.romSize);
                playerJO.put("romusable", FTCustomerConfig.romUsable);

                idNamePairJO.put("player_info", playerJO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return idNamePairJO.toString();
        }

        @JavascriptInterface
        public void openPhoto() {
            // If the page calls this without a file input, mFilePathCallback may be null, and
            // onActivityResult then drops the picked Uris.
            FTCustomerWebView.this.startPhotoActivity();
        }

        @JavascriptInterface
        public void openCamera() {
            FTCustomerWebView.this.startCameraActivity();
        }

        @JavascriptInterface
        public void handleClose() {
            // Goes through the overridden finish, so the SDK is notified and "CsdClose" is tracked
            // just as for the arrow button.
            FTCustomerWebView.this.finish();
        }
    }


    /**
     * ft game sdk 视图刷新封装类
     *
     * 继承Handlder是为了使用handler机制直接刷新UI。
     * 实现Runnable接口是为了间接让handler自己调用自己而已
     * */
    public static class FTViewRefreshHandler extends Handler implements Runnable {

        /**自定义handler消息码--刷新页面UI*/
        public final static int HANDLER_WHAT_UPDATE_VIEW =	1000;

        /**
         * A weak reference, so that pending messages do not keep a destroyed activity in memory.
         */
        private WeakReference<FTCustomerWebView> mWeakReference;

        /**
         * Handler's no-argument constructor binds to the calling thread's Looper, so this must be
         * built on a thread that has one, normally the main thread.
         */
        public FTViewRefreshHandler(FTCustomerWebView webView) {

            this.mWeakReference = new WeakReference<FTCustomerWebView>(webView);

            // A single background thread runs this object's run() right away and then every 500ms.
            // Each run sends a message that handleMessage turns into an updateView call on the
            // handler's thread.
            ScheduledThreadPoolExecutor mRefreshViewExecutor =
                    new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r);
                        }
                    });
            /**
             * Creates and executes a periodic action that becomes enabled
             * first after the given initial delay,
             * and subsequently with the given period;
             * that is executions will commence after initialDelay
             * then initialDelay+period, then initialDelay + 2 * period, and so on
             */
            mRefreshViewExecutor.scheduleAtFixedRate(this, 0,500, TimeUnit.MILLISECONDS);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been garbage-collected, messages are ignored.
            FTCustomerWebView webView = this.mWeakReference.get();
            if (webView != null) {
                switch (msg.what){
                    case HANDLER_WHAT_UPDATE_VIEW:
                        webView.updateView();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void run() {
            // Message.obtain takes a message from the shared pool instead of allocating a new one
            // each tick.
            Message message=Message.obtain();
            message.what = HANDLER_WHAT_UPDATE_VIEW;
            this.sendMessage(message);
        }
    }
}
