/*
 * Turns calls on annotated interfaces into asynchronous HTTP requests through a dynamic proxy.
 * invoke reads the method's HttpGet or HttpPost path and walks the parameter annotations to fill
 * the JSON body, URI placeholders, callback, tag and pass-through data. It then merges common
 * parameters, deletes RemoveParams keys, adds signatures and hands a request thread to
 * FtThreadPoolUtils. The HTTP type, URI and headers are set on the shared FtRetrofit before that
 * thread is created.
 */
package com.dorsaren.remoteconfig.internal.httpcenter;

import com.dorsaren.remoteconfig.internal.httpcenter.annotation.HttpCallback;
import com.dorsaren.remoteconfig.internal.httpcenter.annotation.HttpGet;
import com.dorsaren.remoteconfig.internal.httpcenter.annotation.HttpHandleTag;
import com.dorsaren.remoteconfig.internal.httpcenter.annotation.HttpJsonName;
import com.dorsaren.remoteconfig.internal.httpcenter.annotation.HttpKeyName;
import com.dorsaren.remoteconfig.internal.httpcenter.annotation.HttpPost;
import com.dorsaren.remoteconfig.internal.httpcenter.annotation.HttpTransData;
import com.dorsaren.remoteconfig.internal.httpcenter.annotation.RemoveParams;
import com.dorsaren.remoteconfig.internal.httpcenter.annotation.UriPlaceholder;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FtServiceInvocation implements InvocationHandler {

    /**
     * Shared by every call: read for common parameters, signers and the response handler, and
     * written for type, URI and headers.
     */
    private FtRetrofit mFtRetrofit;

    public FtServiceInvocation(FtRetrofit fastRetrofit) {
        this.mFtRetrofit = fastRetrofit;
    }

    /**
     * All method calls on the returned proxy go to invoke on a new handler bound to fastRetrofit.
     */
    public static Object newInstance(Class<?>[] interfaces, FtRetrofit fastRetrofit) {

        return Proxy.newProxyInstance(FtServiceInvocation.class.getClassLoader(),//classLoader
                interfaces,//interfaces，代理类要实现的接口列表
                new FtServiceInvocation(fastRetrofit));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Annotation[][] annotations = method.getParameterAnnotations();
        // POST is checked second, so it wins if both are present; with neither, the URI stays
        // empty and the shared type is left as it was.
        HttpPost httpPost = method.getAnnotation(HttpPost.class);
        HttpGet httpGet = method.getAnnotation(HttpGet.class);
        String uri = "";
        if (httpGet != null) {
            uri = httpGet.value();
            mFtRetrofit.setFtHttpType(FtHttpType.GET);
        }
        if (httpPost != null) {
            uri = httpPost.value();
            mFtRetrofit.setFtHttpType(FtHttpType.POST);
        }
        JSONObject jsonObject = new JSONObject();;
        String transData = null;
        IFtHttpCallBack resultCallback = null;
        int handleTag = -1;
        // args is null for parameterless methods; annotations[i] belongs to parameter i.
        for (int i = 0; args != null && i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                // Needs exactly one argument, a String of JSON object text, which replaces the
                // body built so far.
                if (annotation instanceof HttpJsonName && args.length == 1) {
                    HttpJsonName jsonName = (HttpJsonName) annotation;
                    jsonObject = new JSONObject((String) args[i]);
                }
                if (annotation instanceof HttpKeyName) {
                    HttpKeyName jsonName = (HttpKeyName) annotation;
                    // Maps and Lists become JSONObject and JSONArray, and the converted value is
                    // also written back into args.
                    if (args[i] instanceof Map) {
                        args[i] = new JSONObject((Map) args[i]);
                    } else if(args[i] instanceof List){
                        args[i] = new JSONArray((List)args[i]);
                    }
                    jsonObject.put(jsonName.value(), args[i]);
                }
                // Replaces every ${name}: uri "/cfg/${id}", value "id" and argument 42 give
                // "/cfg/42", while a null argument gives "null".
                if (annotation instanceof UriPlaceholder) {
                    String uriPlaceholder = ((UriPlaceholder) annotation).value();
                    String uriChild = "" + args[i];
                    uri = uri.replace("${" + uriPlaceholder + "}", uriChild);
                }
                if (annotation instanceof HttpHandleTag) {
                    // Stays -1 without an HttpHandleTag parameter; null or non-numeric text throws
                    // NumberFormatException.
                    handleTag = Integer.parseInt("" + args[i]);
                }
                if (annotation instanceof HttpCallback) {
                    // A non-null argument of another type throws ClassCastException.
                    if (args[i] != null)
                        resultCallback = (IFtHttpCallBack) args[i];
                }
                if (annotation instanceof HttpTransData) {
                    if (args[i] != null)
                        transData = args[i].toString();
                }
            }
        }

        //公共参数
        mFtRetrofit.setUriInterface(uri);
        // Added after the arguments, so same-named keys overwrite them: argument uid=1 and default
        // uid=2 send uid=2. Only the "default" entry merges at top level; the others nest under
        // their own key.
        if (mFtRetrofit.getCommParams() != null && !mFtRetrofit.getCommParams().isEmpty()) {
            for (Map.Entry<String, IFtHttpCommParams> entry : mFtRetrofit.getCommParams().entrySet() ){
                if ("default".equals(entry.getKey())){
                    Map<String, Object> params = entry.getValue().getParams();
                    if (!params.isEmpty()){
                        for (Map.Entry<String, Object> paramEntry : params.entrySet()){
                            // Map values become nested JSONObjects; other values are stored
                            // unchanged.
                            if ((paramEntry.getValue()) instanceof Map) {
                                jsonObject.put(paramEntry.getKey(), new JSONObject((Map) paramEntry.getValue()));
                            } else {
                                jsonObject.put(paramEntry.getKey(), paramEntry.getValue());
                            }
                        }
                    }

                } else {
                    //非default参数 单独加入一个JsonObject
                    if (!entry.getValue().getParams().isEmpty()){
                        jsonObject.put(entry.getKey(), new JSONObject(entry.getValue().getParams()));
                    }
                }
            }
        }

        // Runs after the merge, so common keys can be dropped too, and before signing; an
        // exception stops the loop and is only printed.
        RemoveParams removeParams = method.getAnnotation(RemoveParams.class);
        if (removeParams != null){
            String[] removes = removeParams.value();
            try{
                for (String key : removes){
                    jsonObject.remove(key);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        //签名方式
        if (mFtRetrofit.getHeaderSignWay() != null){
            // Signed before the body signature is added; an ISignWayExt also gets the URI with
            // placeholders filled.
            if (mFtRetrofit.getHeaderSignWay() instanceof ISignWayExt){
                mFtRetrofit.addHttpHeader(mFtRetrofit.getHeaderSignWay().getSignName(), ((ISignWayExt)mFtRetrofit.getHeaderSignWay()).getSign(uri, jsonObject));
            } else {
                mFtRetrofit.addHttpHeader(mFtRetrofit.getHeaderSignWay().getSignName(), mFtRetrofit.getHeaderSignWay().getSign(jsonObject));
            }

        }
        // Computed from the body alone, then stored in it under getSignName().
        if (mFtRetrofit.getBodySignWay() != null){
            if (mFtRetrofit.getBodySignWay() instanceof ISignWayExt){
                jsonObject.put(mFtRetrofit.getBodySignWay().getSignName(), ((ISignWayExt)mFtRetrofit.getBodySignWay()).getSign(jsonObject));
            } else {
                jsonObject.put(mFtRetrofit.getBodySignWay().getSignName(), mFtRetrofit.getBodySignWay().getSign(jsonObject));
            }

        }

        //服务类型
        if (FtHttpType.GET == mFtRetrofit.getFtHttpType()) {
            // Any type but GET, even one left from an earlier call, goes as POST; invoke does not
            // wait for the request.
            FtThreadPoolUtils.execute(new FtHttpGetThread(mFtRetrofit,jsonObject, mFtRetrofit.getmResponseHandler(), transData, handleTag, resultCallback));
        } else {
            FtThreadPoolUtils.execute(new FtHttpPostThread(mFtRetrofit,jsonObject, mFtRetrofit.getmResponseHandler(), transData, handleTag, resultCallback));
        }

        // Returns the request body, the same object the request thread holds, not the response.
        return jsonObject;
    }

    /**
     * 传入参数，将map进行裁剪
     *
     * @param map
     */
    private Map splitMap(Map<String, String> map, int size) {
        // Keeps the first size keys in iteration order and removes the rest through the key
        // iterator: 5 entries with size 2 lose three. A null map comes back as null.
        int i = 1;
        if (map == null) {
            return map;
        }
        if (map.size() <= size) {
            return map;
        } else {
            Iterator<String> iterator = map.keySet().iterator();
            while (i <= size) {
                if (iterator.hasNext()) {
                    iterator.next();
                }
                i++;
            }

            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
            return map;
        }


    }
}
