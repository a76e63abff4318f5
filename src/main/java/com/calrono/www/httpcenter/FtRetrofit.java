/*
 * Holds the configuration that request threads read when they build a connection: base URL,
 * timeouts, retry count, logging, headers, signing and MD5 options, common parameters, and request
 * and response filters. Setters return this, so calls can be chained after getConnection, which
 * creates a new, independent instance each time. creatService turns an interface into an object
 * made by FtServiceInvocation with this instance. FtHttpGetThread and FtHttpPostThread read these
 * settings into each connection when they run.
 */
package com.calrono.www.httpcenter;

import android.app.Activity;
import android.os.Handler;

import com.calrono.www.utils.LogUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FtRetrofit {
    private HashMap<String, IFtHttpCommParams> commParams;
    private String baseUrl;
    private int conTimeoutMills;
    private int readTimeoutMills;
    private int tryCount;
    private boolean isLog;
    private String logTag;
    private HttpURLConnection urlConn;
    private String TAG="FTRetrofit";
    /**
     * Holds the fixed headers from addHttpHeader(key, val); getHeader also adds the provider's
     * entries here.
     */
    private Map<String, String> header=new HashMap<>();
    private ISignWay headerSignWay,bodySignWay;
    private IFtHttpCallBack mAspectResponse;
    private Handler mResponseHandler;
    private boolean isMD5=false;
    private String md5Key;
    private ArrayList<IFtRequestFilter> requestFilters=new ArrayList<>();
    /**
     * Both filter lists keep insertion order and, through the contains checks, hold no two equal
     * entries.
     */
    private ArrayList<IFtResponseFilter> responseFilters=new ArrayList<>();

    private IFtHttpHeader httpHeader;
    private FtRetrofit(String baseUrl) {
        this.baseUrl=baseUrl;
    }
    /**
     * Returns a new instance on each call, even for the same baseUrl.
     */
    public static FtRetrofit getConnection(String baseUrl) {
        return new FtRetrofit(baseUrl);
    }

    public FtRetrofit setConnectTimeoutMills(int conTimeoutMills) {
        this.conTimeoutMills=conTimeoutMills;
        return this;
    }
    public FtRetrofit setReadTimeoutMills(int readTimeoutMills) {
        this.readTimeoutMills=readTimeoutMills;
        return this;
    }
    public FtRetrofit setTryCount(int tryCount) {
        this.tryCount=tryCount;
        return this;
    }

    public FtRetrofit setLogParams(boolean isLog, String log) {
        this.isLog=isLog;
        logTag=log;
        return this;
    }

    /**
     * Only one header provider is kept, so a second call replaces the first.
     */
    public FtRetrofit addHttpHeader(IFtHttpHeader ftHttpHeader) {
        httpHeader =ftHttpHeader;
        return this;
    }

    /**
     * Adding the same key again replaces its value.
     */
    public FtRetrofit addHttpHeader(String key, String val) {
        header.put(key,val);
        return this;
    }

    /**
     * Merges the provider's map into header on every call. Provider keys override those added with
     * addHttpHeader(key, val) and stay in header afterwards. The returned map is a copy of the field.
     */
    public synchronized Map<String, String> getHeader() {
        if(httpHeader !=null){
            Map<String, String> fullMap = httpHeader.getHeader();
            if(fullMap!=null && !fullMap.isEmpty()){
                header.putAll(fullMap);
            }
        }
        return new HashMap<>(header);
    }
    public boolean isMD5() {
        return isMD5;
    }

    public FtRetrofit setMD5(boolean MD5) {
        isMD5 = MD5;
        return this;
    }

    public String getMd5Key() {
        return md5Key;
    }

    public FtRetrofit setMd5Key(String md5Key) {
        this.md5Key = md5Key;
        return this;
    }


    public FtRetrofit setHeaderSign(ISignWay iSignWay) {
        this.headerSignWay=iSignWay;
        return this;
    }

    public ISignWay getHeaderSignWay() {
        return headerSignWay;
    }

    public FtRetrofit setBodySign(ISignWay iSignWay) {
        this.bodySignWay=iSignWay;
        return this;
    }

    public ISignWay getBodySignWay() {
        return bodySignWay;
    }

    public IFtHttpHeader getHttpHeader() {
        return httpHeader;
    }

    public IFtHttpCallBack getmAspectResponse() {
        return mAspectResponse;
    }

    public FtRetrofit setmAspectResponse(IFtHttpCallBack mAspectResponse) {
        this.mAspectResponse = mAspectResponse;
        return this;
    }

    public Handler getmResponseHandler() {
        return mResponseHandler;
    }

    public FtRetrofit setmResponseHandler(Handler iAspectResponseHandler) {
        this.mResponseHandler = iAspectResponseHandler;
        return this;
    }

    public <T> T creatService(Class<T> service) {
        // A class that is not an interface is logged and gives null instead of an exception.
        if (!service.isInterface()) {
            LogUtil.i(TAG,"service api必须是接口文件");
            return null;
        }
        // The unchecked cast relies on FtServiceInvocation.newInstance returning an object that
        // implements service.
        return (T) FtServiceInvocation.newInstance(new Class[]{service}, this);
    }


    public <T> T creatService(Class<T> service, boolean isMsgTag, String url, Activity activity) {
        return  creatService(service);
    }

    /**
     *
     * @param url FtHttp接口的地址
     * @param params 接口的公共参数
     * @return
     */
    public FtRetrofit addCommonparams(String url, IFtHttpCommParams params) {
        // The map is created on first use, so getCommParams returns null until a common parameter
        // has been added.
        if(commParams==null){
            commParams=new HashMap<>();
        }
        // A second entry for the same url replaces the first.
        commParams.put(url,params);
        return this;
    }
    public FtRetrofit addCommonparams(IFtHttpCommParams params) {
        if(commParams==null){
            commParams=new HashMap<>();
        }
        // Parameters added without a url are stored under the key "default", which a call with the
        // url "default" would also replace.
        commParams.put("default",params);
        return this;
    }

    public HttpURLConnection getUrlConn() {
        return urlConn;
    }

    public HashMap<String, IFtHttpCommParams> getCommParams() {
        return commParams;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl=baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getConTimeoutMills() {
        return conTimeoutMills;
    }

    public int getReadTimeoutMills() {
        return readTimeoutMills;
    }

    public int getTryCount() {
        return tryCount;
    }

    public boolean isLog() {
        return isLog;
    }

    public String getLogTag() {
        return logTag;
    }


    public FtRetrofit addRequestFilter(IFtRequestFilter iFtRequestFilter) {
        // contains uses equals, so when an equal filter is added twice only the first is kept.
        if(!requestFilters.contains(iFtRequestFilter))
            requestFilters.add(iFtRequestFilter);
        return this;
    }

    public FtRetrofit addResponseFilter(IFtResponseFilter iFtResponseFilter) {
        if(!responseFilters.contains(iFtResponseFilter))
            responseFilters.add(iFtResponseFilter);
        return this;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect every later request
     * that reads these filters.
     */
    public ArrayList<IFtRequestFilter> getRequestFilters() {
        return requestFilters;
    }

    public ArrayList<IFtResponseFilter> getResponseFilters() {
        return responseFilters;
    }
}
