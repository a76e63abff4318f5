/*
 * Runnable that sends one POST with a JSON body through a connection configured from an
 * FtRetrofit. FilterHttpCallback then passes the response along a fixed chain. It tags the
 * response with handleTag and runs the retrofit's response filters in order. It then calls the
 * aspect listener, then the request callback, and finally sends the response to a Handler as a
 * Message. Every constructor takes an FtRetrofit, and run reads the retrofit's settings when it
 * executes, so changes made before run are picked up.
 */
package com.calrono.www.httpcenter;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONObject;

public class FtHttpPostThread implements Runnable {
    /**
     * mAspectResponse is a second listener called ahead of mIFtHttpCallBack. The first two
     * constructors take it as an argument, and the other three copy it from the retrofit.
     */
    private IFtHttpCallBack mIFtHttpCallBack,mAspectResponse;
    private JSONObject paramsJson;
    private String urlPath;
    private Handler mHandler;
    private int handleTag;
    private FtRetrofit mFtRetrofit ;
    private String ext;
    public FtHttpPostThread(FtRetrofit retrofit, String urlPath, JSONObject paramsJson, IFtHttpCallBack callBack,IFtHttpCallBack aspectResponse, String ext) {
        this.mFtRetrofit =retrofit;
        this.urlPath = urlPath;
        this.paramsJson = paramsJson;
        mIFtHttpCallBack = callBack;
        mAspectResponse =aspectResponse;
        this.ext = ext;
    }
    /**
     * A POST to the retrofit's base URL itself.
     */
    public FtHttpPostThread(FtRetrofit retrofit, JSONObject paramsJson, IFtHttpCallBack callBack, IFtHttpCallBack aspectResponse, String ext) {
        this(retrofit, retrofit.getBaseUrl(), paramsJson, callBack, aspectResponse, ext);
    }

    public FtHttpPostThread(FtRetrofit retrofit, String urlPath, JSONObject paramsJson, IFtHttpCallBack callBack, String ext) {
        this.mFtRetrofit =retrofit;
        this.urlPath = urlPath;
        this.paramsJson = paramsJson;
        mIFtHttpCallBack = callBack;
        mAspectResponse =retrofit.getmAspectResponse();
        this.ext = ext;
    }


    /**
     * No ext and no callback, so ext stays null and results reach only the aspect listener and the
     * handler.
     */
    public FtHttpPostThread(FtRetrofit retrofit, String urlPath, JSONObject paramsJson, Handler handler, int handleTag) {
        this.mFtRetrofit =retrofit;
        this.urlPath = urlPath;
        this.paramsJson = paramsJson;
        mHandler = handler;
        mAspectResponse =retrofit.getmAspectResponse();
        this.handleTag = handleTag;
    }

    public FtHttpPostThread(FtRetrofit retrofit, String urlPath, JSONObject paramsJson, Handler handler, String ext, int handleTag , IFtHttpCallBack callBack) {
        this.mFtRetrofit =retrofit;
        this.urlPath = urlPath;
        this.paramsJson = paramsJson;
        mHandler = handler;
        mAspectResponse =retrofit.getmAspectResponse();
        mIFtHttpCallBack = callBack;
        this.handleTag = handleTag;
        this.ext = ext;
    }

    @Override
    public void run() {
        // getHeader runs here, so the retrofit's header provider is merged in at the moment the
        // request starts.
        FtHttpConnection.getConnection(urlPath, ext, FtHttpConnection.RequestMethod.POST)
                .setConnectTimeoutMills(mFtRetrofit.getConTimeoutMills())
                .setHttpHeader(mFtRetrofit.getHeader())
                .setReadTimeoutMills(mFtRetrofit.getReadTimeoutMills())
                .setHttpType(FtHttpType.POST)
                .setRequestFilters(mFtRetrofit.getRequestFilters())
                .setLogParams(mFtRetrofit.isLog(),mFtRetrofit.getLogTag())
                .setTryCount(mFtRetrofit.getTryCount())
                .doPost(paramsJson, new FilterHttpCallback());
    }

    class FilterHttpCallback implements IFtHttpCallBack {
        @Override
        public void onResponse(int state, FtRequest request, FtResponse response, String info) {
            // Tagging comes before the filters, so every filter and listener sees handleTag on the
            // response; response must not be null here.
            response.setHandleTag(handleTag);
            ArrayList<IFtResponseFilter> filters=null;
            if(mFtRetrofit !=null)
                filters=mFtRetrofit.getResponseFilters();
            // Filters run in the order they were added to the retrofit, and they can change the
            // response before any listener sees it.
            if(filters!=null){
                for (int i = 0; i < filters.size(); i++) {
                    filters.get(i).dealWithResponse(response);
                }
            }
            if(mAspectResponse !=null){
                // While FtHttpConnection.debugMiss is set, the aspect listener is given state 502,
                // while the request callback below still gets the real state.
                if(FtHttpConnection.debugMiss){
                    mAspectResponse.onResponse(502,request,response,info);
                }else{
                    mAspectResponse.onResponse(state,request,response,info);
                }
            }
            if (mIFtHttpCallBack != null) {
                mIFtHttpCallBack.onResponse(state, request, response, info);
            }
            // The handler gets the tag in Message.what and the filtered response in obj.
            if (mHandler != null) {
                Message msg = Message.obtain();
                msg.what = handleTag;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }
    }

    public FtRetrofit getmFtRetrofit() {
        return mFtRetrofit;
    }

    /**
     * run dereferences mFtRetrofit, so it must not be null when run executes.
     */
    public void setmFtRetrofit(FtRetrofit mFtRetrofit) {
        this.mFtRetrofit = mFtRetrofit;
    }

    public JSONObject getParamsJson() {
        return paramsJson;
    }

    public void setParamsJson(JSONObject paramsJson) {
        this.paramsJson = paramsJson;
    }

    public IFtHttpCallBack getmIFtHttpCallBack() {
        return mIFtHttpCallBack;
    }

    public void setmIFtHttpCallBack(IFtHttpCallBack mIFtHttpCallBack) {
        this.mIFtHttpCallBack = mIFtHttpCallBack;
    }

    public IFtHttpCallBack getmAspectResponse() {
        return mAspectResponse;
    }

    public void setmAspectResponse(IFtHttpCallBack mAspectResponse) {
        this.mAspectResponse = mAspectResponse;
    }
}
