// Stand-in for the ThinkingData analytics SDK, which no registry serves: called members only. Each event and
// user property change is POSTed, as JSON, to the server URL of its config.
package cn.thinkingdata.android;

import android.content.Context;

import cn.thinkingdata.android.encrypt.TDSecreteKey;

public class TDConfig {
    final Context context;
    final String appId;
    final String serverUrl;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context.getApplicationContext(), appId, serverUrl);
    }

    public void enableEncrypt(boolean enable) {
    }

    public void setSecretKey(TDSecreteKey key) {
    }
}
