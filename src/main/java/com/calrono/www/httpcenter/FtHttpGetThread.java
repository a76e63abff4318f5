/*
 * Runnable that performs one GET request and reports the result to an optional IFtHttpCallBack and
 * an optional Handler. The constructors that take a JSONObject turn it into a query string with
 * JsonParams2String. run then takes one of two paths. With an FtRetrofit, it builds a connection
 * from the retrofit's timeouts, headers, request filters, logging and retry count; without one, it
 * uses the plain httpURLConnectionGet call. In both paths the callback gets the response first,
 * and then the handler receives it as a Message.
 */
package com.calrono.www.httpcenter;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FtHttpGetThread implements Runnable {

    private IFtHttpCallBack mIFtHttpCallBack;
    private String urlPath, paramsStr;
    private Handler mHandler;
    /**
     * Becomes Message.what so the receiving Handler can tell this request's response apart; it
     * stays 0 when no tag is given.
     */
    private int handleTag;
    private String ext;
    /**
     * Selects the request path in run; only the last constructor sets it.
     */
    private FtRetrofit mFtRetrofit ;

    /**
     * No handler and no params here, so the response reaches only the callback.
     */
    public FtHttpGetThread(String urlPath, IFtHttpCallBack mIFtHttpCallBack) {
        this.urlPath = urlPath;
        this.mIFtHttpCallBack = mIFtHttpCallBack;
    }

    /**
     * Without params, paramsStr stays null. The branch without a retrofit treats null as no params.
     */
    public FtHttpGetThread(String urlPath,Handler handler, int handleTag) {
        this.urlPath = urlPath;
        mHandler = handler;
        this.handleTag = handleTag;
    }

    public FtHttpGetThread(String urlPath,JSONObject params,Handler handler, int handleTag) {
        this.urlPath = urlPath;
        mHandler = handler;
        this.handleTag = handleTag;
        // If a value cannot be read as a string, the exception is printed and paramsStr stays
        // null.
        try {
            this.paramsStr=JsonParams2String(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public FtHttpGetThread(FtRetrofit retrofit, String urlPath, JSONObject params, Handler handler, String ext, int handleTag , IFtHttpCallBack callBack) {
        this.mFtRetrofit =retrofit;
        this.urlPath = urlPath;
        mIFtHttpCallBack = callBack;
        mHandler = handler;
        this.handleTag = handleTag;
        this.ext = ext;
        try {
            this.paramsStr=JsonParams2String(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private String JsonParams2String(JSONObject params) throws JSONException {
        String btnParams = "";
        // Returns an empty string for a null or empty object. For {"a":1,"b":"x"}, the builder
        // holds "?a=1&b=x&" and the last character is cut off, giving "?a=1&b=x". Keys follow the
        // JSONObject's iteration order, and values are appended as they are.
        if(params!=null && params.length()>=1){
            StringBuilder stringBuilder=new StringBuilder("?");
            Iterator<String> keys=params.keys();
            while (keys.hasNext()){
                String key=keys.next();
                stringBuilder.append(key+"="+params.getString(key)+"&");
            }
            btnParams=stringBuilder.substring(0,stringBuilder.length()-1);
        }
        return btnParams;
    }
    @Override
    public void run() {

        // The retrofit path passes ext and the same connection settings that FtHttpPostThread uses
        // for POST.
        if (mFtRetrofit != null) {
            FtHttpConnection.getConnection(urlPath+paramsStr, ext, FtHttpConnection.RequestMethod.GET)
                    .setConnectTimeoutMills(mFtRetrofit.getConTimeoutMills())
                    .setHttpHeader(mFtRetrofit.getHeader())
                    .setReadTimeoutMills(mFtRetrofit.getReadTimeoutMills())
                    .setHttpType(FtHttpType.GET)
                    .setRequestFilters(mFtRetrofit.getRequestFilters())
                    .setLogParams(mFtRetrofit.isLog(), mFtRetrofit.getLogTag())
                    .setTryCount(mFtRetrofit.getTryCount())
                    .doGet(new IFtHttpCallBack() {
                        // The listener is called before the Message is sent, and the Message is
                        // handled later on the Handler's looper thread.
                        @Override
                        public void onResponse(int state, FtRequest request, FtResponse response, String info) {
                            if (mIFtHttpCallBack != null) {
                                mIFtHttpCallBack.onResponse(state, request, response, info);
                            }
                            if (mHandler != null) {
                                // Message.obtain takes a message from the shared pool; what
                                // carries handleTag and obj carries the response object.
                                Message msg = Message.obtain();
                                msg.what = handleTag;
                                msg.obj = response;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
        }else{
            // paramsStr is appended when set; it is null when no params were given.
            FtHttpConnection.getConnection().httpURLConnectionGet(urlPath+(paramsStr == null ? "" : paramsStr),new IFtHttpCallBack() {
                @Override
                public void onResponse(int state, FtRequest request, FtResponse response, String info) {
                    if (mIFtHttpCallBack != null) {
                        mIFtHttpCallBack.onResponse(state, request, response, info);
                    }
                    if (mHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = handleTag;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    }
                }
            },null);
        }
    }

    public IFtHttpCallBack getmIFtHttpCallBack() {
        return mIFtHttpCallBack;
    }

    /**
     * The anonymous callbacks read this field when the response arrives, so a callback set before
     * the response comes back still receives it.
     */
    public void setmIFtHttpCallBack(IFtHttpCallBack mIFtHttpCallBack) {
        this.mIFtHttpCallBack = mIFtHttpCallBack;
    }


}
