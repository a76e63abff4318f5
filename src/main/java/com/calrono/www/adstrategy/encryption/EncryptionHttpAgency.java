/*
 * Exchanges keys with the server and decrypts ad strategy order responses in place. One shared
 * instance holds a connection to the "/v2/secret" endpoint, an RSA key pair that is generated
 * once, and a static AES key. getAesKeyAndDecode sends the client's public key, encrypted with the
 * server's RSA key, on a pool thread and blocks the caller until the reply is handled. The reply's
 * AES key is decrypted with the private key, and decryptOrder then uses it to replace the order's
 * encrypted data field. On failure, an event is reported and the order response gets code 800.
 * isAesNull lets callers skip the exchange once a key is held.
 */
package com.calrono.www.adstrategy.encryption;

import android.text.TextUtils;

import com.calrono.www.adstrategy.http.AdStrategyEventHttpAgency;
import com.calrono.www.adstrategy.http.HttpAdStrategyServiceHeader;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtHttpPostThread;
import com.calrono.www.httpcenter.FtRequest;
import com.calrono.www.httpcenter.FtResponse;
import com.calrono.www.httpcenter.FtRetrofit;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.httpcenter.IFtHttpCallBack;
import com.calrono.www.utils.FtAesUtil;
import com.calrono.www.utils.FtBase64Utils;
import com.calrono.www.utils.FtRsaUtils;
import com.calrono.www.utils.LogUtil;

import java.security.KeyPair;
import java.security.PublicKey;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
    加密逻辑
 */
public class EncryptionHttpAgency {
    private static final String TAG = "EncryptionHttpAgency";
    /**
     * Connection to the secret endpoint. It stays null until getInstance runs, which
     * setTmp_httpUrl checks before changing its base URL.
     */
    private static FtRetrofit mFTRetrofit;
    /**
     * AES key shared by all callers. getAesKeyAndDecode sets it, and decryptOrder and isAesNull
     * read it.
     */
    private static String adStrategyAesKey;

    // ======================== tmp_httpUrl 提取一个公共区域
    public final static String httpUrl = "https://application-us.adsdk.example";
    /**
     * Override set through setTmp_httpUrl. An empty or null value means no override.
     */
    private static String tmp_httpUrl;

    /**
     * If the connection already exists, its base URL is replaced at once, with the same debug check
     * and "/v2/secret" suffix that getInstance uses.
     */
    public static void setTmp_httpUrl(String tmp_httpUrl) {
        EncryptionHttpAgency.tmp_httpUrl = tmp_httpUrl;
        if (mFTRetrofit != null) {
            mFTRetrofit.setBaseUrl(getHttpUrl() + "/v2/secret");
        }
    }

    /**
     * Read when getInstance first creates the connection and when tmp_httpUrl is set afterwards.
     */
    private static String getHttpUrl(){
        if(ApplicationContext.isIsDebug()){//只有是debug模式下才会采用排插入 tmp_httpUrl 的方式，如果是release版本统一采用真实的地址
            if(!TextUtils.isEmpty(tmp_httpUrl)){
                return tmp_httpUrl;
            }
        }
        return httpUrl;
    }
    //======================== tmp_httpUrl 提取一个公共区域 end =====================

    private static volatile EncryptionHttpAgency mEncryptionHttpAgency = null;
    /**
     * Generated by the first getSecret call and kept afterwards. Its private half decrypts the AES
     * key the server returns.
     */
    private static KeyPair mKeyPair;
    private EncryptionHttpAgency() {

    }
    /**
     * The connection is built once, with 5000 ms connect and read timeouts. The URL is fixed by
     * the debug flag and tmp_httpUrl, and is updated if tmp_httpUrl is set later.
     */
    public static EncryptionHttpAgency getInstance() {
        synchronized (EncryptionHttpAgency.class) {
            if (mEncryptionHttpAgency == null) {
                synchronized (EncryptionHttpAgency.class) {
                    if (mEncryptionHttpAgency == null) {
                        mEncryptionHttpAgency = new EncryptionHttpAgency();
                        // The connection is built only together with the instance, so it is
                        // non-null for anyone holding the instance.
                        mFTRetrofit = FtRetrofit.getConnection(getHttpUrl() + "/v2/secret")
                                .setConnectTimeoutMills(5000).setReadTimeoutMills(5000)
                                .addHttpHeader(HttpAdStrategyServiceHeader.getInstance());
                    }
                }
            }
            return mEncryptionHttpAgency;
        }
    }

