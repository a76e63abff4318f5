package com.dorsaren.remoteconfig.internal.https;

import com.calrono.www.httpcenter.IFtHttpCallBack;
import com.calrono.www.httpcenter.annotation.HttpCallback;
import com.calrono.www.httpcenter.annotation.HttpHandleTag;
import com.calrono.www.httpcenter.annotation.HttpKeyName;
import com.calrono.www.httpcenter.annotation.HttpPost;

import org.json.JSONObject;

import java.util.List;

/**
 * The remote config server's requests (FtRetrofit service). Both answer {"code": 0, "message", "data"}:
 * for the secret, data is the AES secret, RSA/ECB/PKCS1-encrypted with the public key of the initKey pair,
 * in Base64; for the config, data is the config JSON (see ConfigFetchHandler), AES/CBC-encrypted with that
 * secret, in Base64.
 */
public interface RemoteConfigApi {
    String PATH_SECRET = "/remoteconfig/secret";
    String PATH_CONFIG = "/remoteconfig/config";

    @HttpPost(PATH_SECRET)
    void getSecret(@HttpHandleTag int handleTag, @HttpCallback("") IFtHttpCallBack callBack);

    @HttpPost(PATH_CONFIG)
    void getConfig(@HttpKeyName("user_id") String userId, @HttpKeyName("module") List<String> module,
                   @HttpKeyName("device") JSONObject device, @HttpKeyName("is_test_env") boolean isTestEnv,
                   @HttpHandleTag int handleTag, @HttpCallback("") IFtHttpCallBack callBack);
}
