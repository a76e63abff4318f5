/*
 * Turns calls on an annotated interface into asynchronous HTTP requests through a dynamic proxy.
 * newInstance builds the proxy, and each call reaches invoke. invoke reads the method's @HttpGet
 * or @HttpPost path and folds the annotated arguments into a JSON body, URL placeholders, a
 * callback, a tag and pass-through data. It then merges the common parameters from the shared
 * FtRetrofit, strips any @RemoveParams keys, applies the header and body signers and hands the
 * request to FtThreadPoolUtils. The built JSON is returned at once, before the request runs.
 */
package com.calrono.www.httpcenter;

import com.calrono.www.httpcenter.annotation.HttpCallback;
import com.calrono.www.httpcenter.annotation.HttpGet;
import com.dorsaren.remoteconfig.internal.httpcenter.annotation.HttpJsonName;
import com.calrono.www.httpcenter.annotation.HttpHandleTag;
import com.calrono.www.httpcenter.annotation.HttpKeyName;
import com.calrono.www.httpcenter.annotation.HttpPost;
import com.calrono.www.httpcenter.annotation.HttpTransData;
import com.calrono.www.httpcenter.annotation.RemoveParams;
import com.calrono.www.httpcenter.annotation.UriPlaceholder;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FtServiceInvocation implements InvocationHandler {

    private FtRetrofit mFtRetrofit;

    public FtServiceInvocation(FtRetrofit ftRetrofit) {
        this.mFtRetrofit = ftRetrofit;
    }

    /**
     * Every proxy made here shares the one FtRetrofit passed in, and the interfaces must be
     * visible to the class loader of FtServiceInvocation.
     */
    public static Object newInstance(Class[] interfaces, FtRetrofit ftRetrofit) {
        return Proxy.newProxyInstance(FtServiceInvocation.class.getClassLoader(), interfaces,
                new FtServiceInvocation(ftRetrofit));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        String finalUrl = "";
        // POST is the default when neither annotation is present, and the empty path then yields
        // just the base URL.
        FtHttpType httpType = FtHttpType.POST;

        Annotation[][] parames = method.getParameterAnnotations();

        HttpPost httpPost = method.getAnnotation(HttpPost.class);
        HttpGet httpGet = method.getAnnotation(HttpGet.class);

        if (null != httpGet) {
            finalUrl = httpGet.value();
            httpType = FtHttpType.GET;
        }
        // When both annotations appear, this later check wins, so the request is a POST.
        if (null != httpPost) {
            finalUrl = httpPost.value();
            httpType = FtHttpType.POST;
        }

        String transData = null;
        // -1 marks that no @HttpHandleTag argument was given.
        int handleTag = -1;

        IFtHttpCallBack ftHttpCallBack = null;

        JSONObject jsonObject = new JSONObject();

        Map<String, String> paramsMap = new TreeMap<String, String>();

        // parames[i] lines up with args[i], and a method with no arguments gives null args, which
        // the loop guard handles.
        for (int i = 0; args != null && i < args.length; i++) {
            for (Annotation anno : parames[i]) {
                // a method of one @HttpJsonName String sends that JSON as its whole body
                if (anno instanceof HttpJsonName && args.length == 1) {
                    jsonObject = new JSONObject((String) args[i]);
                }
                if (anno instanceof HttpKeyName) {
                    HttpKeyName keyName = (HttpKeyName) anno;

                    // Maps and Lists become JSONObject and JSONArray so they nest as JSON rather
                    // than as their toString text. A null argument removes the key from the body,
                    // because JSONObject.put drops null values.
                    if (args[i] instanceof Map) {
                        args[i] = new JSONObject((Map) args[i]);
                    } else if (args[i] instanceof List) {
                        args[i] = new JSONArray((List) args[i]);
                    }
                    paramsMap.put(keyName.value(), args[i] == null ? null : args[i].toString());
                    jsonObject.put(keyName.value(), args[i]);
                }
                if (anno instanceof UriPlaceholder) {
                    UriPlaceholder uriPlaceholder = (UriPlaceholder) anno;
                    String key = uriPlaceholder.value();
                    // A null argument becomes the text "null". For example, the path "user/${id}"
                    // with key id and argument 42 gives "user/42", and every occurrence is
                    // replaced.
                    String value = args[i] + "";
                    finalUrl = finalUrl.replace("${" + key + "}", value);
                }
                if (anno instanceof HttpHandleTag) {
                    // A null or non-numeric argument makes parseInt throw NumberFormatException
                    // out of the proxied call.
                    handleTag = Integer.parseInt(args[i] + "");
                }
                if (anno instanceof HttpCallback && args[i] != null) {
                    // A non-null argument must implement IFtHttpCallBack, or the cast throws
                    // ClassCastException.
                    ftHttpCallBack = (IFtHttpCallBack) args[i];
                }
                if (anno instanceof HttpTransData && args[i] != null) {
                    transData = args[i].toString();
                }
            }
        }


        String finalUrlString = finalUrl;
        // A path that does not start with http, ignoring case, is treated as relative. The base
        // URL is prepended by plain concatenation, so the slashes between them are the caller's
        // concern.
        if (!finalUrlString.toLowerCase().startsWith("https")
                && !finalUrlString.toLowerCase().startsWith("http")) {
            finalUrlString = mFtRetrofit.getBaseUrl() + finalUrl;
        }

        // Common parameters are written after the arguments, so on a name clash they overwrite the
        // argument's value.
        if (mFtRetrofit.getCommParams() != null && !mFtRetrofit.getCommParams().isEmpty()) {
            for (Map.Entry<String, IFtHttpCommParams> entry : mFtRetrofit.getCommParams().entrySet()) {
                // The "default" entry's parameters go flat into the top level, with Map values
                // nested as objects. Any other entry becomes one nested object under its own key;
                // entry "device" with {os=android} adds "device":{"os":"android"}.
                if ("default".equals(entry.getKey())) {
                    Map<String, Object> commParamsMap = entry.getValue().getParams();
                    if (!commParamsMap.isEmpty()) {
                        for (Map.Entry<String, Object> cPentry : commParamsMap.entrySet()) {
                            if (cPentry.getValue() instanceof Map) {
                                jsonObject.put(cPentry.getKey(), new JSONObject((Map) cPentry.getValue()));
                            } else {
                                jsonObject.put(cPentry.getKey(), cPentry.getValue());
                            }
                        }
                    }
                } else if (!entry.getValue().getParams().isEmpty()) {
                    jsonObject.put(entry.getKey(), new JSONObject(entry.getValue().getParams()));
                }
            }
        }

        // Removal runs after the common parameters are merged, so it can strip those too, and
        // before signing, so the signatures cover only what is sent.
        RemoveParams removeParams = method.getAnnotation(RemoveParams.class);
        if (null != removeParams) {
            String[] keysToRemove = removeParams.value();
            try {
                for (String key : keysToRemove) {
                    jsonObject.remove(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //header signature
        if (mFtRetrofit.getHeaderSignWay() != null) {
            // The extended signer receives finalUrl, the annotated path after placeholder
            // substitution but before the base URL is prepended. The header is set on the shared
            // FtRetrofit rather than handed to this request.
            if (mFtRetrofit.getHeaderSignWay() instanceof ISignWayExt) {
                mFtRetrofit.addHttpHeader(mFtRetrofit.getHeaderSignWay().getSignName(),
                        ((ISignWayExt) mFtRetrofit.getHeaderSignWay()).getSign(finalUrl, jsonObject));
            } else {
                mFtRetrofit.addHttpHeader(mFtRetrofit.getHeaderSignWay().getSignName(),
                        mFtRetrofit.getHeaderSignWay().getSign(jsonObject));
            }
        }

        //parameter signature
        if (mFtRetrofit.getBodySignWay() != null) {
            // The body signature is computed after the header one and then added to the body, so
            // the header signature never covers this field.
            if (mFtRetrofit.getBodySignWay() instanceof ISignWayExt) {
                jsonObject.put(mFtRetrofit.getBodySignWay().getSignName(), ((ISignWayExt) mFtRetrofit.getBodySignWay()).getSign(jsonObject));
            } else {
                jsonObject.put(mFtRetrofit.getBodySignWay().getSignName(), mFtRetrofit.getBodySignWay().getSign(jsonObject));
            }
        }

        // The request runs on the pool, and invoke does not wait for it.
        if (FtHttpType.GET == httpType) {
            FtThreadPoolUtils.execute(new FtHttpGetThread(mFtRetrofit, finalUrlString, jsonObject,
                    mFtRetrofit.getmResponseHandler(), transData, handleTag, ftHttpCallBack));
        } else {
            FtThreadPoolUtils.execute(new FtHttpPostThread(mFtRetrofit, finalUrlString, jsonObject,
                    mFtRetrofit.getmResponseHandler(), transData, handleTag, ftHttpCallBack));
        }
        return jsonObject;
    }

    // keeps only the first nums entries of the map
    private Map splitMap(Map<String, String> paramsMap, int nums) {
        if (paramsMap == null) {
            return paramsMap;
        }
        // Trims the map in place and returns the same object. Which entries survive follows the
        // map's iteration order: a sorted map with keys a, b, c and d and nums 2 keeps a and b. A
        // null map, or one no larger than nums, comes back unchanged.
        if (paramsMap.size() <= nums) {
            return paramsMap;
        } else {
            Iterator<String> it = paramsMap.keySet().iterator();
            for (int i = 0; i < nums; i++) {
                if (it.hasNext()) {
                    it.next();
                }
            }
            while (it.hasNext()) {
                it.next();
                it.remove();
            }
        }
        return paramsMap;
    }

}