    /**
     *  1、发起网络请求获得并设置aesKey
     *  2、解析数据
     */
    public void getAesKeyAndDecode(FtResponse orderResponse,boolean tryAgain,int tag){
        // A latch of one lets the calling thread wait until the callback on the pool thread has
        // finished.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        JSONObject postJson = new JSONObject();
        try {
            // getSecret also creates the key pair the callback needs for decryption, so it must
            // run before the request is sent.
            postJson.put("pub_secret", getSecret());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to the connection's current base URL on a pool thread. The callback parses the
        // reply and releases the latch.
        FtThreadPoolUtils.execute(new FtHttpPostThread(mFTRetrofit,mFTRetrofit.getBaseUrl(), postJson, null, null, -1,
                new IFtHttpCallBack() {
                    @Override
                    public void onResponse(int interfaceType, FtRequest ftRequest, FtResponse response, String error) {
                        // Declared before the try so the failure report can still include it.
                        String requestId = "";
                        try {
                            LogUtil.i(TAG,"ftRequest："+ftRequest);
                            LogUtil.i(TAG,"FtResponse body："+response);
                            //获取reqId
                            List<String> listValues = null;
                            // Accepts either spelling of the request id header and takes its first
                            // value. The id stays empty if neither header is present.
                            if (response.getHeaders() != null) {
                                if (response.getHeaders().containsKey("X-Request-Id")) {
                                    listValues = response.getHeaders().get("X-Request-Id");
                                } else if (response.getHeaders().containsKey("x-request-id")) {
                                    listValues = response.getHeaders().get("x-request-id");
                                }
                            }
                            if (listValues != null && listValues.size() > 0) {
                                requestId = listValues.get(0);
                            }

                            // The body's data field holds the Base64 text of the RSA-encrypted AES
                            // key. A missing field throws and leads to the failure path.
                            JSONObject jsonObject = new JSONObject(response.getBody());
                            String data = jsonObject.getString("data");
                            LogUtil.i(TAG,"AD_STRATEGY_AES_KEY 解密前："+data);
                            // Needs the private key from the key pair that getSecret made before
                            // this request.
                            adStrategyAesKey = FtRsaUtils.decryptDataStr(FtBase64Utils.decode(data), mKeyPair.getPrivate());
                            LogUtil.i(TAG,"AD_STRATEGY_AES_KEY 解密结束");
                            //再解密order
                            decryptOrder(orderResponse);
                        } catch (Exception e) {
                            // Parse errors, key decryption errors and order decryption errors all
                            // end here, are reported and are marked on the order.
                            e.printStackTrace();
                            // First report part: the SDK timestamp, the current AES key or an
                            // empty string, the retry flag and the request id.
                            JSONObject jsonObject1 = new JSONObject();
                            try {
                                jsonObject1.put("Fotoable-Sdk-ID",ApplicationContext.getSdkTimeStamp());
                                jsonObject1.put("AES",adStrategyAesKey==null? "" :adStrategyAesKey);
                                jsonObject1.put("tryAgain",tryAgain);
                                jsonObject1.put("requestID",requestId);
                            } catch (Exception err) {
                                err.printStackTrace();
                            }

                            JSONObject jsonObject2 = new JSONObject();
                            try {
                                // The response may be null on this path, so the body is added only
                                // when one exists.
                                if(response!=null){
                                    jsonObject2.put("body",response.getBody());
                                }
                                jsonObject2.put("exception",e.getClass().getName());
                                jsonObject2.put("tag",tag);
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                            //上报
                            AdStrategyEventHttpAgency.getInstance().sendEvent_Process(
                                    "-1",
                                    "16",
                                    jsonObject1.toString(), "",
                                    jsonObject2.toString(), 0, null);
                            // Code 800 marks the order response so the caller can detect the
                            // failure once await returns.
                            orderResponse.setCode(800);
                        } finally {
                            // Counted down in finally so the waiting caller is released on every
                            // path through this callback.
                            countDownLatch.countDown();
                        }
                    }
                }));
        try {
            // Blocks until the callback counts down. An interrupt is only logged, and the method
            // returns without waiting further.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    //解密order接口
    public void decryptOrder(FtResponse response) throws Exception {
        LogUtil.i(TAG,"ase 不为null,开始解密");
        String body = response.getBody();
        // An empty body, or a null data field below, returns with the response unchanged.
        if(TextUtils.isEmpty(body)){
            return;
        }
        JSONObject bodyObj = new JSONObject(body);
        if(bodyObj.isNull("data")){
            return;
        }
        String dataStr = bodyObj.optString("data");
        LogUtil.i(TAG,"解密前body："+bodyObj);
        LogUtil.i(TAG,"解密前："+dataStr);
        // Uses the shared AES key, so a successful key exchange must have happened first.
        String realData = FtAesUtil.decrypt(adStrategyAesKey, dataStr);
        LogUtil.i(TAG,"解密后："+realData);
        // The decrypted text must parse as a JSON object. It replaces the encrypted string, so
        // data becomes nested JSON.
        bodyObj.put("data",new JSONObject(realData));
        LogUtil.i(TAG,"解密后body："+bodyObj.toString(4));
        // The rewritten body goes back into the same response object, which is how callers receive
        // the decrypted order.
        response.setBody(bodyObj.toString());
    }

    /**
     *  1、获得公钥
     *  2、rsa加密
     */
    private String getSecret(){
        // The 2048-bit key pair is generated once and reused by later exchanges.
        if(mKeyPair==null){
            mKeyPair = FtRsaUtils.generateRSAKeyPair(2048);
        }
        String publicKeyStr;

        try {
            // The server's RSA public key comes Base64-encoded from ApplicationContext.
            PublicKey key = FtRsaUtils.getPublicKey(FtBase64Utils.decode(ApplicationContext.getAdStrategyRsaKey()));
            // The own public key is Base64-encoded, and the bytes of that text are encrypted with
            // the server key.
            byte[] bytes = FtBase64Utils.encode(mKeyPair.getPublic().getEncoded()).getBytes();
            publicKeyStr = FtRsaUtils.encryptDataStr(bytes, key);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the secret gives null.
            return null;
        }
        return publicKeyStr;
    }

    /**
     * 判断aesKey是否为空
     * @return
     * true：空
     * false：非空
     */
    public boolean isAesNull(){
        // A null or empty key both count as missing.
        if(TextUtils.isEmpty(adStrategyAesKey)){
            return true;
        }else{
            return false;
        }
    }
}
